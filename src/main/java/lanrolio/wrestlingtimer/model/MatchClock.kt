package lanrolio.wrestlingtimer.model

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.TextView
import lanrolio.wrestlingtimer.R

/**
 * The class for the MatchTime clock. This clock handles countdown functionality.
 */
class MatchClock(
    context: Context,
    textView: TextView,
    handler: Handler,
    private val timerButton: Button
) : AbstractClock(context, textView, handler) {

    /** Starting values of the [MatchClock]. */
    init {
        // 180000 ms is a countdown from 3:00.0.
        time = 180000
    }

    /** Additional side effects to run when starting the clock. */
    var startClockSideEffects: (() -> Unit)? = null
    /** Additional side effects to run when stopping the clock. */
    var stopClockSideEffects: (() -> Unit)? = null

    override var updateTimerThread: Runnable = object : Runnable {
        override fun run() {

            val currentTime: Long = SystemClock.uptimeMillis()
            // The countdown holds at zero instead of running below it.
            time = maxOf(time - (currentTime - referenceTime), 0L)
            referenceTime = currentTime
            textView.text = createTimeString()

            // At zero the clock stops as its button would stop it.
            if (time > 0) {
                startClockUpdateThread()
            } else {
                stopClockUpdateThread()
                clockIsRunning = false
                stopClockSideEffects?.invoke()
                timerButton.text = context.getString(R.string.start_clock)
            }
        }
    }

    /**
     * Toggles the clock between running and stopped.
     */
    fun activateClock(view: View) {

        if (clockIsRunning) {
            clockIsRunning = false
            stopClockUpdateThread()
            stopClockSideEffects?.invoke()
            timerButton.text = context.getString(R.string.start_clock)
        } else {
            clockIsRunning = true
            // Taking the reference first keeps paused time from being subtracted.
            setReferenceTimeNow()
            startClockUpdateThread()
            // Side effects run here, after the update loop is queued; expiry in the tick does not
            // invoke them.
            startClockSideEffects?.invoke()
            timerButton.text = context.getString(R.string.stop_clock)
        }
    }
}
