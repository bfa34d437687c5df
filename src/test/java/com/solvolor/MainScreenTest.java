/*
 * Holds the user steps that the other main-screen tests import (launching, tapping, filling the
 * sheet and part fields, opening the part editor and returning its result) and tests of Start, the
 * part list and autosave built from them. Each activity made through show is kept with its
 * controller in screens, so it can later be paused and resumed. open only peeks at the started
 * intent and pauses the caller; back later consumes that intent to deliver the child's result and
 * resumes the caller. Each click idles the main looper before the next step.
 */
package com.solvolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Main screen jobs 1-4 and 19: the sheet and Start, parts added, edited, deleted, cleared, autosave. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    // ---- steps a user takes, shared with the other main-screen tests ----

    private static final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    static <T extends Activity> T show(ActivityController<T> c) {
        // setup runs create, start and resume; the controller is stored under its activity so
        // pause and back can drive that same screen later.
        screens.put(c.setup().get(), c);
        return c.get();
    }

    static MainActivity launch() {
        return show(Robolectric.buildActivity(MainActivity.class));
    }

    /** The screen is left (another one covers it, or Home). */
    static void pause(Activity a) {
        // Only screens made through show have a controller in the map.
        screens.get(a).pause();
    }

    static void idle() {
        // Runs every task queued on the main looper, so dialogs, toasts and posted UI updates are
        // in place before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Presses the button showing this text (buttons the layouts give no id). */
    static void press(Activity a, int stringId) {
        // The label is resolved from the activity's own resources, so it matches the text the
        // button shows.
        press(a, a.getString(stringId));
    }

    static void press(Activity a, String label) {
        click(byText(a, label));
    }

    static View byText(Activity a, String label) {
        return find(a.getWindow().getDecorView(), label);
    }

    static View find(View v, String label) {
        // Depth-first search: the first TextView whose text equals the label, ignoring case, is
        // returned (Button extends TextView, so buttons match), or null if none does.
        if (v instanceof TextView && label.equalsIgnoreCase(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    static androidx.appcompat.app.AlertDialog dialog() {
        // The latest dialog is the one shown most recently, so while the inch help is open over
        // the units dialog, this returns the help.
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void button(Dialog d, int which) {
        click(((androidx.appcompat.app.AlertDialog) d).getButton(which));
    }

    static void menu(MainActivity a, int id) {
        shadowOf(a).clickMenuItem(id);
        idle();
    }

    /** Builds the screen the activity asked for, from the intent it sent; the caller pauses. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        // peek leaves the intent queued, so back can still take it and pair the child's result
        // with it; a wrong class fails here before anything is built.
        Intent i = shadowOf(from).peekNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // The caller is paused before the child is built, as when one screen covers another.
        pause(from);
        return show(Robolectric.buildActivity(cls, i));
    }

    /** The child screen has finished: its result goes back to the caller, which resumes. */
    static void back(Activity from, Activity child) {
        // Idling first lets the child's finish and result settle; the assertion fails if the child
        // never finished.
        idle();
        assertTrue(child.isFinishing());
        // This consumes the intent that open only peeked at, matching the result to the request
        // that made the child.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(),
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // The child is dropped from the map and the caller resumed, as when the top screen closes.
        screens.remove(child);
        screens.get(from).resume();
        idle();
    }

    static void sheet(MainActivity a, String h, String l, String z, String d) {
        // Height, length, clamp shift and clearance, in that order; an empty string leaves that
        // field blank.
        a.hET.setText(h);
        a.lET.setText(l);
        a.zET.setText(z);
        a.dET.setText(d);
    }

    static void fill(Main6Activity p, String h, String l, String n, boolean grain) {
        p.editTextA.setText(h);
        p.editTextB.setText(l);
        p.editTextN.setText(n);
        // The grain box is toggled by a click rather than set, so it is clicked only when grain is
        // wanted.
        if (grain) click(p.findViewById(R.id.checkBox_new));
    }

    /** Add → part editor → Save → back on the main screen. */
    static void addPart(MainActivity a, String h, String l, String n, boolean grain) {
        click(a.addBtn);
        Main6Activity p = open(a, Main6Activity.class);
        fill(p, h, l, n, grain);
        press(p, R.string.save);
        back(a, p);
    }

    /** Presses Start; returns the toast it shows, or null. */
    static String start(MainActivity a) {
        // Comparing toast counts before and after tells a new toast from one left by an earlier
        // step, whose text getTextOfLatestToast alone would still return.
        int before = ShadowToast.shownToastCount();
        click(a.startBtn);
        return ShadowToast.shownToastCount() > before ? ShadowToast.getTextOfLatestToast() : null;
    }

    static Object part(MainActivity a, int row, String key) {
        // Each adapter row is a map with keys such as height, amount, index, texture and the size
        // strings; row 0 is the newest part.
        return ((Map<?, ?>) a.lv.getAdapter().getItem(row)).get(key);
    }

    // ---- jobs ----

    @Test
    public void startSendsTheSheetAndPartsToTheResults() {
        MainActivity a = launch();
        addPart(a, "600", "400", "2", false);
        sheet(a, "2800", "2070", "10", "5");
        // The count of sets multiplies each part's count: 2 x 3 = 6 in the list below.
        a.cointOfSets.setText("3");

        assertNull(start(a));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), i.getComponent().getClassName());
        assertEquals(2800, i.getIntExtra("hImport", 0));
        assertEquals(2070, i.getIntExtra("lImport", 0));
        assertEquals(10, i.getIntExtra("zImport", 0));
        assertEquals(5, i.getIntExtra("dImport", 0));
        // one 14-int block: position, key (zeroed), height, length, count x sets, grain, 8 edges
        assertEquals(Arrays.asList(1, 0, 600, 400, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                i.getIntegerArrayListExtra("list"));
    }

    @Test
    public void addPartsThroughTheEditor() {
        MainActivity a = launch();
        click(a.addBtn);
        Main6Activity p = open(a, Main6Activity.class);
        fill(p, "600", "400", "2", false);
        click(p.findViewById(R.id.button3_new));          // Add another: kept, fields emptied
        assertEquals("", p.editTextA.getText().toString());
        fill(p, "300", "200", "1", true);
        press(p, R.string.save);
        back(a, p);

        assertEquals(2, a.lv.getAdapter().getCount());
        // Index numbers follow the order of entry (1, then 2) while the newest row is shown first;
        // texture holds the grain drawable only for a grain part and is null otherwise.
        assertEquals(2, part(a, 0, "index"));             // the newest on top
        assertEquals(300, part(a, 0, "height"));
        assertEquals(R.drawable.turn_barring, part(a, 0, "texture"));
        assertEquals(1, part(a, 1, "index"));
        assertEquals(600, part(a, 1, "height"));
        assertEquals(2, part(a, 1, "amount"));
        assertNull(part(a, 1, "texture"));
    }

    @Test
    public void editAndDeleteAPartByTappingItsRow() {
        MainActivity a = launch();
        addPart(a, "600", "400", "2", false);
        addPart(a, "300", "200", "1", false);

        // Row 1 is the older 600 x 400 part, because the newest is on top.
        a.lv.performItemClick(null, 1, 0);                // the 600 x 400 part
        Main6Activity p = open(a, Main6Activity.class);
        assertEquals("600", p.editTextA.getText().toString());
        // When a part is being edited rather than added, the Add another button reads Delete.
        assertEquals(a.getString(R.string.delete), text(p.getWindow().getDecorView(), R.id.button3_new));
        p.editTextA.setText("700");
        press(p, R.string.save);
        back(a, p);
        assertEquals(2, a.lv.getAdapter().getCount());
        assertEquals(700, part(a, 1, "height"));          // edited in place, number kept
        assertEquals(1, part(a, 1, "index"));

        a.lv.performItemClick(null, 0, 0);
        p = open(a, Main6Activity.class);
        click(p.findViewById(R.id.button3_new));          // Delete
        back(a, p);
        assertEquals(1, a.lv.getAdapter().getCount());
        assertEquals(700, part(a, 0, "height"));
    }

    @Test
    public void clearAllAsksFirst() {
        MainActivity a = launch();
        addPart(a, "600", "400", "2", false);

        click(a.clearBtn);
        // No leaves the list as it was: data still holds the one part.
        button(dialog(), Dialog.BUTTON_NEGATIVE);          // No
        assertEquals(1, a.data.size());
        click(a.clearBtn);
        button(dialog(), Dialog.BUTTON_POSITIVE);          // Yes
        assertEquals(0, a.lv.getAdapter().getCount());
    }

    @Test
    public void theListAndSheetComeBackWhenTheMainScreenIsMadeAgain() {
        MainActivity a = launch();
        addPart(a, "600", "400", "2", true);
        sheet(a, "2800", "2070", "10", "5");
        a.cointOfSets.setText("2");
        assertNull(start(a));
        // Start writes AutoSaveFile, which the next launch reads.
        assertTrue(new File(a.getFilesDir(), "AutoSaveFile").exists());

        MainActivity again = launch();                     // e.g. Recalculate from the results
        assertEquals(1, again.lv.getAdapter().getCount());
        assertEquals(600, part(again, 0, "height"));
        assertEquals(R.drawable.turn_barring, part(again, 0, "texture"));
        assertEquals("2800", again.hET.getText().toString());
        assertEquals("2070", again.lET.getText().toString());
        assertEquals("10", again.zET.getText().toString());
        assertEquals("5", again.dET.getText().toString());
        assertEquals("2", again.cointOfSets.getText().toString());
        // The file is deleted once it has been restored.
        assertFalse(new File(a.getFilesDir(), "AutoSaveFile").exists());   // restored once
    }

    // ---- the rules Start rests on ----

    @Test
    public void startRefusesAMissingZeroOrHugeSheetAndZeroSets() {
        MainActivity a = launch();
        sheet(a, "2800", "2070", "", "");
        // With no parts, Start shows no toast and starts nothing, even with a sheet entered.
        assertNull(start(a));                              // no parts: nothing happens
        assertNull(shadowOf(a).getNextStartedActivity());

        addPart(a, "600", "400", "1", false);
        String enterSheet = a.getString(R.string.enter_sheet_size);
        sheet(a, "", "2070", "", "");
        // A blank side and a zero side give the same enter-sheet toast.
        assertEquals(enterSheet, start(a));
        sheet(a, "2800", "0", "", "");
        assertEquals(enterSheet, start(a));
        sheet(a, "99999", "99999", "", "");
        // 99999 by 99999 is refused with its own toast before anything starts.
        assertEquals(a.getString(R.string.out_of_memory_for_this_sheet_size), start(a));

        sheet(a, "2800", "2070", "", "");
        a.cointOfSets.setText("0");
        // Zero sets gives its own toast, and the field is reset to 1.
        assertEquals(a.getString(R.string.count_of_sets_wrong), start(a));
        assertEquals("1", a.cointOfSets.getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void startRefusesPartsThatDoNotFitAndOpensThem() {
        MainActivity a = launch();
        sheet(a, "2800", "2070", "10", "");                // working sides 2780 x 2050
        // Upright, the length 2060 exceeds 2050; turned, 2060 fits within 2780 and 500 within
        // 2050, so it fits only turned, which a part without grain may be.
        addPart(a, "500", "2060", "1", false);             // fits only turned: no grain, so fine
        assertNull(start(a));
        assertEquals(Main2Activity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        String tooBig = a.getString(R.string.item_larger_than_sheet);
        addPart(a, "500", "2060", "1", true);              // grain: may not be turned
        // With grain the same sizes fit no way, so Start refuses and opens the editor on that
        // part; its tex extra is "1" for grain.
        assertEquals(tooBig, start(a));
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(Main6Activity.class.getName(), editor.getComponent().getClassName());
        assertEquals("1", editor.getStringExtra("tex"));

        click(a.clearBtn);
        // Clearing the list leaves the next part as the only one that can be refused.
        button(dialog(), Dialog.BUTTON_POSITIVE);
        addPart(a, "2790", "100", "1", false);             // too long even turned
        assertEquals(tooBig, start(a));
        // 2790 exceeds 2780 upright and both working sides when turned; the editor opens on that
        // part with its height text.
        assertEquals("2790", shadowOf(a).getNextStartedActivity().getStringExtra("textA"));
    }
}
