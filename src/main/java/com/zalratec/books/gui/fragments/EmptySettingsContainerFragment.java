package com.zalratec.books.gui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.mvp.views.IReaderMvpView;
import com.zalratec.books.mvp.views.state.LoadedFragmentInfo;
import com.zalratec.books.mvp.views.state.UiChangeInfo;
import com.zalratec.books.mvp.views.state.UiChangeType;
import com.zalratec.books.pdf.view.ContentsPdfSettingsTabFragment;
import com.zalratec.books.pdf.view.ReaderSettingsTabFragmentPdf;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import moxy.MvpAppCompatFragment;
import moxy.presenter.InjectPresenter;

import android.text.TextUtils;

/**
 * Hosts one settings tab as a child fragment, chosen by fragmentType. The tab is not added in
 * onCreateView(); it is added later through onSettingsPanelRevealed().
 */
public class EmptySettingsContainerFragment extends MvpAppCompatFragment implements IReaderMvpView, ISettingsChildFragment
{
  @InjectPresenter(tag = "ReaderPresenter")
  ReaderPresenter presenter;

  public ProgressBar progressBar;
  public LoadedFragmentType fragmentType = LoadedFragmentType.CONTENT_FRAGMENT;
  public boolean settingsShown;
  /**
   * Only ever set to true in this class; scheduleShow() sets it each time it posts a task.
   */
  public final AtomicBoolean showRequested = new AtomicBoolean(false);

  public static EmptySettingsContainerFragment getInstance(LoadedFragmentType type)
  {
    EmptySettingsContainerFragment fragment = new EmptySettingsContainerFragment();
    Bundle args = new Bundle();
    args.putInt("fragment_type", type.ordinal());
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void updateUi(UiChangeInfo event)
  {
    // Only LOADED_FRAGMENT events are handled, and the cast assumes every such event is a
    // LoadedFragmentInfo.
    if (event.getUiChangeType() == UiChangeType.LOADED_FRAGMENT)
    {
      LoadedFragmentType fType = ((LoadedFragmentInfo)event).getFragmentType();

      // Events meant for a container of another type are ignored.
      if (fragmentType == fType)
      {
        scheduleShow();
      }
    }
  }

  /**
   * Needs onCreateView() to have run first, because progressBar is assigned there. View.post()
   * runs the task later on the UI thread.
   */
  public void scheduleShow()
  {
    showRequested.set(true);
    // The tab is there, so the progress bar is hidden.
    progressBar.post(() -> progressBar.setVisibility(View.GONE));
  }

  /**
   * Returns null while not added, before the child fragment manager is queried. Each type that
   * has a tab maps to a tag; any other type returns false.
   */
  public Boolean hasTabFragment()
  {
    if (!isAdded())
    {
      return null;
    }

    FragmentManager fragmentManager = getChildFragmentManager();

    String tag = "";

    // These tags must match the ones used in onSettingsPanelRevealed().
    switch (fragmentType)
    {
      case CONTENT_FRAGMENT:
        tag = "ContentsSettingsTabFragment";
        break;

      case SETTINGS_FRAGMENT:
        tag = "ReaderSettingsTabFragment";
        break;

      case CONTENT_FRAGMENT_PDF:
        tag = "ContentsPdfSettingsTabFragment";
        break;

      case SETTINGS_FRAGMENT_PDF:
        tag = "ReaderSettingsTabFragmentPdf";
        break;
    }

    if (TextUtils.isEmpty(tag))
    {
      return false;
    }

    return fragmentManager.findFragmentByTag(tag) != null;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Bundle extras = getArguments();

    if (extras != null)
    {
      // The argument is an index into LoadedFragmentType.values(). A missing key reads as index 0, and
      // an out-of-range index falls back to CONTENT_FRAGMENT. With no arguments at all,
      // fragmentType keeps its default of CONTENT_FRAGMENT.
      final int fType = extras.getInt("fragment_type", 0);

      if (fType >= 0 && fType < LoadedFragmentType.values().length)
      {
        fragmentType = LoadedFragmentType.values()[fType];
      }
      else
      {
        fragmentType = LoadedFragmentType.CONTENT_FRAGMENT;
      }
    }

    View rootView = inflater.inflate(R.layout.fragment_empty_settings_container, container, false);

    progressBar = rootView.findViewById(R.id.prgCreating);
    progressBar.setVisibility(View.INVISIBLE);

    // A no-argument Handler binds to the current thread's Looper, which is the UI thread here. The
    // first task runs 400 ms after the view is created.
    final android.os.Handler handler = new android.os.Handler();
    // The progress bar shows only if the tab has not been shown within 400 ms.
    handler.postDelayed(() -> {
      if (!showRequested.get())
      {
        progressBar.setVisibility(View.VISIBLE);
      }
    }, 400);

    return rootView;
  }

  @Override
  public void onResume()
  {
    super.onResume();

    Boolean hasTab = hasTabFragment();

    // A null result (not added) also reschedules, so the check is retried later.
    if (hasTab == null || hasTab || settingsShown)
    {
      scheduleShow();
    }
  }

  @Override
  public void onSettingsPanelClosed()
  {
    FragmentManager childFragmentManager = getChildFragmentManager();

    List<Fragment> fragments = childFragmentManager.getFragments();

    // Forwards the event to every child fragment that implements ISettingsChildFragment.
    for (Fragment f : fragments)
    {
      if (f instanceof ISettingsChildFragment)
      {
        ((ISettingsChildFragment) f).onSettingsPanelClosed();
      }
    }
  }

  @Override
  public void onSettingsPanelRevealed()
  {
    Boolean hasTab = hasTabFragment();

    // If the fragment is not added, a tab already exists, or one was already requested, it
    // reschedules instead of adding a second tab.
    if (settingsShown || hasTab == null || hasTab)
    {
      scheduleShow();
      return;
    }

    // Set before the transaction, so a repeated call adds at most one tab.
    settingsShown = true;

    // Each case puts one tab into R.id.viewSettingsFragment under its own tag.
    switch (fragmentType)
    {
      case CONTENT_FRAGMENT:
      {
        FragmentManager childFragmentManager = getChildFragmentManager();

        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.add(R.id.viewSettingsFragment, new ContentsSettingsTabFragment(), "ContentsSettingsTabFragment");
        transaction.commitAllowingStateLoss();
        break;
      }

      case CONTENT_FRAGMENT_PDF:
      {
        FragmentManager childFragmentManager = getChildFragmentManager();

        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.add(R.id.viewSettingsFragment, new ContentsPdfSettingsTabFragment(), "ContentsPdfSettingsTabFragment");
        transaction.commitAllowingStateLoss();
        break;
      }

      case SETTINGS_FRAGMENT:
      {
        FragmentManager childFragmentManager = getChildFragmentManager();

        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.add(R.id.viewSettingsFragment, new ReaderSettingsTabFragment(), "ReaderSettingsTabFragment");
        transaction.commitAllowingStateLoss();
        break;
      }

      case SETTINGS_FRAGMENT_PDF:
      {
        FragmentManager childFragmentManager = getChildFragmentManager();

        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.add(R.id.viewSettingsFragment, new ReaderSettingsTabFragmentPdf(), "ReaderSettingsTabFragmentPdf");
        transaction.commitAllowingStateLoss();
        break;
      }
    }
  }
}
