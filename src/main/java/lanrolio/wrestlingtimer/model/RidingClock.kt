/*
 * Keeps one signed total of riding time for both wrestlers. While green runs, elapsed time is
 * subtracted; while red runs, it is added. The sign therefore shows who is ahead, and each tick
 * colours the text to match. The two paired setters make sure only one side runs at a time. Both
 * start actions are gated by the optional startClockConditions.
 */
package lanrolio.wrestlingtimer.model

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import lanrolio.wrestlingtimer.R

/**
 * This is the clock class meant to track riding times during a match.
 * These clocks calculate time differently and have conditional start times.
 */
class RidingClock(context: Context, textView: TextView, handler: Handler) :
    AbstractClock(context, textView, handler) {

    /** Used to determine if the green clock is running. */
    private var greenClockIsRunning = false
    /** Used to determine if the red clock is running. */
    private var redClockIsRunning = false

    /**
     * Conditional starters for when the clocks can begin.
     */
    var startClockConditions: (() -> Boolean)? = null

    override var updateTimerThread: Runnable = object : Runnable {
        override fun run() {

            val currentTime: Long = SystemClock.uptimeMillis()
            if (greenClockIsRunning) {
                // Example: from 500, green running for 800 ms gives -300. createTimeString uses
                // absolute values, so this shows 0:00.3.
                time -= currentTime - referenceTime
            } else if (redClockIsRunning) {
                time += currentTime - referenceTime
            }
            referenceTime = currentTime

            // Negative totals show green, positive totals show red, and exactly zero shows gray.
            if (time < 0) {
                setClockGreen()
            } else if (time > 0) {
                setClockRed()
            } else {
                setClockGray()
            }

            textView.text = createTimeString()
            startClockUpdateThread()
        }
    }

    /**
     * Setting a side to true clears the other side through its setter. The false call does not
     * recurse, because the false branch skips the cross-call. Setting a side to false leaves
     * clockIsRunning unchanged.
     */
    private fun setGreenClockIsRunning(value: Boolean) {
        if (value) {
            clockIsRunning = value
            setRedClockIsRunning(false)
        }
        greenClockIsRunning = value
    }

    private fun setRedClockIsRunning(value: Boolean) {
        if (value) {
            clockIsRunning = value
            setGreenClockIsRunning(false)
        }
        redClockIsRunning = value
    }

    fun startGreenRidingTimeAction(view: View) {
        if (!greenClockIsRunning) {
            // A null condition compares as not false, so the start is allowed; only an explicit
            // false blocks it.
            if (startClockConditions?.invoke() != false) {
                setGreenClockIsRunning(true)
                // Resetting the reference here stops time that passed while no side was running
                // from being counted.
                setReferenceTimeNow()
                startClockUpdateThread()
            }
        }
    }

    fun startRedRidingTimeAction(view: View) {
        if (!redClockIsRunning) {
            if (startClockConditions?.invoke() != false) {
                setRedClockIsRunning(true)
                setReferenceTimeNow()
                startClockUpdateThread()
            }
        }
    }

    fun stopRidingTimeAction(view: View) {
        stopRidingTime()
    }

    /**
     * This function also allows for the timers to be stopped externally
     */
    fun stopRidingTime() {
        // Only acts when clockIsRunning is set. Clearing both sides stops time from changing, and
        // removing the Runnable stops the ticks.
        if (clockIsRunning) {
            setRedClockIsRunning(false)
            setGreenClockIsRunning(false)
            stopClockUpdateThread()
        }
    }

    fun resetRidingTimeAction() {
        // Zeroing the total and showing 0:00.0 before clearing the flags leaves the display
        // neutral. setClockGray then matches the colour to the zero total.
        time = 0L
        textView.text = createTimeString()
        clockIsRunning = false
        setRedClockIsRunning(false)
        setGreenClockIsRunning(false)
        setClockGray()
    }

    private fun setClockGray() {
        // Resources.getColor with a single argument reads the colour without a theme.
        textView.setTextColor(context.resources.getColor(R.color.gray_color))
    }

    private fun setClockGreen() {
        textView.setTextColor(context.resources.getColor(R.color.green_color))
    }

    private fun setClockRed() {
        textView.setTextColor(context.resources.getColor(R.color.red_color))
    }
}
