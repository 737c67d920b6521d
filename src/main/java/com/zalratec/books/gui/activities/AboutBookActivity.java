/*
 * Hosts the book details screen. onCreate reads a book id from the launching intent and, on first
 * creation, adds the details fragment into the padded content layout; without an id the screen
 * finishes. Closing, back navigation and failed-open messages go through the injected presenter
 * and its view-state callbacks. A reader result that carries a download URL is passed on to this
 * screen's caller. The activity registers itself with the application controller on create, start
 * and resume, and is released from it in onDestroy.
 */
package com.zalratec.books.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.gui.activities.base.BookOpenSupportingMvpActivity;
import com.zalratec.books.gui.activities.base.IBookOpenSupportingScreenManager;
import com.zalratec.books.gui.fragments.AboutBookFragment;
import com.zalratec.books.mvp.presenters.AboutBookScreenRootPresenter;
import com.zalratec.books.mvp.presenters.IBookOpenSupportingPresenter;
import com.zalratec.books.mvp.views.IAboutBookScreenBookOpenView;

import java.util.ArrayList;

import dev.chrisbanes.insetter.Insetter;

import moxy.presenter.InjectPresenter;

import unnamed.PaddingInsetsListener;

/**
 * Экран «О книге».
 */
public class AboutBookActivity extends BookOpenSupportingMvpActivity implements IAboutBookScreenBookOpenView {
    public static final int NO_VALUE = 0;

    @InjectPresenter
    AboutBookScreenRootPresenter presenter;
    /**
     * Screen manager returned by getScreenManager, built with this activity as its owner.
     */
    public final ScreenManager delegate = new ScreenManager(this);

    @Override
    final public void onOpeningBookFileNotExist(String filePath) {
        // Shows the failed-to-open error with the path inserted into the message.
        showMessage(getResources().getString(R.string.err_failed_to_open_book, filePath), false);
    }

    @Override
    final public void closeScreen() {
        finish();
    }

    /**
     * The screen shows its cover full screen, so no fullscreen request is vetoed.
     */
    @Override
    final public boolean isAllowToEnableFullscreen() {
        return true;
    }

    @Override
    final public IBookOpenSupportingPresenter getPresenter() {
        return presenter;
    }

    @Override
    final public IBookOpenSupportingScreenManager getScreenManager() {
        return delegate;
    }

    @Override
    final public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only a successful reader result whose data holds a download_book_url extra is returned
        // unchanged as this activity's own result, after which the screen closes. Any other result
        // goes to the superclass handling alone.
        if (reqCode == REQUEST_CODE_OPEN_READER_ACTIVITY && resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("download_book_url") != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        // Runs in both cases, so the base class still sees the reader result even after finish was
        // requested.
        super.onActivityResult(reqCode, resultCode, data);
    }

    @Override
    final public void onBackPressed() {
        // Back goes through the presenter's view state instead of calling finish directly, so
        // closeScreen is the single exit path.
        presenter.getViewState().closeScreen();
    }

    @Override
    final public void onCreate(Bundle savedInstState) {
        super.onCreate(savedInstState);
        setContentView(R.layout.activity_about_book);
        View rootView = findViewById(R.id.layoutActivityContent);
        // The layout's own paddings are captured once, before any insets are applied, and are
        // passed to the listener as base values.
        final int initialLeftPadding = rootView.getPaddingStart();
        final int initialTopPadding = rootView.getPaddingTop();
        final int initialRightPadding = rootView.getPaddingEnd();
        final int initialBottomPadding = rootView.getPaddingBottom();

        // CONSUME_NONE leaves the insets unconsumed, so child views such as the fragment still
        // receive them.
        Insetter.builder()
                .setOnApplyInsetsListener(new PaddingInsetsListener(rootView, initialLeftPadding, initialTopPadding, initialRightPadding, initialBottomPadding, 0))
                .consume(Insetter.CONSUME_NONE)
                .applyToView(rootView);

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation. Otherwise it would be added twice.
        if (savedInstState == null) {
            long bookId = -1L;
            if (getIntent() != null) {
                bookId = getIntent().getLongExtra("book_id", -1L);
            }

            // -1 marks a missing extra or a missing intent. For example, an intent without book_id
            // yields -1, and the screen finishes immediately.
            if (bookId != -1L) {
                Fragment fragment = new AboutBookFragment();
                Bundle args = new Bundle();
                args.putLong("book_id", bookId);
                fragment.setArguments(args);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fTrans = fm.beginTransaction();
                fTrans.add(R.id.layoutActivityContent, fragment, AboutBookFragment.class.getName());
                // commitAllowingStateLoss lets the add go ahead even if state was already saved,
                // at the cost that this transaction may be lost on a restore.
                fTrans.commitAllowingStateLoss();
            } else {
                finish();
            }
        }

        ((App) getApplication()).controller.bindActivity(this);
    }

    @Override
    final public void onDestroy() {
        ((App) getApplicationContext()).controller.free(this);
        super.onDestroy();
    }

    @Override
    final public void onResume() {
        // bindActivity runs on create, start and resume, while free runs only in onDestroy.
        super.onResume();
        ((App) getApplication()).controller.bindActivity(this);
    }

    @Override
    final public void onStart() {
        super.onStart();
        ((App) getApplication()).controller.bindActivity(this);
    }
}
