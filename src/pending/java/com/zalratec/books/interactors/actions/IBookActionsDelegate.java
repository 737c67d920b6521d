package com.zalratec.books.interactors.actions;

/**
 * Must be implemented by a class to be registered as
 * a delegate for the interactor for handling book actions.
 */
public interface IBookActionsDelegate extends IBookListPresenterDelegateCommon
{
}
