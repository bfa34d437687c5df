/*
 * Checks when MainActivity shows the rate-the-app prompt, using Robolectric's test clock, which
 * ShadowSystemClock moves forward between launches. The launch, find and click helpers come from
 * MainScreenTest. prompted looks only at the newest dialog, and answer presses a button in it by
 * its text. One test reaches the prompt on the thirtieth launch after five days, then checks that
 * it stays away after "no". The other shows that thirty launches are not enough before five full
 * days, and that "later" starts the wait again.
 */
package com.solvolor;

import static com.solvolor.MainScreenTest.click;
import static com.solvolor.MainScreenTest.find;
import static com.solvolor.MainScreenTest.launch;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Job 18: the rate-the-app prompt after 30 launches and 5 days. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.solvolor")     // so that its System.currentTimeMillis follows the test clock
public class AppRaterTest {

    /**
     * False when no dialog was ever made, and also once the latest one is dismissed, so an
     * answered prompt reads as gone.
     */
    private static boolean prompted() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    private static void answer(MainActivity a, int stringId) {
        // Finds the view whose text is the given string inside the latest dialog's window and
        // clicks it, so that dialog must still be the prompt.
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(stringId)));
    }

    @Test
    public void thePromptComesAtTheThirtiethLaunchAfterFiveDaysAndNeverAgainIfAsked() {
        launch();                                            // the first launch starts the clock
        ShadowSystemClock.advanceBy(Duration.ofDays(5));
        // Launches two through twenty-nine, each checked; the thirtieth comes next and is the
        // first that may prompt.
        for (int n = 2; n < 30; n++) {
            launch();
            assertFalse("launch " + n, prompted());
        }
        MainActivity a = launch();
        assertTrue(prompted());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.rate_app_part_1)));

        // After "no", the dialog is closed and launch thirty-one brings nothing.
        answer(a, R.string.no_remaind);
        assertFalse(prompted());
        launch();
        assertFalse(prompted());
    }

    @Test
    public void thirtyLaunchesAreNotEnoughBeforeFiveDaysAndLaterStartsTheWaitAgain() {
        // All thirty launches happen at the starting time, so only the five-day rule holds the
        // prompt back.
        for (int n = 1; n <= 30; n++) launch();
        assertFalse(prompted());
        // One minute short of five days; the next advance reaches exactly five days.
        ShadowSystemClock.advanceBy(Duration.ofDays(5).minusMinutes(1));
        launch();
        assertFalse(prompted());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        MainActivity a = launch();
        assertTrue(prompted());

        // After "later", five more days and a single launch still bring no prompt.
        answer(a, R.string.remaind_me_later);
        ShadowSystemClock.advanceBy(Duration.ofDays(5));
        launch();
        assertFalse(prompted());
    }
}
