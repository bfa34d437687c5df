/*
 * Robolectric tests that drive the main screen into the results screen (Main2Activity) and check
 * what it builds: the sheet layout, the cached sheet pictures, the list rows and totals, the
 * export and recalculate intents, and the full-screen sheet view (Main4Activity). mainScreen types
 * the sheet fields and adds every part in one editor session, and start presses Start and builds
 * the results screen from the intent it sent. checkListed ties the parallel lists fnames,
 * sheetTitle and sheetDetailList to the adapter rows and to the decoded cache files. The layout
 * itself is judged by LayoutRulesTest.check against the expected parts by id, and the
 * manual-screen case feeds Main2Activity a hand-built intent instead of going through Start.
 */
package com.solvolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The results screen, reached from the main screen's Start (and from the manual screen's Enter). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ResultsScreenTest {

    /** mm sheet 2070 x 2800, clamp 10, clearance 4, two sets; parts typed in this order. */
    static final String[][] TYPED = {{"600", "400", "5", "grain"}, {"1200", "300", "3"}, {"720", "560", "4"}};
    /** The same parts by id {height, length, count times sets, grain}: the newest part is id 1. */
    static final int[][] BY_ID = {{720, 560, 8, 0}, {1200, 300, 6, 0}, {600, 400, 10, 1}};

    /** The main screen with the sheet typed in and the parts added through the part editor. */
    static MainActivity mainScreen(String[] sheet, String[]... parts) {
        // setupActivity takes the main screen through create, start and resume, so its fields
        // exist before typing; sheet[0..4] go to height, length, clamp, clearance and sets in that
        // order.
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        m.hET.setText(sheet[0]);
        m.lET.setText(sheet[1]);
        m.zET.setText(sheet[2]);
        m.dET.setText(sheet[3]);
        m.cointOfSets.setText(sheet[4]);
        // The editor is opened once; each part but the last is saved with "add another", which
        // keeps it open, and the last with save, which sets the result that is handed back below.
        m.addBtn.performClick();
        Intent add = shadowOf(m).getNextStartedActivityForResult().intent;
        Main6Activity editor = Robolectric.buildActivity(Main6Activity.class, add).setup().get();
        for (int i = 0; i < parts.length; i++) {
            editor.editTextA.setText(parts[i][0]);
            editor.editTextB.setText(parts[i][1]);
            editor.editTextN.setText(parts[i][2]);
            ((CheckBox) editor.findViewById(R.id.checkBox_new)).setChecked(parts[i].length > 3);
            clickText(editor, i < parts.length - 1 ? R.string.add_another : R.string.save);
        }
        // The editor's result is delivered by hand with RESULT_OK, and only then does the main
        // screen hold the parts.
        shadowOf(m).receiveResult(add, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        return m;
    }

    /** Start on the main screen; the results screen built from the intent it starts. */
    static Main2Activity start(MainActivity m) {
        m.startBtn.performClick();
        Intent intent = shadowOf(m).getNextStartedActivity();
        // Start must have launched Main2Activity, not some other screen, before the results screen
        // is built from that intent.
        assertEquals(Main2Activity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
    }

    static Main2Activity mmResults() {
        return start(mainScreen(new String[]{"2070", "2800", "10", "4", "2"}, TYPED));
    }

    /**
     * The first Button among the views carrying that text is clicked, so a matching label on a
     * plain TextView is passed over; no such button fails the test.
     */
    static void clickText(Activity a, int text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v instanceof Button) { v.performClick(); return; }
        throw new AssertionError("no button " + a.getString(text));
    }

    static Bitmap picture(Main2Activity a, int i) {
        // The picture is the cache file named by fnames.get(i); decodeStream gives null for data
        // it cannot read, which checkListed catches with assertNotNull.
        try (FileInputStream in = new FileInputStream(new File(a.getCacheDir(), a.fnames.get(i)))) {
            return BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Every listed sheet is a picture of the sheet in the cache; the list shows title and line of each. */
    static void checkListed(Main2Activity a) {
        ListView lv = a.findViewById(R.id.lvSheets);
        assertEquals(a.fnames.size(), lv.getAdapter().getCount());
        assertEquals(a.fnames.size(), a.sheetTitle.size());
        assertEquals(a.fnames.size(), a.sheetDetailList.size());
        for (int i = 0; i < a.fnames.size(); i++) {
            Bitmap b = picture(a, i);
            assertNotNull("picture " + a.fnames.get(i), b);
            View row = lv.getAdapter().getView(i, null, lv);
            assertEquals(a.sheetTitle.get(i), ((TextView) row.findViewById(R.id.sheetTitle)).getText().toString());
            assertEquals(a.sheetDetailList.get(i), ((TextView) row.findViewById(R.id.sheetText)).getText().toString());
        }
        // The totals view shows every itog line joined by newlines, so the order of itog is the
        // order on screen.
        assertEquals(String.join("\n", a.itog), ((TextView) a.findViewById(R.id.tvItog)).getText().toString());
        assertEquals(a.countSheet, ((TextView) a.findViewById(R.id.tvCountOfSheet)).getText().toString());
    }

    @Test
    public void startLaysOutDrawsAndListsTheSheets() throws Exception {
        Main2Activity a = mmResults();
        LayoutRulesTest.check(a, BY_ID);
        checkListed(a);
        Bitmap first = picture(a, 0);
        assertEquals(2800 + 400, first.getWidth()); // the sheet and a fifth of its shorter side
        assertEquals(2070 + 400, first.getHeight());
        int pieces = 0, p1 = 0, p3 = 0;
        // Each placed piece takes 14 integers in its sheet's list, the first being the part id, so
        // stepping by 14 counts pieces of part 1 and part 3 on the first sheet.
        for (int i = 0; i < a.sheets.get(0).size(); i += 14) {
            if (a.sheets.get(0).get(i) == 1) p1++;
            if (a.sheets.get(0).get(i) == 3) p3++;
        }
        for (ArrayList<Integer> s : a.sheets) pieces += s.size() / 14;
        // 24 is 8 + 6 + 10 from BY_ID, the typed counts 4, 3 and 5 times two sets.
        assertEquals(24, pieces);
        String line = a.sheetDetailList.get(0);
        // A part with no piece on the first sheet need not appear in that sheet's line, hence the
        // p1 == 0 escape.
        assertTrue(line, p1 == 0 || line.contains("720 x 560 – " + p1 + " pcs"));
        assertTrue(line, p3 == 0 || line.contains("600 x 400 – " + p3 + " pcs"));
        assertEquals("Parts: 24 pcs", a.itog[0]);
        assertEquals("Sheet size: 2070 x 2800, sheets: " + a.sheets.size(), a.countSheet);
        Start.screenshot(a.getWindow().getDecorView(), new File("target/results.png").getAbsoluteFile());
    }

    @Test
    public void startInInches() {
        // commit writes the inch flag at once, before the main screen reads its preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putBoolean(MainActivity.APP_PREFERENCES_INCHMODE, true).commit();
        Main2Activity a = start(mainScreen(new String[]{"48", "96", "1/2", "1/8", "1"},
                new String[]{"23 1/2", "15 3/4", "6", "grain"}, new String[]{"30", "12", "5"}));
        assertTrue(a.inchMode);
        // Inches are held as tenths of a millimetre: 48 x 254 = 12192.
        assertEquals(48 * 254, a.H);
        // The 30 x 12 part, typed last, is id 1: 30 x 254 = 7620 and 12 x 254 = 3048; 23 1/2 gives
        // 5969 and 15 3/4 gives 4000.5, expected as 4001.
        LayoutRulesTest.check(a, new int[][]{{7620, 3048, 5, 0}, {5969, 4001, 6, 1}});
        checkListed(a);
        assertEquals("Sheet size: 48'' x 96'', sheets: " + a.sheets.size(), a.countSheet);
        assertTrue(a.itog[3], a.itog[3].endsWith(" Sq.ft"));
    }

    @Test
    public void enterFromTheManualScreenListsHandLaidSheetsFirst() throws Exception {
        // one sheet laid by hand with two of part 1, as MainActivityManual.startAuto sends it
        File hand = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1manual");
        try (FileOutputStream out = new FileOutputStream(hand)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Two 14-integer records: id, then the copies laid by hand (two of part 1, none of part
        // 2), then height, length, count and grain, padded with zeros.
        ArrayList<Integer> list = new ArrayList<>(Arrays.asList(1, 2, 1000, 600, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                2, 0, 500, 500, 4, 1, 0, 0, 0, 0, 0, 0, 0, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("hImport", 1000).putExtra("lImport", 2000).putExtra("zImport", 0).putExtra("dImport", 4)
                .putExtra("permission", 1001).putExtra("inchMode", false).putExtra("nList", 1)
                .putStringArrayListExtra("listNlist", new ArrayList<>(Arrays.asList("1manual")))
                .putStringArrayListExtra("listText", new ArrayList<>(Arrays.asList("[1000 x 600 – 2 pcs]")))
                .putIntegerArrayListExtra("list", list);
        // The results screen is built straight from the intent, so the file "1manual" written
        // above must already be in the cache dir.
        Main2Activity a = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        LayoutRulesTest.check(a, new int[][]{{1000, 600, 3, 0}, {500, 500, 4, 1}});
        checkListed(a);
        assertEquals("1manual", a.fnames.get(0));
        assertEquals("[1000 x 600 – 2 pcs]", a.sheetDetailList.get(0));
        assertEquals("Sheet 1", a.sheetTitle.get(0));
        // The total of 9 matches the two laid by hand plus the counts 3 and 4 in the records.
        assertEquals("Parts: 9 pcs", a.itog[0]);
        // The hand-laid sheet is counted in front of the sheets the screen lays out itself, hence
        // the added one.
        assertEquals("Sheet size: 1000 x 2000, sheets: " + (1 + a.sheets.size()), a.countSheet);
        assertEquals(list, a.list);
    }

    @Test
    public void tapASheetShowsItFullScreen() {
        Main2Activity a = mmResults();
        ListView lv = a.findViewById(R.id.lvSheets);
        int last = a.fnames.size() - 1;
        // The last row's view, position and id are passed so the click handler sees the last
        // sheet.
        lv.performItemClick(lv.getAdapter().getView(last, null, lv), last, last);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(a.fnames.get(last), intent.getStringExtra("fname"));
        // mImage is static and outlives screens, so it is cleared here and the width below comes
        // from this launch alone.
        Main4Activity.mImage = null;
        Robolectric.buildActivity(Main4Activity.class, intent).setup();
        assertEquals(2800 + 400, Main4Activity.mImage.getWidth());
    }

    /** The full-screen view of a cache file, drawn once as the screen shows it. */
    static Bitmap draw(Main4Activity full) {
        View v = full.getWindow().getDecorView();
        // The bitmap matches the decor view's size, so the whole window is captured as one frame.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Fingers with these pointer ids at these x, in index order, all at y 1000. */
    static MotionEvent touch(int action, int[] ids, float... xs) {
        // One PointerProperties and PointerCoords per id; xs needs at least as many values as ids.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 1000;
        }
        // After the pointer arrays come meta state, button state, x and y precision 1, device id,
        // edge flags, source and flags, all zero.
        return MotionEvent.obtain(0, 0, action, ids.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchWithTheFirstFingerPlacedAgainZooms() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1sheet");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main4Activity.class).putExtra("fname", "1sheet");
        Main4Activity full = Robolectric.buildActivity(Main4Activity.class, intent).setup().get();
        View image = ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap before = draw(full);
        int[] both = {0, 1};
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new int[]{0}, 500));
        // The pointer index 1 shifted into the action marks the second finger, id 1, going down.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, both, 500, 700));
        // With no index bits the pointer that lifts is index 0, the finger with id 0, leaving only
        // id 1 down.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, both, 500, 700));
        // the finger placed again takes id 0 again, at index 0
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, both, 500, 700));
        // The fingers, 200 px apart, move to 300 and then 600 apart, a spread that should zoom the
        // image.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, both, 450, 750));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, both, 300, 900));
        assertFalse(draw(full).sameAs(before));
    }

    @Test
    public void aSheetWhosePictureLeftTheCacheClosesWithAMessage() {
        // the system may clear the cache dir while the results screen stays open
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main4Activity.class).putExtra("fname", "1gone");
        // No "1gone" file is written, so the view finds no picture when it first draws.
        Main4Activity full = Robolectric.buildActivity(Main4Activity.class, intent).setup().get();
        draw(full);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(full.isFinishing());
    }

    @Test
    public void exportHandsEverySheetToTheOrderScreen() {
        Main2Activity a = mmResults();
        clickText(a, R.string.export);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Main22Activity.class.getName(), intent.getComponent().getClassName());
        // Export passes each results list and the totals on unchanged, and the mm sheet sends
        // inchMode false.
        assertEquals(a.list, intent.getIntegerArrayListExtra("details"));
        assertEquals(a.fnames, intent.getStringArrayListExtra("fnames"));
        assertEquals(a.sheetTitle, intent.getStringArrayListExtra("sheetTitle"));
        assertEquals(a.sheetDetailList, intent.getStringArrayListExtra("sheetDetailList"));
        assertEquals(a.countSheet, intent.getSerializableExtra("countSheet"));
        assertEquals(Arrays.asList(a.itog), Arrays.asList((String[]) intent.getSerializableExtra("itog")));
        assertFalse(intent.getBooleanExtra("inchMode", true));
    }

    @Test
    public void recalculateLaysTheSavedListOutAgain() {
        Main2Activity a = mmResults();
        clickText(a, R.string.recalculate);
        Intent re = shadowOf(a).getNextStartedActivity();
        // The RE extra makes the main screen, rebuilt from this intent, start the results screen
        // again at once with the saved list.
        assertTrue(re.hasExtra("RE"));
        MainActivity again = Robolectric.buildActivity(MainActivity.class, re).setup().get();
        Intent intent = shadowOf(again).getNextStartedActivity();
        assertEquals(a.list, intent.getIntegerArrayListExtra("list"));
        Main2Activity b = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        // Laying out the same list again gives the same sheets, piece for piece.
        assertEquals(a.sheets, b.sheets);
    }

    @Test
    public void partsAndSheetStayOnTheMainScreen() {
        MainActivity m = mainScreen(new String[]{"2070", "2800", "10", "4", "2"}, TYPED);
        start(m);
        // Pressing Start leaves the three parts in the main screen's data.
        assertEquals(3, m.data.size());
        // A freshly made main screen shows the same three rows and the same sheet fields, so parts
        // and sheet are stored between screens.
        MainActivity made = Robolectric.setupActivity(MainActivity.class);
        assertEquals(3, made.data.size());
        for (int i = 0; i < 3; i++) assertEquals(m.data.get(i).get("height"), made.data.get(i).get("height"));
        assertEquals(Arrays.asList("2070", "2800", "10", "4", "2"), Arrays.asList(made.hET.getText().toString(),
                made.lET.getText().toString(), made.zET.getText().toString(), made.dET.getText().toString(),
                made.cointOfSets.getText().toString()));
        ListView lv = made.findViewById(R.id.lv);
        assertEquals(3, lv.getAdapter().getCount());
    }
}
