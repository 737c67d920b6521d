/*
 * Contract a running task uses to reset, report progress, report failure and check whether it was
 * cancelled.
 */
package unnamed;

public interface TaskCallback {
    void reset();

    void setProgress(double progress);

    void fail(ProcessingException error);

    boolean isCancelled();
}
