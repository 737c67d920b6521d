/*
 * Maps each kind number to visibility changes on a ReaderSettingsPanel's views. Most end cases
 * hide one advice view and call hideAdvicesBackground; others show or hide the settings icon,
 * parts of the finish-book dialog or the bottom settings layout. Kind 19 brackets an animation of
 * readerSlider: its start resets touchStartY and sets moveBlocked, and its end or cancel clears
 * moveBlocked. A kind with no case for a callback does nothing there, except that cancel passes on
 * to the AnimatorAdapter handler.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

import com.zalratec.books.gui.views.verticalslider.VerticalSlider;

/* Reusable animation listener that applies animation state changes to
 * the {@link #owner}; {@link #kind} selects which animation it serves.
 */
public final class SliderAnimatorListener extends AnimatorAdapter {
	public final int kind;

	public final ReaderSettingsPanel owner;

	public SliderAnimatorListener(final ReaderSettingsPanel owner,
			final int kind) {
		super(0);
		this.kind = kind;
		this.owner = owner;
	}

	/**
	 * Only kind 19 reacts to a cancel, so the slider is not left blocked when its animation stops
	 * early.
	 */
	@Override
	public void onAnimationCancel(final Animator animation) {
		switch (kind) {
		case 19:
			owner.readerSlider.moveBlocked = false;
			break;

		default:
			super.onAnimationCancel(animation);
			break;
		}
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		switch (kind) {
		case 0:
			owner.highlightedSettingsIcon.setVisibility(View.VISIBLE);
			break;

		case 1:
			owner.highlightedSettingsIcon.setVisibility(View.GONE);
			owner.openSettingsAdvice.setVisibility(View.GONE);
			ReaderSettingsPanel.hideAdvicesBackground(owner);
			break;

		case 2:
			owner.sliderAdvice.setVisibility(View.GONE);
			ReaderSettingsPanel.hideAdvicesBackground(owner);
			break;

		case 3:
			owner.backToDefaultScaleAdvice.setVisibility(View.VISIBLE);
			owner.defaultScaleColored.setVisibility(View.VISIBLE);
			break;

		case 4:
			owner.backToDefaultScaleAdvice.setVisibility(View.GONE);
			owner.defaultScaleColored.setVisibility(View.GONE);
			ReaderSettingsPanel.hideAdvicesBackground(owner);
			break;

		case 5:
			ReaderSettingsPanel.hideAdvicesBackground(owner);
			owner.backToLibraryAdvice.setVisibility(View.GONE);
			break;

		case 6:
			owner.writeCommentAdvice.setVisibility(View.GONE);
			ReaderSettingsPanel.hideAdvicesBackground(owner);
			break;

		case 7:
			owner.readProgressAdvice.setVisibility(View.GONE);
			ReaderSettingsPanel.hideAdvicesBackground(owner);
			break;

		case 8:
			owner.closeSettingsAdvice.setVisibility(View.GONE);
			ReaderSettingsPanel.hideAdvicesBackground(owner);
			break;

		case 9:
			owner.pageInfoBackground.setVisibility(View.VISIBLE);
			owner.pageInfoAdviceText.setVisibility(View.VISIBLE);
			break;

		case 10:
			owner.finishBookProposalTitle.setVisibility(View.GONE);
			break;

		case 11:
			ReaderSettingsPanel.hideAdvicesBackground(owner);
			owner.colorPickerAdvice.setVisibility(View.GONE);
			break;

		// The back buttons swap, and the normal one is made INVISIBLE rather than GONE, so it
		// keeps its layout space.
		case 12:
			owner.backAdviceButton.setVisibility(View.VISIBLE);
			owner.backButton.setVisibility(View.INVISIBLE);
			break;

		case 13:
			owner.moreSettingsAdvice.setVisibility(View.GONE);
			ReaderSettingsPanel.hideAdvicesBackground(owner);
			break;

		case 14:
			owner.finishBookOkButton.setVisibility(View.GONE);
			break;

		case 17:
			owner.finishBookDialog.setVisibility(View.GONE);
			break;

		case 18:
			owner.bottomSettingsLayout.setVisibility(View.GONE);
			break;

		case 19:
			// After unblocking, the end of kind 19 also calls updateBrightnessPosition on the
			// panel.
			owner.readerSlider.moveBlocked = false;
			owner.updateBrightnessPosition();
			break;

		default:
			break;
		}
	}

	@Override
	public void onAnimationStart(final Animator animation) {
		switch (kind) {
		case 15:
			// Alpha is set to 0 before the view is shown, so it does not appear at full opacity
			// before the animation's first frame.
			owner.settingsHighlight.setAlpha(0f);
			owner.settingsHighlight.setVisibility(View.VISIBLE);
			break;

		case 16:
			owner.finishBookDialog.setVisibility(View.VISIBLE);
			break;

		case 19:
			final VerticalSlider slider = owner.readerSlider;
			slider.touchStartY = 0f;
			// moveBlocked stays true until this kind's end or cancel callback clears it.
			slider.moveBlocked = true;
			break;

		default:
			break;
		}
	}
}
