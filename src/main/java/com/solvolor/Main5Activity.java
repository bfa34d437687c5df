/*
 * Captures a still photo with the camera2 API, reads three numbers from it by text recognition and
 * collects them as rows of a parts list that is handed back to the caller. A transparent
 * SurfaceView over the preview draws three side-by-side frames whose caption order follows the
 * saved spinner choice. After a shot, the JPEG is decoded on a background thread and passed to a
 * UI-thread handler. There it is rotated 90 degrees and cut into the same three frames, and each
 * crop is recognized and parsed as an integer or marked "---". Rows live in dataFiveActivity,
 * newest first, are shown through a SimpleAdapter and are sent to Main6Activity for editing with
 * request code 3, whose reply returns in fixed 14-int blocks. finish() will not close while any
 * row still has "---" in its sizes or count; otherwise it returns every row flattened to 12 ints,
 * plus the display strings in inch mode.
 */
package com.solvolor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Holds both the camera session state and the recognized rows; the camera fields are set and
 * cleared by the camera callbacks, and the row list is changed only by addDetail and
 * onActivityResult.
 */
public class Main5Activity extends AppCompatActivity {
    /**
     * Camera preview target, created in code in onCreate and added to frameLayout beneath the
     * overlay.
     */
    private TextureView textureView;
    /**
     * Transparent overlay that shows the three capture frames; a new instance replaces it each
     * time the spinner choice changes.
     */
    SurfaceView textureView2;
    FrameLayout frameLayout;

    /**
     * Message code for the decoded photo that the image reader thread passes to h.
     */
    private static final int BITMAPMSG = 1;
    /**
     * Created in onCreate on the UI thread; it receives each decoded photo and runs rotation,
     * cropping, recognition and the list update on that thread.
     */
    private Handler h;
    /**
     * Last decoded photo, written on the camera background thread just before it is posted to h.
     */
    Bitmap bitmap;

    protected CameraDevice cameraDevice;
    protected CameraCaptureSession cameraCaptureSessions;
    protected CaptureRequest.Builder captureRequestBuilder;
    /**
     * First SurfaceTexture output size the camera reports, set in openCamera and used as the
     * preview buffer size in createCameraPreview.
     */
    private Size imageDimension;
    private static final int REQUEST_CAMERA_PERMISSION = 200;
    /**
     * Handler of the camera background thread; it exists only between onResume and onPause and is
     * null otherwise.
     */
    private Handler mBackgroundHandler;
    private HandlerThread mBackgroundThread;
    /**
     * Value of the required "permission" extra, parsed in onCreate and passed on unchanged to the
     * editor screen.
     */
    int permission;
    /**
     * When true, rows also carry display strings under a_string and b_string produced by
     * InputOutputInch; the list shows those strings, the editor receives them and finish returns
     * them as extra text.
     */
    Boolean inchMode;

    /**
     * Localized labels loaded in onCreate; they build both the spinner entries and the overlay
     * captions, so neither may be built before onCreate sets them.
     */
    String LENGHT;
    String WIDTH;
    String COUNT;
    String X;
    String TO;
    String ADD;

    /**
     * Keys of each row map in dataFiveActivity; adapterFiveActivity binds some of them to views of
     * the item layout.
     */
    final String ATTRIBUTE_NAME_index = "index";
    final String ATTRIBUTE_NAME_a = "a";
    final String ATTRIBUTE_NAME_b = "b";
    final String ATTRIBUTE_NAME_amount = "count";
    final String ATTRIBUTE_NAME_texture = "tex";
    final String ATTRIBUTE_NAME_a_string = "height_string";
    final String ATTRIBUTE_NAME_b_string = "length_string";

    /**
     * Eight per-row edge values, stored as the string "0" by addDetail and as Integers after an
     * edit; convertTo parses either form to int.
     */
    final String ATTRIBUTE_NAME_egdeA1 = "a1";
    final String ATTRIBUTE_NAME_egdeA2 = "a2";
    final String ATTRIBUTE_NAME_egdeA3 = "a3";
    final String ATTRIBUTE_NAME_egdeA4 = "a4";
    final String ATTRIBUTE_NAME_egdeB1 = "b1";
    final String ATTRIBUTE_NAME_egdeB2 = "b2";
    final String ATTRIBUTE_NAME_egdeB3 = "b3";
    final String ATTRIBUTE_NAME_egdeB4 = "b4";

    /**
     * Display flags set only by onActivityResult: "A" or "B" when the matching edge group sums
     * above zero, otherwise a single space.
     */
    final String ATTRIBUTE_NAME_sumA = "sumA";
    final String ATTRIBUTE_NAME_sumB = "sumB";

    ArrayList<Map<String, Object>> dataList = new ArrayList<>();

    final static int deviderX = 3; //на сколько разделена экран по широте для отображения 2 экрана
    final static int deviderY = 12; //на сколько разделена экран по длинне для отображения 2 экрана
    final static int shiftFrameFromFrame = 10; // растояние между прорисовываемыми рамками в пикселях

    /**
     * SharedPreferences key holding the last chosen spinner position, so the frame layout is kept
     * between launches.
     */
    final String POSITION_SPINNER_FIVE = "position_spinner_five";
    SharedPreferences sPrefFiveActivity;
    /**
     * Selected layout, 0 to 3; it decides both the captions canvasCreated draws and which crop
     * fills which key in addDetail.
     */
    int savePosition = 0;
    /**
     * Rows of the list, newest at position 0; a position here is the indexData sent to the editor
     * and the index the editor sends back.
     */
    ArrayList<Map<String, Object>> dataFiveActivity = new ArrayList<>();

    /**
     * Row map built by the latest addDetail call; a new map is made for each photo, so earlier
     * rows are never changed through it.
     */
    Map<String, Object> mFiveActivity;

    /**
     * Result of the latest checkNumberFormat: true only when no row has "---" in a, b or amount.
     */
    Boolean checkStop;

