/*
 * Renders a generated book cover to a bitmap by configuring views inside a supplied root layout
 * and then drawing the cover container. The look of the cover comes from a DefaultCoverParameters
 * value. That value is either picked at random or parsed from a caller-supplied string by
 * CoverParametersMapper. The title size is found by a shrinking loop over two hidden test
 * TextViews, which are re-measured at each candidate size. Colors, pattern and background are then
 * applied, and the result is returned together with the serialized parameters. All work mutates
 * views, so calls must happen on the UI thread.
 */
package com.zalratec.books.generatedcovers

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.UiThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zalratec.books.R
import com.zalratec.books.data.fonts.AssetsFontsManager
import com.zalratec.books.utils.BitmapUtils
import com.zalratec.books.utils.TextUtils
import java.util.Random
import javax.annotation.Nonnegative
import kotlin.math.roundToInt

/**
 * The context is used for typefaces, colors and drawables; every call reconfigures the views it is
 * given, so the instance holds no per-cover state.
 */
class DefaultCoverManager(val context: Context) {

    companion object {
        private val TAG: String = DefaultCoverManager::class.java.simpleName
    }

    private val bitmapUtils = BitmapUtils()
    /**
     * Used in both directions: it parses an external parameter string and serializes the
     * parameters that were actually used.
     */
    private val coverParametersMapper = CoverParametersMapper()


    /**
     * Measures the layout with the given sizes and spec modes and lays it out at the origin
     */
    private fun measureAndLayout(layout: ViewGroup, @Nonnegative layoutHeight: Int, @Nonnegative layoutWidth: Int,
                                 widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each size is combined with its mode: under UNSPECIFIED the size is ignored and the view
        // takes its natural size, while under EXACTLY it is forced. Callers read the children's
        // measured sizes after this returns.
        layout.measure(
            View.MeasureSpec.makeMeasureSpec(layoutWidth, widthMeasureSpec),
            View.MeasureSpec.makeMeasureSpec(layoutHeight, heightMeasureSpec)
        )
        layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)

