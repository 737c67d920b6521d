/*
 * Defers the hand-off so that the presenter's view state is read when the task runs, not when it
 * is built. Whichever view state is current at execution time receives the intent.
 */
package unnamed;

import android.content.Intent;

import ru.solrira.reader.mvp.presenters.DataImportPresenter;

// Passes the import intent with one of the presenter's request codes to its view
public final class DataImportRunnable implements Runnable {
    public final int index;
    public final DataImportPresenter presenter;
    public final Intent intent;

    public DataImportRunnable(DataImportPresenter presenter, Intent intent, int index) {
        this.index = index;
        this.presenter = presenter;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // Index 0 selects importRequestCode. Any other index, including negative ones, falls to
        // the default branch and sends pickRequestCode.
        switch (index) {
            case 0: {
                DataImportPresenter p = presenter;
                Intent i = intent;
                ImportViewState vs = p.getViewState();
                vs.onImportResult(i, p.importRequestCode);
                return;
            }
            default: {
                DataImportPresenter p = presenter;
                Intent i = intent;
                ImportViewState vs = p.getViewState();
                vs.onImportResult(i, p.pickRequestCode);
                return;
            }
        }
    }

}
