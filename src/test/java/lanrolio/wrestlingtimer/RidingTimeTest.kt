/*
 * Robolectric tests drive the RidingTime activity by its buttons and check the clock texts, the
 * riding clock's colour and the button labels. Each test gets a fresh activity built from the
 * launcher intent. Time moves only through pass, which moves the shadow system clock forward and
 * then runs queued main-looper tasks. Clicks therefore take effect at the current fake time. The
 * drawer test uses settle instead, which idles the looper and draws the decor view so the drawer's
 * slide can advance.
 */
package lanrolio.wrestlingtimer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper.getMainLooper
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBar
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RidingTimeTest {

    /**
     * Kotlin runs initializers in declaration order, so this block pauses the choreographer before
     * the activity property below is built.
     */
    init {
        // Unpaused, every frame that a new clock text asks for would move the clock on by itself.
        ShadowChoreographer.setPaused(true)
    }

    /**
     * The !! makes construction throw if the package has no launch intent, so every test fails at
     * once rather than later.
     */
    private val launchIntent = RuntimeEnvironment.getApplication().packageManager
            .getLaunchIntentForPackage("lanrolio.wrestlingtimer")!!
    /**
     * setup() takes the activity through create, start and resume, so its views and action bar
     * exist before any test touches them.
     */
    private val activity = Robolectric.buildActivity(RidingTime::class.java, launchIntent).setup().get()

    /** Each blood, injury and recovery clock with its button and the button's two strings. */
    private val bloodInjuryRecoveryClocks = listOf(
            listOf(R.id.GreenBloodTimeClock, R.id.GreenBloodTimeButton, R.string.start_green_blood_time, R.string.stop_green_blood_time),
            listOf(R.id.GreenInjuryTimeClock, R.id.GreenInjuryTimeButton, R.string.start_green_injury_time, R.string.stop_green_injury_time),
            listOf(R.id.GreenRecoveryTimeClock, R.id.GreenRecoveryTimeButton, R.string.start_green_recovery_time, R.string.stop_green_recovery_time),
            listOf(R.id.RedBloodTimeClock, R.id.RedBloodTimeButton, R.string.start_red_blood_time, R.string.stop_red_blood_time),
            listOf(R.id.RedInjuryTimeClock, R.id.RedInjuryTimeButton, R.string.start_red_injury_time, R.string.stop_red_injury_time),
            listOf(R.id.RedRecoveryTimeClock, R.id.RedRecoveryTimeButton, R.string.start_red_recovery_time, R.string.stop_red_recovery_time))

    /**
     * Every id passed here is read as a TextView, including the buttons whose labels the tests
     * compare.
     */
    private fun view(id: Int) = activity.findViewById<TextView>(id)
    private fun text(id: Int) = view(id).text.toString()
    private fun click(id: Int) = view(id).performClick()
    private fun string(id: Int) = activity.getString(id)
    /**
     * currentTextColor is the resolved colour int, so tests compare it with getColor of a colour
     * resource.
     */
    private fun ridingColor() = view(R.id.RidingTimeClock).currentTextColor

    /**
     * Lets [ms] pass, then runs the clocks' due updates: every running clock re-posts one, so the
     * looper never idles. The choreographer is paused (see init), so frames move the clock on only here.
     */
    private fun pass(ms: Long) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms))
        // Ten tasks cover the busiest test, which runs the match clock, the riding clock and six
        // drawer clocks at once.
        repeat(10) { shadowOf(getMainLooper()).runOneTask() }
    }

    @Test
    fun launcherIntentOpensRidingTimeWithTheDrawerToggle() {
        assertEquals(RidingTime::class.java.name, launchIntent.component!!.className)
        assertEquals("0:00.0", text(R.id.RidingTimeClock))
        assertEquals(activity.getColor(R.color.gray_color), ridingColor())
        val actionBar = activity.supportActionBar!!
        assertTrue(actionBar.isShowing)
        // Masking displayOptions with DISPLAY_HOME_AS_UP checks that the home button, which the
        // drawer test uses, is enabled.
        assertTrue(actionBar.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
    }

    @Test
    fun ridingTimeShowsTheNetDifferenceInTheLeadersColourAndStopFreezesIt() {
        // Riding time counts only while the match clock runs, as a later test shows.
        click(R.id.MatchTimeButton)
        click(R.id.StartGreenRidingTimeButton)
        // Green rides 3.5 s, then red takes over for 2 s. The net is 3.5 − 2.0 = 1.5 s in green's
        // favour, so starting red stops green's count.
        pass(3500)
        click(R.id.StartRedRidingTimeButton)
        pass(2000)
        // Green leads by 1.5 s: the negative net time shows by its magnitude, in green.
        assertEquals("0:01.5", text(R.id.RidingTimeClock))
        assertEquals(activity.getColor(R.color.green_color), ridingColor())
        // Another 1.5 s of red brings the net to zero, shown in gray. One more second puts red 1.0
        // s ahead.
        pass(1500)
        assertEquals("0:00.0", text(R.id.RidingTimeClock))
        assertEquals(activity.getColor(R.color.gray_color), ridingColor())
        pass(1000)
        assertEquals("0:01.0", text(R.id.RidingTimeClock))
        assertEquals(activity.getColor(R.color.red_color), ridingColor())
        click(R.id.StopRidingTimeButton)
        // After stop, three seconds pass with no change.
        pass(3000)
        assertEquals("0:01.0", text(R.id.RidingTimeClock))
    }

    @Test
    fun matchClockCountsDownFromThreeMinutesAndItsButtonStartsAndStopsIt() {
        assertEquals("3:00.0", text(R.id.MatchTimeClock))
        click(R.id.MatchTimeButton)
        pass(1500)
        // 180 s − 1.5 s = 178.5 s, shown as 2:58.5.
        assertEquals("2:58.5", text(R.id.MatchTimeClock))
        assertEquals(string(R.string.stop_clock), text(R.id.MatchTimeButton))
        click(R.id.MatchTimeButton)
        pass(1000)
        assertEquals("2:58.5", text(R.id.MatchTimeClock))
        assertEquals(string(R.string.start_clock), text(R.id.MatchTimeButton))
    }

    @Test
    fun matchClockStopsByItselfAtZeroWithRidingTimeAndCannotRunBelowIt() {
        click(R.id.MatchTimeButton)
        // 178 s leaves two seconds, which red then rides until the match clock reaches zero.
        pass(178000)
        click(R.id.StartRedRidingTimeButton)
        pass(1000)
        pass(1000)
        assertEquals("0:00.0", text(R.id.MatchTimeClock))
        assertEquals(string(R.string.start_clock), text(R.id.MatchTimeButton))
        val ridingTimeAtZero = text(R.id.RidingTimeClock)
        // With the match clock stopped at zero, starting green riding must not change the shown
        // net time.
        click(R.id.StartGreenRidingTimeButton)
        pass(1000)
        assertEquals(ridingTimeAtZero, text(R.id.RidingTimeClock))
        // Pressing start at zero leaves the clock at 0:00.0 and the label at start.
        click(R.id.MatchTimeButton)
        pass(1000)
        assertEquals("0:00.0", text(R.id.MatchTimeClock))
        assertEquals(string(R.string.start_clock), text(R.id.MatchTimeButton))
    }

    @Test
    fun ridingTimeStartsOnlyWhileTheMatchClockRunsAndStopsWithIt() {
        // Before the match clock runs, this click has no effect.
        click(R.id.StartRedRidingTimeButton)
        pass(1000)
        assertEquals("0:00.0", text(R.id.RidingTimeClock))
        click(R.id.MatchTimeButton)
        click(R.id.StartRedRidingTimeButton)
        pass(2000)
        // Stopping the match clock stops riding too, so the extra second below adds nothing.
        click(R.id.MatchTimeButton)
        pass(1000)
        assertEquals("0:02.0", text(R.id.RidingTimeClock))
    }

    @Test
    fun eachBloodInjuryRecoveryButtonStartsAndStopsItsClock() {
        // Each four-element list destructures through List's component functions into clock,
        // button and both label strings.
        for ((clock, button, start, stop) in bloodInjuryRecoveryClocks) {
            click(button)
            pass(1500)
            assertEquals("0:01.5", text(clock))
            assertEquals(string(stop), text(button))
            click(button)
            pass(1000)
            assertEquals("0:01.5", text(clock))
            assertEquals(string(start), text(button))
        }
    }

    @Test
    fun resetZeroesTheRidingClockAndStopsAndZeroesEveryBloodInjuryRecoveryClock() {
        click(R.id.MatchTimeButton)
        click(R.id.StartRedRidingTimeButton)
        // Index 1 of each entry is the button, so all six drawer clocks run alongside the riding
        // clock.
        bloodInjuryRecoveryClocks.forEach { click(it[1]) }
        pass(2000)
        click(R.id.ResetRidingTimeButton)
        pass(1000)
        assertEquals("0:00.0", text(R.id.RidingTimeClock))
        assertEquals(activity.getColor(R.color.gray_color), ridingColor())
        for ((clock, button, start) in bloodInjuryRecoveryClocks) {
            assertEquals("0:00.0", text(clock))
            assertEquals(string(start), text(button))
        }
    }

    @Test
    fun homeItemOpensAndClosesTheDrawerOfBloodInjuryRecoveryClocks() {
        val drawerLayout = activity.findViewById<DrawerLayout>(R.id.RidingTimeDrawerLayout)
        // The drawer is taken as the view two levels above a drawer clock, which ties the test to
        // that layout nesting.
        val drawer = view(R.id.GreenBloodTimeClock).parent.parent as View
        settle()
        // A RoboMenuItem with android.R.id.home stands for tapping the action bar's home toggle.
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        settle()
        assertTrue(drawerLayout.isDrawerOpen(drawer))
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START))
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        settle()
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START))
    }

    /** Lets frames pass, drawing each: the drawer slides only while it is drawn. */
    private fun settle() {
        val decor = activity.window.decorView
        repeat(20) {
            // Twenty steps of 50 ms give one second of frames. Each frame is drawn into a
            // throwaway bitmap the size of the decor view.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
            decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
        }
    }

    @Test
    fun timeShowsUnpaddedMinutesSecondsAndTenths() {
        click(R.id.GreenBloodTimeButton)
        // 65.4 s is one minute, 5.4 s, shown as 1:05.4 with the seconds padded to two digits.
        pass(65400)
        assertEquals("1:05.4", text(R.id.GreenBloodTimeClock))
        // 65.4 + 534.6 = 600 s, so minutes reach 10 with no padding and no wrap at 60.
        pass(534600)
        assertEquals("10:00.0", text(R.id.GreenBloodTimeClock))
    }
}