        val width = layout.measuredWidth
        val height = layout.measuredHeight
    }

    /**
     * rootLayout must contain views with all the ids looked up below. The method returns null only
     * when the bitmap utility yields no bitmap.
     */
    @UiThread
    fun generateDefaultCoverBitmapWithParameters(bookTitle: String, rootLayout: ViewGroup,
                                resources: Resources,
                                externalParameterString: String?) : Pair<Bitmap, String>? {
        val defaultCoverLayout = rootLayout.findViewById<ViewGroup>(R.id.defaultCover)
        val bookTitleWidthTestTextView = rootLayout.findViewById<TextView>(R.id.bookTitleWidthTestTextView)
        val bookTitleHeightTestTextView = rootLayout.findViewById<TextView>(R.id.bookTitleHeightTestTextView)
        val widthTestLayout = rootLayout.findViewById<ViewGroup>(R.id.defaultCoverWidthTestLayout)
        val heightTestLayout = rootLayout.findViewById<ViewGroup>(R.id.defaultCoverHeightTestLayout)

        val bookTitleTextView = rootLayout.findViewById<TextView>(R.id.bookTitle)
        val coverBackground = rootLayout.findViewById<ImageView>(R.id.coverBackground)
        val coverPattern = rootLayout.findViewById<ImageView>(R.id.coverPattern)

        val defaultCoverHeight = resources.getDimensionPixelOffset(R.dimen.default_cover_height)
        val defaultCoverWidth = resources.getDimensionPixelOffset(R.dimen.default_cover_width)

        // A null string means a fresh random cover; otherwise the mapper rebuilds the parameters,
        // so the same string gives the same choices.
        val defaultCoverParameters: DefaultCoverParameters =
            if (externalParameterString == null) {
                val rand = Random()

                // The two colors are drawn independently, so primary and secondary may be the same
                // color.
                val primaryColor = CoverColor.values()[rand.nextInt(CoverColor.values().size)]
                val secondaryColor = CoverColor.values()[rand.nextInt(CoverColor.values().size)]
                val fillType = CoverFillPattern.values()[rand.nextInt(CoverFillPattern.values().size)]
                val pattern = CoverImagePattern.values()[rand.nextInt(CoverImagePattern.values().size)]

                // Short single-word titles are limited to centered positions. For example, "Dune"
                // (no space, 4 chars) or a 10-char word gets one of three positions, while an
                // 11-char word or any title with a space may use every position.
                val possibleTitlePositionList =
                    if (bookTitle.contains(" ") || bookTitle.length > 10) {
                        CoverTitlePosition.values()
                    } else {
                        arrayOf(
                                CoverTitlePosition.CENTER_LEFT,
                                CoverTitlePosition.CENTER_RIGHT,
                                CoverTitlePosition.CENTER
                        )
                    }
                val titlePosition = possibleTitlePositionList[
                        rand.nextInt(possibleTitlePositionList.size)]

                val titleFont = CoverTitleFont.values()[rand.nextInt(
                    CoverTitleFont.values().size)]

                DefaultCoverParameters(primaryColor, secondaryColor, fillType, pattern,
                    titleFont, titlePosition)
            } else {
                coverParametersMapper.getDefaultCoverParametersFromString(externalParameterString)
            }

        val coverTitleFont =
            AssetsFontsManager.getTypeface(context, defaultCoverParameters.coverTitleFont.fontName,
                Typeface.NORMAL, defaultCoverParameters.coverTitleFont.fontExtension)

        // The longest word is measured on one line so that the chosen size never forces a single
        // word wider than the text area.
        val mostLengthyWord = TextUtils.getWordWithMaxLength(bookTitle)

        val styledCoverHeight = resources.getDimensionPixelOffset(R.dimen.default_cover_height)
        val styledCoverWidth = resources.getDimensionPixelOffset(R.dimen.default_cover_width)
        val styledCoverSideMargin = resources.getDimensionPixelOffset(R.dimen.default_cover_side_margin)
        val styledCoverVericalMargin =
            resources.getDimensionPixelOffset(R.dimen.default_cover_top_or_bottom_margin)
        val styledCoverVericalMarginLarge =
            resources.getDimensionPixelOffset(R.dimen.default_cover_top_or_bottom_margin_large)
        val availableTextWidth = styledCoverWidth - styledCoverSideMargin * 2
        // This is the cover height minus twice the large top/bottom margin; a title whose wrapped
        // height fits within it later gets the large margins.
        val availableTextWidthWithLargeVerticalMargin =
            styledCoverHeight - styledCoverVericalMarginLarge * 2
        val minTextSize = resources.getDimension(R.dimen.default_cover_min_text_size)
        val availableTextHeight = styledCoverHeight - styledCoverVericalMargin * 2
        var textSizeFound = resources.getDimension(R.dimen.default_cover_max_text_size)
        var hasLargeVerticalMargin = false
        bookTitleWidthTestTextView.text = mostLengthyWord
        bookTitleWidthTestTextView.typeface = coverTitleFont
        bookTitleWidthTestTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeFound)
        bookTitleHeightTestTextView.text = bookTitle
        bookTitleHeightTestTextView.typeface = coverTitleFont
        bookTitleHeightTestTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeFound)

        var lineHeight = 0

        // The size drops by 2 px per pass until both tests fit. With max 40 and min 20, sizes 40,
        // 38, …, 22 are tried; if none fits, the loop ends at exactly 20. With max 41, it ends at
        // 19, which is clamped below.
        while (textSizeFound > minTextSize) {
            bookTitleWidthTestTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeFound)
            bookTitleHeightTestTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeFound)
            measureAndLayout(widthTestLayout, styledCoverHeight, styledCoverWidth, View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // The whole title is laid out at exactly the text width with free height, so its
            // measured height reflects line wrapping at this size.
            measureAndLayout(heightTestLayout, 0, availableTextWidth, View.MeasureSpec.EXACTLY, View.MeasureSpec.UNSPECIFIED)
            val textWidth = bookTitleWidthTestTextView.measuredWidth
            val textHeight = bookTitleHeightTestTextView.measuredHeight
            lineHeight = bookTitleWidthTestTextView.measuredHeight
            // A zero measurement is treated as a failed fit rather than as fitting trivially.
            if (textWidth != 0 && textWidth <= availableTextWidth &&
                textHeight != 0 && textHeight <= availableTextHeight) {
                // This is evaluated only for the size that fits; if no size fits, it stays false
                // and the normal margins are kept.
                hasLargeVerticalMargin = textHeight <= availableTextWidthWithLargeVerticalMargin
                break
            }
            textSizeFound -= 2f
        }

        // The line height comes from the one-word test view at the final tried size. Integer
        // division floors the result: for example, 300 px of height and 42 px lines give 7 lines.
        val maxLines =  availableTextHeight / lineHeight
        // The clamp only matters when the decrement steps past the minimum (odd gap); otherwise
        // textSizeFound already equals or exceeds it.
        val textParameters =
            if (textSizeFound < minTextSize) {
                TextParameters(minTextSize, maxLines, hasLargeVerticalMargin)
            } else {
                TextParameters(textSizeFound, maxLines, hasLargeVerticalMargin)
            }

        val typeface = AssetsFontsManager.getTypeface(context, defaultCoverParameters.coverTitleFont.fontName,
                Typeface.NORMAL, defaultCoverParameters.coverTitleFont.fontExtension)
        val primaryColor = defaultCoverParameters.primaryCoverColor
        // ALPHA covers use the color's own font color, because the background is faded; every
        // other fill type uses a fixed light color.
        val titleColor =
            if (defaultCoverParameters.fillType == CoverFillPattern.ALPHA) {
                primaryColor.alphaFontColor
            } else {
                R.color.white_snow
            }
        bookTitleTextView.setTypeface(typeface)
        bookTitleTextView.text = bookTitle
        bookTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textParameters.textSize)
        bookTitleTextView.maxLines = textParameters.maxLines
        bookTitleTextView.gravity = defaultCoverParameters.coverTitlePosition.gravity
        bookTitleTextView.setTextColor(ContextCompat.getColor(context, titleColor))

        // The margins are applied to the existing layout params object in place, and only when the
        // wrapped title fits the tighter height.
        if (textParameters.hasLargeVerticalMargin) {
            val largeMargin =
                resources.getDimensionPixelOffset(R.dimen.default_cover_top_or_bottom_margin_large)
            val params = bookTitleTextView.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = largeMargin
            params.bottomMargin = largeMargin
        }

        // Patterns after the first six are dimmed unless the fill type is ALPHA
        val pattern = defaultCoverParameters.imagePattern
        val drawable: Drawable?
        val isAlphaFillType =
            defaultCoverParameters.fillType == CoverFillPattern.ALPHA
        drawable = ContextCompat.getDrawable(context, pattern.drawableId)
        // An alpha of 102 out of 255 is 40% opacity.
        if (pattern.ordinal > 5 && !isAlphaFillType) {
            drawable?.alpha = 102
        } else {
            drawable?.alpha = 255
        }
        coverPattern.setImageDrawable(drawable)
        // The background stays transparent unless the fill type sets a solid color.
        var backgroundColorOrNoImage = ContextCompat.getColor(context, R.color.transparent)
        var backgroundImage: Drawable? = null

        // With ALPHA, the whole background view is drawn at 35% opacity over the primary color set
        // below.
        coverBackground.alpha =
            if (defaultCoverParameters.fillType == CoverFillPattern.ALPHA) {
                0.35f
            } else {
                1f
            }
        when (defaultCoverParameters.fillType) {
            CoverFillPattern.FILL -> {
                backgroundColorOrNoImage = ContextCompat.getColor(context, primaryColor.coverColor)
            }
            CoverFillPattern.GRADIENT -> {
                val primaryColorInt =
                    ContextCompat.getColor(context, defaultCoverParameters.primaryCoverColor.coverColor)
                val secondaryColorInt =
                    ContextCompat.getColor(context, defaultCoverParameters.secondaryCoverColor.coverColor)
                val gradientColors = intArrayOf(primaryColorInt, secondaryColorInt)
                backgroundImage = GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        gradientColors)
            }
            // The bottom color keeps the RGB and scales alpha by 0.75; an opaque color (255) ends
            // at 191 (255 × 0.75 = 191.25, rounded).
            CoverFillPattern.GRADIENT_ALPHA -> {
                val color = ContextCompat.getColor(context, primaryColor.coverColor)
                val gradientColors = intArrayOf(color, Color.argb((Color.alpha(color) * 0.75f).roundToInt(),
                    Color.red(color), Color.green(color), Color.blue(color)))
                backgroundImage = GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        gradientColors)
            }
            CoverFillPattern.ALPHA -> {
                // primary color shown through the reduced background alpha
                backgroundColorOrNoImage = ContextCompat.getColor(context, primaryColor.coverColor)
            }
        }
        // The solid color is painted behind the image drawable. Gradient fills leave the color
        // transparent, and solid fills clear the image with null.
        coverBackground.setBackgroundColor(backgroundColorOrNoImage)
        coverBackground.setImageDrawable(backgroundImage)

        // The serialized parameters describe the cover actually drawn, including random picks, so
        // they can be passed back later as externalParameterString.
        val parametersString = coverParametersMapper.getParameterString(defaultCoverParameters)
        val coverBitmap =
                bitmapUtils.createBitmapFromLayout(defaultCoverLayout, defaultCoverHeight, defaultCoverWidth)

        if (coverBitmap == null) {
            return null
        } else {
            return Pair(coverBitmap, parametersString)
        }
    }

    /**
     * The fitted title size, the line cap derived from it, and whether large vertical margins
     * apply.
     */
    private data class TextParameters(val textSize: Float, val maxLines: Int, val hasLargeVerticalMargin: Boolean)
}
