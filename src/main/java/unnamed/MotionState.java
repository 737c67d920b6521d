/*
 * Lists the four phases of a motion, from undefined through setup and moving to finished.
 */
package unnamed;

public enum MotionState {
    UNDEFINED,
    SETUP,
    MOVING,
    FINISHED;

    MotionState() {
    }

}
