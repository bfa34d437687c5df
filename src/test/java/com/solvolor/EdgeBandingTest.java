/*
 * Drives the edge-banding controls of the part editor, Main6Activity, under Robolectric with
 * native graphics. The paid millimetre test goes from the main screen's add button through ticking
 * edges, the totals, the side marks and a saved screenshot. It then checks the row in the list,
 * the record that Start sends and the ticks restored on reopening. The inch test builds the editor
 * straight from an intent and checks the totals and the stored sizes. The unpaid test checks the
 * subscription notice. tearDown clears the purchase list between tests, because TestBilling keeps
 * purchases in a static list.
 */
package com.solvolor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.TestBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Job 17: edge banding in the part editor (Main6Activity), from the main screen to Start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeBandingTest {

    @After
    public void tearDown() {
        // Without this, a purchase made by paid() in one test would make later tests start with a
        // subscription.
        TestBilling.reset();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    private static Main6Activity editor(Intent intent, String a, String b, String n) {
        // Builds and sets up the editor from the given intent and types height A, width B and
        // count N; nothing is pressed or saved here.
        Main6Activity part = Robolectric.buildActivity(Main6Activity.class, intent).setup().get();
        ((EditText) part.findViewById(R.id.editTextA_new)).setText(a);
        ((EditText) part.findViewById(R.id.editTextB_new)).setText(b);
        ((EditText) part.findViewById(R.id.editTextN_new)).setText(n);
        return part;
    }

    @Test
    public void edgesTickedInEditorAreTotalledMarkedKeptAndSentOnStart() throws Exception {
        // The purchase must exist before the main screen starts, so that it sees the subscription;
        // the add intent then carries permission "1001", the same value the inch test passes by
        // hand.
        TestBilling.paid();
        MainActivity main = SubscriptionTest.start();
        ((EditText) main.findViewById(R.id.hET)).setText("2800");
        ((EditText) main.findViewById(R.id.lET)).setText("2070");
        main.findViewById(R.id.addBtn).performClick();
        ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("1001", add.intent.getStringExtra("permission"));

        Main6Activity part = editor(add.intent, "600", "400", "2");
        MainScreenTest.byText(part, "Edges").performClick();
        part.findViewById(R.id.edgeTypeA_sideA1).performClick();
        part.findViewById(R.id.edgeTypeA_sideA2).performClick();
        part.findViewById(R.id.edgeTypeA_sideB1).performClick();
        part.findViewById(R.id.edgeTypeB_sideB1).performClick();      // B on side B1 takes it from A
        assertFalse(checked(part, R.id.edgeTypeA_sideB1));
        // A is ticked on sides A1 and A2 of a 600 by 400 part: 600 + 600 = 1200 mm, shown as 1,20
        // metres. B1 carries B: 400 mm, shown as 0,40. The count of 2 does not enter these totals.
        assertEquals("1,20", text(part, R.id.textTypeA_value));
        assertEquals("0,40", text(part, R.id.textTypeB_value));

        MainScreenTest.byText(part, "Edges").performClick();                         // back to the sizes: marks drawn
        // Sides one to four read "A", "B", "A" and empty, so joining them with spaces ends in two
        // spaces.
        assertEquals("A B A  ", text(part, R.id.textView_6_side1) + " " + text(part, R.id.textView_6_side2)
                + " " + text(part, R.id.textView_6_side3) + " " + text(part, R.id.textView_6_side4));
        shadowOf(getMainLooper()).idle();                             // lay the marks out before the picture
        // Writes the laid-out editor window to a PNG under target, for a look at the marks by eye.
        Start.screenshot(part.getWindow().getDecorView(), new File("target/edge-banding.png"));

        MainScreenTest.byText(part, "Save").performClick();
        // The editor's result is handed back to the main screen by hand, since Robolectric does
        // not route it between separately built activities.
        shadowOf(main).receiveResult(add.intent, shadowOf(part).getResultCode(), shadowOf(part).getResultIntent());
        ListView lv = main.findViewById(R.id.lv);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("A", ((TextView) row.findViewById(R.id.textViewEdge_A)).getText().toString());
        // The view id is spelled textViewEgde_B in the layout and is used as is.
        assertEquals("B", ((TextView) row.findViewById(R.id.textViewEgde_B)).getText().toString());

        main.findViewById(R.id.startBtn).performClick();
        ArrayList<Integer> records = shadowOf(main).getNextStartedActivity().getIntegerArrayListExtra("list");
        // Slots 6 to 13 of the record hold the edge values: the two A slots carry 600 each and the
        // one B slot carries 400, matching the totals above.
        assertEquals(Arrays.asList(600, 0, 600, 0, 0, 400, 0, 0), records.subList(6, 14));

        // Clicking the row opens the editor for result again; its intent must carry the edges,
        // since the ticks come back from it alone.
        lv.performItemClick(row, 0, 0);                               // the part opens with its edges
        Main6Activity edit = Robolectric.buildActivity(Main6Activity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(checked(edit, R.id.edgeTypeA_sideA1) && checked(edit, R.id.edgeTypeA_sideA2)
                && checked(edit, R.id.edgeTypeB_sideB1) && !checked(edit, R.id.edgeTypeA_sideB1));
        assertEquals("1,20", text(edit, R.id.textTypeA_value));
    }

    @Test
    public void inchEdgesAreTotalledInInchesAndStoredAsConvertedSizes() {
        // No main screen here: the intent gives typeUsed "0", the permission and inch mode
        // directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main6Activity.class)
                .putExtra("typeUsed", "0").putExtra("permission", "1001").putExtra("inchMode", true);
        Main6Activity part = editor(intent, "23 1/2", "24", "1");
        MainScreenTest.byText(part, "Edges").performClick();
        part.findViewById(R.id.edgeTypeA_sideA1).performClick();
        part.findViewById(R.id.edgeTypeB_sideB1).performClick();
        // In inches the totals are plain inch sums: A1 gets 23 1/2, shown as 23,50, and B1 gets
        // 24, shown as 24,00.
        assertEquals("23,50", text(part, R.id.textTypeA_value));
        assertEquals("24,00", text(part, R.id.textTypeB_value));

        part.findViewById(R.id.button3_new).performClick();           // Add another
        part.finish();                                                 // back to the main screen
        ArrayList<Integer> record = shadowOf(part).getResultIntent().getIntegerArrayListExtra("dataNewDetail");
        // Stored sizes are inches times 254: 23.5 × 254 = 5969 and 24 × 254 = 6096.
        assertEquals(Arrays.asList(5969, 0, 0, 0, 0, 6096, 0, 0), record.subList(6, 14));
    }

    @Test
    public void edgeButtonUnpaidShowsTheSubscriptionNotice() {
        // No paid() call, so the main screen starts without a subscription.
        MainActivity main = SubscriptionTest.start();
        main.findViewById(R.id.addBtn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        Main6Activity part = Robolectric.buildActivity(Main6Activity.class, intent).setup().get();
        MainScreenTest.byText(part, "Edges").performClick();
        assertEquals("Edge banding is available with a subscription.", SubscriptionTest.message(SubscriptionTest.dialog()));
        // The edge check boxes stay hidden behind the notice.
        assertEquals(View.INVISIBLE, part.findViewById(R.id.edgeTypeA_sideA1).getVisibility());
    }
}
