/*
 * Keeps a small state object and timing data that reset returns to fixed values. It also holds a
 * shared CSS text with rules for reader body classes, title, subtitle and image.
 */
package unnamed;

public final class ReaderStyleSheetBase extends LinkList {
    public final AlertDialogWrapper state = new AlertDialogWrapper(0);
    public final TimingInfo timing = new TimingInfo();
    /**
     * The field is static and not final, so an assignment changes the stylesheet for every user of
     * the class.
     */
    public static String readerStylesheet = "body {text-indent:1em; text-align:justify;}body.reader-notes {text-indent:1em; margin-left:1em; text-shadow:0;}body.reader-left {text-indent:0em; text-align:left; margin-left:0; margin-right:0;}body.reader-right {text-indent:0em; text-align:right; margin-left:0; margin-right:0;}body.reader-center {text-indent:0em; text-align:center; margin-left:0; margin-right:0;}title {font-family:fantasy; text-indent:0; text-shadow:1; font-size:1.44rem; text-align:center; margin-top:2%; margin-bottom:3%; margin-left:10%; margin-right:10%; hyphens:none;}subtitle {font-size:1.2rem; text-align:center; text-indent:0; margin-top:1%; margin-bottom:1%; margin-left:5%; margin-right:5%;}body.reader-sup {font-size:70%;}body.reader-first-letter {font-family:fantasy; font-size:1.44rem; font-weight:bold}image {text-indent:0;}";

    public final void reset() {
        this.state.value = 0;
        TimingInfo timingInfo = this.timing;
        timingInfo.end = 0L;
        timingInfo.start = 0L;
        // After reset the start and end are zero and the scale is 100.
        timingInfo.scale = 100.0f;
    }
}
