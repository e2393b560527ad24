/*
 * Counts up elapsed time for one TextView, toggled by one Button. A click either records a
 * reference time and posts the update Runnable, or removes it. Each tick adds the time since the
 * last tick, so the total carries over pauses until resetClock sets it to zero.
 */
package lanrolio.wrestlingtimer.model

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.TextView

/**
 * A generic clock class that implements the [AbstractClock] template.
 */
class GenericClock(
    context: Context,
    textView: TextView,
    handler: Handler,
    private val timerButton: Button,
    private val startClock: Int,
    private val stopClock: Int) : AbstractClock(context, textView, handler) {

    /**
     * Registered at construction, so the clock responds as soon as it is built.
     */
    init {
        timerButton.setOnClickListener { activateClock(it) }
    }

    override var updateTimerThread: Runnable = object : Runnable {
        override fun run() {

            val currentTime: Long = SystemClock.uptimeMillis()
            // Example: with reference 1000 and now 1250, time grows by 250; moving the reference
            // to 1250 means the next tick adds only newer time.
            time += currentTime - referenceTime
            referenceTime = currentTime
            textView.text = createTimeString()

            // Posting again with zero delay keeps ticking until removeCallbacks is called.
            startClockUpdateThread()
        }
    }

    /**
     * Handles the button clicks for the self assigned [timerButton].
     */
    private fun activateClock(view: View) {

        if (clockIsRunning) {
            clockIsRunning = false
            stopClockUpdateThread()
            timerButton.text = context.getString(startClock)
        } else {
            clockIsRunning = true
            // Without this, the first tick after a pause would add the whole paused interval.
            setReferenceTimeNow()
            startClockUpdateThread()
            timerButton.text = context.getString(stopClock)
        }
    }

    /**
     * Resets this clock to its initial state.
     */
    fun resetClock() {
        clockIsRunning = false
        stopClockUpdateThread()
        timerButton.text = context.getString(startClock)
        // With time at zero, createTimeString gives 0:00.0.
        time = 0
        textView.text = createTimeString()
    }
}
