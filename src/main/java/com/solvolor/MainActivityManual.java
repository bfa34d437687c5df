/*
 * Lets the user lay rectangular parts on a sheet by hand. A part picked from the list appears as a
 * draggable image, and releasing it near one of the candidate points from Coordinator writes a
 * 14-value record into det, redraws the sheet through GraphManual and moves one unit of stock in
 * details. details, det, coordinates and stepsCoordinates are the shared state: coordinates holds
 * the free corner points of the current sheet, and stepsCoordinates keeps snapshots of it so
 * stepBack can undo a placement or a new sheet. onCreate must read the intent and compute the
 * screen ratio before startNewSheetNEW draws the first sheet. startAuto renders every sheet to the
 * cache and passes the results to Main2Activity.
 */
package com.solvolor;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MainActivityManual extends AppCompatActivity {

    //Переменные

    private static final String KEY_DET = "DET";
    /**
     * Bundle keys; onSaveInstanceState and onRestoreInstanceState store and read the layout lists
     * and the sheet count under these names.
     */
    private static final String KEY_COORDINATES = "COORDINATES";
    private static final String KEY_STEPS_COORDINATES = "STEPS_COORDINATES";
    private static final String KEY_N_LIST = "N_LIST";
    private static final String KEY_LIST_TEXT  = "LIST_TEXT";
    private static final String KEY_LIST_NAME   = "LIST_NAME";
    private static final String KEY_STEP = "STEP";
    private static final String KEY_DETAILS = "DETAILS";
    private static final String KEY_DIMENSIONS_INCH = "DIMENSIONS_INCH";

    Bundle outState;

    /**
     * Layout of all sheets in order. Each sheet opens with 14 nulls from detAddDivider, and each
     * placed part adds 14 values: index, x, y, x + partB, y + partA, 0, then A1, A2, A3, A4, B1,
     * B2, B3, B4. The size therefore stays a multiple of 14, and every scan steps by 14.
     */
    ArrayList<Integer> det = new ArrayList<>();
    /**
     * Part stock, 14 ints per kind: [0] index, [1] count placed, [2] size along x (partB), [3]
     * size along y (partA), [4] count left, [5] 1 to select the turnOff image and a true turn
     * flag, [6..9] A4, A1, A2, A3, and [10..13] B4, B1, B2, B3.
     */
    ArrayList<Integer> details = new ArrayList<>();
    int step;

    /**
     * Flat x,y pairs of the candidate corner points on the current sheet, in sheet units. The list
     * starts as (startX, startY), and each placement swaps the used point for three corners of the
     * new part.
     */
    ArrayList<Integer> coordinates = new ArrayList<>();
    /**
     * x,y pairs returned by Coordinator for the part in hand; the touch listener lets a dropped
     * part snap only to one of these points.
     */
    ArrayList<Integer> coordPreview = new ArrayList<>();
    /**
     * Undo stack of coordinates snapshots, newest first. Each snapshot is led by two nulls and
     * holds its pairs in reverse order, which stepsCoordintatesBack reverses again when it
     * restores one.
     */
    ArrayList<Integer> stepsCoordinates = new ArrayList<>();

    /**
     * Filled together by startCreateSheetToSend with one entry per sheet: the text summary here
     * and the cache file name in listNlist.
     */
    ArrayList<String> listText = new ArrayList<>();
    ArrayList<String> listNlist = new ArrayList<>();


    /**
     * Edge values of the part in hand. startPart copies them from the Part, and drawSheet writes
     * them into each det record.
     */
    int A1, A2, A3, A4, B1, B2, B3, B4;

    /**
     * zeroSheetPointX/Y is the pixel offset of the drawn sheet inside frameLayout. startX..endY
     * bound the usable area, inset by z on each side. d is added to the far sides of every placed
     * part when its corners are computed.
     */
    int zeroSheetPointX, zeroSheetPointY, startX, startY, endX, endY, z, d;
    /**
     * Top-left of the button row. setImageButtons sets it, and the drag handler compares against
     * it.
     */
    int btnAreaX, btnAreaY;

    /**
     * fieldOverSheet is a margin in sheet units, 20 percent of the shorter side, added around the
     * sheet when fitting it to the screen. greatRatio is the number of pixels per sheet unit.
     */
    int fieldOverSheet;
    float greatRatio;

    List<Part> parts = new ArrayList<>();
    List<ArrayList<Integer>> stepsCoordinatesNew = new ArrayList<>();
    float recyclerWidth = 150;
    /**
     * index, partA and partB describe the part in hand. grandPosition is its position in parts;
     * deletion and rotation also read it, and the list scrolls to it.
     */
    int index, partA, partB, grandPosition;
    /**
     * Set once a part image or preview is put on screen, so startPart knows to remove the old part
     * view before showing a new one.
     */
    boolean imageOn = false;

    /**
     * H and L are the sheet size in sheet units, and HEIGHT and WIDTH the pixel area for drawing
     * it. nList is the current sheet number, 1 once the first sheet is started. xStop and yStop
     * hold the last accepted top-left of the dragged view.
     */
    int H, L, HEIGHT, WIDTH, nList, xStop, yStop;
    Bitmap sheetCompliteBitmap, blueBitmap, greenBitmap, redBitmap, magentaBitmap, cianBitmap, goldBitmap;
    Bitmap btnMenuHidden, btnMenuShow, btnAddSheet, btnAddPart, btnRotateImage, btnBack, btnEnterBitmap, turnOff;

    ImageView imageView, imageViewPreview, imageViewPart, btnShowMenu, btnEnter, btnNewSheet, btnNewPart, btnRotate, btnStepBack;
    TextView nLista;
    Intent intent;

    int permission;
    /**
     * showMenuOnOff tracks whether the button row is shown. partPreviewShow is false while a part
     * is picked for placement, and the rotate handler acts only then.
     */
    boolean showMenuOnOff = true, partPreviewShow = true;
    /**
     * stepBack_imageRemoved is false while a part view is on screen; the back button then only
     * removes that view, otherwise it undoes. onOffLandscape is set true in portrait and selects
     * the horizontal list and the higher button row.
     */
    Boolean stepBack_imageRemoved = true, onOffLandscape = false, inchMode;
    Boolean onOffStepBack = true;
    /**
     * Reset at each touch-down and cleared after the first placement, so one release places a
     * single part even when several preview points lie within reach.
     */
    Boolean partSinglePut = true;
    /**
     * In inch mode this holds 7 strings per part kind: index, B, B's text form, A, A's text form,
     * sheet height text and sheet length text. onCreate reads the sheet texts from entries 5 and
     * 6.
     */
    ArrayList<String> dimensionsInch = new ArrayList<>();
    String H_sheet, L_sheet;

    FrameLayout frameLayout;

    String YES, NO, DELETE, CANCEL, NO_DELETED;

    /**
     * Offset between the finger's raw screen position and the dragged view's margins. It is fixed
     * at touch-down so the view keeps its grip point while moving.
     */
    private int xDelta;
    private int yDelta;

    //Перетаскивание детали по экрану и установка её в ближайшую точку листа
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Raw coordinates are screen based, so they do not shift as the view under the finger
            // moves.
            final int x = (int) event.getRawX();
            final int y = (int) event.getRawY();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    xDelta = x - lParams.leftMargin;
                    yDelta = y - lParams.topMargin;
                    // A new touch allows one placement again.
                    partSinglePut = true;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    //Ищем точку листа рядом с местом, где отпустили деталь
                    for (int j = 0; j < coordPreview.size(); j = j + 2) {
                        // Each preview point is converted to frame pixels: scale by greatRatio,
                        // then add half the scaled margin and the sheet offset. With greatRatio
                        // 0.5, fieldOverSheet 300 and zeroSheetPointX 40, field is 75 and point x
                        // 600 maps to 600*0.5+75+40 = 415.
                        int pointX = coordPreview.get(j);
                        int pointY = coordPreview.get(j + 1);
                        int field = (int) (fieldOverSheet * greatRatio) / 2;
                        int screenX = (int) (pointX * greatRatio + field + zeroSheetPointX);
                        int screenY = (int) (pointY * greatRatio + field + zeroSheetPointY);

                        // The view's top-left (xStop, yStop) must lie within 55 px of the point on
                        // both axes. For a point at x 415, xStop from 361 to 469 is accepted.
                        if (screenX > xStop - 55 && screenX < xStop + 55
                                && screenY > yStop - 55 && screenY < yStop + 55 && partSinglePut) {
                            // drawSheet records the part and may put a fresh copy on screen.
                            // partSinglePut then stops the rest of this loop from placing again.
                            drawSheet(pointX, pointY);
                            partSinglePut = false;
                            // Buttons hidden during the drag come back after a placement.
                            btnsShow();
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    //Деталь не выходит за пределы экрана
                    if (x - xDelta + view.getWidth() <= frameLayout.getWidth()
                            && y - yDelta + view.getHeight() <= frameLayout.getHeight()
                            && x - xDelta >= 0 && y - yDelta >= 0) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.leftMargin = x - xDelta;
                        layoutParams.topMargin = y - yDelta;
                        layoutParams.rightMargin = 0;
                        layoutParams.bottomMargin = 0;
                        view.setLayoutParams(layoutParams);

                        //Прячем кнопки, если деталь над ними
                        if (x - xDelta - view.getWidth() < btnAreaX && yDelta + y > btnAreaY) {
                            btnsHidden();
                        }
                        // Updated only on accepted moves, so ACTION_UP tests the position actually
                        // shown.
                        xStop = x - xDelta;
                        yStop = y - yDelta;
                    }
                    break;
                }
            }
            frameLayout.invalidate();
            // Returning true consumes the event, which keeps the MOVE and UP events of this
            // gesture coming to the view.
            return true;
        }
    };

   @SuppressLint("ClickableViewAccessibility")
   @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Full screen with the action bar hidden gives the sheet the whole display that the
        // metrics below measure.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
               WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            // requireNonNull turns a missing action bar into a NullPointerException, which the
            // catch below only prints.
            Objects.requireNonNull(getSupportActionBar()).hide();
        } catch (NullPointerException ex)
        {
            ex.printStackTrace();
        }
        //Связь с интерфейсом
        setContentView(R.layout.activity_main_manual);

        // The flag is true in portrait. It switches the list to horizontal, moves the button row
        // up and takes the list size from the height.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            onOffLandscape = true;

        outState = new Bundle();
        // Part colours are decoded once; bitmapForDetails picks among them by part index.
        blueBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blue);
        greenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.green);
        redBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.red);
        magentaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magenta);
        cianBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cian);
        goldBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gold);
        turnOff = BitmapFactory.decodeResource(getResources(), R.drawable.turn_barring);

        btnMenuShow = BitmapFactory.decodeResource(getResources(), R.drawable.btn_menu_show);
        btnMenuHidden = BitmapFactory.decodeResource(getResources(), R.drawable.btn_menu_hidden);
        btnAddSheet = BitmapFactory.decodeResource(getResources(), R.drawable.btn_add_sheet);
        btnAddPart = BitmapFactory.decodeResource(getResources(), R.drawable.btn_add_part);
        btnRotateImage = BitmapFactory.decodeResource(getResources(), R.drawable.btn_rotate);
        btnBack = BitmapFactory.decodeResource(getResources(), R.drawable.btn_back);
        btnEnterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_enter);

        // Button views are created once, and each setImageButtons call re-adds them.
        btnShowMenu = new ImageView(this);
        btnEnter = new ImageView(this);
        btnNewSheet = new ImageView(this);
        btnNewPart = new ImageView(this);
        btnRotate = new ImageView(this);
        btnStepBack = new ImageView(this);

        YES = getApplicationContext().getString(R.string.yes);
        NO = getApplicationContext().getString(R.string.no);
        DELETE = getApplicationContext().getString(R.string.delete);
        CANCEL = getApplicationContext().getString(R.string.cancel);
        NO_DELETED = getApplicationContext().getString(R.string.part_cannot_be_deleted);

        //Извлечение переменных из интента
        intent = getIntent();
        // H, L and permission arrive as strings. A missing extra throws NullPointerException and a
        // non-number throws NumberFormatException, and neither is caught here.
        H = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("hImport")));
        L = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("lImport")));
        permission = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("permission")));
        inchMode = intent.getBooleanExtra("inchMode", false);
        //Получаем данные из главной активити
        details = intent.getIntegerArrayListExtra("list");

        // In inch mode the sheet texts come from entries 6 and 5 with a foot mark appended. This
        // read happens before a list whose first entry is null is emptied.
        if(inchMode)
        {
            dimensionsInch = intent.getStringArrayListExtra("listDimensionsInch");
            L_sheet = dimensionsInch.get(6) + "'";
            H_sheet = dimensionsInch.get(5) + "'";

            if(dimensionsInch.get(0) == null) dimensionsInch.clear();
        }

        try {
            // z falls back to 0 when the extra is not a number. A missing extra still throws
            // NullPointerException from requireNonNull, which this catch does not cover.
            z = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("zImport")));
        } catch (NumberFormatException nfe)
        {
            z = 0;
        }
        try {
            d = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("dImport")));
        } catch (NumberFormatException nfe)
        {
            d = 0;
        }
        details = intent.getIntegerArrayListExtra("list");


        // Usable area inset by z on every side. With L 3000 and z 10, parts may lie between x 10
        // and x 2990.
        endX = L - z;
        endY = H - z;
        startX = z;
        startY = z;

        // parts must be built from details before reciclerView hands it to the adapter.
        setInitialData(); //Создание частей
        reciclerView(); //Прорисовка рецилера

        //Передача событий слушателю
        frameLayout = findViewById(R.id.imageView);

        //Счётчик листов
        nLista = findViewById(R.id.main_sheet_count);

        //Создаем новый вью
        imageView = new ImageView(this);
        //Создание ImageView для Previev
        imageViewPreview = new ImageView(this);

        //Узнать размер экрана
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // With the flag false, the list's 150 dp is taken from the width. With it true, the list
        // lies along the other axis, so 120 dp is taken from the height.
        if(!onOffLandscape)
        {
            HEIGHT = metrics.heightPixels;
            WIDTH = (int) (metrics.widthPixels - pxFromDp(recyclerWidth));
        }
        else {
            recyclerWidth = 120;
            WIDTH = metrics.widthPixels;
            HEIGHT = (int) (metrics.heightPixels - pxFromDp(recyclerWidth));
        }

        // Needs WIDTH and HEIGHT. Its results are read by startNewSheetNEW through the drawing, by
        // setImageButtons through HEIGHT, and by the touch listener.
        ratioCalculator();

        //Создать коллаж и вывести на экран
        startNewSheetNEW();
    }

    /**
     * det, coordinates, stepsCoordinates, nList, details and dimensionsInch are saved, so a
     * restored screen keeps the stock left rather than the intent's. parts is rebuilt from them.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntegerArrayList(KEY_DET, det);
        outState.putIntegerArrayList(KEY_COORDINATES, coordinates);
        outState.putIntegerArrayList(KEY_STEPS_COORDINATES, stepsCoordinates);
        outState.putInt(KEY_N_LIST, nList);
        outState.putIntegerArrayList(KEY_DETAILS, details);
        outState.putStringArrayList(KEY_DIMENSIONS_INCH, dimensionsInch);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate has already started a fresh sheet by this point. The saved lists and sheet
        // count overwrite that state, and drawSheetAftreRestore redraws sheet nList into the
        // imageView created in onCreate.
        det = savedInstanceState.getIntegerArrayList(KEY_DET);
        coordinates = savedInstanceState.getIntegerArrayList(KEY_COORDINATES);
        stepsCoordinates = savedInstanceState.getIntegerArrayList(KEY_STEPS_COORDINATES);
        nList = savedInstanceState.getInt(KEY_N_LIST);
        details = savedInstanceState.getIntegerArrayList(KEY_DETAILS);
        dimensionsInch = savedInstanceState.getStringArrayList(KEY_DIMENSIONS_INCH);
        // The sheet label must show the restored count, not the one set by onCreate.
        nLista.setText(getApplicationContext().getString(R.string.sheet) + nList);
        setInitialData();
        reciclerView();

        drawSheetAftreRestore();
    }

    //Нарисовать лист (только для восстановления после возврата)
    void drawSheetAftreRestore(){

        //Рисуем
        sheetCompliteBitmap = GraphManual.graph(H, L, z, det, blueBitmap, greenBitmap,
                redBitmap, magentaBitmap, cianBitmap, goldBitmap, 0,0,0,0,
                d, nList, dimensionsInch, inchMode, L_sheet, H_sheet);

        //Присваеваем вью картинку
        imageView.setImageBitmap(sheetCompliteBitmap);
    }

    /**
     * Builds a Part for every details record, including kinds with no stock left, and appends to
     * parts without clearing it. setInitialData, by contrast, clears parts and skips records whose
     * count left is 0.
     */
    void restorePartsFromDetails(){

        // Fields with value 0 or below become the string "0" for the Part.
        for(int i = 0; i < details.size(); i = i + 14) {

            Bitmap turnImage = null;
            Boolean turnFlag = false;

            // A stored 1 in slot 5 selects the turnOff image and a true turn flag.
            if (details.get(i + 5) == 1) {
                turnImage = turnOff;
                turnFlag = true;
            }

            String a4 = "0", a1 = "0", a2 = "0", a3 = "0", b4 = "0", b1 = "0", b2 = "0", b3 = "0",
                    index0 = Integer.toString(details.get(i)), b0 = Integer.toString(details.get(i + 2)),
                    a0 = Integer.toString(details.get(i + 3)), n0 = Integer.toString(details.get(i + 4));

            if (details.get(i + 6) > 0) a4 = Integer.toString(details.get(i + 6));
            if (details.get(i + 7) > 0) a1 = Integer.toString(details.get(i + 7));
            if (details.get(i + 8) > 0) a2 = Integer.toString(details.get(i + 8));
            if (details.get(i + 9) > 0) a3 = Integer.toString(details.get(i + 9));

            if (details.get(i + 10) > 0) b4 = Integer.toString(details.get(i + 10));
            if (details.get(i + 11) > 0) b1 = Integer.toString(details.get(i + 11));
            if (details.get(i + 12) > 0) b2 = Integer.toString(details.get(i + 12));
            if (details.get(i + 13) > 0) b3 = Integer.toString(details.get(i + 13));

            Part p = new Part(index0, b0, a0, n0, bitmapForDetails(details.get(i)), turnImage, turnFlag, a4, a1, a2, a3, b4, b1, b2, b3, inchMode, dimensionsInch);
            parts.add(p);
        }
    }

    //-----добавить новый лист-----
    //Добавить новый лист на экран и взять следующую деталь
    void startNewSheetNEW()
    {
        //Название листа из strings.xml
        String listLabel = getApplicationContext().getString(R.string.sheet);

        //Добовляем к листу порядковый номер
        nList ++;
        // nList counts from 1; the first call from onCreate moves it from 0 to 1.
        nLista.setText(listLabel + nList);

        //Добавить разделитель напром
        detAddDivider();

        // The previous sheet's points are dropped here. Its last snapshot stays in
        // stepsCoordinates, so stepBack can bring it back when this sheet is undone.
        coordinates.clear(); //Предыдущие координаты
        // Seeds (startX, startY) as the only point and pushes it as a snapshot.
        calculatorBegin();   //Начальные координаты

        //Рисуем
        imageView.setImageBitmap(GraphManual.graph(H, L, z, det, blueBitmap, greenBitmap,
                redBitmap, magentaBitmap, cianBitmap, goldBitmap, 0,0,0,0,
                d, nList, dimensionsInch, inchMode, L_sheet, H_sheet));

        //Удаляем вью
        frameLayout.removeView(imageView);
        //Присваеваем вью картинку и добавлаем
        frameLayout.addView(imageView);

        // imageView was removed and re-added above. setImageButtons re-adds the buttons after it,
        // so they are drawn over the sheet image.
        setImageButtons();
    }

    //--Добавить разделитель напром--
    void detAddDivider() //Делители
    {
        // The 14 nulls are one record wide, so scans stepping by 14 stay aligned and a null first
        // value marks a sheet start. stepBack recognises a divider by a null last value.
        det.add(null);
        det.add(null);
        det.add(null);
        det.add(null);
        det.add(null);
        det.add(null);
        det.add(null);
        det.add(null);
        det.add(null);
        det.add(null);
        det.add(null);
        det.add(null);
        det.add(null);
        det.add(null);
    }

    //------------Создание кнопок------------
    void setImageButtons()
    {
        // Distance in pixels of the button row from the bottom of the drawing area; the offset is
        // larger when onOffLandscape is true.
        int tBar;
        if(onOffLandscape){
            tBar = 400;
        }
        else {
            tBar = 250;
        }

        //btnShowMenu;
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(100,
                150);
        // Sizes and margins are raw pixels, not dp. The six buttons sit at left margins 30, 135,
        // 290, 445, 600 and 755.
        frameLayoutParams.leftMargin = 30;
        frameLayoutParams.topMargin = HEIGHT - tBar;
        btnShowMenu.setLayoutParams(frameLayoutParams);
        btnShowMenu.setImageBitmap(btnMenuHidden);

        // removeView before addView avoids adding a view that already has a parent, and re-adding
        // puts the button on top of later part views.
        frameLayout.removeView(btnShowMenu);
        frameLayout.addView(btnShowMenu);

        //btnEnter;
        FrameLayout.LayoutParams frameLayoutParams4 = new FrameLayout.LayoutParams(150,
                150);
        frameLayoutParams4.leftMargin = 135;
        frameLayoutParams4.topMargin = HEIGHT - tBar;
        btnEnter.setLayoutParams(frameLayoutParams4);
        btnEnter.setImageBitmap(btnEnterBitmap);
        frameLayout.removeView(btnEnter);
        frameLayout.addView(btnEnter);

        //btnNewSheet;
        FrameLayout.LayoutParams frameLayoutParams5 = new FrameLayout.LayoutParams(150,
                150);
        frameLayoutParams5.leftMargin = 290;
        frameLayoutParams5.topMargin = HEIGHT - tBar;
        btnNewSheet.setLayoutParams(frameLayoutParams5);
        btnNewSheet.setImageBitmap(btnAddSheet);
        frameLayout.removeView(btnNewSheet);
        frameLayout.addView(btnNewSheet);

        //btnNewPart;
        FrameLayout.LayoutParams frameLayoutParams6 = new FrameLayout.LayoutParams(150,
                150);
        frameLayoutParams6.leftMargin = 445;
        frameLayoutParams6.topMargin = HEIGHT - tBar;
        btnNewPart.setLayoutParams(frameLayoutParams6);
        btnNewPart.setImageBitmap(btnAddPart);
        frameLayout.removeView(btnNewPart);
        frameLayout.addView(btnNewPart);

        //btnRotate;
        FrameLayout.LayoutParams frameLayoutParams7 = new FrameLayout.LayoutParams(150,
                150);
        frameLayoutParams7.leftMargin = 600;
        frameLayoutParams7.topMargin = HEIGHT - tBar;
        btnRotate.setLayoutParams(frameLayoutParams7);
        btnRotate.setImageBitmap(btnBack);
        frameLayout.removeView(btnRotate);
        frameLayout.addView(btnRotate);

        //btnStepBack;
        FrameLayout.LayoutParams frameLayoutParams8 = new FrameLayout.LayoutParams(150,
                150);
        frameLayoutParams8.leftMargin = 755;
        frameLayoutParams8.topMargin = HEIGHT - tBar;
        btnStepBack.setLayoutParams(frameLayoutParams8);
        btnStepBack.setImageBitmap(btnRotateImage);
        frameLayout.removeView(btnStepBack);
        frameLayout.addView(btnStepBack);

        // The left edge of the last button and the row's top form the area the drag handler
        // checks.
        btnAreaX = 755;
        btnAreaY = HEIGHT - tBar;

        //-------СЛУШАТЕЛИ НАЖАТИЙ-------

        //Спрятать все кнопки кроме первой
        btnShowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between the full row and only this button.
                if(showMenuOnOff){
                    showMenuOnOff = false;
                    btnsHidden();
                }
                else {
                    showMenuOnOff = true;
                    btnsShow();
                }
            }
        });

        //Включить автоматический расчёт
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAuto();
            }
        });

        //Добавить новый лист
        btnNewSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNewSheetNEW();
            }
        });

        //Добавить новую деталь
        btnNewPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // p 0 opens the screen for a new part kind.
                startDialogNew(0, 0);
            }
        });

        //Убрать деталь с экрана или шаг назад
        btnRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first press after a part view appears removes that view; later presses undo
                // placements.
                if(stepBack_imageRemoved) stepBack();
                else {
                    destroyImage();
                    stepBack_imageRemoved = true;
                }
            }
        });

        //Повернуть деталь
        btnStepBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Acts only while a part is picked from the list.
                if(!partPreviewShow) {
                    Part p = parts.get(grandPosition);
                    // A new Part is built from p's getters and replaces the entry. startPart then
                    // shows it again, and reciclerView redraws the list.
                    Part rotated = new Part(p.getIndex(), p.getB(), p.getA(), p.getN(), p.getImage(),
                            p.getImageTurnPermission(), p.getChoice(),
                            p.getA4(), p.getA1(), p.getA2(), p.getA3(), p.getB4(),
                            p.getB1(), p.getB2(), p.getB3(), inchMode, dimensionsInch);

                    parts.set(grandPosition, rotated);
                    startPart(grandPosition);
                    reciclerView();

                    // Writes p's B, A and edge values into the first details record with the same
                    // index, so setInitialData rebuilds the part from them.
                    for(int i = 0; i < details.size(); i = i + 14){

                        if(Integer.parseInt(p.getIndex()) == details.get(i)){

                            details.set(i + 2, Integer.parseInt(p.getB()));
                            details.set(i + 3, Integer.parseInt(p.getA()));

                            details.set(i + 6, Integer.parseInt(p.getA4()));
                            details.set(i + 7, Integer.parseInt(p.getA1()));
                            details.set(i + 8, Integer.parseInt(p.getA2()));
                            details.set(i + 9, Integer.parseInt(p.getA3()));

                            details.set(i + 10, Integer.parseInt(p.getB4()));
                            details.set(i + 11, Integer.parseInt(p.getB1()));
                            details.set(i + 12, Integer.parseInt(p.getB2()));
                            details.set(i + 13, Integer.parseInt(p.getB3()));

                            break;
                        }
                    }

                }

            }
        });
    }
    //------------Создание кнопок------------
    void btnsHidden(){
        // INVISIBLE keeps each button's place in the layout, so btnsShow only has to switch
        // visibility back.
        btnShowMenu.setImageBitmap(btnMenuShow);
        btnEnter.setVisibility(View.INVISIBLE);
        btnNewSheet.setVisibility(View.INVISIBLE);
        btnNewPart.setVisibility(View.INVISIBLE);
        btnRotate.setVisibility(View.INVISIBLE);
        btnStepBack.setVisibility(View.INVISIBLE);
    }
    //------------Создание кнопок------------
    void btnsShow(){
        // Restores the menu image and all five buttons hidden by btnsHidden.
        btnShowMenu.setImageBitmap(btnMenuHidden);

        btnEnter.setVisibility(View.VISIBLE);
        btnNewSheet.setVisibility(View.VISIBLE);
        btnNewPart.setVisibility(View.VISIBLE);
        btnRotate.setVisibility(View.VISIBLE);
        btnStepBack.setVisibility(View.VISIBLE);

    }

    //-------------СОЗДАНИЕ ИЗОБРАЖЕНИЙ--------------
    //-----создание изобажения детали для рисования в режиме 1:1-----
    void setImageViewPart(Bitmap bitmap)
    {
        // Set before the null check, so even a missing bitmap makes the back button's next press a
        // removal rather than an undo.
        stepBack_imageRemoved = false;
        //Провека на bitmap
        if(bitmap == null) return;

        //Флаг того, что изображение уже запущено на экран
        imageOn = true;

        int a, b;
        // The part is scaled from sheet units to pixels, with 10 percent extra width and 15
        // percent extra height, and at least 70 px on each side. With partB 600, partA 400 and
        // greatRatio 0.5, b = 330 and a = 230.
        b = (int) ((int) (partB * greatRatio) * 1.1f);
        a = (int) ((int) (partA * greatRatio) * 1.15f);

        if(b<70) b = 70;
        if(a<70) a = 70;

        // Width b, height a, without filtering.
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, b, a, false);
        imageViewPart = new ImageView(this);

        FrameLayout.LayoutParams frameLayoutParams2 = new FrameLayout.LayoutParams(b,
                a);
        // The new part appears centred in the drawing area.
        frameLayoutParams2.leftMargin = WIDTH / 2 - b / 2;
        frameLayoutParams2.topMargin = HEIGHT / 2 - a / 2;
        imageViewPart.setLayoutParams(frameLayoutParams2);
        imageViewPart.setImageBitmap(newBitmap);
        // The touch listener handles dragging and snapping of this view.
        imageViewPart.setOnTouchListener(touchListener);
        frameLayout.addView(imageViewPart);
        // Buttons are re-added after the part view so they stay drawn above it.
        setImageButtons();
    }

    //------------СОЗДАНИЕ ДЕТАЛИ ДЛЯ РИСОВАНИЯ------------
    //-----Создание Preview для рисования Preview detali-----
    void setImageViewPreview()
    {
        imageOn = true;
        imageViewPreview = new ImageView(this);
        // GraphPreview draws the current sheet points and the candidate points for the part in
        // hand; each call adds a new view on top.
        imageViewPreview.setImageBitmap(GraphPreview.graphPreview(H, L, d, coordPreview, coordinates, inchMode));
        frameLayout.addView(imageViewPreview);
    }

    //---------------СОЗДАНИЕ СПИСКА ЧАСТЕЙ---------------
    //----------Создание массива ArrayList parts----------
    private void setInitialData()
    {
        // Clears and rebuilds parts from records whose count left is above 0. A kind leaves the
        // list when its stock is used up and returns when stepBack gives a unit back.
        parts.clear();

        for(int i = 0; i < details.size(); i = i + 14) {

           if(details.get(i + 4) > 0) {

                Bitmap turnImage = null;
                Boolean turnFlag = false;

                if (details.get(i + 5) == 1) {
                    turnImage = turnOff;
                    turnFlag = true;
                }

                String a4 = "0", a1 = "0", a2 = "0", a3 = "0", b4 = "0", b1 = "0", b2 = "0", b3 = "0",
                        index0 = Integer.toString(details.get(i)), b0 = Integer.toString(details.get(i + 2)),
                        a0 = Integer.toString(details.get(i + 3)), n0 = Integer.toString(details.get(i + 4));

                if (details.get(i + 6) > 0) a4 = Integer.toString(details.get(i + 6));
                if (details.get(i + 7) > 0) a1 = Integer.toString(details.get(i + 7));
                if (details.get(i + 8) > 0) a2 = Integer.toString(details.get(i + 8));
                if (details.get(i + 9) > 0) a3 = Integer.toString(details.get(i + 9));

                if (details.get(i + 10) > 0) b4 = Integer.toString(details.get(i + 10));
                if (details.get(i + 11) > 0) b1 = Integer.toString(details.get(i + 11));
                if (details.get(i + 12) > 0) b2 = Integer.toString(details.get(i + 12));
                if (details.get(i + 13) > 0) b3 = Integer.toString(details.get(i + 13));

                Part p = new Part(index0, b0, a0, n0, bitmapForDetails(details.get(i)), turnImage, turnFlag, a4,
                        a1, a2, a3, b4, b1, b2, b3, inchMode, dimensionsInch);

                parts.add(p);
            }
        }
    }

    //----Присваевание bitmap для rectangle в зависимости от index----
    Bitmap bitmapForDetails(int x)
    {
        //Делим второй multiplayer узнаём цвет
        int y = x / 6;
        //находим остаток
        int remainder = x - y*6;

        //присваеваем bitmap
        if(remainder == 1) return blueBitmap;
        else if(remainder == 2) return greenBitmap;
        else if(remainder == 3) return redBitmap;
        else if(remainder == 4) return magentaBitmap;
        else if(remainder == 5) return cianBitmap;
        else if(remainder == 0) return goldBitmap;

        // Colours repeat every six indices, since x - (x/6)*6 equals x % 6: index 7 gives blue and
        // 12 gives gold. A negative index leaves a negative remainder and returns this null.
        return null;
    }

    //--Уничтожение Preview после его отрисовки изобажения в окне просмотра--
    //destroy

    public void newPreview(){
        // Clears the current preview image; a NullPointerException is swallowed.
        try {
            imageViewPreview.setImageBitmap(null);
            imageViewPreview.destroyDrawingCache();
        }
        catch (NullPointerException npe){
        }
    }


    //------------СОЗДАТЬ МАССИВ ДЛЯ Runmainactivity------------
    public void startCreateSheetToSend()
    {
        String PCS = getApplicationContext().getString(R.string.pcs);
        String TO = getApplicationContext().getString(R.string.to);
        String X = getApplicationContext().getString(R.string.x);

        // Cleared first, so repeated calls rebuild the lists instead of appending to them.
        listNlist.clear();
        listText.clear();

        //перебираем и генерируем картинки
        for(int c = 1; c <= nList; c ++){

            //Сохранение имени файла в памяти
            String fileName = c + "manual";
            // One cache file per sheet, named by sheet number, for example "2manual".
            listNlist.add(fileName);

            //Рисуем
            Bitmap sheetBitmap = GraphManual.graph(H, L, z, det,
                    blueBitmap, greenBitmap, redBitmap, magentaBitmap, cianBitmap, goldBitmap, 0, 0,
                    0, 0, d, c, dimensionsInch, inchMode, L_sheet, H_sheet);

            //Сохраняем картинку листа в кэш
            try{ File file = new File(getApplicationContext().getCacheDir(), fileName);
                // The sheet is written to the cache directory as a JPEG at quality 100. Any
                // exception is printed and the loop continues, and the name already added to
                // listNlist stays there.
                FileOutputStream fOut = new FileOutputStream(file);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                sheetBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                fOut.write(stream.toByteArray());
                fOut.close();

            } catch (Exception e)
            {
                e.printStackTrace();
            }

            //----------БЕРЕМ ЧАСТЬ ИЗ ДИСАИЛОВ И ПРОВЕРЯЕМ ЕЁ в графической интерпретации----------
            ArrayList<Integer> sheetIndices = new ArrayList<>();
            // parallelNumberList counts the dividers seen so far, and records after the c-th
            // divider belong to sheet c. Example: det holding divider, part 1, divider, part 3,
            // part 3 gives sheetIndices [3, 3] for c = 2.
            int parallelNumberList = 0;

            //собираем индексы деталей, лежащих на листе с номером c
            for(int b = 0; b < det.size(); b= b+14) {
                if(det.get(b)==null) parallelNumberList++;
                if(det.get(b) != null && parallelNumberList==c) {
                    sheetIndices.add(det.get(b));
                }
            }

            //--------------------СЧИТАЕМ СОВПАДЕНИЯ И ДОБОВЛЯЕМ в ТЕКСТ--------------------
            ArrayList<String> listChainRemade = new ArrayList<>();
            // For each stock kind, counts how often its index appears on sheet c. Kinds absent
            // from the sheet add no line.
            for(int i = 0; i < details.size(); i= i + 14) {
                //index детали из деталей
                int detailIndex = details.get(i);
                //создаём флаг that, что бы добавить наш лист
                int foundOnSheet = 0;
                //счётчик
                int coincidence = 0;
                String bDimension;
                String aDimension;

                for(int k = 0; k < sheetIndices.size(); k++) {
                    //Считаем детали с этим индексом на листе
                    if (sheetIndices.get(k) == detailIndex) {
                        coincidence ++;
                        foundOnSheet = 1;
                    }
                }

                if(foundOnSheet != 0) {

                    if(!inchMode) {
                        bDimension = Integer.toString(details.get(i + 2));
                        aDimension = Integer.toString(details.get(i + 3));
                    }else{

                        // In inch mode both sizes are turned into text by NameGetterInch from the
                        // index, the number and dimensionsInch.
                        bDimension = NameGetterInch.inchDimension(details.get(i), details.get(i + 2), dimensionsInch);
                        aDimension = NameGetterInch.inchDimension(details.get(i), details.get(i + 3), dimensionsInch);
                    }

                    // One line per kind, joined from B, the x string, A, the to string, the count
                    // and the pcs string.
                    listChainRemade.add(bDimension + X + aDimension + TO + Integer.toString(coincidence) + PCS);
                }
            }
            // ArrayList.toString wraps the lines in brackets and separates them with ", ", giving
            // one String per sheet.
            String markup = listChainRemade.toString();

            //добавить разметку к массиву для передачи в mainActivity2
            listText.add(markup);
        }
    }

    //------------ЗАПУСТИТЬ АВТОМАТИЧЕСКИЙ РАСЧЁТ------------
    public void startAuto()
    {
        // Must run first, so listText and listNlist hold every sheet before they are attached.
        startCreateSheetToSend();

        //Запустить 2ю активити
        Intent intent = new Intent(getApplicationContext(), Main2Activity.class);

        // Sizes and permission are sent as int extras, while this screen reads them as string
        // extras.
        intent.putExtra("hImport", H);
        intent.putExtra("lImport", L);
        intent.putExtra("zImport", z);
        intent.putExtra("dImport", d);
        intent.putExtra("permission", permission);

        intent.putExtra("nList", nList);
        intent.putStringArrayListExtra("listText", listText);
        intent.putStringArrayListExtra("listNlist", listNlist);
        intent.putExtra("inchMode", inchMode);
        if(inchMode) intent.putStringArrayListExtra("listDimensionsInch", dimensionsInch);

        // details carries the placed and left counts updated during manual placement.
        intent.putIntegerArrayListExtra("list", details);
        startActivity(intent);
    }

    //------------СОЗДАНИЕ RECICLERVIEW------------
    public void reciclerView()
    {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // With onOffLandscape true the list scrolls horizontally; otherwise it uses a vertical
        // LinearLayoutManager.
        if(onOffLandscape) recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        else recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A new adapter over the current parts list is built on each call, so changes to parts
        // show after this runs.
        RecyclerAdapter adapter = new RecyclerAdapter(this, parts, inchMode, new MyInterface() {
            @Override
            public void onClick(int position, boolean delete) {

                // delete true asks to delete the part at position. False picks the part for placement.
                if(delete) {
                    // sorryQuestion reads the row to delete from grandPosition.
                    grandPosition = position;
                    sorryQuestion();
                }
                if(!delete){
                    // delete is false here, so partPreviewShow becomes false, marking a part as
                    // picked for the rotate button.
                    partPreviewShow = delete;
                    startPart(position);
                }

            }
        });

        recyclerView.setAdapter(adapter);

        //Проскролить
        recyclerView.scrollToPosition(grandPosition);
    }

    //Обработчик нажатия на элемент списка деталей
    public interface MyInterface {
        void onClick(int position, boolean delete);
    }

    void startPart(int p)
    {
        // Size and edge fields are parsed from the Part's strings; a non-numeric value throws
        // NumberFormatException.
        Part part = parts.get(p);

        grandPosition = p;

        index = Integer.parseInt(part.getIndex());
        partA = Integer.parseInt(part.getA());
        partB = Integer.parseInt(part.getB());
        Bitmap bitmap = part.getImage();

        A1 = Integer.parseInt(part.getA1());
        A2 = Integer.parseInt(part.getA2());
        A3 = Integer.parseInt(part.getA3());
        A4 = Integer.parseInt(part.getA4());

        B1 = Integer.parseInt(part.getB1());
        B2 = Integer.parseInt(part.getB2());
        B3 = Integer.parseInt(part.getB3());
        B4 = Integer.parseInt(part.getB4());

        // Removes the previous part view, so only one draggable part stays in frameLayout.
        if(imageOn) destroyImage();

        setImageViewPart(bitmap);

        // Preview points depend on partA and partB, so they are computed after those fields are
        // set.
        calculatorPartPreview();
        // Clears the old preview image before a new preview view is added.
        newPreview();
        setImageViewPreview();
    }

    void drawSheet(int x, int y){

        onOffStepBack = true;

        // coordinates is updated first with the part in hand. The placement point is passed twice
        // because the point being replaced is the placement point itself.
        pointCrasherAfterDrawAndNewCoordinates(x, y, x, y);
        //Заносим в массив цвет детали, координаты начала и конца
        det.add(index);
        // The record order here is the order stepBack removes from the end and
        // startCreateSheetToSend reads from slot 0.
        det.add(x);
        det.add(y);
        det.add(x + partB);
        det.add(y + partA);
        det.add(0);

        det.add(A1);
        det.add(A2);
        det.add(A3);
        det.add(A4);

        det.add(B1);
        det.add(B2);
        det.add(B3);
        det.add(B4);

        // Stays 0 if no details record matches the index, which leads into the used-up branch
        // below.
        int leftQuantity = 0;

        //Получить оставшееся количество деталей
        for(int h = 0; h < details.size(); h = h + 14) {
            // Only the first record with this index changes. For example [7, 0, 600, 400, 3, ...]
            // becomes [7, 1, 600, 400, 2, ...].
            if (index == details.get(h)) {

                int oldSum = details.get(h + 1);
                oldSum ++;

                leftQuantity = details.get(h + 4);
                leftQuantity --;

                details.set(h + 1, oldSum);
                details.set(h + 4, leftQuantity);
                break;
            }
        }

        //Детали закончились - убираем превью, иначе берём следующую такую же
        if(leftQuantity <= 0) {
            // Stock is used up, so the part view and the preview are cleared and nothing is left
            // in hand.
            destroyImage();
            newPreview();
            partPreviewShow = true;
        }
        else {
            // A fresh copy of the same part is shown centred for the next placement, if
            // grandPosition is still inside parts.
            destroyImage();
            if (parts.size() > grandPosition) startPart(grandPosition);
            partPreviewShow = false;
        }

        // Rebuilt after the count change, so a used-up kind drops out of the list.
        setInitialData();

        // The sheet is redrawn from det, so the placed part now appears in the sheet image.
        sheetCompliteBitmap = GraphManual.graph(H, L, z, det,
                blueBitmap, greenBitmap, redBitmap, magentaBitmap, cianBitmap, goldBitmap, 0,
                0, 0, 0, d, nList, dimensionsInch, inchMode, L_sheet, H_sheet);

        imageView.setImageBitmap(sheetCompliteBitmap);

        // Pushes the new points as a snapshot. stepBack later drops it and reloads the one pushed
        // before this placement.
        stepsCoordintates();
        reciclerView();
    }


    //------------РАБОТА ПРИ УСТАНОВЕКЕ ДЕТАЛИ В ЛИСТ------------//
    //----ВОЗВРАТ ДАННЫХ В details ПРИ УДАЛЕНИЕ ДЕТАЛИ ПРИ ДОБОВЛЕНИЯ ДЕТАЛИ----

    void detailsEditAfterPutPart(){
        // Moves one unit from left to placed for the kind at grandPosition, like drawSheet does.
        // It skips the move when the count left is 0 and stops at the first matching record.
        Part p = parts.get(grandPosition);
        int indexPart = Integer.parseInt(p.getIndex());

        for(int i = 0; i < details.size(); i = i + 14) {
            if (details.get(i) == indexPart) {

                if(details.get(i + 4) != 0){
                    int qP = details.get(i + 1);
                    int qHp = details.get(i + 4);

                    details.set(i + 1, qP + 1);
                    details.set(i + 4, qHp - 1);
                }
                break;
            }
        }
    }


    //добавить put нужной части
    void detailsPartAdd(int indexPart){

        // Inverse of the placement count move: one unit goes from placed back to left. It applies
        // to every record with this index, since the loop does not stop.
        for(int i = 0; i < details.size(); i = i + 14) {
            if (details.get(i) == indexPart) {

                int qHp = details.get(i + 4);//qHp
                int qP = details.get(i + 1);//qP

                details.set(i + 4, qHp + 1);//qHp
                details.set(i + 1, qP - 1);//qP

            }
        }
    }

    //--ДОБАВИТЬ КООРИНАТЫ ИЗ coordinates (shape) И ДЕЛИТЕЛЬ В stepesCoordinates--
    void stepsCoordintates(){

        // Each pair is inserted at the front, so the snapshot is stored reversed. For example
        // [0,0,605,0] becomes [605,0,0,0], and then two nulls are put in front of it.
        for(int j = 0; j < coordinates.size(); j = j + 2){
            stepsCoordinates.add(0, coordinates.get(j));
            stepsCoordinates.add(1, coordinates.get(j + 1));
        }
        //добавляем разлединель
        stepsCoordinates.add(0, null);
        stepsCoordinates.add(0, null);
    }

    //--ЧАСТИЧНО УДАЛИТЬ КООРИНАТЫ ИЗ coordinates (shape) НЕ ТРОГАЯ РАЗДЕЛИТЕЛЯ В stepesCoordinate--
    void stepsCoordintatesBack(){
        //чистимо coordinates (shape)
        coordinates.clear();

        //по очереди удаляем и до разделителя
        stepsCoordinates.remove(0);
        // The two nulls at the front lead the newest snapshot.
        stepsCoordinates.remove(0);

        // Drops pairs from the front while the front value is not null, discarding the newest
        // snapshot.
        for(int a = 0; a < stepsCoordinates.size(); a = a + 2){
            if(stepsCoordinates.get(0) != null) {
                stepsCoordinates.remove(0);
                stepsCoordinates.remove(0);
            }
            else break;
        }
        // Removes the two nulls that lead the previous snapshot.
        stepsCoordinates.remove(0);
        stepsCoordinates.remove(0);

        // The previous snapshot is read back with inserts at 0 and 1, which undoes the reversal.
        // With the stack [null,null,0,405,605,405,605,0,null,null,0,0], coordinates becomes (0,0)
        // and the stack ends as [null,null,0,0].
        for(int a = 0; a < stepsCoordinates.size(); a = a + 2){
            if(stepsCoordinates.get(a) != null) {
                coordinates.add(0, stepsCoordinates.get(a));
                coordinates.add(1, stepsCoordinates.get(a + 1));
            }
            else break;
        }
        // The restored snapshot is led by a separator again, matching the form stepsCoordintates
        // leaves.
        stepsCoordinates.add(0, null);
        stepsCoordinates.add(0, null);
    }

    //Замена точки установки тремя углами новой детали
    void pointCrasherAfterDrawAndNewCoordinates(int x0, int y0, int x1, int y1) {

        // Corners of the new part, including the d spacing. With x 0, y 0, partB 600, partA 400
        // and d 5, the point (0,0) is replaced by (605,0), (605,405) and (0,405).
        int CL = x0;
        int CH = CL + partB + d;
        int RL = y0;
        int RH = RL + partA + d;
        //Вставка новой детали
        for (int j = 0; j < coordinates.size(); j = j + 2) {
            // Null entries are skipped.
            if (coordinates.get(j) == null) continue;
            int CL1 = coordinates.get(j);
            int RL1 = coordinates.get(j + 1);

            // Only the first point equal to (x1, y1) is replaced. If none matches, only
            // pointCrasher changes the list.
            if (CL1 == x1 && RL1 == y1){
                coordinates.remove(j);
                coordinates.remove(j);
                coordinates.add(j, CH);
                coordinates.add(j + 1, RL);
                coordinates.add(j + 2, CH);
                coordinates.add(j + 3, RH);
                coordinates.add(j + 4, CL);
                coordinates.add(j + 5, RH);
                break;
            }
        }

        // Removes points left in the middle of straight runs by the insertion.
        pointCrasher();
    }

    //Удаление лишних точек
    void pointCrasher(){

        // Five passes, because removals shift later points and one pass can leave collinear runs
        // behind.
        for(int q = 0; q < 5; q ++) {
            // w starts at 2 and stops two pairs before the end, so each tested point has
            // neighbours on both sides. The first and last points are never removed.
            for(int w = 2; w < coordinates.size() - 2; w = w + 2){
                //Если каките либо точки пустые то пропускаем
                if (coordinates.get(w - 2) == null
                        || coordinates.get(w - 1) == null
                        || coordinates.get(w) == null
                        || coordinates.get(w + 1) == null
                        || coordinates.get(w + 2) == null
                        || coordinates.get(w + 3) == null)
                    continue;
                int prevX = coordinates.get(w - 2);
                int prevY = coordinates.get(w - 1); //y
                int midX = coordinates.get(w);
                int midY = coordinates.get(w + 1); //y
                int nextX = coordinates.get(w + 2);
                int nextY = coordinates.get(w + 3); //y

                // The middle of three points sharing x, or sharing y, is dropped. For example
                // (605,0), (605,405), (605,800) loses (605,405).
                if (prevX == midX && midX == nextX) {
                    coordinates.remove(w);
                    coordinates.remove(w);
                }
                if (prevY == midY && midY == nextY) {
                    coordinates.remove(w);
                    coordinates.remove(w);
                }
            }
        }
    }

    //----Работа с расчётом данных для draw деталей----

    //--Запуск Preview detali--
    void calculatorPartPreview(){
        // Empties the old list object before the field takes the new list from Coordinator.
        coordPreview.clear();

        coordPreview = Coordinator.coordintor(coordinates, partA, partB, endX, endY, startX, startY, d, nList);
    }

    //--Начальные координаты--
    void calculatorBegin(){

        // The first candidate point of a sheet is the inner corner at (z, z).
        coordinates.add(startX);
        coordinates.add(startY);

        stepsCoordintates();
    }

    //Вычисление отношения экрана к размеру листа
    void ratioCalculator(){

        // Integer division comes first. With L 3000 and H 1500, the margin is 1500/100*20 = 300;
        // with a shorter side under 100 it is 0.
        fieldOverSheet = Math.min(L, H) / 100 * 20;

        float ratioLength = (float) WIDTH / (L + fieldOverSheet);
        float ratioHeight = (float) HEIGHT / (H + fieldOverSheet);

        // The smaller ratio makes the whole sheet plus margin fit both axes. With a 1800x1000 area
        // and a 3000x1500 sheet, 1800/3300 ≈ 0.545 is chosen.
        greatRatio = Math.min(ratioLength, ratioHeight);

        // The sheet is centred on the slack axis. The cast applies before the halving, so with the
        // numbers above zeroSheetPointY is (int)18.18 / 2 = 9.
        zeroSheetPointX = (int) (WIDTH - (L + fieldOverSheet) * greatRatio) / 2;
        zeroSheetPointY = (int) (HEIGHT - (H + fieldOverSheet) * greatRatio) / 2;
    }
    //-------------------ПРОЧЕЕ-------------------//

    //------------Шаг назад------------
    void stepBack()
    {
        // Only the first sheet's divider remains, so there is nothing to undo.
        if(det.size() == 14) return;

           // Any part in hand and its preview are cleared before det changes.
           destroyImage();
           newPreview();

           // A null last value means the newest record is a divider, so the current sheet is empty
           // and the sheet itself is undone.
           if (det.get(det.size() - 1) == null) {
               det.remove(det.size() - 1);  //delete
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);
               //отнимаем один лист
               nList--;
               //присваеваем новое значение для вывода
               String str = getApplicationContext().getString(R.string.sheet);
               // The label shows the sheet that is current again.
               nLista.setText(
                       str + nList);

               sheetCompliteBitmap = GraphManual.graph(H, L, z, det,
                       blueBitmap, greenBitmap, redBitmap, magentaBitmap, cianBitmap, goldBitmap, 0,
                       0, 0, 0, d, nList, dimensionsInch, inchMode, L_sheet, H_sheet);

               imageView.setImageBitmap(sheetCompliteBitmap);

               // Restores the points of the previous sheet as they were after its last placement.
               stepsCoordintatesBack();

           }
           else {

               // The snapshot is popped before det changes, restoring the points from before this
               // placement.
               stepsCoordintatesBack();

               // Thirteen removals drop the values after the index, which is then read as the last
               // value before being removed.
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);

               det.remove(det.size() - 1);
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);

               det.remove(det.size() - 1);
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);
               det.remove(det.size() - 1);

               int indexBack = det.get(det.size() - 1);
               det.remove(det.size() - 1);

               sheetCompliteBitmap = GraphManual.graph(H, L, z, det,
                       blueBitmap, greenBitmap, redBitmap, magentaBitmap, cianBitmap, goldBitmap, 0,
                       0, 0, 0, d, nList, dimensionsInch, inchMode, L_sheet, H_sheet);

               imageView.setImageBitmap(sheetCompliteBitmap);

               // The removed part goes back to stock, and the list is rebuilt so a kind that was
               // used up reappears.
               detailsPartAdd(indexBack);
               setInitialData();
               reciclerView();
           }
        }



    public void destroyImage(){
        // imageViewPart is null until the first part is shown, and the catch covers earlier calls.
        // The view leaves frameLayout, so its touch listener cannot place another copy.
        try {
            imageViewPart.setImageBitmap(null);
            imageViewPart.destroyDrawingCache();
            frameLayout.removeView(imageViewPart);
        }
        catch (NullPointerException npe){
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    //--Конвертер пикселей в dp--
    private float pxFromDp(final float dp) {
        // Converts dp to pixels with the display density; 150 dp at density 2.0 gives 300 px.
        return dp * getApplicationContext().getResources().getDisplayMetrics().density;
    }

    //удаления по позициям
    //проверка есть ли то, что мы хотим удалить
    public void sorryQuestion()
    {
        // Deletion is allowed only when no det record on any sheet uses this index; dividers are
        // skipped.
        Part p = parts.get(grandPosition);
        int canDelete = 1; //проверяем что возвращаем и преобразуем
        int indexSorry = Integer.parseInt(p.getIndex());

        for(int q = 0; q < det.size(); q = q + 14){
            if(det.get(q) == null)
                continue;

            if(det.get(q) == indexSorry)
                canDelete = 0;
        }

        //Диалог
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The dialog shows a delete question or the cannot-delete message; in both cases back and
        // outside touches do not dismiss it.
        if(canDelete != 0){
            // Заголовок
            builder.setMessage( DELETE + " ?");

        } else {
            // Заголовок
            builder.setMessage(NO_DELETED);
        }

            // Кнопка назад
            builder.setCancelable(false);
            // Кнопки
            //если все подтвердилось

        if (canDelete != 0) {
            builder.setPositiveButton(YES,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //-удаляем из parts-
                            Part partPartsRemove = parts.get(grandPosition);
                            // The entry leaves parts first, and its index is kept in
                            // partPartsRemove for the details search.
                            parts.remove(grandPosition);

                            //удаляем деталь из details
                            for(int i = 0; i < details.size(); i = i + 14) {
                                int indexTransmitionToInt = Integer.parseInt(partPartsRemove.getIndex());
                                if (indexTransmitionToInt == details.get(i)) {
                                    // Removing at i fourteen times deletes the whole record, since
                                    // later values shift down after each removal.
                                    details.remove(i);
                                    details.remove(i);
                                    details.remove(i);
                                    details.remove(i);
                                    details.remove(i);

                                    details.remove(i);
                                    details.remove(i);
                                    details.remove(i);
                                    details.remove(i);
                                    details.remove(i);
                                    details.remove(i);
                                    details.remove(i);
                                    details.remove(i);
                                    details.remove(i);
                                }
                            }
                            // The adapter is rebuilt so the list drops the deleted kind.
                            reciclerView();
                            dialog.cancel();
                        }
                    });
            builder.setNegativeButton(NO,
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        }else{
            // A part already placed gets only a dismiss button.
            builder.setPositiveButton(CANCEL,
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        }

            // Создаем диалог
            AlertDialog alert = builder.create();
            // Выводим диалог
            alert.show();
        }

    //1. добавление новой детали в parts - диалог
    public void startDialogNew(int z, int p) {
        int typeUsed = 0;

        if(p == 0) {
            //Создать пустую деталь
            Intent intent4 = new Intent(getApplicationContext(), Main6Activity.class);

            intent4.putExtra("typeUsed", Integer.toString(typeUsed));
            intent4.putExtra("permission", Integer.toString(permission));
            intent4.putExtra("inchMode", inchMode);

            // Request code 3 is the one onActivityResult checks before reading a new part kind.
            startActivityForResult(intent4, 3);
        }
    }

    //2. добавление новой детали в parts - получение данных для добовления в parts
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //requestCode откуда ждём
        if(requestCode == 3){

            // No result data, for example after the back button, adds nothing.
            if(data == null){ //Если нажали кнопку назад
                return;
            }

            ArrayList<Integer> dataNewDetail = data.getIntegerArrayListExtra("dataNewDetail");
            ArrayList<String> dataDimensionsInch = new ArrayList<>();

            if(inchMode) dataDimensionsInch = data.getStringArrayListExtra("dataInchDimension");
            // An empty result adds nothing and leaves the list as it is.
            if(dataNewDetail.size() == 0)
                return;

            //1. данные для вычисления index создаваемой детали
            ArrayList<Integer> allIndexList = new ArrayList<>();

            //берём из дисаилов
            for(int i = 0; i < details.size(); i = i + 14) {
                // New indices continue from the largest existing one. With indices 1, 2 and 5, new
                // records get 6, 7 and so on; with no details at all they start at 1.
                allIndexList.add(details.get(i));
            }
            //Ищем самый большой индекс
            int biggestIndex = 0;

            //перебор и поиск макс(максимального значения)
            for(int i = 0; i < allIndexList.size(); i ++)
                biggestIndex = Math.max(biggestIndex, allIndexList.get(i));

            //увеличить самое большое значение на один
            biggestIndex++;

            int newIndex = biggestIndex;

            //добавить к dataNewDetail корректный count номер, а так же index детали, которую мы добавляем из дисаилов
            for(int c = 0; c < dataNewDetail.size(); c = c +14) {

                // Each new record gets its index and a placed count of 0.
                dataNewDetail.set(c, newIndex);
                dataNewDetail.set(c + 1, 0);

                // In inch mode a 7-string record follows each new kind, ending with the sheet
                // texts, matching the layout onCreate reads.
                if(inchMode) {
                    dimensionsInch.add(Integer.toString(newIndex));
                    dimensionsInch.add(Integer.toString(dataNewDetail.get(c + 2)));
                    dimensionsInch.add(dataDimensionsInch.get(c + 1));
                    dimensionsInch.add(Integer.toString(dataNewDetail.get(c + 3)));
                    dimensionsInch.add(dataDimensionsInch.get(c + 2));
                    dimensionsInch.add(H_sheet);
                    dimensionsInch.add(L_sheet);
                }
                newIndex ++;
            }

            //нужно генерировать весь inch на один раз
            if(inchMode) {
                for (int c = 0; c < dataDimensionsInch.size(); c = c + 7) {
                    dataDimensionsInch.set(c, Integer.toString(biggestIndex));
                    biggestIndex++;
                }
            }

            //дополняем array details
            details.addAll(dataNewDetail);
            // parts is rebuilt so the new kinds with stock appear in the list.
            setInitialData();
        }
        // The list is refreshed for every request code, including results that added nothing.
        reciclerView();
    }
}
