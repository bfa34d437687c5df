/*
 * Drives MainActivity against the billing stubs, whose callbacks are posted to the main looper.
 * Every helper that starts the screen or clicks a dialog button therefore idles that looper before
 * the test reads dialogs, toasts or preferences. Results are checked through the preference files
 * the app writes and through the latest dialog, toast and started activity Robolectric recorded. A
 * test that calls start more than once gets a fresh activity each time, so startup checks can be
 * repeated within one test.
 */
package com.solvolor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 13 (subscription) and job 14 (advert banner), from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @After
    public void tearDown() {
        // The stub BillingClient keeps PURCHASES and lastListener in static fields, which outlive
        // a single test, and TestBilling.reset runs after every test.
        TestBilling.reset();
    }

    static MainActivity start() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Without idling, the posted onBillingSetupFinished and product-details answers would not
        // have run yet when the test looks at the screen.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    static AlertDialog dialog() {
        // This is the dialog created last, even if it is already dismissed, which is why a test
        // can check isShowing on it or compare it with an earlier one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void premiumButtonUnpaidOffersSubscriptionWithFallbackTexts() {
        MainActivity main = start();
        MainScreenTest.byText(main, "Manual").performClick();
        assertEquals("This feature is available with a subscription.", message(dialog()));
        press(DialogInterface.BUTTON_NEGATIVE);                     // Subscribe
        String offer = message(dialog());
        // The stub returns no product details, so the offer uses fallback texts. The check uses
        // startsWith because the message goes on after these three lines.
        assertTrue(offer, offer.startsWith("Price: see the store\nPeriod: 1 month\nFree trial: 3 days\n"));
        press(DialogInterface.BUTTON_NEGATIVE);                     // Subscribe: no product details, nothing happens
        assertFalse(dialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(main).clickMenuItem(R.id.action_BuySubs);          // the menu offers the same
        assertTrue(message(dialog()).startsWith("Price: see the store"));
    }

    @Test
    public void reportedPurchaseGrantsPremiumAndIsAcknowledged() {
        MainActivity main = start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());

        Purchase purchase = TestBilling.buy();
        shadowOf(getMainLooper()).idle();

        assertTrue(purchase.isAcknowledged());
        assertEquals("Subscription confirmed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        assertEquals("Premium", main.getSupportActionBar().getSubtitle());
        // Each default is the opposite of the expected value, so a missing key also fails:
        // permission defaults to false but must be true.
        assertTrue(prefs("permission_setting").getBoolean("permission", false));
        assertFalse(prefs("suspended_setting").getBoolean("suspended", true));

        MainScreenTest.byText(main, "Photo").performClick();       // premium now opens
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(Main5Activity.class.getName(), photo.getComponent().getClassName());
    }

    @Test
    public void advertBannerShownUnlessPremium() {
        assertEquals(View.VISIBLE, start().findViewById(R.id.adView).getVisibility());
        TestBilling.paid();
        MainActivity paid = start();
        assertEquals(View.GONE, paid.findViewById(R.id.adView).getVisibility());
        assertEquals("Premium", paid.getSupportActionBar().getSubtitle());
    }

    @Test
    public void knownSubscriptionGoneAsksAndStoresTheAnswer() {
        String asked = "No active subscription was found. Did you cancel it?";
        // commit writes synchronously, so the flag is stored before start launches the activity.
        prefs("permission_setting").edit().putBoolean("permission", true).commit();

        start();                                                    // "Yes, cancelled": flag cleared
        assertEquals(asked, message(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs("permission_setting").getBoolean("permission", true));
        assertEquals("Sorry to see you go. Premium features are now off.", ShadowToast.getTextOfLatestToast());

        // The first answer cleared the flag, so it is set again to make the next launch ask.
        prefs("permission_setting").edit().putBoolean("permission", true).commit();
        MainActivity main = start();                                // "No": fix the payment in the store
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("There may be a problem with your payment. You can check it in the store.", message(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/account/subscriptions",
                shadowOf(main).getNextStartedActivity().getDataString());

        start();                                                    // "I paused it": stored, not asked again
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(prefs("suspended_setting").getBoolean("suspended", false));
        // Remembered so that, after another start, an equal latest dialog shows the question was
        // not asked again.
        AlertDialog answered = dialog();
        start();
        assertEquals(answered, dialog());
    }
}
