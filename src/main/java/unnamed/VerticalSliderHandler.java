/*
 * Contract for driving a vertical slider: attach it, show or hide it, enable or disable it, reset
 * it, and route touch events to it.
 */
package unnamed;

import android.view.MotionEvent;

import com.zalratec.books.gui.views.verticalslider.VerticalSlider;

public interface VerticalSliderHandler
{
    boolean canScroll();
    
    void resetSlider();

    boolean isEnabled();

    void setSliderEnabled(boolean enabled);

    void showSlider();

    void hideSlider();

    void attachSlider(VerticalSlider slider);

    boolean onTouch(MotionEvent event);
}
