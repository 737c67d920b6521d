package com.zalratec.books.gui.adapters;

import android.os.Build;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalratec.books.data.book.BookType;
import com.zalratec.books.gui.fragments.ContentsSettingsTabFragment;
import com.zalratec.books.gui.fragments.EmptySettingsContainerFragment;
import com.zalratec.books.gui.fragments.ISettingsChildFragment;
import com.zalratec.books.gui.fragments.LoadedFragmentType;
import com.zalratec.books.gui.fragments.ReaderSettingsTabFragment;
import com.zalratec.books.gui.fragments.SettingsChildPanelFragment;
import com.zalratec.books.pdf.view.ContentsPdfSettingsTabFragment;
import com.zalratec.books.pdf.view.ReaderSettingsTabFragmentPdf;


/**
 * Адаптер для вкладок с настройками (содержание и настройки)
 */
public class SettingsTabsAdapter extends FragmentStatePagerAdapter {
    /**
     * Positions are fixed at 0 and 1 to match getCount. getItem returns null for any other
     * position.
     */
    public static final int CONTENTS_TAB_POSITION = 0;
    public static final int SETTINGS_TAB_POSITION = 1;

    @NonNull
    public final String[] titles;

    /**
     * Holds tab fragments by position, but only those implementing ISettingsChildFragment, so that
     * panel close and reveal events can reach them.
     */
    @NonNull
    public final SparseArrayCompat<ISettingsChildFragment> fragments = new SparseArrayCompat<>(2);

    /**
     * Must be non-null before getItem runs, because its ordinal picks the fragment. Only ordinal 1
     * selects the PDF variants. Every other ordinal, including any added later, gets the default
     * fragments, and reordering the enum changes this mapping.
     */
    public BookType bookType;

    // Если стоит в true, то делаем панельку с настройками, иначе - только содержимое для полноэкранного варианта
    public boolean panelMode;

    public SettingsTabsAdapter(@NonNull final FragmentManager fragmentManager,
                               @NonNull final String[] titles, boolean isFullScreen, BookType bookType) {
        super(fragmentManager);
        this.titles = titles;
        // isFullScreen is stored in panelMode as is.
        this.panelMode = isFullScreen;
        this.bookType = bookType;
    }

    /**
     * In panel mode this creates the actual tab fragment. Otherwise it creates a container
     * fragment that loads the matching LoadedFragmentType.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment result = null;

        if (panelMode) {
            if (position == CONTENTS_TAB_POSITION) {
                final SettingsChildPanelFragment fragment;
                // Для книг с ordinal 1 (PDF) - отдельные фрагменты
                switch (bookType) {
                    case EPUB:
                        fragment = new ContentsSettingsTabFragment();
                        break;
                    case PDF:
                        fragment = new ContentsPdfSettingsTabFragment();
                        break;
                    default:
                        fragment = new ContentsSettingsTabFragment();
                }
                if (fragment instanceof ISettingsChildFragment) {
                    // Сохраняем ссылки на создаваемые фрагменты, чтобы сообщить фрагменту о скрытии
                    fragments.put(position, (ISettingsChildFragment) fragment);
                }
                result = fragment;
            } else if (position == SETTINGS_TAB_POSITION) {
                final SettingsChildPanelFragment fragment;
                switch (bookType) {
                    case EPUB:
                        fragment = new ReaderSettingsTabFragment();
                        break;
                    case PDF:
                        fragment = new ReaderSettingsTabFragmentPdf();
                        break;
                    default:
                        fragment = new ReaderSettingsTabFragment();
                }
                if (fragment instanceof ISettingsChildFragment) {
                    // Сохраняем ссылки на создаваемые фрагменты, чтобы сообщить фрагменту о скрытии
                    fragments.put(position, (ISettingsChildFragment) fragment);
                }
                result = fragment;
            }
        } else {
            if (position == CONTENTS_TAB_POSITION) {
                LoadedFragmentType type = LoadedFragmentType.CONTENT_FRAGMENT;
                switch (bookType) {
                    case EPUB:
                        type = LoadedFragmentType.CONTENT_FRAGMENT;
                        break;
                    case PDF:
                        type = LoadedFragmentType.CONTENT_FRAGMENT_PDF;
                        break;
                    default:
                        type = LoadedFragmentType.CONTENT_FRAGMENT;
                }
                final EmptySettingsContainerFragment fragment = EmptySettingsContainerFragment.getInstance(type);
                // A container adds its tab when told of the reveal, so it is recorded as the tabs are.
                fragments.put(position, fragment);
                result = fragment;
            } else if (position == SETTINGS_TAB_POSITION) {
                LoadedFragmentType type = LoadedFragmentType.SETTINGS_FRAGMENT;
                switch (bookType) {
                    case EPUB:
                        type = LoadedFragmentType.SETTINGS_FRAGMENT;
                        break;
                    case PDF:
                        type = LoadedFragmentType.SETTINGS_FRAGMENT_PDF;
                        break;
                    default:
                        type = LoadedFragmentType.SETTINGS_FRAGMENT;
                }
                final EmptySettingsContainerFragment fragment = EmptySettingsContainerFragment.getInstance(type);
                // A container adds its tab when told of the reveal, so it is recorded as the tabs are.
                fragments.put(position, fragment);
                result = fragment;
            }
        }

        return result;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null when titles has fewer entries than the page position.
        if (titles.length > position) {
            return titles[position];
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // After state restore, the pager recreates saved fragments without calling getItem. That
        // is why references are recorded here as well. Without this, close and reveal events would
        // miss the restored tabs.
        final Object item = super.instantiateItem(container, position);

        if (item instanceof ISettingsChildFragment) {
            fragments.put(position, (ISettingsChildFragment) item);
        }
        return item;
    }

    /**
     * Forwards the close event to each recorded tab. Positions with no recorded fragment are
     * skipped.
     */
    public void onSettingsPanelClosed() {
        for (int i = 0; i < getCount(); i++) {
            final ISettingsChildFragment fragment = fragments.get(i);

            if (fragment != null) {
                fragment.onSettingsPanelClosed();
            }
        }
    }

    /**
     * Вызывается после открытия панели настроек; работа выполняется с задержкой
     */
    public void onSettingsPanelRevealed() {
        // На Android API 25 и ниже - задержка 300 мс, на более новых - без задержки
        final int delayMs = Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 ? 300 : 0;

        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one. The task keeps a reference to this adapter until it runs, which
        // is up to 300 ms later on API 25 and below.
        // The reveal event goes to each recorded tab, as the close event does.
        new Handler().postDelayed(() -> {
            for (int i = 0; i < getCount(); i++) {
                final ISettingsChildFragment fragment = fragments.get(i);

                if (fragment != null) {
                    fragment.onSettingsPanelRevealed();
                }
            }
        }, delayMs);
    }
}
