/*
 * Builds six independent count-up clocks: blood, injury and recovery time for the green and the
 * red wrestler. Each clock is a GenericClock tied to one TextView and its Button, and all six
 * share one context and one handler. Each GenericClock registers its own click listener when
 * constructed, so building the set is enough to make every button start and stop its clock. The
 * clocks keep no shared state with each other, which is why the only group operation is a reset.
 * Because removeCallbacks is given each clock's own Runnable, stopping one clock leaves the other
 * five posted on the shared handler.
 */
package lanrolio.wrestlingtimer.model

import android.content.Context
import android.os.Handler
import android.widget.Button
import android.widget.TextView
import lanrolio.wrestlingtimer.R

/**
 * This is a clock set that tracks multiple clock functions related to injured wrestlers.
 * These clocks do not interact, so they are presented as a group.
 */
class BIRClockSet(
    context: Context,
    handler: Handler,
    greenBloodTimeClock: TextView,
    greenBloodTimeButton: Button,
    greenInjuryTimeClock: TextView,
    greenInjuryTimeButton: Button,
    greenRecoveryTimeClock: TextView,
    greenRecoveryTimeButton: Button,
    redBloodTimeClock: TextView,
    redBloodTimeButton: Button,
    redInjuryTimeClock: TextView,
    redInjuryTimeButton: Button,
    redRecoveryTimeClock: TextView,
    redRecoveryTimeButton: Button
) {
    /** The group of clocks that are a part of this set. */
    private val clocks = listOf(
        GenericClock(
            context = context,
            textView = greenBloodTimeClock,
            handler = handler,
            timerButton = greenBloodTimeButton,
            startClock = R.string.start_green_blood_time,
            stopClock = R.string.stop_green_blood_time
        ),
        GenericClock(
            context = context,
            textView = greenInjuryTimeClock,
            handler = handler,
            timerButton = greenInjuryTimeButton,
            startClock = R.string.start_green_injury_time,
            stopClock = R.string.stop_green_injury_time
        ),
        GenericClock(
            context = context,
            textView = greenRecoveryTimeClock,
            handler = handler,
            timerButton = greenRecoveryTimeButton,
            startClock = R.string.start_green_recovery_time,
            stopClock = R.string.stop_green_recovery_time
        ),
        GenericClock(
            context = context,
            textView = redBloodTimeClock,
            handler = handler,
            timerButton = redBloodTimeButton,
            startClock = R.string.start_red_blood_time,
            stopClock = R.string.stop_red_blood_time
        ),
        GenericClock(
            context = context,
            textView = redInjuryTimeClock,
            handler = handler,
            timerButton = redInjuryTimeButton,
            startClock = R.string.start_red_injury_time,
            stopClock = R.string.stop_red_injury_time
        ),
        GenericClock(
            context = context,
            textView = redRecoveryTimeClock,
            handler = handler,
            timerButton = redRecoveryTimeButton,
            startClock = R.string.start_red_recovery_time,
            stopClock = R.string.stop_red_recovery_time
        )
    )

    /**
     * Resets all the clocks in this set back to their initial states.
     */
    fun resetAllClocks() {
        // Each resetClock stops that clock's updates, puts the start label back on its button and
        // shows 0:00.0. The clocks share nothing but the handler, so the order of these resets
        // does not matter.
        clocks.forEach { clock ->
            clock.resetClock()
        }
    }
}
