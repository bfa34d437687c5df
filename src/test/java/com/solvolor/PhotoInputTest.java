package com.solvolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.TestBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Job 15: parts read from a camera picture (Main5Activity), rows sent back to the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoInputTest {

    @After
    public void reset() {
        TestBilling.reset();
    }

    /** MainActivity made as Android makes it, after billing has reported its purchases. */
    static MainActivity main(boolean paid) {
        if (paid) TestBilling.paid();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Presses the view that shows this text, as a finger would. */
    static void press(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        assertTrue(text, v != null && v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Starts the activity the caller asked for, from the intent it sent. */
    static <T extends Activity> T open(Class<T> type, IntentForResult started, int requestCode) {
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the result the finished activity set back to the one that asked for it. */
    static void back(Activity caller, IntentForResult started, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(done).getResultCode(),
                shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A picture as the camera's image listener hands it on: the three numbers are drawn in the
     * frames of the upright picture (centred, a twelfth of its height), which is then turned back
     * to the sensor's landscape, since Main5Activity turns every picture by 90 degrees.
     */
    static void takePicture(Main5Activity photo, String left, String middle, String right) {
        Bitmap upright = Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(upright);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(70);
        paint.setTextAlign(Paint.Align.CENTER);
        String[] numbers = {left, middle, right};
        for (int k = 0; k < 3; k++) {
            canvas.drawText(numbers[k], 480 + (k - 1) * 320, 665, paint);
        }
        Matrix back = new Matrix();
        back.setRotate(-90);
        Bitmap sensor = Bitmap.createBitmap(upright, 0, 0, 960, 1280, back, false);
        Handler h = ReflectionHelpers.getField(photo, "h");
        h.sendMessage(h.obtainMessage(1, sensor));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows of a list as the user reads them: "height x length x count", and the grain mark. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            ImageView grain = row.findViewById(R.id.textureText);
            rows.add(text(row, R.id.heightText) + " x " + text(row, R.id.lengthText) + " x "
                    + text(row, R.id.amountText) + (grain.getDrawable() != null ? " grain" : ""));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void photoRowsGoToTheMainListAfterUnreadNumbersAreEdited() {
        MainActivity main = main(true);
        press(main, "Photo");
        IntentForResult toPhoto = shadowOf(main).getNextStartedActivityForResult();
        Main5Activity photo = open(Main5Activity.class, toPhoto, 2);
        ListView photoRows = photo.findViewById(R.id.listViewFiveActivity);

        // spinner position 0: count, width, length
        takePicture(photo, "2", "300", "450");
        takePicture(photo, "", "600", "800");
        assertEquals(List.of("600 x 800 x ---", "300 x 450 x 2"), rows(photoRows));

        // Back ends in finish() (Robolectric's onBackPressed skips the app's override). Leaving is
        // refused while a number is unread: the editor opens on that row instead.
        photo.finish();
        assertFalse(photo.isFinishing());
        IntentForResult toEditor = shadowOf(photo).getNextStartedActivityForResult();
        Main6Activity editor = open(Main6Activity.class, toEditor, 3);
        EditText count = editor.findViewById(R.id.editTextN_new);
        assertEquals("", count.getText().toString());
        count.setText("3");
        press(editor, editor.getString(R.string.save));
        back(photo, toEditor, editor);
        assertEquals(List.of("600 x 800 x 3", "300 x 450 x 2"), rows(photoRows));

        photo.finish();
        back(main, toPhoto, photo);
        ListView mainRows = main.findViewById(R.id.lv);
        assertEquals(List.of("300 x 450 x 2", "600 x 800 x 3"), rows(mainRows));
    }

    /** Slip 2: a row edited once keeps its grain when it is edited again. */
    @Test
    public void grainStaysTickedWhenAnEditedRowIsEditedAgain() {
        MainActivity main = main(true);
        press(main, "Photo");
        IntentForResult toPhoto = shadowOf(main).getNextStartedActivityForResult();
        Main5Activity photo = open(Main5Activity.class, toPhoto, 2);
        ListView photoRows = photo.findViewById(R.id.listViewFiveActivity);
        takePicture(photo, "", "", "");

        photo.finish();
        IntentForResult first = shadowOf(photo).getNextStartedActivityForResult();
        Main6Activity editor = open(Main6Activity.class, first, 3);
        ((EditText) editor.findViewById(R.id.editTextA_new)).setText("300");
        ((EditText) editor.findViewById(R.id.editTextB_new)).setText("450");
        ((EditText) editor.findViewById(R.id.editTextN_new)).setText("2");
        ((CheckBox) editor.findViewById(R.id.checkBox_new)).setChecked(true);
        press(editor, editor.getString(R.string.save));
        back(photo, first, editor);

        photoRows.performItemClick(photoRows.getChildAt(0), 0, 0);
        IntentForResult second = shadowOf(photo).getNextStartedActivityForResult();
        editor = open(Main6Activity.class, second, 3);
        assertTrue(((CheckBox) editor.findViewById(R.id.checkBox_new)).isChecked());
        press(editor, editor.getString(R.string.save));
        back(photo, second, editor);

        photo.finish();
        assertEquals(1, (int) shadowOf(photo).getResultIntent().getIntegerArrayListExtra("dataFoto").get(3));
        back(main, toPhoto, photo);
        assertEquals(List.of("300 x 450 x 2 grain"), rows(main.findViewById(R.id.lv)));
    }

    /** The camera is asked for before it is opened, and one that cannot be opened ends nothing. */
    @Test
    public void cameraIsAskedForAndACameraInUseIsSurvived() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", back);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = main(true);
        press(main, "Photo");
        Main5Activity photo = open(Main5Activity.class, shadowOf(main).getNextStartedActivityForResult(), 2);

        // the preview surface is ready: storage is granted, the camera not, so it is asked for
        photo.textureListener.onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.CAMERA, shadowOf(photo).getLastRequestedPermission().requestedPermissions[0]);

        // another app (here the test) holds the camera: the screen hears of an error, or of a
        // disconnect, before its own camera has opened
        CameraDevice[] held = new CameraDevice[1];
        CameraDevice.StateCallback state = ReflectionHelpers.getField(photo, "stateCallback");
        cameras.openCamera("0", new CameraDevice.StateCallback() {
            public void onOpened(CameraDevice camera) { held[0] = camera; }
            public void onDisconnected(CameraDevice camera) { }
            public void onError(CameraDevice camera, int error) { }
        }, null);
        shadowOf(Looper.getMainLooper()).idle();
        state.onError(held[0], CameraDevice.StateCallback.ERROR_CAMERA_IN_USE);
        state.onDisconnected(held[0]);
        assertFalse(photo.isFinishing());
    }

    /** Unpaid, the Photo and Manual buttons offer the subscription and open nothing. */
    @Test
    public void unpaidPhotoAndManualOfferTheSubscription() {
        MainActivity main = main(false);
        for (String button : new String[]{"Photo", "Manual"}) {
            press(main, button);
            assertNull(shadowOf(main).getNextStartedActivity());
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(main.getString(R.string.the_service_is_only_available_by_subscription),
                    message.getText().toString());
            ShadowDialog.reset();
        }
    }
}
