/*
 * Adapts a VerticalSlider to two callback interfaces, with mode deciding what accept does. In mode
 * 0, accept takes a Boolean and vibrates with the drag or tap pattern. In any other mode it
 * receives a Throwable and calls setupDebounce on the slider. onValueChanged ignores mode: it
 * pushes values up to 100 into the tap indicator and returns its input unchanged.
 */
package unnamed;

import android.os.Vibrator;

import com.zalratec.books.gui.views.verticalslider.TwoSideSliderProgressBar;
import com.zalratec.books.gui.views.verticalslider.VerticalSlider;

public final class SliderCallbacks implements Acceptor, Consumer {
    public final int mode;
    public final VerticalSlider slider;

    public SliderCallbacks(VerticalSlider slider, int i) {
        this.mode = i;
        this.slider = slider;
    }

    @Override
    public final void accept(Object obj) {
        VerticalSlider verticalSlider = this.slider;
        switch (mode) {
            case 0 :
                boolean dragging = ((Boolean) obj).booleanValue();
                Vibrator vibrator = verticalSlider.vibrator;
                if (vibrator != null) {
                    // Repeat index -1 plays the pattern once; without a vibrator nothing happens.
                    vibrator.vibrate(dragging ? verticalSlider.dragVibration : verticalSlider.tapVibration, -1);
                    return;
                }
                return;
            default :
                Throwable th = (Throwable) obj;
                int i = VerticalSlider.DEFAULT_STATE;
                // The Throwable is not inspected; the error only makes the slider call
                // setupDebounce.
                verticalSlider.setupDebounce();
                return;
        }
    }

    @Override
    public final Object onValueChanged(Object obj) {
        Long l = (Long) obj;
        int i = VerticalSlider.DEFAULT_STATE;
        VerticalSlider verticalSlider = this.slider;
        if (l != null) {
            int intValue = l.intValue();
            // Values above 100 are skipped and null passes straight through; negative values are
            // not filtered here.
            if (intValue <= 100) {
                final TwoSideSliderProgressBar twoSideSliderProgressBar = verticalSlider.tapIndicator;
                if (twoSideSliderProgressBar != null) {
                    twoSideSliderProgressBar.setInverseProgress(intValue);
                }
            }
        }
        return l;
    }
}
