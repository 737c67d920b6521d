/*
 * Extends the common splash screen contract with a one-shot request to start app migration.
 */
package com.zalratec.books.mvp.views;

import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface ISplashScreen extends ISplashScreenCommon {

    @StateStrategyType(OneExecutionStateStrategy.class)
    void startAppMigration();
}
