/*
 * Sits between a presenter and its attached IDataImportView instances: each interface call is
 * wrapped in a command, recorded in viewCommands and then forwarded to every attached view.
 * beforeApply runs before the view check, so a call made while no view is attached still enters
 * the history and is replayed once a view attaches. The strategy class given to each command
 * decides what the history keeps: OneExecutionStateStrategy commands run once and are then
 * dropped, while AddToEndSingleStrategy keeps only the latest command with a given tag.
 */
package ru.solrira.reader.mvp.views;

import android.content.Intent;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class IDataImportView$$State extends MvpViewState<IDataImportView> implements IDataImportView {
  @Override
  public void closeScreen() {
    ViewCommand<IDataImportView> closeScreenCommand = new CloseScreenCommand();
    // Recording comes first, so the call is not lost when hasNotView() returns early below.
    viewCommands.beforeApply(closeScreenCommand);

    // With no view attached, afterApply is skipped and the command stays queued for the next view
    // that attaches.
    if (hasNotView()) return;

    // Every attached view gets the call directly; the command object is only used for history and
    // replay.
    for (IDataImportView mView : views) {
      mView.closeScreen();
    }

    // Lets the strategy update the history after delivery, which for this one-shot command drops
    // it so it is not replayed on the next attach.
    viewCommands.afterApply(closeScreenCommand);
  }

  @Override
  public void closeScreenWithSuccessMessage() {
    ViewCommand<IDataImportView> closeScreenWithSuccessMessageCommand = new CloseScreenWithSuccessMessageCommand();
    viewCommands.beforeApply(closeScreenWithSuccessMessageCommand);

    if (hasNotView()) return;

    for (IDataImportView mView : views) {
      mView.closeScreenWithSuccessMessage();
    }

    viewCommands.afterApply(closeScreenWithSuccessMessageCommand);
  }

  @Override
  public void setImportStartedScreen() {
    ViewCommand<IDataImportView> setImportStartedScreenCommand = new SetImportStartedScreenCommand();
    viewCommands.beforeApply(setImportStartedScreenCommand);

    if (hasNotView()) return;

    for (IDataImportView mView : views) {
      mView.setImportStartedScreen();
    }

    viewCommands.afterApply(setImportStartedScreenCommand);
  }

  @Override
  public void startActivityForResultForIntent(Intent data, int requestCode) {
    ViewCommand<IDataImportView> startActivityForResultForIntentCommand = new StartActivityForResultForIntentCommand(data, requestCode);
    viewCommands.beforeApply(startActivityForResultForIntentCommand);

    if (hasNotView()) return;

    for (IDataImportView mView : views) {
      mView.startActivityForResultForIntent(data, requestCode);
    }

    viewCommands.afterApply(startActivityForResultForIntentCommand);
  }

  @Override
  public void updateBottomTitle(String title) {
    ViewCommand<IDataImportView> updateBottomTitleCommand = new UpdateBottomTitleCommand(title);
    viewCommands.beforeApply(updateBottomTitleCommand);

    if (hasNotView()) return;

    for (IDataImportView mView : views) {
      mView.updateBottomTitle(title);
    }

    viewCommands.afterApply(updateBottomTitleCommand);
  }

  @Override
  public void updateProgressBar(int progress, int maxProgress) {
    ViewCommand<IDataImportView> updateProgressBarCommand = new UpdateProgressBarCommand(progress, maxProgress);
    viewCommands.beforeApply(updateProgressBarCommand);

    if (hasNotView()) return;

    for (IDataImportView mView : views) {
      mView.updateProgressBar(progress, maxProgress);
    }

    viewCommands.afterApply(updateProgressBarCommand);
  }

  /**
   * The tag passed to super identifies the command for the strategy; here it matches the interface
   * method name.
   */
  public class CloseScreenCommand extends ViewCommand<IDataImportView> {
    public CloseScreenCommand() {
      super("closeScreen", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(IDataImportView mView) {
      mView.closeScreen();
    }
  }

  public class CloseScreenWithSuccessMessageCommand extends ViewCommand<IDataImportView> {
    public CloseScreenWithSuccessMessageCommand() {
      super("closeScreenWithSuccessMessage", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(IDataImportView mView) {
      mView.closeScreenWithSuccessMessage();
    }
  }

  public class SetImportStartedScreenCommand extends ViewCommand<IDataImportView> {
    public SetImportStartedScreenCommand() {
      super("setImportStartedScreen", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(IDataImportView mView) {
      mView.setImportStartedScreen();
    }
  }

  public class StartActivityForResultForIntentCommand extends ViewCommand<IDataImportView> {
    /**
     * Arguments are held on the command so a later replay through apply passes the same Intent and
     * request code as the first delivery.
     */
    public final Intent intent;

    public final int requestCode;

    public StartActivityForResultForIntentCommand(Intent data, int requestCode) {
      super("startActivityForResultForIntent", OneExecutionStateStrategy.class);
      this.intent = data;
      this.requestCode = requestCode;
    }

    @Override
    public void apply(IDataImportView mView) {
      mView.startActivityForResultForIntent(intent, requestCode);
    }
  }

  public class UpdateBottomTitleCommand extends ViewCommand<IDataImportView> {
    /**
     * The title is kept under the name message; apply passes it back unchanged to
     * updateBottomTitle.
     */
    public final String message;

    public UpdateBottomTitleCommand(String title) {
      super("updateBottomTitle", AddToEndSingleStrategy.class);
      this.message = title;
    }

    @Override
    public void apply(IDataImportView mView) {
      mView.updateBottomTitle(message);
    }
  }

  /**
   * With AddToEndSingleStrategy, updateProgressBar(3, 10) followed by updateProgressBar(5, 10)
   * leaves only the second command in the history, so a view attaching afterwards sees 5 of 10 and
   * never 3 of 10.
   */
  public class UpdateProgressBarCommand extends ViewCommand<IDataImportView> {
    public final int progress;

    public final int maxProgress;

    public UpdateProgressBarCommand(int progress, int maxProgress) {
      super("updateProgressBar", AddToEndSingleStrategy.class);
      this.progress = progress;
      this.maxProgress = maxProgress;
    }

    @Override
    public void apply(IDataImportView mView) {
      mView.updateProgressBar(progress, maxProgress);
    }
  }
}