    /**
     * Order matters here: the labels are loaded before spinnerFiveActivity builds its entries from
     * them, and the overlay is added after the preview so it sits above it in the frame.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main5);

        LENGHT = getApplicationContext().getString(R.string.height);
        WIDTH = getApplicationContext().getString(R.string.width);
        COUNT = getApplicationContext().getString(R.string.count);
        X = getApplicationContext().getString(R.string.x);
        TO = getApplicationContext().getString(R.string.to);
        ADD = getApplicationContext().getString(R.string.add_details);

        Intent intent = getIntent();
        // The caller must supply "permission" as a decimal string; a missing extra throws
        // NullPointerException and a non-number throws NumberFormatException, either of which ends
        // onCreate.
        permission = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("permission")));
        inchMode = intent.getBooleanExtra("inchMode", false);

        spinnerFiveActivity();
        // The preview view is made in code rather than taken from the layout; the layout only
        // supplies the FrameLayout container.
        textureView = new TextureView(this);
        textureViewPreviewGrid();
        frameLayout = findViewById(R.id.textureView);
        frameLayout.addView(textureView);
        frameLayout.addView(textureView2);

        // Opening the camera waits for the preview surface: textureListener calls openCamera once
        // the SurfaceTexture exists.
        textureView.setSurfaceTextureListener(textureListener);

        Button buttonStartPreview = findViewById(R.id.buttonStartPreview);

        buttonStartPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until the camera has opened, because takePicture returns while
                // cameraDevice is null.
                takePicture();
            }
        });

        // A Handler built without a looper binds to the creating thread, here the UI thread, so
        // handleMessage runs there and not on the camera thread.
        h = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                Bitmap bit = (Bitmap)msg.obj;
                // The photo is turned a quarter turn before cropping, e.g. a 4032 by 3024 JPEG
                // becomes 3024 by 4032, so the crop formulas work on the turned image.
                bit = bitmapRotate(bit);
                addDetail(bit);

            }
        };

    }
    /**
     * Builds a fresh overlay SurfaceView. setZOrderOnTop and a transparent pixel format let the
     * preview show through everywhere except the drawn frames. Drawing happens once, when the
     * surface is created, since surfaceChanged does nothing; a new layout therefore needs a new
     * view.
     */
    public void textureViewPreviewGrid() {

        textureView2 = new SurfaceView(this);
        textureView2.setZOrderOnTop(true);

        final SurfaceHolder holder = textureView2.getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);

        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // отрисовка на SurfaceView
                canvasCreated(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    /**
     * Each entry joins the captions in frame order, left to right, and its position selects the
     * matching case in canvasCreated and addDetail; e.g. entry 2 reads width, length, count, as
     * case 2 draws them.
     */
    public void spinnerFiveActivity() {
        String[] data = {COUNT + TO + WIDTH + X + LENGHT , COUNT + TO + LENGHT + X + WIDTH ,
                WIDTH + X + LENGHT + TO + COUNT, LENGHT + X + WIDTH + TO + COUNT};

        ArrayAdapter<String> adapterFiveActivity = new ArrayAdapter<>(this, R.layout.my_spinner_item, data);
        adapterFiveActivity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinnerFiveActivity = findViewById(R.id.spinnerFiveActivity);
        // getPreferences returns preferences private to this activity, so the saved position is
        // not shared with other screens.
        sPrefFiveActivity = getPreferences(MODE_PRIVATE);
        // Without a stored value, savePosition keeps its default of 0.
        if (sPrefFiveActivity.contains(POSITION_SPINNER_FIVE)) {
            if (sPrefFiveActivity != null) {
                savePosition = sPrefFiveActivity.getInt(POSITION_SPINNER_FIVE, 0);
            }
        }
        spinnerFiveActivity.setAdapter(adapterFiveActivity);
        spinnerFiveActivity.setSelection(savePosition);
        spinnerFiveActivity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The new position is stored first, because canvasCreated reads savePosition when
                // the replacement overlay's surface is created.
                savePosition = position;
                SharedPreferences.Editor ed = sPrefFiveActivity.edit();
                ed.putInt(POSITION_SPINNER_FIVE, position);
                ed.apply();

                // An existing overlay is never redrawn, so it is swapped out: removing the old
                // view and adding a new one triggers surfaceCreated and thus canvasCreated with
                // the new captions.
                frameLayout.removeView(textureView2);
                textureViewPreviewGrid();
                frameLayout.addView(textureView2);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Draws three equal boxes centred on the canvas with a caption under each. For a 1080 by 1920
     * canvas: shiftY = 160 and shiftX = 1080 / 3 - 10 = 350; the boxes span x 14 to 364, 365 to
     * 715 and 716 to 1066, all from y 880 to 1040. The captions are centred at x 189, 540 and 891
     * with baseline y 1200.
     */
    public void canvasCreated(SurfaceHolder holder) {
        Canvas canvas = holder.lockCanvas();
        Paint paint = new Paint();
        Paint paintText = new Paint();

        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);

        paintText.setColor(Color.BLACK);
        paintText.setStrokeWidth(1);

        int shiftY = canvas.getHeight() / deviderY;
        int shiftX = canvas.getWidth() / deviderX - shiftFrameFromFrame;
        // Text size equals the box height, so each caption is about as tall as a box and sits one
        // box height below it.
        paintText.setTextSize(shiftY);
        paintText.setTextAlign(Paint.Align.CENTER);

        getApplication().getResources().getString(R.string.example_inch_title);

        // Only the captions differ between cases; the box geometry is the same in all four and
        // must stay in step with the bitmapDivider methods, which crop the same rectangles from
        // the photo.
        switch (savePosition) {
            case 0:
                canvas.drawRect(canvas.getWidth() / 2 - shiftX / 2 - 1 - shiftX,
                        canvas.getHeight() / 2 - shiftY / 2, canvas.getWidth() / 2 - shiftX / 2 - 1 - shiftX + shiftX,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY, paint);
                canvas.drawText(COUNT,canvas.getWidth() / 2 - shiftX / 2 - 1 - shiftX + shiftX / 2,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY + shiftY, paintText);

                canvas.drawRect(canvas.getWidth() / 2 - shiftX / 2,
                        canvas.getHeight() / 2 - shiftY / 2, canvas.getWidth() / 2 - shiftX / 2 + shiftX,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY, paint);
                canvas.drawText( WIDTH, canvas.getWidth() / 2 - shiftX / 2 + shiftX / 2, canvas.getHeight() / 2 - shiftY / 2 + shiftY + shiftY, paintText);

                canvas.drawRect(canvas.getWidth() / 2 + shiftX / 2 + 1,
                        canvas.getHeight() / 2 - shiftY / 2, canvas.getWidth() / 2 + shiftX / 2 + 1 + shiftX,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY, paint);
                canvas.drawText(LENGHT,canvas.getWidth() / 2 + shiftX / 2 + 1 + shiftX / 2,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY + shiftY, paintText);
                break;
            case 1:
                canvas.drawRect(canvas.getWidth() / 2 - shiftX / 2 - 1 - shiftX,
                        canvas.getHeight() / 2 - shiftY / 2, canvas.getWidth() / 2 - shiftX / 2 - 1 - shiftX + shiftX,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY, paint);
                canvas.drawText(COUNT, canvas.getWidth() / 2 - shiftX / 2 - 1 - shiftX + shiftX / 2,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY + shiftY, paintText);

                canvas.drawRect(canvas.getWidth() / 2 - shiftX / 2,
                        canvas.getHeight() / 2 - shiftY / 2, canvas.getWidth() / 2 - shiftX / 2 + shiftX,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY, paint);
                canvas.drawText(LENGHT,canvas.getWidth() / 2 - shiftX / 2 + shiftX / 2,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY + shiftY, paintText);

                canvas.drawRect(canvas.getWidth() / 2 + shiftX / 2 + 1,
                        canvas.getHeight() / 2 - shiftY / 2, canvas.getWidth() / 2 + shiftX / 2 + 1 + shiftX,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY, paint);
                canvas.drawText(WIDTH,canvas.getWidth() / 2 + shiftX / 2 + 1 + shiftX / 2,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY + shiftY, paintText);
                break;
            case 2:
                canvas.drawRect(canvas.getWidth() / 2 - shiftX / 2 - 1 - shiftX,
                        canvas.getHeight() / 2 - shiftY / 2, canvas.getWidth() / 2 - shiftX / 2 - 1 - shiftX + shiftX,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY, paint);
                canvas.drawText(WIDTH,canvas.getWidth() / 2 - shiftX / 2 - 1 - shiftX + shiftX / 2,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY + shiftY, paintText);

                canvas.drawRect(canvas.getWidth() / 2 - shiftX / 2,
                        canvas.getHeight() / 2 - shiftY / 2, canvas.getWidth() / 2 - shiftX / 2 + shiftX,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY, paint);
                canvas.drawText(LENGHT,canvas.getWidth() / 2 - shiftX / 2 + shiftX / 2,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY + shiftY, paintText);

                canvas.drawRect(canvas.getWidth() / 2 + shiftX / 2 + 1,
                        canvas.getHeight() / 2 - shiftY / 2, canvas.getWidth() / 2 + shiftX / 2 + 1 + shiftX,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY, paint);
                canvas.drawText(COUNT,canvas.getWidth() / 2 + shiftX / 2 + 1 + shiftX / 2,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY + shiftY, paintText);
                break;
            case 3:
                canvas.drawRect(canvas.getWidth() / 2 - shiftX / 2 - 1 - shiftX,
                        canvas.getHeight() / 2 - shiftY / 2, canvas.getWidth() / 2 - shiftX / 2 - 1 - shiftX + shiftX,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY, paint);
                canvas.drawText(LENGHT,canvas.getWidth() / 2 - shiftX / 2 - 1 - shiftX + shiftX / 2,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY + shiftY, paintText);

                canvas.drawRect(canvas.getWidth() / 2 - shiftX / 2,
                        canvas.getHeight() / 2 - shiftY / 2, canvas.getWidth() / 2 - shiftX / 2 + shiftX,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY, paint);
                canvas.drawText(WIDTH,canvas.getWidth() / 2 - shiftX / 2 + shiftX / 2,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY + shiftY, paintText);

                canvas.drawRect(canvas.getWidth() / 2 + shiftX / 2 + 1,
                        canvas.getHeight() / 2 - shiftY / 2, canvas.getWidth() / 2 + shiftX / 2 + 1 + shiftX,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY, paint);
                canvas.drawText(COUNT,canvas.getWidth() / 2 + shiftX / 2 + 1 + shiftX / 2,
                        canvas.getHeight() / 2 - shiftY / 2 + shiftY + shiftY, paintText);
                break;
            default:break;
        }

        // Posting the canvas releases the lock taken by lockCanvas and shows the drawing.
        holder.unlockCanvasAndPost(canvas);
    }
    /**
     * Returns a new bitmap turned by 90 degrees, with width and height swapped.
     */
    private Bitmap bitmapRotate(Bitmap bit) {
        Matrix matrix = new Matrix();
        int width = bit.getWidth();
        int height = bit.getHeight();
        matrix.setRotate(90);
        bit = Bitmap.createBitmap(bit,0,0,width, height,matrix,false);

        return  bit;
    }
    /**
     * Cuts out the left frame with the same formulas as canvasCreated, applied to the bitmap size,
     * and shows it in imageView1. For a 3024 by 4032 photo: shiftX = 1008 - 10 = 998, shiftY =
     * 336, left = 1512 - 499 - 1 - 998 = 14, top = 2016 - 168 = 1848.
     */
    private Bitmap bitmapDividerOne(Bitmap bit) {
        int shiftX = bit.getWidth() / deviderX - shiftFrameFromFrame;
        int shiftY = bit.getHeight() / deviderY;
        int left = bit.getWidth() / 2 - shiftX / 2 - 1 - shiftX;
        int top = bit.getHeight() / 2 - shiftY / 2;

        bit = Bitmap.createBitmap(bit, left, top, shiftX, shiftY);
        ImageView imageView1 = findViewById(R.id.imageView1);
        imageView1.setImageBitmap(bit);

        return bit;
    }
    /**
     * Middle frame: for the same 3024 by 4032 photo it starts at x 1512 - 499 = 1013, one pixel
     * after the left crop, which ends before 14 + 998 = 1012.
     */
    private Bitmap bitmapDividerTwo(Bitmap bit) {

        int shiftX = bit.getWidth() / deviderX - shiftFrameFromFrame;
        int shiftY = bit.getHeight() / deviderY;
        int left = bit.getWidth() / 2 - shiftX / 2;
        int top = bit.getHeight() / 2 - shiftY / 2;

        bit = Bitmap.createBitmap(bit, left, top, shiftX, shiftY);
        ImageView imageView2 = findViewById(R.id.imageView2);
        imageView2.setImageBitmap(bit);

        return bit;
    }
    /**
     * Right frame: for a 3024-pixel width, left = 1512 + 499 + 1 = 2012, so its last column is
     * 2012 + 998 - 1 = 3009, inside the bitmap; createBitmap throws IllegalArgumentException for a
     * rectangle that leaves the source.
     */
    private Bitmap bitmapDividerThree(Bitmap bit) {

        int shiftX = bit.getWidth() / deviderX - shiftFrameFromFrame;
        int shiftY = bit.getHeight() / deviderY;
        int left = bit.getWidth() / 2 + shiftX / 2 + 1;
        int top = bit.getHeight() / 2 - shiftY / 2;

        bit = Bitmap.createBitmap(bit, left, top, shiftX, shiftY);
        ImageView imageView3 = findViewById(R.id.imageView3);
        imageView3.setImageBitmap(bit);

        return bit;
    }
    /**
     * Called from onResume; every camera callback given mBackgroundHandler runs on this thread.
     */
    protected void startBackgroundThread() {
        mBackgroundThread = new HandlerThread("Camera Background");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }
    /**
     * quitSafely lets messages already due finish, then join waits for the thread to end before
     * the references are dropped; onPause calls this after closing the camera.
     */
    protected void stopBackgroundThread() {
        mBackgroundThread.quitSafely();
        try {
            mBackgroundThread.join();
            mBackgroundThread = null;
            mBackgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the preview session with a one-shot still-capture session and restores the preview
     * afterwards. The chain: onConfigured sends the capture, the reader listener decodes the JPEG
     * and posts it to h, and captureListener rebuilds the preview through createCameraPreview.
     */
    protected void takePicture() {

        if(null == cameraDevice) {
            return;
        }
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraDevice.getId());
            Size[] jpegSizes = null;
            if (characteristics != null) {
                jpegSizes = Objects.requireNonNull(characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)).getOutputSizes(ImageFormat.JPEG);
            }
            // Fallback size, used only when the camera lists no JPEG sizes; otherwise the first
            // listed size is taken as is.
            int width = 640;
            int height = 480;
            if (jpegSizes != null && jpegSizes.length > 0) {
                width = jpegSizes[0].getWidth();
                height = jpegSizes[0].getHeight();
            }
            // Holds one image at a time, and only the latest image is read; the listener closes
            // the reader once that image is read.
            ImageReader reader = ImageReader.newInstance(width, height, ImageFormat.JPEG, 1);
            List<Surface> outputSurfaces = new ArrayList<>(2);
            outputSurfaces.add(reader.getSurface());
            // The preview surface is part of the session, but the still request below targets only
            // the reader surface.
            outputSurfaces.add(new Surface(textureView.getSurfaceTexture()));
            final CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilder.addTarget(reader.getSurface());
            captureBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);

            //фото -> bitmap - начало
            ImageReader.OnImageAvailableListener readerListener = new ImageReader.OnImageAvailableListener() {
                android.os.Message msg;
                @Override
                public void onImageAvailable(ImageReader reader) {
                    // Plane 0 of a JPEG image holds the whole compressed file, which BitmapFactory
                    // decodes into a Bitmap.
                    Image image = reader.acquireLatestImage();
                    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                    byte[] bytes = new byte[buffer.capacity()];
                    buffer.get(bytes);

                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, buffer.capacity());
                    // The image and the reader are closed right after decoding; each shot builds
                    // its own reader.
                    image.close();
                    reader.close();

                    // Passes the bitmap as msg.obj to h, which moves the remaining work to the UI
                    // thread.
                    msg = h.obtainMessage(BITMAPMSG, bitmap);
                    h.sendMessage(msg);

                }
            };

