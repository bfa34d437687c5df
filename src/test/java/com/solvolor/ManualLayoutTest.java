package com.solvolor;

import static com.solvolor.PhotoInputTest.back;
import static com.solvolor.PhotoInputTest.main;
import static com.solvolor.PhotoInputTest.open;
import static com.solvolor.PhotoInputTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.TestBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** Job 16: parts laid out by hand on the manual screen (MainActivityManual). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ManualLayoutTest {

    @After
    public void reset() {
        TestBilling.reset();
    }

    /** Main screen: a 1000 x 2000 sheet (clamp 10, cut 4) and parts added with the editor. */
    static MainActivityManual openManual(String... parts) {
        MainActivity main = main(true);
        ((EditText) main.findViewById(R.id.hET)).setText("1000");
        ((EditText) main.findViewById(R.id.lET)).setText("2000");
        ((EditText) main.findViewById(R.id.zET)).setText("10");
        ((EditText) main.findViewById(R.id.dET)).setText("4");
        ((EditText) main.findViewById(R.id.countOfSets)).setText("1");
        for (String part : parts) {
            String[] hln = part.split(" ");
            press(main, main.getString(R.string.add_details));
            IntentForResult toEditor = shadowOf(main).getNextStartedActivityForResult();
            Main6Activity editor = open(Main6Activity.class, toEditor, 3);
            ((EditText) editor.findViewById(R.id.editTextA_new)).setText(hln[0]);
            ((EditText) editor.findViewById(R.id.editTextB_new)).setText(hln[1]);
            ((EditText) editor.findViewById(R.id.editTextN_new)).setText(hln[2]);
            press(editor, editor.getString(R.string.save));
            back(main, toEditor, editor);
        }
        press(main, "Manual");
        Intent toManual = shadowOf(main).getNextStartedActivity();
        MainActivityManual manual = Robolectric.buildActivity(MainActivityManual.class, toManual).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return manual;
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps (or long-presses) a part in the list strip. */
    static void tapPart(MainActivityManual m, int position, boolean longPress) {
        settle();
        View image = ((RecyclerView) m.findViewById(R.id.recyclerView)).getChildAt(position).findViewById(R.id.item_image);
        assertTrue(longPress ? image.performLongClick() : image.performClick());
        settle();
    }

    static void click(View button) {
        assertTrue(button.performClick());
        settle();
    }

    /**
     * Drags the part on screen by a finger so that its top-left corner ends 20 px right of and
     * 15 px below the sheet point (x, y), where the sheet is drawn, and lets go.
     */
    static void drop(MainActivityManual m, int x, int y) {
        View part = m.imageViewPart;
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) part.getLayoutParams();
        int field = (int) (m.fieldOverSheet * m.greatRatio) / 2;
        int toX = (int) (x * m.greatRatio + field + m.zeroSheetPointX) + 20;
        int toY = (int) (y * m.greatRatio + field + m.zeroSheetPointY) + 15;
        long t = SystemClock.uptimeMillis();
        int grabX = at.leftMargin + 30, grabY = at.topMargin + 30;
        touch(part, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, grabX, grabY, 0));
        touch(part, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (grabX + toX + 30) / 2, (grabY + toY + 30) / 2, 0));
        touch(part, MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, toX + 30, toY + 30, 0));
        touch(part, MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, toX + 30, toY + 30, 0));
        settle();
    }

    private static void touch(View view, MotionEvent event) {
        assertTrue(view.dispatchTouchEvent(event));
        event.recycle();
    }

    /** A finger on the screen (the sheet's frame): down at one point, moved to another, let go. */
    static void fingerDrag(View frame, int fromX, int fromY, int toX, int toY) {
        long t = SystemClock.uptimeMillis();
        int[][] steps = {{MotionEvent.ACTION_DOWN, fromX, fromY}, {MotionEvent.ACTION_MOVE, toX, toY}, {MotionEvent.ACTION_UP, toX, toY}};
        for (int[] step : steps) {
            MotionEvent event = MotionEvent.obtain(t, t + 100, step[0], step[1], step[2], 0);
            frame.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    /** Whether the bitmap holds a pixel of exactly this colour. */
    static boolean hasColour(Bitmap bitmap, int colour) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == colour) return true;
            }
        }
        return false;
    }

    /** Placed parts of every sheet as "index: x0,y0-x1,y1", "|" before each sheet. */
    static String placed(MainActivityManual m) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < m.det.size(); i += 14) {
            s.append(m.det.get(i) == null ? "|" : " " + m.det.get(i) + ": " + m.det.get(i + 1) + ","
                    + m.det.get(i + 2) + "-" + m.det.get(i + 3) + "," + m.det.get(i + 4));
        }
        return s.toString();
    }

    @Test
    public void partsLaidByHandGoToTheResultsScreen() throws Exception {
        MainActivityManual m = openManual("400 600 2");
        tapPart(m, 0, false);
        drop(m, 10, 10);
        assertEquals("| 1: 10,10-610,410", placed(m));
        // the next copy's preview: green marks at its free corners, red lines along the free edge
        Bitmap preview = ((BitmapDrawable) m.imageViewPreview.getDrawable()).getBitmap();
        assertTrue(hasColour(preview, Color.GREEN) && hasColour(preview, Color.RED));
        Start.screenshot(m.getWindow().getDecorView(), new File("target/manual-preview.png"));

        // the next copy is on screen; turned, it goes to the corner right of the first
        click(m.btnStepBack);
        drop(m, 614, 10);
        assertEquals("| 1: 10,10-610,410 1: 614,10-1014,610", placed(m));
        Start.screenshot(m.getWindow().getDecorView(), new File("target/manual-two-parts.png"));

        // back: the first press clears the part view, the next undoes the last placement
        click(m.btnRotate);
        click(m.btnRotate);
        assertEquals("| 1: 10,10-610,410", placed(m));

        click(m.btnEnter);
        Intent results = shadowOf(m).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), results.getComponent().getClassName());
        assertEquals(1000, results.getIntExtra("hImport", 0));
        assertEquals(2000, results.getIntExtra("lImport", 0));
        assertEquals(10, results.getIntExtra("zImport", 0));
        assertEquals(4, results.getIntExtra("dImport", 0));
        assertEquals(1001, results.getIntExtra("permission", 0));
        assertEquals(1, results.getIntExtra("nList", 0));
        assertEquals(List.of("1manual"), results.getStringArrayListExtra("listNlist"));
        assertEquals(List.of("[600 x 400 – 1 pcs]"), results.getStringArrayListExtra("listText"));
        assertEquals(List.of(1, 1, 600, 400, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0), results.getIntegerArrayListExtra("list"));
        assertTrue(new File(m.getCacheDir(), "1manual").length() > 0);
    }

    @Test
    public void partsAddedAndDeletedAndANewSheetStarted() {
        MainActivityManual m = openManual("300 500 2");
        click(m.btnNewPart);
        IntentForResult toEditor = shadowOf(m).getNextStartedActivityForResult();
        Main6Activity editor = open(Main6Activity.class, toEditor, 3);
        ((EditText) editor.findViewById(R.id.editTextA_new)).setText("200");
        ((EditText) editor.findViewById(R.id.editTextB_new)).setText("300");
        ((EditText) editor.findViewById(R.id.editTextN_new)).setText("1");
        press(editor, editor.getString(R.string.save));
        back(m, toEditor, editor);
        assertEquals(2, m.parts.size());

        // let go far from any free corner: nothing is placed; near one: it snaps
        tapPart(m, 0, false);
        drop(m, 900, 500);
        assertEquals("|", placed(m));
        drop(m, 10, 10);
        assertEquals("| 1: 10,10-510,310", placed(m));

        // a part already on a sheet is not deleted; an unplaced one is, after a yes
        tapPart(m, 0, true);
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(m.getString(R.string.part_cannot_be_deleted),
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        click(refused.getButton(DialogInterface.BUTTON_POSITIVE));
        tapPart(m, 1, true);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, m.parts.size());
        assertEquals("1", m.parts.get(0).getIndex());
        assertEquals(14, m.details.size());

        click(m.btnNewSheet);
        assertEquals(m.getString(R.string.sheet) + 2, ((TextView) m.findViewById(R.id.main_sheet_count)).getText().toString());
        tapPart(m, 0, false);
        drop(m, 10, 10);
        assertEquals("| 1: 10,10-510,310| 1: 10,10-510,310", placed(m));
    }

    @Test
    public void noMoreCopiesArePlacedThanThereAreInStock() throws Exception {
        ActivityController<MainActivityManual> screen = Robolectric.buildActivity(MainActivityManual.class,
                openManual("300 500 2").getIntent()).setup();
        MainActivityManual m = screen.get();
        // the system keeps its own copy of the intent that started the screen
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(m.getIntent(), 0);
        parcel.setDataPosition(0);
        Intent kept = parcel.readParcelable(Intent.class.getClassLoader());
        parcel.recycle();
        tapPart(m, 0, false);
        drop(m, 10, 10);
        drop(m, 514, 10);
        assertEquals("| 1: 10,10-510,310 1: 514,10-1014,310", placed(m));

        // the last copy is down: a finger on the place where it was shown drags nothing
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) m.imageViewPart.getLayoutParams();
        int field = (int) (m.fieldOverSheet * m.greatRatio) / 2;
        fingerDrag(m.frameLayout, at.leftMargin + 30, at.topMargin + 30,
                (int) (10 * m.greatRatio + field + m.zeroSheetPointX) + 50, (int) (314 * m.greatRatio + field + m.zeroSheetPointY) + 45);
        assertEquals("| 1: 10,10-510,310 1: 514,10-1014,310", placed(m));

        // the process ends in the background and the screen is made again from its saved state
        click(m.btnNewSheet);
        Bundle saved = new Bundle();
        screen.pause().saveInstanceState(saved).stop().destroy();
        m = Robolectric.buildActivity(MainActivityManual.class, kept).setup(saved).get();
        settle();
        assertEquals("| 1: 10,10-510,310 1: 514,10-1014,310|", placed(m));
        assertEquals(0, m.parts.size());
        assertEquals(List.of(1, 2, 300, 500, 0), m.details.subList(0, 5));
        Start.screenshot(m.getWindow().getDecorView(), new File("target/manual-restored.png"));
    }
}
