/*
 * Shows a shelf's details like its parent, but hides the ADD_TO_FINISHED_SHELF book menu action.
 */
package com.zalratec.books.gui.fragments;

import java.util.Collections;
import java.util.List;

import unnamed.BookMenuAction;

public class FinishedShelfDetailsFragment extends ShelfDetailsFragment
{
  @Override
  public List getHiddenMenuActions()
  {
    return Collections.singletonList(BookMenuAction.ADD_TO_FINISHED_SHELF);
  }
}
