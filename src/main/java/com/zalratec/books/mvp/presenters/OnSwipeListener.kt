/*
 * Turns scroll gestures into a swipe direction for subclasses. onDown keeps the down event,
 * onScroll measures the angle from the gesture's start point to the current point, and
 * Direction.fromAngle maps it to UP, DOWN, LEFT, RIGHT or NONE using 15-degree margins around each
 * axis. The result goes to onSwipe with the scroll distances. The angle uses an upward y axis, so
 * a finger moving up the screen gives 90 degrees.
 */
package com.zalratec.books.mvp.presenters

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.PI
import kotlin.math.atan2

/**
 * Listener for view scroll in four directions.
 * The user is able to swipe with a virtual point which is placed on
 * the previous point (when the swipe began).
 */
abstract class OnSwipeListener : GestureDetector.SimpleOnGestureListener() {
    /**
     * Start point used by onScroll when the detector passes no first event. It is replaced on
     * every down event.
     */
    private var lastDownEvent: MotionEvent? = null

    override fun onDown(e: MotionEvent): Boolean {
        lastDownEvent = e

        // Returning true reports the down event as handled, so a view that returns the detector's
        // result from its touch handler keeps getting the moves that lead to onScroll.
        return true
    }

    override fun onScroll(
        e1RawEvent: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        val e1 = e1RawEvent ?: lastDownEvent

        return if (e1 != null && e2 != null) {
            // Example: a finger moving straight right keeps y equal, so getAngle gives 360, which
            // modulo 360 becomes 0 and maps to RIGHT.
            onSwipe(
                    Direction.fromAngle(
                            getAngle(e1.x, e1.y, e2.x, e2.y) % 360
                    ),
                    distanceX,
                    distanceY
            )
        } else {
            false
        }
    }

    /**
     * The direction is measured from the gesture start, while dX and dY are the detector's
     * distances since the previous scroll event. The return value becomes onScroll's result.
     */
    abstract fun onSwipe(direction: Direction, dX: Float, dY: Float): Boolean

    /**
     * All possible swipe directions
     */
    enum class Direction {
        UP, DOWN, LEFT, RIGHT, NONE;

        companion object {
            /**
             * Ranges are checked in order and are half-open, so 75 maps to UP but 105 falls to
             * NONE, as does a diagonal such as 45.
             */
            fun fromAngle(angle: Double): Direction {
                return when {
                    isAngleInRange(angle, UP_ANGLE_FROM, UP_ANGLE_TO) -> {
                        UP
                    }
                    isAngleInRange(angle, RIGHT_ANGLE_FROM1, RIGHT_ANGLE_TO1) -> {
                        RIGHT
                    }
                    isAngleInRange(angle, RIGHT_ANGLE_FROM2, RIGHT_ANGLE_TO2) -> {
                        RIGHT
                    }
                    isAngleInRange(angle, DOWN_ANGLE_FROM, DOWN_ANGLE_TO) -> {
                        DOWN
                    }
                    isAngleInRange(angle, LEFT_ANGLE_FROM, LEFT_ANGLE_TO) -> {
                        LEFT
                    }
                    else -> {
                        NONE
                    }
                }
            }

            private fun isAngleInRange(
                    angle: Double,
                    AngleFrom: Float,
                    AngleTo: Float
            ): Boolean {
                return angle >= AngleFrom && angle < AngleTo
            }
        }
    }

    companion object {
        private const val SWIPE_HORIZONTAL_DIRECTION_MARGIN_ANGLE = 15f
        private const val SWIPE_VERTICAL_DIRECTION_MARGIN_ANGLE = 15f

        private const val UP_ANGLE_FROM = 90f - SWIPE_VERTICAL_DIRECTION_MARGIN_ANGLE
        private const val UP_ANGLE_TO = 90f + SWIPE_VERTICAL_DIRECTION_MARGIN_ANGLE

        private const val DOWN_ANGLE_FROM = 270f - SWIPE_VERTICAL_DIRECTION_MARGIN_ANGLE
        private const val DOWN_ANGLE_TO = 270f + SWIPE_VERTICAL_DIRECTION_MARGIN_ANGLE

        /**
         * RIGHT straddles 0 degrees, so it is split into [345, 360) and [0, 15).
         */
        private const val RIGHT_ANGLE_FROM1 = 360f - SWIPE_HORIZONTAL_DIRECTION_MARGIN_ANGLE
        private const val RIGHT_ANGLE_TO1 = 360f
        private const val RIGHT_ANGLE_FROM2 = 0f
        private const val RIGHT_ANGLE_TO2 = 0f + SWIPE_HORIZONTAL_DIRECTION_MARGIN_ANGLE

        private const val LEFT_ANGLE_FROM = 180f - SWIPE_HORIZONTAL_DIRECTION_MARGIN_ANGLE
        private const val LEFT_ANGLE_TO = 180f + SWIPE_HORIZONTAL_DIRECTION_MARGIN_ANGLE

        /**
         * Returns angle in degrees of the vector which starts from (x1, y1) and ends in (x2, y2),
         * with the y axis pointing up, in range (180; 540]; take it modulo 360 to get [0; 360).
         */
        private fun getAngle(x1: Float, y1: Float, x2: Float, y2: Float): Double {
            val rad = atan2((y1 - y2).toDouble(), (x2 - x1).toDouble()) + PI
            return (rad * 180 / PI + 180)
        }
    }
}
