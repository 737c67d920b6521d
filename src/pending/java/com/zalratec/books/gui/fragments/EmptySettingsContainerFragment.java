package com.zalratec.books.gui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.pdf.view.ContentsPdfSettingsTabFragment;
import com.zalratec.books.pdf.view.ReaderSettingsTabFragmentPdf;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import moxy.MvpAppCompatFragment;
import moxy.presenter.InjectPresenter;

import unnamed.AdviceUtils;
import unnamed.NestedFragmentListener;
import unnamed.OrientationEvent2;
import unnamed.PairBase;
import unnamed.ReaderSettingsView;
import unnamed.SettingsContainerTask;
import unnamed.StringUtils;

/**
 * Hosts one settings tab as a child fragment, chosen by fragmentType. The tab is not added in
 * onCreateView(); it is added later through showTabFragment().
 */
public class EmptySettingsContainerFragment extends MvpAppCompatFragment implements ReaderSettingsView, NestedFragmentListener
{
  @InjectPresenter(tag = "ReaderPresenter")
  ReaderPresenter presenter;

  public ProgressBar progressBar;
  public int fragmentType = 1;
  public boolean settingsShown;
  /**
   * Only ever set to true in this class; scheduleShow() sets it each time it posts a task.
   */
  public final AtomicBoolean showRequested = new AtomicBoolean(false);

  @Override
  public void onSettingsEvent(PairBase event)
  {
    // Only events with ordinal 18 are handled, and the cast assumes every such event is an
    // OrientationEvent2.
    if (AdviceUtils.ordinalOf(event.first) == 18)
    {
      int fType = ((OrientationEvent2)event).fragmentType;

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
    progressBar.post(new SettingsContainerTask(this, 0));
  }

  /**
   * Returns null while not added, before the child fragment manager is queried. Only ordinals 1
   * and 2 map to a tag, so every other type returns false.
   */
  public Boolean hasTabFragment()
  {
    if (!isAdded())
    {
      return null;
    }

    FragmentManager fragmentManager = getChildFragmentManager();

    String tag = "";

    // These tags must match the ones used in showTabFragment().
    switch (AdviceUtils.ordinalOf(fragmentType))
    {
      case 1:
        tag = "ContentsSettingsTabFragment";
        break;

      case 2:
        tag = "ReaderSettingsTabFragment";
        break;
    }

    if (StringUtils.isEmpty(tag))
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
      // The argument is an index into AdviceUtils.valuesOf(5). A missing key reads as index 0, and
      // an out-of-range index falls back to 1. With no arguments at all, fragmentType keeps its
      // default of 1.
      final int fType = extras.getInt("fragment_type", 0);

      if (fType >= 0 && fType < AdviceUtils.valuesOf(5).length)
      {
        fragmentType = AdviceUtils.valuesOf(5)[fType];
      }
      else
      {
        fragmentType = 1;
      }
    }

    View rootView = inflater.inflate(R.layout.fragment_empty_settings_container, container, false);

    progressBar = rootView.findViewById(R.id.prgCreating);
    progressBar.setVisibility(View.INVISIBLE);

    // A no-argument Handler binds to the current thread's Looper, which is the UI thread here. The
    // first task runs 400 ms after the view is created.
    final android.os.Handler handler = new android.os.Handler();
    handler.postDelayed(new SettingsContainerTask(this, 1), 400);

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
  public void onParentEvent()
  {
    FragmentManager childFragmentManager = getChildFragmentManager();

    List<Fragment> fragments = childFragmentManager.c.e();

    // Forwards the event to every child fragment that implements NestedFragmentListener.
    for (Fragment f : fragments)
    {
      if (f instanceof NestedFragmentListener)
      {
        ((NestedFragmentListener) f).onParentEvent();
      }
    }
  }

  @Override
  public void showTabFragment()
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
    switch (AdviceUtils.ordinalOf(fragmentType))
    {
      case 1:
      {
        FragmentManager childFragmentManager = getChildFragmentManager();

        BackStackRecord transaction = new BackStackRecord(childFragmentManager);
        transaction.e(R.id.viewSettingsFragment, new ContentsSettingsTabFragment(), "ContentsSettingsTabFragment");
        transaction.h(true);
        break;
      }

      case 3:
      {
        FragmentManager childFragmentManager = getChildFragmentManager();

        BackStackRecord transaction = new BackStackRecord(childFragmentManager);
        transaction.e(R.id.viewSettingsFragment, new ContentsPdfSettingsTabFragment(), "ContentsPdfSettingsTabFragment");
        transaction.h(true);
        break;
      }

      case 2:
      {
        FragmentManager childFragmentManager = getChildFragmentManager();

        BackStackRecord transaction = new BackStackRecord(childFragmentManager);
        transaction.e(R.id.viewSettingsFragment, new ReaderSettingsTabFragment(), "ReaderSettingsTabFragment");
        transaction.h(true);
        break;
      }

      case 4:
      {
        FragmentManager childFragmentManager = getChildFragmentManager();

        BackStackRecord transaction = new BackStackRecord(childFragmentManager);
        transaction.e(R.id.viewSettingsFragment, new ReaderSettingsTabFragmentPdf(), "ReaderSettingsTabFragmentPdf");
        transaction.h(true);
        break;
      }
    }
  }
}
