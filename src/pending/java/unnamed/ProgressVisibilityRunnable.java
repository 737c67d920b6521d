/*
 * Runnable that sets a progress bar's visibility by the mode chosen at construction: mode 0 hides
 * the bar, and any other mode shows it.
 */
package unnamed;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressVisibilityRunnable implements Runnable {
  public final int mode;
  public final ContentLoadingProgressBar progressBar;

  public ProgressVisibilityRunnable(ContentLoadingProgressBar contentLoadingProgressBar, int mode) {
    super();
    this.mode = mode;
    this.progressBar = contentLoadingProgressBar;
  }

  @Override
  public final void run() {
    int mode = this.mode;
    ContentLoadingProgressBar contentLoadingProgressBar = this.progressBar;
    switch (mode) {
      case 0: {
        int ignored = ContentLoadingProgressBar.c;
        // 8 is View.GONE, so the hidden bar also takes no layout space.
        contentLoadingProgressBar.setVisibility(8);
        return;
      }
      default: {
        int ignored = ContentLoadingProgressBar.c;
        System.currentTimeMillis();
        // 0 is View.VISIBLE, which shows the bar.
        contentLoadingProgressBar.setVisibility(0);
        return;
      }
    }
  }
}
