/*
 * Lists what the data-import presenter can ask its screen to do, and each method's annotation
 * picks how the view state keeps that call for views that attach later. Closing, closing with a
 * message and launching an activity for a result run once, while progress, bottom title and the
 * started layout keep only their latest call.
 */
package ru.solrira.reader.mvp.views;

import android.content.Intent;

import androidx.annotation.NonNull;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface IDataImportView extends MvpView {

    @StateStrategyType(OneExecutionStateStrategy.class)
    void closeScreen();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void startActivityForResultForIntent(@NonNull Intent data, int requestCode);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void closeScreenWithSuccessMessage();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void updateProgressBar(int progress, int maxProgress);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void updateBottomTitle(@NonNull String title);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setImportStartedScreen();

}
