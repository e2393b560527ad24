/*
 * Builds a wrestling timer screen from its layout: a match clock, a riding clock and a set of
 * blood, injury and recovery clocks for the green and red sides. All clocks share one Handler and
 * the application context. The riding clock is tied to the match clock through two hooks, and each
 * button's click listener calls a clock method. A navigation drawer toggle is also set up and
 * handles home taps from the action bar.
 */
package lanrolio.wrestlingtimer

import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import lanrolio.wrestlingtimer.model.BIRClockSet
import lanrolio.wrestlingtimer.model.MatchClock
import lanrolio.wrestlingtimer.model.RidingClock

class RidingTime : AppCompatActivity() {

    /**
     * Created with no arguments in onCreate, so it is bound to the main thread's Looper; the same
     * instance goes to every clock.
     */
    private lateinit var handler: Handler
    /**
     * Every lateinit field is assigned during onCreate; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var clockSet: BIRClockSet
    private lateinit var ridingClock: RidingClock
    private lateinit var matchClock: MatchClock
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerToggle: ActionBarDrawerToggle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_riding_time)

        handler = Handler()

        matchClock = MatchClock(applicationContext, findViewById(R.id.MatchTimeClock), handler,
                findViewById(R.id.MatchTimeButton))
        ridingClock = RidingClock(applicationContext, findViewById(R.id.RidingTimeClock), handler)
        // Riding time runs only while the match clock does, and stops with it.
        ridingClock.startClockConditions = { matchClock.clockIsRunning }
        matchClock.stopClockSideEffects = ridingClock::stopRidingTime

        // Function references are converted to View.OnClickListener; MatchTimeButton is also
        // passed to MatchClock above.
        setupButton(R.id.MatchTimeButton, matchClock::activateClock)
        setupButton(R.id.StartGreenRidingTimeButton, ridingClock::startGreenRidingTimeAction)
        setupButton(R.id.StartRedRidingTimeButton, ridingClock::startRedRidingTimeAction)
        setupButton(R.id.StopRidingTimeButton, ridingClock::stopRidingTimeAction)
        setupButton(R.id.ResetRidingTimeButton, this::resetClocks)

        // Must run before any reset click, since resetClocks reads clockSet.
        setupBloodInjuryRecoveryTime()
        setupDrawer()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toggle consumes taps on the home icon to open or close the drawer; other items go to
        // the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Resets the riding clock together with all blood, injury and recovery clocks
    private fun resetClocks(view: View) {
        ridingClock.resetRidingTimeAction()
        clockSet.resetAllClocks()
    }

    private fun setupButton(buttonId: Int, listener: (View) -> Unit) {
        findViewById<Button>(buttonId).setOnClickListener(listener)
    }

    private fun setupDrawer() {
        drawerLayout = findViewById(R.id.RidingTimeDrawerLayout)
        drawerToggle = ActionBarDrawerToggle(this, drawerLayout,
                R.string.open, R.string.close)
        drawerLayout.addDrawerListener(drawerToggle)
        // Matches the toggle's icon to the drawer's current open or closed state.
        drawerToggle.syncState()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupBloodInjuryRecoveryTime() {
        // Views are passed as clock and button pairs, green before red, in the parameter order
        // BIRClockSet expects.
        clockSet = BIRClockSet(applicationContext, handler,
                findViewById(R.id.GreenBloodTimeClock), findViewById(R.id.GreenBloodTimeButton),
                findViewById(R.id.GreenInjuryTimeClock), findViewById(R.id.GreenInjuryTimeButton),
                findViewById(R.id.GreenRecoveryTimeClock), findViewById(R.id.GreenRecoveryTimeButton),

                findViewById(R.id.RedBloodTimeClock), findViewById(R.id.RedBloodTimeButton),
                findViewById(R.id.RedInjuryTimeClock), findViewById(R.id.RedInjuryTimeButton),
                findViewById(R.id.RedRecoveryTimeClock), findViewById(R.id.RedRecoveryTimeButton)
        )
    }
}
