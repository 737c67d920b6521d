/*
 * Source that also reports whether it is ready, valid and running, and exposes its Buffer.
 */
package unnamed;

public interface Pipeline extends Source {
    boolean isReady();

    boolean isValid();

    boolean isRunning();

    Buffer getBuffer();
}
