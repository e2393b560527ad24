package lanrolio.wrestlingtimer.model

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.widget.TextView

/**
 * A simple class for clock functionality.
 */
abstract class AbstractClock(protected var context: Context,
                             protected var textView: TextView,
                             private val handler: Handler) {

    /** Used to determine if this clock is running. */
    var clockIsRunning = false
        protected set
    /** Used to determine the time difference from the current time. */
    protected var referenceTime = 0L
    /** The current time of the clock. */
    protected var time = 0L

    /** A template to define the updating of [time] */
    abstract var updateTimerThread: Runnable

    /**
     * Creates a time string to display the current [time].
     */
    protected fun createTimeString(): String {

        // Math.abs drops the sign, so a negative time shows its magnitude: -65432 gives 65
        // seconds, 1 minute and 4 tenths, the same "1:05.4" as 65432.
        val seconds = Math.abs(time / 1000)
        val minutes = Math.abs(seconds / 60)
        val tenths = Math.abs((time % 1000) / 100)

        // Minutes are neither capped nor padded, so 600000 shows as "10:00.0".
        return String.format("%01d:%02d.%d", minutes, (seconds % 60), tenths)
    }

    /**
     * Starts the thread that updates the [time] of this particular clock.
     */
    protected fun startClockUpdateThread() {
        // A zero delay still queues the runnable on the handler's thread instead of running it
        // here.
        handler.postDelayed(updateTimerThread, 0)
    }

    /**
     * Stops the thread that updates the [time] of this particular clock.
     */
    protected fun stopClockUpdateThread() {
        handler.removeCallbacks(updateTimerThread)
    }

    /**
     * Tracking the starting time of the clock if/when it is running.
     */
    protected fun setReferenceTimeNow() {
        referenceTime = SystemClock.uptimeMillis()
    }
}