            // Reader callbacks run on the camera background thread, so the JPEG decode happens off
            // the UI thread.
            reader.setOnImageAvailableListener(readerListener, mBackgroundHandler);
            final CameraCaptureSession.CaptureCallback captureListener = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    super.onCaptureCompleted(session, request, result);
                    // The preview needs a new session, because the still-capture session created
                    // below replaced the preview one.
                    createCameraPreview();
                }
            };

            //фото -> bitmap - конец
            //захват фото
            cameraDevice.createCaptureSession(outputSurfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try {
                        session.capture(captureBuilder.build(), captureListener, mBackgroundHandler);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                }
            }, mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a preview request for the TextureView surface at imageDimension and opens a session
     * with that single surface. Once configured, the session is stored and updatePreview starts
     * the repeating request. It runs after the camera opens and after each still capture.
     */
    protected void createCameraPreview() {

        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            assert texture != null;
            // imageDimension is set by openCamera before the camera opens, and this method runs
            // only after onOpened.
            texture.setDefaultBufferSize(imageDimension.getWidth(), imageDimension.getHeight());
            Surface surface = new Surface(texture);
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            captureRequestBuilder.addTarget(surface);
            // With a null handler, the session callbacks run on the looper of the calling thread.
            cameraDevice.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSessions) {
                    //The camera is already closed
                    if (null == cameraDevice) {
                        return;
                    }

                    // When the session is ready, we start displaying the preview.
                    Main5Activity.this.cameraCaptureSessions = cameraCaptureSessions;
                    updatePreview();
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                    Toast.makeText(Main5Activity.this, "Configuration change", Toast.LENGTH_SHORT).show();
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens the camera as soon as the preview surface exists; the other callbacks do nothing.
     */
    TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            //open your camera here
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };
    /**
     * onOpened stores the device and starts the preview; on disconnect or error the device is
     * closed and cameraDevice is cleared, which makes takePicture and updatePreview return early.
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            //This is called when the camera is open
            cameraDevice = camera;
            createCameraPreview();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            camera.close();
            cameraDevice = null;
        }

    };

    /**
     * Uses the first camera id the system lists and the first SurfaceTexture size it offers as the
     * preview size. Without CAMERA permission it asks for CAMERA and WRITE_EXTERNAL_STORAGE and
     * returns without opening.
     */
    private void openCamera() {
        @SuppressLint("ServiceCast") CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = manager.getCameraIdList()[0];
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            assert map != null;
            imageDimension = map.getOutputSizes(SurfaceTexture.class)[0];
            // Add permission for camera and let user grant the permission
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
                return;
            }
            // A null handler makes stateCallback run on the calling thread's looper, the UI thread
            // for both callers here.
            manager.openCamera(cameraId, stateCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the preview request until another session replaces it; no capture results are
     * listened to.
     */
    protected void updatePreview() {
        if(null == cameraDevice) {
            return;
        }
        captureRequestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
        try {
            cameraCaptureSessions.setRepeatingRequest(captureRequestBuilder.build(), null, mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears cameraDevice so later camera calls return early; called from onPause and finish.
     */
    private void closeCamera() {
        if (null != cameraDevice) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == REQUEST_CAMERA_PERMISSION) {
            if(grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(Main5Activity.this, "Sorry!!!, you can't use this app without granting permission", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startBackgroundThread();
        if (textureView.isAvailable()) {
            openCamera();
        } else {
            textureView.setSurfaceTextureListener(textureListener);
        }
    }
    @Override
    protected void onPause() {
        // The camera is closed before its background thread is stopped.
        closeCamera();
        stopBackgroundThread();
        super.onPause();
    }



    //передает bitmap, получает распознанную строку
    protected String recognizer(Bitmap photo) {
        // Runs Google Play services text recognition on the bitmap and joins every block's text in
        // SparseArray order, with no separator between blocks. A null bitmap or a recognizer that
        // cannot run gives the fixed fallback string, which parseInt in addDetail turns into
        // "---".
        String resultText = "";
        if (photo == null){
            return "нихера не вышло";
        }
        TextRecognizer textRecognizer = new TextRecognizer.Builder(this).build();
        // isOperational is false when the recognizer cannot run on the device; a dialog is shown
        // and the fallback string is returned.
        if (!textRecognizer.isOperational()) {
            new AlertDialog.Builder(this)
                    .setMessage("Text recognizer could not be set up on your device :(")
                    .show();
        } else {
            SparseArray<TextBlock> origTextBlocks = textRecognizer.detect(new Frame.Builder().setBitmap(photo).build());
            for (int i = 0; i < origTextBlocks.size(); i++) {
                TextBlock tBlock = origTextBlocks.valueAt(i);
                if (tBlock != null && tBlock.getValue() != null) {
                    resultText = resultText + tBlock.getValue() ;
                }
            }
            // release frees the recognizer on both return paths; a new one is built for each crop.
            textRecognizer.release();
            return resultText;
        }
        textRecognizer.release();
        return "нихера не вышло";
    }

    //разбирает строку
    private ArrayList<Integer> recognizerRezult(String strText){
        // Splits recognized text into tokens: each run of digits becomes one string, each newline
        // adds "NEW", and each x, X or either escaped character adds "X". Any X sends the tokens
        // to rezX. Otherwise the text counts as rows of three numbers only when (tokens + 1) /
        // (newlines + 1) lies between 3.6 and 4.1; else [0, 0, 0] is returned.
        String delimeter;
        ArrayList<String> rezStr = new ArrayList<>();
        ArrayList<Integer> rez = new ArrayList<>();
        int countNEW = 0;
        int countX = 0;

        char[] num = strText.trim().toCharArray();

        StringBuilder numberStrring = new StringBuilder();
        for (char c : num) {

            delimeter = String.valueOf(c);
            try {

                // Each character is tried as a one-digit number; a parse failure ends the current
                // run, whose text is stored even when empty.
                numberStrring.append(Integer.parseInt(delimeter));

            } catch (NumberFormatException e) {
                rezStr.add(numberStrring.toString());
                numberStrring.delete(0, numberStrring.length());
            }

            // A newline first closes the run in the catch above and then adds "NEW", so the marker
            // follows the number it ends.
            if (delimeter.equals("\n")) {
                rezStr.add("NEW");
                countNEW++;
            }
            if (delimeter.equals("x")){
                rezStr.add("X");
                countX++;
            }
            if (delimeter.equals("X")){
                rezStr.add("X");
                countX++;
            }
            if (delimeter.equals("\u0445")){
                rezStr.add("X");
                countX++;
            }
            if (delimeter.equals("\u0425")){
                rezStr.add("X");
                countX++;
            }
        }
        // The final run has no delimiter after it, so it is added here.
        rezStr.add(numberStrring.toString());

        //удаляем из массива пустые поля
        for (int i = 0; i < rezStr.size(); i++) {
            if (rezStr.get(i).equals("")) {
                rezStr.remove(i);
            }
        }
        if (countX > 0){
            rez = rezX(rezStr);
            return rez;
        }

        double tmpf;
        // The float cast keeps the division from truncating. "2 600 400\n3 500 300" gives [2, 600,
        // 400, NEW, 3, 500, 300] with one newline, so 8 / 2 = 4.0 and rezNew is used; "600
        // 400\n500 300" gives five tokens, 6 / 2 = 3.0, and [0, 0, 0].
        tmpf = (float) (rezStr.size() + 1) / (countNEW  + 1);

        if (tmpf >= 3.6 && tmpf <= 4.1) {
            rez = rezNew(rezStr);
        }
        else {
            rez.add(0);
            rez.add(0);
            rez.add(0);
        }
        return rez;
    }

    /**
     * For each "X" token, emits three ints: the token before it, the one after it and the one two
     * after it, with 0 for a missing neighbour or one that is not a number. For [600, X, 400, X,
     * 2] it yields [600, 400, 0, 400, 2, 0], because the token two after the first X is another X.
     */
    private ArrayList<Integer> rezX(ArrayList<String> str){
        ArrayList<Integer> rezX = new ArrayList<>();
        for ( int i = 0; i < str.size(); i++){

            if (String.valueOf(str.get(i)).equals("X")){
                if (i - 1 >= 0){
                    try {
                        int tmp = Integer.parseInt(str.get(i - 1));
                        rezX.add(rezX.size(),tmp);
                    }
                    catch (NumberFormatException e){
                        rezX.add(rezX.size(),0);
                    }
                }
                else {
                    rezX.add(rezX.size(),0);
                }

                if (i + 1 < str.size()){
                    try {
                        int tmp = Integer.parseInt(str.get(i + 1));
                        rezX.add(rezX.size(),tmp);
                    }
                    catch (NumberFormatException e){
                        rezX.add(rezX.size(),0);
                    }
                }
                else {
                    rezX.add(rezX.size(),0);
                }

                if (i + 2 < str.size()){
                    try {
                        int tmp = Integer.parseInt(str.get(i + 2));
                        rezX.add(rezX.size(),tmp);
                    }
                    catch (NumberFormatException e){
                        rezX.add(rezX.size(),0);
                    }
                }
                else {
                    rezX.add(rezX.size(),0);
                }
            }
        }
        return rezX;

    }
    /**
     * Appends a closing "NEW" to the passed list so the last line is handled like the others. For
     * each "NEW" it then emits the three tokens before it, with 0 for a missing or non-numeric
     * one. [2, 600, 400, NEW, 3, 500, 300] becomes [2, 600, 400, 3, 500, 300].
     */
    private ArrayList<Integer> rezNew(ArrayList<String> str) {

        ArrayList<Integer> rezNew = new ArrayList<>();

        str.add(str.size(), "NEW");

        for ( int i = 0; i < str.size(); i++){
            //заполняем массив с результатами
            if (String.valueOf(str.get(i)).equals("NEW")){
                if (i - 3 >= 0){
                    try {
                        int tmp = Integer.parseInt(str.get(i - 3));
                        rezNew.add(rezNew.size(),tmp);
                    }
                    catch (NumberFormatException e){
                        rezNew.add(rezNew.size(),0);
                    }
                }
                else {
                    rezNew.add(rezNew.size(),0);
                }

                if (i - 2 >= 0){
                    try {
                        int tmp = Integer.parseInt(str.get(i - 2));
                        rezNew.add(rezNew.size(),tmp);
                    }
                    catch (NumberFormatException e){
                        rezNew.add(rezNew.size(),0);
                    }
                }
                else {
                    rezNew.add(rezNew.size(),0);
                }

                if (i - 1 >= 0){
                    try {
                        int tmp = Integer.parseInt(str.get(i - 1));
                        rezNew.add(rezNew.size(),tmp);
                    }
                    catch (NumberFormatException e){
                        rezNew.add(rezNew.size(),0);
                    }
                }
                else {
                    rezNew.add(rezNew.size(),0);
                }
            }
        }
        return rezNew;
    }

    // метод для добавления детали в список деталей
    public void addDetail(Bitmap bit) {
        // Crops the three frames from the rotated photo, recognizes each and adds one row at the
        // top of the list. A crop's text becomes a number only if the whole text parses as an int:
        // "600" stays "600" and "0600" becomes "600", while "600 " or an empty result gives "---",
        // which later forces an edit through checkNumberFormat.
        Bitmap one = bitmapDividerOne(bit);
        Bitmap two = bitmapDividerTwo(bit);
        Bitmap three = bitmapDividerThree(bit);


        String strOne = recognizer(one);
        String strTwo = recognizer(two);
        String strThree = recognizer(three);

        String a = "";
        String b = "";
        String c = "";

        String rez_a ="";
        String rez_b = "";
        String rez_c = "";

        if (inchMode) {
            // In inch mode, index 0 of each returned array fills the stored value and index 1 the
            // display string; strOne, strTwo and strThree map to a, b and c in left-to-right frame
            // order.
            String[] tmp = InputOutputInch.inchTransformerSingle(strOne);

            a = tmp[1];
            rez_a = tmp[0];

            tmp = InputOutputInch.inchTransformerSingle(strTwo);

            b = tmp[1];
            rez_b = tmp[0];

            tmp = InputOutputInch.inchTransformerSingle(strThree);

            c = tmp[1];
            rez_c = tmp[0];
        }

        // rezA, rezB and rezC are computed in both modes; in inch mode only the count is taken
        // from them.
        String rezA = "---";

        try {
            rezA = Integer.toString(Integer.parseInt(strOne));
        } catch (NumberFormatException ignored) {
        }
        String rezB = "---";

        try {
            rezB = Integer.toString(Integer.parseInt(strTwo));
        } catch (NumberFormatException ignored) {
        }
        String rezC = "---";

        try {
            rezC = Integer.toString(Integer.parseInt(strThree));
        } catch (NumberFormatException ignored) {
        }

        mFiveActivity = new HashMap<>();

        // The index is the row count plus one at the time of the shot, e.g. with two rows present
        // the new row gets index 3 while being inserted at position 0.
        mFiveActivity.put(ATTRIBUTE_NAME_index, dataFiveActivity.size() + 1);

        // In every layout, amount takes the crop under the COUNT caption, "a" the crop under WIDTH
        // and "b" the crop under LENGHT; e.g. case 2 draws WIDTH, LENGHT, COUNT left to right, so
        // a is the first crop, b the second and amount the third.
        switch (savePosition) {
            case 0:
                mFiveActivity.put(ATTRIBUTE_NAME_amount, rezA);
                if (inchMode) {
                    mFiveActivity.put(ATTRIBUTE_NAME_a, rez_b);
                    mFiveActivity.put(ATTRIBUTE_NAME_b, rez_c);
                    mFiveActivity.put(ATTRIBUTE_NAME_a_string, b);
                    mFiveActivity.put(ATTRIBUTE_NAME_b_string, c);
                } else {
                    mFiveActivity.put(ATTRIBUTE_NAME_a, rezB);
                    mFiveActivity.put(ATTRIBUTE_NAME_b, rezC);
                }
                break;
            case 1:
                mFiveActivity.put(ATTRIBUTE_NAME_amount, rezA);
                if (inchMode) {
                    mFiveActivity.put(ATTRIBUTE_NAME_b, rez_b);
                    mFiveActivity.put(ATTRIBUTE_NAME_a, rez_c);
                    mFiveActivity.put(ATTRIBUTE_NAME_b_string, b);
                    mFiveActivity.put(ATTRIBUTE_NAME_a_string, c);
                } else {
                    mFiveActivity.put(ATTRIBUTE_NAME_b, rezB);
                    mFiveActivity.put(ATTRIBUTE_NAME_a, rezC);
                }
                break;
            case 2:
                mFiveActivity.put(ATTRIBUTE_NAME_amount, rezC);
                if (inchMode) {
                    mFiveActivity.put(ATTRIBUTE_NAME_a, rez_a);
                    mFiveActivity.put(ATTRIBUTE_NAME_b, rez_b);
                    mFiveActivity.put(ATTRIBUTE_NAME_a_string, a);
                    mFiveActivity.put(ATTRIBUTE_NAME_b_string, b);
                } else {
                    mFiveActivity.put(ATTRIBUTE_NAME_a, rezA);
                    mFiveActivity.put(ATTRIBUTE_NAME_b, rezB);
                }
                break;
            case 3:
                mFiveActivity.put(ATTRIBUTE_NAME_amount, rezC);
                if (inchMode) {
                    mFiveActivity.put(ATTRIBUTE_NAME_b, rez_a);
                    mFiveActivity.put(ATTRIBUTE_NAME_a, rez_b);
                    mFiveActivity.put(ATTRIBUTE_NAME_b_string, a);
                    mFiveActivity.put(ATTRIBUTE_NAME_a_string, b);
                } else {
                    mFiveActivity.put(ATTRIBUTE_NAME_b, rezA);
                    mFiveActivity.put(ATTRIBUTE_NAME_a, rezB);
                }
                break;
            default:
                break;
        }

        // New rows start with texture and all eight edges at "0"; sumA and sumB are not set here.
        mFiveActivity.put(ATTRIBUTE_NAME_texture, Integer.toString(0));

        mFiveActivity.put(ATTRIBUTE_NAME_egdeA1, Integer.toString(0));
        mFiveActivity.put(ATTRIBUTE_NAME_egdeA2, Integer.toString(0));
        mFiveActivity.put(ATTRIBUTE_NAME_egdeA3, Integer.toString(0));
        mFiveActivity.put(ATTRIBUTE_NAME_egdeA4, Integer.toString(0));
        mFiveActivity.put(ATTRIBUTE_NAME_egdeB1, Integer.toString(0));
        mFiveActivity.put(ATTRIBUTE_NAME_egdeB2, Integer.toString(0));
        mFiveActivity.put(ATTRIBUTE_NAME_egdeB3, Integer.toString(0));
        mFiveActivity.put(ATTRIBUTE_NAME_egdeB4, Integer.toString(0));

        // Inserting at 0 keeps the newest photo on top and shifts the list positions of older rows
        // by one.
        dataFiveActivity.add(0, mFiveActivity);
        // The adapter is rebuilt over the same list, so any change to dataFiveActivity needs this
        // call before it shows.
        adapterFiveActivity();

    }
    /**
     * Binds dataFiveActivity to the list through a new SimpleAdapter with the item layout; inch
     * mode shows the display strings in the two size columns, otherwise the a and b values. A tap
     * opens the row in the editor through startEditItem with its list position.
     */
    void adapterFiveActivity() {
        ListView listView = findViewById(R.id.listViewFiveActivity);
        if (inchMode){
            // from and to pair up by position, so both arrays must keep the same order and length.
            String[] from = {ATTRIBUTE_NAME_index, ATTRIBUTE_NAME_a_string, ATTRIBUTE_NAME_b_string,
                    ATTRIBUTE_NAME_amount, ATTRIBUTE_NAME_texture, ATTRIBUTE_NAME_sumA, ATTRIBUTE_NAME_sumB};
            int[] to = {R.id.indexText, R.id.heightText, R.id.lengthText,
                    R.id.amountText, R.id.textureText, R.id.textViewEdge_A, R.id.textViewEgde_B};

            SimpleAdapter sAdapter = new SimpleAdapter(this, dataFiveActivity, R.layout.item, from, to);
            listView.setAdapter(sAdapter);
        } else {
            String[] from = {ATTRIBUTE_NAME_index, ATTRIBUTE_NAME_a, ATTRIBUTE_NAME_b,
                    ATTRIBUTE_NAME_amount, ATTRIBUTE_NAME_texture, ATTRIBUTE_NAME_sumA, ATTRIBUTE_NAME_sumB};
            int[] to = {R.id.indexText, R.id.heightText, R.id.lengthText,
                    R.id.amountText, R.id.textureText, R.id.textViewEdge_A, R.id.textViewEgde_B};

            SimpleAdapter sAdapter = new SimpleAdapter(this, dataFiveActivity, R.layout.item, from, to);
            listView.setAdapter(sAdapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                startEditItem(i);
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Handles the editor's reply for request code 3. A one-element list means delete, and its
     * value is the list position to remove. Otherwise the list holds 14-int blocks: position, row
     * index, a, b, amount, texture, then edges A1 to A4 and B1 to B4; each block replaces the row
     * at its position.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                if (data == null) {
                    return;
                }

                ArrayList<Integer> dataNewDetail = data.getIntegerArrayListExtra("dataNewDetail");
                ArrayList<String> dataInchDimension = new ArrayList<>();
                if (inchMode) {
                    // In inch mode the string list is read at i + 1 and i + 2, so it follows the
                    // same 14-per-row positions as dataNewDetail.
                    dataInchDimension = data.getStringArrayListExtra("dataInchDimension");
                }
                if (dataNewDetail.size() == 0) {
                    return;
                }
                if (dataNewDetail.size() == 1) {
                    // index is a primitive int, so remove(int) removes by position; an Integer
                    // here would pick remove(Object) and remove nothing from this list of maps.
                    int index = dataNewDetail.get(0);
                    dataFiveActivity.remove(index);
                } else {
                    for (int i = 0; i < dataNewDetail.size(); i = i + 14) {
                        Map<String, Object> mItem = new HashMap<>();

                        int index = dataNewDetail.get(i);
                        // The row is removed and the new map is inserted at the same index, so the
                        // order of the list is kept.
                        dataFiveActivity.remove(index);

                        mItem.put(ATTRIBUTE_NAME_index, dataNewDetail.get(i + 1));
                        mItem.put(ATTRIBUTE_NAME_a, dataNewDetail.get(i + 2));
                        mItem.put(ATTRIBUTE_NAME_b, dataNewDetail.get(i + 3));
                        if (inchMode) {
                            mItem.put(ATTRIBUTE_NAME_a_string, dataInchDimension.get(i + 1));
                            mItem.put(ATTRIBUTE_NAME_b_string, dataInchDimension.get(i + 2));
                        }
                        mItem.put(ATTRIBUTE_NAME_amount, dataNewDetail.get(i + 4));
                        // A texture value of 1 is replaced by the drawable id for display;
                        // convertTo and startEditItem turn that id back into 1.
                        if (dataNewDetail.get(i + 5) == 1) {
                            mItem.put(ATTRIBUTE_NAME_texture, R.drawable.turn_barring);
                        } else {
                            mItem.put(ATTRIBUTE_NAME_texture, dataNewDetail.get(i + 5));
                        }
                        mItem.put(ATTRIBUTE_NAME_egdeA1, dataNewDetail.get(i + 6));
                        mItem.put(ATTRIBUTE_NAME_egdeA2, dataNewDetail.get(i + 7));
                        mItem.put(ATTRIBUTE_NAME_egdeA3, dataNewDetail.get(i + 8));
                        mItem.put(ATTRIBUTE_NAME_egdeA4, dataNewDetail.get(i + 9));
                        mItem.put(ATTRIBUTE_NAME_egdeB1, dataNewDetail.get(i + 10));
                        mItem.put(ATTRIBUTE_NAME_egdeB2, dataNewDetail.get(i + 11));
                        mItem.put(ATTRIBUTE_NAME_egdeB3, dataNewDetail.get(i + 12));
                        mItem.put(ATTRIBUTE_NAME_egdeB4, dataNewDetail.get(i + 13));

                        // Example: A edges 1, 0, 0, 1 give sumA = 2 and the flag "A"; B edges that
                        // are all 0 give sumB = 0 and a space.
                        int sumA = dataNewDetail.get(i + 6) + dataNewDetail.get(i + 7)
                                + dataNewDetail.get(i + 8) + dataNewDetail.get(i + 9);
                        int sumB = dataNewDetail.get(i + 10) + dataNewDetail.get(i + 11)
                                + dataNewDetail.get(i + 12) + dataNewDetail.get(i + 13);

                        if (sumA > 0) {
                            mItem.put(ATTRIBUTE_NAME_sumA, "A");
                        } else {
                            mItem.put(ATTRIBUTE_NAME_sumA, " ");
                        }
                        if (sumB > 0) {
                            mItem.put(ATTRIBUTE_NAME_sumB, "B");
                        } else {
                            mItem.put(ATTRIBUTE_NAME_sumB, " ");
                        }

                        dataFiveActivity.add(index, mItem);
                    }
                }
                // Rebuilt after both delete and replace so the list shows the change.
                adapterFiveActivity();
                break;
            default:break;
        }

    }
    /**
     * Flattens the rows, in list order, into 12 ints each: a, b, amount, texture (1 for grain,
     * else 0), A1-A4, B1-B4. Every other value must parse as an integer by now, and finish()
     * calls this only after checkNumberFormat passes.
     */
    private ArrayList<Integer> convertTo() {
        // Values are parsed from toString, so both the String values from addDetail and the
        // Integer values from an edit are accepted.
        ArrayList<Integer> rez = new ArrayList<>();

            for (int i = 0; i < dataFiveActivity.size(); i ++) {
                Map<String, Object> mItem = dataFiveActivity.get(i);
                rez.add(Integer.parseInt(Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_a)).toString()));
                rez.add(Integer.parseInt(Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_b)).toString()));
                rez.add(Integer.parseInt(Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_amount)).toString()));
                // Objects.equals compares against the boxed drawable id; rows straight from
                // addDetail hold the string "0" here and give 0.
                rez.add(Objects.equals(mItem.get(ATTRIBUTE_NAME_texture), R.drawable.turn_barring) ? 1 : 0);
                rez.add(Integer.parseInt(Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_egdeA1)).toString()));
                rez.add(Integer.parseInt(Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_egdeA2)).toString()));
                rez.add(Integer.parseInt(Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_egdeA3)).toString()));
                rez.add(Integer.parseInt(Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_egdeA4)).toString()));
                rez.add(Integer.parseInt(Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_egdeB1)).toString()));
                rez.add(Integer.parseInt(Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_egdeB2)).toString()));
                rez.add(Integer.parseInt(Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_egdeB3)).toString()));
                rez.add(Integer.parseInt(Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_egdeB4)).toString()));
            }
        return rez;
    }

    /**
     * Produces 12 strings per row to match the layout of convertTo: the a and b display strings,
     * then ten nulls, so row r's text sits at 12 r and 12 r + 1. Each row must hold both strings,
     * which addDetail and onActivityResult put in inch mode, the only mode that calls this.
     */
    private ArrayList<String> convertToString() {
        ArrayList<String> rez = new ArrayList<>();
        for (int i = 0; i < dataFiveActivity.size(); i ++) {
            Map<String, Object> mItem = dataFiveActivity.get(i);
            rez.add(Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_a_string)).toString());
            rez.add(Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_b_string)).toString());
            rez.add(null);
            rez.add(null);
            rez.add(null);
            rez.add(null);
            rez.add(null);
            rez.add(null);
            rez.add(null);
            rez.add(null);
            rez.add(null);
            rez.add(null);
        }
        return rez;
    }

    /**
     * Every call to finish first runs checkNumberFormat; if a row still has "---", the editor
     * opens for it and the screen stays open. Otherwise the camera is closed and the rows go back
     * with RESULT_OK as "dataFoto", 12 ints per row, plus "dataFotoString" in inch mode.
     */
    @Override
    public void finish() {
        checkNumberFormat();
        if (!checkStop){
            return;
        }
        closeCamera();
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("dataFoto", convertTo());
        if (inchMode) {
            intent.putStringArrayListExtra("dataFotoString", convertToString());
        }
        setResult(RESULT_OK,intent);
        super.finish();
    }

    /**
     * Scans rows in list order and stops at the first whose a, b or amount reads "---", opening
     * the editor for it with checkStop left false; an empty list passes with checkStop true.
     */
    public void checkNumberFormat() {
        checkStop = false;
        for (int i = 0; i < dataFiveActivity.size(); i ++) {
            Map<String, Object> mItem = dataFiveActivity.get(i);
            if (Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_a)).toString().equals("---")) {
                startEditItem(i);
                return;
            }
            if (Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_b)).toString().equals("---")) {
                startEditItem(i);
                return;
            }
            if (Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_amount)).toString().equals("---")) {
                startEditItem(i);
                return;
            }
        }
        checkStop = true;
    }
    /**
     * Opens Main6Activity for the row at position with request code 3, which onActivityResult
     * answers. The "---" placeholders are sent as empty strings so the editor starts with blank
     * fields; indexData is the list position the reply uses, and indexDetail is the row's shown
     * index.
     */
    public void startEditItem(int position) {
        Map<String, Object> mItem = dataFiveActivity.get(position);
        String rezA = Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_a)).toString();
        String rezB = Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_b)).toString();
        String rezC = Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_amount)).toString();
        if ( rezA.equals("---")) {
            rezA = "";
        }
        if ( rezB.equals("---")) {
            rezB = "";
        }
        if ( rezC.equals("---")) {
            rezC = "";
        }
        Intent intent = new Intent(getApplicationContext(), Main6Activity.class);
        // typeUsed is sent as the string "1" and every number travels as a string extra, so the
        // editor reads them as text.
        intent.putExtra("typeUsed", Integer.toString(1));
        intent.putExtra("permission", Integer.toString(permission));
        intent.putExtra("indexData", Integer.toString(position));
        intent.putExtra("indexDetail", Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_index)).toString());
        if (inchMode) {
            String textA = Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_a_string)).toString();
            String textB = Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_b_string)).toString();
            if (textA.equals("---")) {
                textA = "";
            }
            if (textB.equals("---")) {
                textB = "";
            }
            intent.putExtra("textA", textA);
            intent.putExtra("textB", textB);
        } else {
            intent.putExtra("textA", rezA);
            intent.putExtra("textB", rezB);
        }

        intent.putExtra("textCount", rezC);
        intent.putExtra("inchMode", inchMode);

        // After an edit the row holds the grain drawable id, which the editor needs as "1".
        intent.putExtra("tex", Objects.equals(mItem.get(ATTRIBUTE_NAME_texture), R.drawable.turn_barring) ? "1" : "0");
        intent.putExtra("EdgeA1", Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_egdeA1)).toString());
        intent.putExtra("EdgeA2", Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_egdeA2)).toString());
        intent.putExtra("EdgeA3", Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_egdeA3)).toString());
        intent.putExtra("EdgeA4", Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_egdeA4)).toString());
        intent.putExtra("EdgeB1", Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_egdeB1)).toString());
        intent.putExtra("EdgeB2", Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_egdeB2)).toString());
        intent.putExtra("EdgeB3", Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_egdeB3)).toString());
        intent.putExtra("EdgeB4", Objects.requireNonNull(mItem.get(ATTRIBUTE_NAME_egdeB4)).toString());
        startActivityForResult(intent, 3);

    }

}
