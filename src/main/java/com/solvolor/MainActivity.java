/*
 * Collects a sheet size, clamp shift, clearance and set count plus a list of parts, checks them,
 * and passes them to Main2Activity or MainActivityManual as a sorted list of 14-integer blocks.
 * Parts are added, edited and imported by starting Main6Activity and Main5Activity for a result;
 * onActivityResult turns what they return back into rows of `data`, keyed by the ATTRIBUTE_NAME_*
 * strings. Before each calculation the rows and sheet settings are serialized to an autosave file,
 * which onCreate reads and then deletes; named saves and loads use the same list-of-maps format.
 * Favourite sheets are kept as a flat list of four strings per sheet in the activity preferences
 * and shown in a spinner. A Play Billing subscription sets `permission` to 1001, which hides the
 * banner and unlocks photoInput and startManual, and the last known subscription state is kept in
 * two preference files.
 */
package com.solvolor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * All screen state lives in fields shared by the callbacks. `data` is the part list shown in the
 * ListView, and each row is a map from the ATTRIBUTE_NAME_* keys to values. The sheet fields hET,
 * lET, zET, dET and cointOfSets are read again from the views whenever a calculation or save needs
 * them.
 */
public class MainActivity extends AppCompatActivity {

    private static final int DIALOG = 1;
    private static final int DIALOG2 = 2;

    /**
     * Product id of the subscription: used to query its details, and as the key into
     * mSkuDetailsMap when the purchase flow is launched.
     */
    final String mSkuId ="premium_access";

    /**
     * Filled asynchronously by querySkuDetails. Until that callback has run the map is empty, so
     * launchBilling returns at once and sorryQuestionFinally falls back to resource texts.
     */
    private Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();
    /**
     * Access level: 0 by default, 1001 once payComplete runs or an accepted value arrives with the
     * RE extra. photoInput and startManual compare it with 1001, and it is forwarded to the other
     * screens as an extra.
     */
    private int permission=0;
    final String PERMISSION = "permission";
    final String SUSPENDED = "suspended";
    final String SUSPENDED_SETTING = "suspended_setting"; //теги сохраненных текстовых полей
    final String PERMISSION_SETTING = "permission_setting"; //теги сохраненных текстовых полей
    SharedPreferences sPrefPermission;
    SharedPreferences sPrefSuspended;
    /**
     * Mirrors of the PERMISSION and SUSPENDED booleans read in onCreate: a subscription was
     * confirmed before, and the user reported it as suspended. Together they decide whether the RE
     * extra may grant 1001 and where the subscription menu item leads.
     */
    Boolean permission_state_before=false;
    Boolean suspended_state=false;
    final Context context = this; //версия контекста вне листенера с контекстом

    /**
     * Keys of each part row and of each saved map. Height and length hold integers and the
     * *_string variants hold inch text. a1 to b4 are per-side edge values, summed into the sumA
     * and sumB markers. h, l, z, d and nSets carry sheet settings, and they appear only in saved
     * maps.
     */
    final String ATTRIBUTE_NAME_a = "height"; //ключи данных в векторе мэпов
    final String ATTRIBUTE_NAME_b = "length";
    final String ATTRIBUTE_NAME_amount = "amount";
    final String ATTRIBUTE_NAME_texture = "texture";
    final String ATTRIBUTE_NAME_index = "index";
    final String ATTRIBUTE_NAME_a_string = "height_string";
    final String ATTRIBUTE_NAME_b_string = "length_string";
    final String ATTRIBUTE_NAME_egdeA1 = "a1";
    final String ATTRIBUTE_NAME_egdeA2 = "a2";
    final String ATTRIBUTE_NAME_egdeA3 = "a3";
    final String ATTRIBUTE_NAME_egdeA4 = "a4";
    final String ATTRIBUTE_NAME_egdeB1 = "b1";
    final String ATTRIBUTE_NAME_egdeB2 = "b2";
    final String ATTRIBUTE_NAME_egdeB3 = "b3";
    final String ATTRIBUTE_NAME_egdeB4 = "b4";
    final String ATTRIBUTE_NAME_sumA = "sumA";
    final String ATTRIBUTE_NAME_sumB = "sumB";
    final String ATTRIBUTE_NAME_h = "h";
    final String ATTRIBUTE_NAME_l = "l";
    final String ATTRIBUTE_NAME_z = "z";
    final String ATTRIBUTE_NAME_d = "d";
    final String ATTRIBUTE_NAME_count_of_sets = "nSets";
    /**
     * dataForSave is rebuilt by transformForSave just before any write. dataFromSave holds
     * whatever the last read deserialized: the autosave in autoSaveFile, or a named file in
     * loadFile.
     */
    ArrayList<Map<String, Object>> dataForSave = new ArrayList<>();
    ArrayList<Map<String, Object>> dataFromSave = new ArrayList<>();

    final String TAG = "Act1";

    /**
     * fileName is the name typed in the save dialog. fileNameForReSave keeps a name that is
     * already taken, so resaveFile can overwrite that file and the next save dialog opens
     * prefilled with it.
     */
    String fileName, fileNameForReSave;
    /**
     * Index of the last checked file in the load dialog; it is used only when exactly one box is
     * checked.
     */
    int itemNumber;
    int itemCho;

    ListView lv;

    /**
     * New rows are inserted at index 0, so position 0 holds the newest part and the highest
     * number. Request 3 in onActivityResult relies on this when it numbers new parts.
     */
    ArrayList<Map<String, Object>> data = new ArrayList<>();
    Map<String, Object> m, mForSave;
    /**
     * Inch texts of part sizes returned by the part editor, read in blocks that match its
     * 14-integer result blocks.
     */
    ArrayList<String> dataStringInch = new ArrayList<>();
    /**
     * dataFavoriteNew stores favourite sheets flat, four strings per sheet: height, length, shift
     * and clearance. dataFavorite is only the label list built from it for the spinner, with a
     * header at position 0.
     */
    ArrayList<String> dataFavorite = new ArrayList<>();
    ArrayList<String> dataFavoriteNew = new ArrayList<>();
    /**
     * Names that were checked in the load dialog when DELETE was pressed; deleteFileNew consumes
     * them.
     */
    ArrayList<String> fileNamesForDeleted = new ArrayList<>();
    /**
     * h, l, z and d are the parsed sheet height, length, clamp shift and clearance set by
     * startCalculate and forwarded by startR2 and startManualReal. cointOFsets multiplies every
     * part amount.
     */
    int a, b, amount, h, l, z, d, cointOFsets;

    EditText hET ,lET,zET,dET,cointOfSets;
    Button addBtn, startBtn, clearBtn;

    TextView hLista;

    Object texTure;

    SharedPreferences sPref;

    /**
     * mSettings, stored under APP_PREFERENCES, holds only the inch-mode flag under
     * APP_PREFERENCES_INCHMODE. Favourites use the activity's own preferences through
     * getPreferences instead.
     */
    public static final String APP_PREFERENCES = "mysettings";
    SharedPreferences mSettings;
    /**
     * Name of the internal file that startCalculate writes before each calculation and that
     * autoSaveFile reads, then deletes, in onCreate.
     */
    final String AUTOSAVE = "AutoSaveFile";
    public static final String APP_PREFERENCES_INCHMODE = "inchMode";
    /**
     * When true, sheet and part sizes are entered as inch text, rows carry *_string values, and
     * string lists travel alongside the integer lists.
     */
    Boolean inchMode = false;
    final String INCHMODE = "inchMode";

    /**
     * Localized texts, loaded once in onCreate from string resources, used by the dialogs and
     * toasts below.
     */
    String ENTER_SHEET_SIZE
            ,ENTER_DETAILS
            ,SHEET_ADDED_TO_FAVOURITE
            ,ITEM_LARGER_THAN_SHEET
            ,ITEM_ADDED
            ,ROTATE
            ,SAVE
            ,DELETE
            ,SHEET
            ,SHIFT
            ,SHIFT_POINT
            ,CLEARANCE
            ,CLEARANCE_POINT
            ,X
            ,CANCEL
            ,COUNT_OF_SETS_WRONG
            ,OUT_OF_MEMORY_FOR_THIS_SHEET_SIZE
            ,THE_FILE_IS_SAVED
            ,NO_SAVED_FILES
            ,SAVED_FILES
            ,LOAD
            ,ISSUE_FOR_REMOVAL
            ,DELETE_FILE
            ,A_FILE_WITH_THIS_NAME_EXISTS
            ,OWERWRITE
            ,YES
            ,NO
            ,SAVING_FILE
            ,ADD
            ,ADD_ANOTHER
            ,DELETE_ALL_PARTS
            ,SORRY
            ,APP_TITLE
            ,RATE_APP_PART_1
            ,RATE_APP_PART_2
            ,NOT_REMAIND
            ,RATE_THE_APP
            ,REMIND_ME_LATER
            ,premium_access_annotation
            ,subscription_is_completed
            ,subscription_confirmed
            ,something_went_wrong
            ,available_after_viewing_a_short_video
            ,advertising_allows_you_to_keep_the_service_free
            ,SUBSCRIBE
            ,The_service_is_only_available_by_subscription
            ,price
            ,period
            ;

    /**
     * Default display of the window, captured only to pass to AppRater.app_launched.
     */
    Display display;

    /**
     * Order matters here. The stored subscription flags are read before initBilling, so the
     * billing callbacks and the RE check see them. The views are found before inchModeOnOff,
     * autoSaveFile and loadFileInSheet write into them. `permission` is settled before the banner
     * decision.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        sPrefPermission = getSharedPreferences(PERMISSION_SETTING, MODE_PRIVATE); //теги сохранений настроек с телефона
        sPrefSuspended = getSharedPreferences(SUSPENDED_SETTING, MODE_PRIVATE);

        // A missing key leaves the flag false, which the billing setup treats as never subscribed.
        if (sPrefPermission.contains(PERMISSION)) {permission_state_before = sPrefPermission.getBoolean(PERMISSION, false);Log.d(TAG,"грузнули преф");}
        if (sPrefSuspended.contains(SUSPENDED)) {suspended_state  = sPrefSuspended.getBoolean(SUSPENDED, false);Log.d(TAG,"грузнули преф");}

        // Starts the billing connection. Its callbacks arrive later and may call payComplete,
        // which changes `permission`, hides the banner and rewrites both preference files.
        initBilling();//биллинг поехал

        // Every user-visible text is fetched here once. Code that runs before this point, such as
        // initBilling, must not use these fields synchronously.
        ENTER_SHEET_SIZE=getApplicationContext().getString(R.string.enter_sheet_size);
        ENTER_DETAILS=getApplicationContext().getString(R.string.enter_details);
        SHEET_ADDED_TO_FAVOURITE=getApplicationContext().getString(R.string.sheet_added_to_favourite);
        ITEM_LARGER_THAN_SHEET=getApplicationContext().getString(R.string.item_larger_than_sheet);
        ITEM_ADDED=getApplicationContext().getString(R.string.item_added);
        ROTATE=getApplicationContext().getString(R.string.rotate);
        SAVE=getApplicationContext().getString(R.string.save);
        DELETE=getApplicationContext().getString(R.string.delete);
        SHEET=getApplicationContext().getString(R.string.sheet);
        SHIFT=getApplicationContext().getString(R.string.shift);
        SHIFT_POINT=getApplicationContext().getString(R.string.shift_point);
        CLEARANCE=getApplicationContext().getString(R.string.clearance);
        CLEARANCE_POINT=getApplicationContext().getString(R.string.clearance_point);
        X=getApplicationContext().getString(R.string.x);
        CANCEL=getApplicationContext().getString(R.string.cancel);
        COUNT_OF_SETS_WRONG=getApplicationContext().getString(R.string.count_of_sets_wrong);
        OUT_OF_MEMORY_FOR_THIS_SHEET_SIZE =getApplicationContext().getString(R.string.out_of_memory_for_this_sheet_size);
        THE_FILE_IS_SAVED=getApplicationContext().getString(R.string.the_file_is_saved);
        NO_SAVED_FILES=getApplicationContext().getString(R.string.no_saved_files);
        SAVED_FILES=getApplicationContext().getString(R.string.saved_files);
        LOAD=getApplicationContext().getString(R.string.load);
        ISSUE_FOR_REMOVAL=getApplicationContext().getString(R.string.issue_for_removal);
        DELETE_FILE=getApplicationContext().getString(R.string.delete_file);
        A_FILE_WITH_THIS_NAME_EXISTS =getApplicationContext().getString(R.string.a_file_with_this_name_exists);
        OWERWRITE=getApplicationContext().getString(R.string.overwrite);
        YES=getApplicationContext().getString(R.string.yes);
        NO=getApplicationContext().getString(R.string.no);
        SAVING_FILE=getApplicationContext().getString(R.string.saving_file);
        ADD=getApplicationContext().getString(R.string.add_details);
        ADD_ANOTHER=getApplicationContext().getString(R.string.add_another);
        DELETE_ALL_PARTS=getApplicationContext().getString(R.string.delete_all_parts);
        SORRY=getApplicationContext().getString(R.string.sorry);
        APP_TITLE=getApplicationContext().getString(R.string.app_name);
        RATE_APP_PART_1=getApplicationContext().getString(R.string.rate_app_part_1);
        RATE_APP_PART_2=getApplicationContext().getString(R.string.rate_app_part_2);
        NOT_REMAIND=getApplicationContext().getString(R.string.no_remaind);
        RATE_THE_APP=getApplicationContext().getString(R.string.rate_the_app);
        REMIND_ME_LATER=getApplicationContext().getString(R.string.remaind_me_later);
        premium_access_annotation = getApplicationContext().getString(R.string.premium_access);
        subscription_is_completed = getApplicationContext().getString(R.string.subscription_is_completed);
        subscription_confirmed = getApplicationContext().getString(R.string.subscription_confirmed);
        something_went_wrong = getApplicationContext().getString(R.string.something_went_wrong);
        available_after_viewing_a_short_video = getApplicationContext().getString(R.string.available_after_viewing_a_short_video);
        advertising_allows_you_to_keep_the_service_free = getApplicationContext().getString(R.string.advertising_allows_you_to_keep_the_service_free);
        SUBSCRIBE = getApplicationContext().getString(R.string.subscribe);
        The_service_is_only_available_by_subscription = getApplicationContext().getString(R.string.the_service_is_only_available_by_subscription);

        // Views are looked up before any method that writes into them; inchModeOnOff, autoSaveFile
        // and loadFileInSheet all do.
        lv = findViewById(R.id.lv);
        hET = findViewById(R.id.hET);
        lET = findViewById(R.id.lET);
        zET = findViewById(R.id.zET);
        dET = findViewById(R.id.dET);
        cointOfSets = findViewById(R.id.countOfSets);
        addBtn = findViewById(R.id.addBtn);
        startBtn = findViewById(R.id.startBtn);
        clearBtn = findViewById(R.id.clearBtn);
        hLista = findViewById(R.id.hLista);

        // The unit choice persists across launches; without a stored value the screen starts in
        // millimetres.
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
            if (mSettings.contains(APP_PREFERENCES_INCHMODE)) {
                inchMode = mSettings.getBoolean(APP_PREFERENCES_INCHMODE, false);
            }

        // Relabels the unit captions and switches the keyboard type of the four sheet fields to
        // match inchMode.
        inchModeOnOff();

        // Restores the part list and sheet fields from the autosave written by the previous
        // calculation, then deletes that file. transformListFromLoad may switch inchMode again to
        // match the saved rows, overriding the stored preference.
        autoSaveFile();
        // Fills the sheet fields a second time from whatever dataFromSave holds; when nothing was
        // restored the list is empty and the call returns at once.
        loadFileInSheet(dataFromSave);

        final Intent intent = getIntent();  //для загрузки сохраненных деталей
        // An RE extra makes the screen run the automatic calculation straight away, with the data
        // just restored, through addStart.
        if (intent.hasExtra("RE")){

        // permissionRE arrives as text and must be present and numeric; otherwise this throws
        // before `permission` changes.
        int permissionRE = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("permissionRE")));
        // Any value other than 1001 is taken as is, but 1001 is accepted only when the stored
        // flags agree. For example, 1001 with permission_state_before true and suspended_state
        // false grants premium, while the same 1001 with suspended_state true leaves `permission`
        // at 0.
        if (permissionRE != 1001 || (permission_state_before && !suspended_state)) {
            permission = permissionRE;
        }

        // Runs after the list and fields were restored above, so the calculation uses them.
        addStart(null);
        }



        // The action bar changes only when the window exposes the platform title view. payComplete
        // makes a similar change later through actionBarChange, without that check.
        if (permission == 1001) {
            ActionBar actionBar = getSupportActionBar();
            TextView titleTV = getWindow().findViewById(android.R.id.title);
                if (titleTV != null) {
                    actionBar.setTitle(getTitle());
                    actionBar.setSubtitle("премиальный доступ");
                    actionBar.setDisplayShowHomeEnabled(true);
                    actionBar.setIcon(R.mipmap.ic_launcher);
                }
        }


        // Premium hides the banner without initializing the ads SDK. Otherwise the SDK is
        // initialized and a banner request is loaded, with the listed device ids registered to
        // receive test ads.
        AdView mAdView = findViewById(R.id.adView);

        if(permission==1001){mAdView.setVisibility(View.GONE);}
        else {

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            //баннер
            AdRequest adRequest = new AdRequest.Builder()

                    // for samsung j2m
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("55D268854EB3064E444D910BC1C6CD83")
                    .build();
            mAdView.loadAd(adRequest);
        }

        // Favourites must be loaded before spinner() builds the dropdown from them.
        loadFavorite();
        spinner();
        display = getWindowManager().getDefaultDisplay();
        // Passes the rating prompt texts and the display to AppRater.app_launched on every
        // creation of this screen.
        AppRater.app_launched(this,APP_TITLE,RATE_APP_PART_1, RATE_APP_PART_2, NOT_REMAIND, RATE_THE_APP, REMIND_ME_LATER,display);
    }


    /**
     * Single switch point for how units are shown; called at startup, from the units dialog and
     * while saved rows are loaded.
     */
    public void inchModeOnOff(){                                                                    //установка режима мм или дюймы
                                                                                                    //Главное активити
        if(!inchMode){inchModeOff();}else {inchModeOn();}


    }

    /**
     * Inch mode: two captions show an inch mark and two are blanked. The four sheet fields get a
     * text keyboard, so inch values that contain non-digit characters can be typed, and their hint
     * shows the inch resource text.
     */
    public void inchModeOn(){                                   // вкл

        TextView textView15 = findViewById(R.id.textView15);
        TextView textView16 = findViewById(R.id.textView16);
        TextView textView17 = findViewById(R.id.textView17);
        TextView textView18 = findViewById(R.id.textView18);

        String blank = "";
        String inchMark = "''";

        textView15.setText(blank);
        textView16.setText(inchMark);
        textView17.setText(inchMark);
        textView18.setText(blank);

        hET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        lET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        zET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        dET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

        String inchHint = getApplication().getResources().getString(R.string.inch);

        hET.setHint(inchHint);
        lET.setHint(inchHint);
        zET.setHint(inchHint);
        dET.setHint(inchHint);
    }

    /**
     * Millimetre mode: all four captions show the mm text and the fields accept digits only, so
     * parseInt in startCalculate sees plain integers or an empty string. Hints are cleared.
     */
    public void inchModeOff(){                                  // откл

        TextView textView15 = findViewById(R.id.textView15);
        TextView textView16 = findViewById(R.id.textView16);
        TextView textView17 = findViewById(R.id.textView17);
        TextView textView18 = findViewById(R.id.textView18);

        String mmLabel = getApplication().getResources().getString(R.string.mm);

        textView15.setText(mmLabel);
        textView16.setText(mmLabel);
        textView17.setText(mmLabel);
        textView18.setText(mmLabel);

        hET.setInputType(InputType.TYPE_CLASS_NUMBER);
        lET.setInputType(InputType.TYPE_CLASS_NUMBER);
        zET.setInputType(InputType.TYPE_CLASS_NUMBER);
        dET.setInputType(InputType.TYPE_CLASS_NUMBER);
        hET.setHint("");
        lET.setHint("");
        zET.setHint("");
        dET.setHint("");
    }

    /**
     * Opens the part editor in add mode (request 3); the first argument is ignored in that mode.
     */
    public void addBtn(View view) {                             //добавить деталь

            startDialogNew(0,0);                                //стартуем 6 диалог с индексом для нового добавления

    }

    /**
     * Asks for confirmation before emptying the part list. On YES it also clears the inch strings
     * in inch mode and rebinds the ListView so the empty list shows; the autosave file is not
     * touched.
     */
    public void addClear(View view) {                           //очистка всех деталей

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(DELETE_ALL_PARTS);
        alert.setMessage(ISSUE_FOR_REMOVAL);


        alert.setPositiveButton(YES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                data.clear();
                if(inchMode){dataStringInch.clear();}
                adapter();


                dialog.cancel();
            }
        });

        alert.setNegativeButton(NO, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.setCancelable(true);

        AlertDialog dialog = alert.create();
        alert.show();

    }

    /**
     * Button handler, also used by the RE relaunch. Mode 0 is the automatic calculation, which
     * does nothing while the part list is empty.
     */
    public void addStart(View view) {                           //принимаем данные размера листа, старт функции обмена с Main2Activity
       startCalculate(0);
    }

    /**
     * Checks the sheet, its settings and every part, then builds the payload and starts a layout
     * screen. Any failure shows a toast, or nothing, and returns before the autosave is written or
     * any activity starts. Mode 1 is the manual layout, and it is allowed with an empty part list.
     */
    public void startCalculate(int mode){                                           //mode = 0 не ручной раскрой  mode = 1 ручной раскрой
        if(data.size()==0 & mode==0){return;}// если начали раскрой а деталей нет - отбой
                                                                            //включен инчмод
                if(inchMode){


                    // In inch mode the field text goes through InputOutputInch. Only the first
                    // element of the result is used, parsed as the integer size the rest of the
                    // method works with.
                    String[] hConverted=InputOutputInch.inchTransformerSingle(hET.getText().toString());                //конвертация входного инча в мм и разбивка на масив с 2 числами в цифрах и остаток

                    String[] lConverted=InputOutputInch.inchTransformerSingle(lET.getText().toString());

                    h=Integer.parseInt(hConverted[0]);                                            //конвертация входного инча в мм
                    l=Integer.parseInt(lConverted[0]);                                            //конвертация входного инча в мм

                    // A zero height or length stops with the sheet-size toast.
                    if(h==0){toasT3();return;}                                            //если высота о
                    if(l==0){toasT3();return;}                                            //если длина 0
                                                                                                    //включен мм
                                                                                                    }else{


                // Empty or non-numeric text, which the number keyboard still allows as an empty
                // field, resets h to 0 and stops with a toast.
                try {h = Integer.parseInt(hET.getText().toString());}         //приняли высоту
                catch (NumberFormatException e) {h = 0;toasT3();return;}      //если тыкнули старт, а значения не ввели

                        if(h==0){toasT3();return;}                                        //если 0, то отбой

                try {l = Integer.parseInt(lET.getText().toString());}         //принимаем длину
                catch (NumberFormatException e) {l = 0;toasT4();return;}      //если тыкнули старт, а длину не ввели

                        if(l==0){toasT4();return;}                                        //если длина 0 - отбой



                }

                                                                                                    //проверка что в памяти хватит для расчета и сохранения
                                                                                                    //вес листа в килобайтах

                                                                                                    //сначала узнаем доступную память
                        long free = Runtime.getRuntime().maxMemory();                               //максимум байт
                        // Memory guard: maxMemory is converted to KB, and half of that is the
                        // budget for one layer of the sheet estimate below.
                        long freeK = free / 1024;                                                   //в килобайтах
                        long freeForOneLayer = freeK / 2;                                              //1/2 возможной памяти для 1 слоя

                        // The estimate pads each side by 200 and counts 3 bytes per point. A 2800
                        // x 2070 sheet gives 3000 x 2270 = 6,810,000 points, or 20,430,000 bytes,
                        // about 19951 KB. That passes when maxMemory is 256 MB: 262144 KB, of
                        // which half is 131072.
                        long sheetHeight2 = h + 200L;                                      //ширина листа+отступы
                        long sheetLength2 = l + 200L;                                      //длина листа+отступы
                        long memoryCount = sheetHeight2 * sheetLength2;                             //количество точек всего в листе
                                                                                                    //каждая точка требует 3 байта
                        long memoryCount_KB = (memoryCount * 3) / 1024;                             //килобайт для точек
                        // A millimetre sheet fails when the estimate exceeds half the heap limit.
                        // In inch mode the estimate is divided by ten and compared with twice that
                        // half, which is roughly the whole limit, so inch sheets may have about
                        // twenty times more points.
                        if(memoryCount_KB>freeForOneLayer&!inchMode){toasT9();return;}                //если лист больше половины доступной памяти - скажем что не пройдет
                                                                                                    //для дюймов отдельный порог
                        if(memoryCount_KB/10>freeForOneLayer*2&inchMode){toasT9();return;}


                                                                                                    //далее принимаем смещение левого зажима деталей

        int shorterSheetSide = Math.min(h, l);//определяем сторону для управления отступом и зазором

                // Inch shift and clearance are converted to int directly by InputOutputInch and
                // are not compared with the sheet size, unlike the millimetre branch.
                if(inchMode){
                z = InputOutputInch.inchTransformerSingleInt(zET.getText().toString());                   //принимаем смещение зажима для дюймов
                d = InputOutputInch.inchTransformerSingleInt(dET.getText().toString());               //принимаем отступ для дюймов

                }else {                                                                             //для мм
                                                                                                    //принимаем смещение зажима для мм

                try { z = Integer.parseInt(zET.getText().toString()); }
                catch (NumberFormatException e) { z = 0;}

                        // An empty shift counts as 0. A shift of at least half the shorter sheet
                        // side returns silently, without a toast. For a 2800 x 2070 sheet the
                        // limit is 2070/2 = 1035, so 1034 passes and 1035 returns.
                        if (z >= (shorterSheetSide / 2)) {return;}                                    //если зажим не меньше 1/2 меньшей стороны - возвращаем

                                                                                                    // принимаем зазор отступ от края для мм

                try { d = Integer.parseInt(dET.getText().toString()); }
                catch (NumberFormatException e) { d = 0; }

                        // The clearance has the same half-side limit, also without a toast.
                        if (d >= (shorterSheetSide / 2)) {return;}                                 //если отступ не меньше 1/2 меньшей стороны - возвращаем

                }


        // A manual layout with no parts sends an empty integer list. In inch mode the string list
        // still gets seven slots: the first five null, and slots 5 and 6 holding the raw sheet
        // text, the same layout as each per-part entry built below.
        if(data.size()==0&mode==1){                                                         //если применен ручной рисунок и детали не вводились - шлем пустой запрос
            ArrayList<Integer> arrayOfListInt = new ArrayList<>();                                  //вектор для входных данных
            ArrayList<String> dataInch = new ArrayList<>();                                 //вектор для входных данных дюйм
            if(inchMode){

                dataInch.add(0,null);
                dataInch.add(1,null);
                dataInch.add(2,null);
                dataInch.add(3,null);
                dataInch.add(4,null);
                dataInch.add(5,hET.getText().toString());                                        //высота листа
                dataInch.add(6,lET.getText().toString());                                        //длина листа

            }

            startManualReal(arrayOfListInt,dataInch);

            return;

        }

                // Set count: empty, non-numeric or zero input is reset to 1 in the field and stops
                // with a toast, so the user starts again with the corrected value.
                try {
                    cointOFsets = Integer.parseInt(cointOfSets.getText().toString());
                } catch (NumberFormatException e) {
                    cointOFsets = 1;
                    cointOfSets.setText("1");
                    toasT7();
                    return;
                }

                        if (cointOFsets == 0) { cointOFsets = 1; cointOfSets.setText("1"); toasT7(); return; }

        ArrayList<Integer> arrayOfListInt = new ArrayList<>();                                      //вектор для входных данных
        ArrayList<String> dataInch = new ArrayList<>();                                             //вектор для входных данных дюйм

                                                                                                    //чистим вектор для анализа пачки данных из тейбла
        arrayOfListInt.clear();                                                                     //вектор для входных данных
        dataInch.clear();
                                                                                                    //начинаем проверку данных в тейбле data и информацию по деталям
        for (int i = 0; i < data.size(); i++) {                                                     //циклическая проверка с количеством vector data

            // Parts are checked in list order. The first failing part shows a toast, opens the
            // editor on its row (request 4) and ends the whole calculation.
            m = data.get(i);

            int partSheetHeight = Integer.parseInt(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_a)).toString());                 //высота панели

            int partSheetLength = Integer.parseInt(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_b)).toString());                 //ширина панели

            // The amount is multiplied by the set count here, so every later stage sees the total
            // number of pieces: amount 4 with 3 sets becomes 12.
            int count_of_sheet = Integer.parseInt(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_amount)).toString()) * cointOFsets;    //количество панелей с учетом комплектов

            // Any non-null texture value counts as textured. Rows store the turn_barring drawable
            // id for textured parts and null otherwise.
            Object texture = m.get(ATTRIBUTE_NAME_texture);
            int texturePar;                                                                         //параметр текстуры 0 = нет, 1 = есть
            if (texture != null) { texturePar = 1 ;} else { texturePar = 0 ; }

                                                                                                    // без текстуры деталь можно повернуть: сравниваем стороны детали со сторонами листа
        if (texturePar == 0) {

            // An untextured part may be turned, so its sides are compared sorted: shorter against
            // shorter working side, longer against longer. Working sides lose the shift at both
            // ends. A 2800 x 2070 sheet with shift 10 leaves 2780 x 2050, and a 600 x 2100 part
            // fits because 600 <= 2050 and 2100 <= 2780.
            int partSheetLength_MAX= Math.max(partSheetHeight, partSheetLength);                    //большая сторона детали
            int partSheetHeight_MIN= Math.min(partSheetHeight, partSheetLength);                    //меньшая сторона детали

            int sheetLength_minus_shift = l - z - z;                              //длина листа без зажимов
            int sheetHeight_minus_shift = h - z - z;                              //высота листа без зажимов

            int maxSheetSide = Math.max(sheetLength_minus_shift, sheetHeight_minus_shift);          //большая рабочая сторона листа
            int minSheetSide = Math.min(sheetLength_minus_shift, sheetHeight_minus_shift);          //меньшая рабочая сторона листа

            if (partSheetHeight_MIN > minSheetSide | partSheetLength_MAX > maxSheetSide) {

                toasT6();   //сказать что большая деталь
                startDialogNew(i,1);
                return;
            }
            }

                                                                                                    //иначе проверяем на то что лист слишком большой для текстурки
             if (texturePar == 1) {

            // A textured part keeps its orientation: its height must fit h - 2z and its length l -
            // 2z. The same 600 x 2100 part on the 2780 x 2050 working area fails, because 2100 >
            // 2050.
            if (partSheetHeight > (h - (z +z)) |
                 partSheetLength > (l - (z +z))
                    ) {

                 toasT6();                 //сказать что большая деталь
                 startDialogNew(i,1);
                return;
            }
        }
                                                                                                    //проверка что у нас не нулевая деталь //параметр высоты //или параметр ширины //или количество панелей
        if (partSheetHeight == 0 | partSheetLength == 0 | count_of_sheet == 0) {
            //скажем что пустая деталь
            toasT2();

            // A zero height, length or total count sends the user to the editor for that row. The
            // size checks above run first, so such a part can be reported as too large instead.
            startDialogNew(i,1);
            return;
        }
                                                                                                    //теперь зарисуем в массив то что прошло проверку
            int partSheetSide_MAX = Math.max(partSheetHeight, partSheetLength);

            // Each part becomes a block of 14 integers: number, longer side (the sort key),
            // height, length, total count, texture flag, then edges A1 to A4 and B1 to B4.
            // add(index, value) inserts rather than appends, so every new block lands at the front
            // and the blocks end up in reverse order of `data` until sortList reorders them.
            arrayOfListInt.add(0, i + 1);                          //порядковый номер
            arrayOfListInt.add(1, partSheetSide_MAX);                            //максимальная сторона
            arrayOfListInt.add(2, partSheetHeight);                              // высота панели
            arrayOfListInt.add(3, partSheetLength);                              // ширина панели
            arrayOfListInt.add(4, count_of_sheet);                               // количество панелей
            arrayOfListInt.add(5, texturePar);                                    // текстура панели != 0 - есть
            // Edges are read through toString, so both Integer values and the "0" text written by
            // transformListFromLoad for files without edges parse; a missing edge key throws.
            arrayOfListInt.add(6, Integer.parseInt(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_egdeA1)).toString()));      //кромка со стороны А1
            arrayOfListInt.add(7, Integer.parseInt(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_egdeA2)).toString()));      //кромка со стороны А2
            arrayOfListInt.add(8, Integer.parseInt(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_egdeA3)).toString()));      //кромка со стороны А3
            arrayOfListInt.add(9, Integer.parseInt(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_egdeA4)).toString()));      //кромка со стороны А4
            arrayOfListInt.add(10, Integer.parseInt(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_egdeB1)).toString()));      //кромка со стороны B1
            arrayOfListInt.add(11, Integer.parseInt(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_egdeB2)).toString()));      //кромка со стороны B2
            arrayOfListInt.add(12, Integer.parseInt(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_egdeB3)).toString()));      //кромка со стороны B3
            arrayOfListInt.add(13, Integer.parseInt(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_egdeB4)).toString()));      //кромка со стороны B4

            // The inch list gets seven strings per part, also inserted at the front: number,
            // integer height, height text, integer length, length text, then the raw sheet height
            // and length, repeated for every part. sortList does not reorder this list.
            if(inchMode){

                dataInch.add(0,Integer.toString(i+1));                   //порядковый номер

                dataInch.add(1,Integer.toString(partSheetHeight));     //высота панели

                dataInch.add(2,Objects.requireNonNull(m.get(ATTRIBUTE_NAME_a_string)).toString());          //высота панели в дюймах

                dataInch.add(3,Integer.toString(partSheetLength));                                                      //ширина панели

                dataInch.add(4,Objects.requireNonNull(m.get(ATTRIBUTE_NAME_b_string)).toString());          //ширина панели в дюймах

                dataInch.add(5,hET.getText().toString());                                        //высота листа

                dataInch.add(6,lET.getText().toString());                                        //длина листа

            }

        }                                                                                                   //конец анализа данных из тейбла

            // Sorting runs only after every part has passed validation.
            sortList(arrayOfListInt);

            // Builds dataForSave from the current rows and sheet fields and writes it to the
            // AUTOSAVE file that autoSaveFile reads in onCreate. A write failure is only printed,
            // and the calculation still starts.
            transformForSave(data);

        try {

            File file = new File(context.getFilesDir(), AUTOSAVE);
            FileOutputStream outputStream = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(outputStream);
            oos.writeObject(dataForSave);
            oos.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Mode 0 opens Main2Activity and mode 1 opens MainActivityManual; both receive the same
        // sorted block list.
        if(mode==0){startR2(arrayOfListInt,dataInch);}

        if(mode==1){startManualReal(arrayOfListInt,dataInch);}




    }

    /**
     * Bubble sort over 14-integer blocks, largest longer side (offset 1) first; each swap moves a
     * whole block. With keys 500, 900, 700, the first pass gives 900, 500, 700 and then 900, 700,
     * 500; the second pass finds 900 >= 700 and changes nothing. Afterwards offset 1 of every
     * block is set to 0, so receivers see 0 there. The list size must be a multiple of 14.
     */
    public void sortList(ArrayList<Integer> arrayOfListInt){
        //теперь сортировка и прировнение ошметков

        for (int i = arrayOfListInt.size()-14; i > 0; i=i-14) {                                     //ходим по листу
            for (int j = 0; j < i ; j=j+14) {                                                       //ходим по блокам из 14 значений
                                                                                                    //отрегируем все переменные дабы не затереть
                if(arrayOfListInt.get(j+1)<arrayOfListInt.get(j+15)){                                    //если j высота < j+1 высота
                                                                                                    //пихаем в переменные

                    int j1 = arrayOfListInt.get(j);
                    int j2= arrayOfListInt.get(j+1);
                    int j3= arrayOfListInt.get(j+2);
                    int j4= arrayOfListInt.get(j+3);
                    int j5= arrayOfListInt.get(j+4);
                    int j6= arrayOfListInt.get(j+5);
                    int j7= arrayOfListInt.get(j+6);
                    int j8= arrayOfListInt.get(j+7);
                    int j9= arrayOfListInt.get(j+8);
                    int j10= arrayOfListInt.get(j+9);
                    int j11= arrayOfListInt.get(j+10);
                    int j12= arrayOfListInt.get(j+11);
                    int j13= arrayOfListInt.get(j+12);
                    int j14= arrayOfListInt.get(j+13);

                    // Block j+1 is copied into block j first. The old contents of block j were
                    // saved in j1 to j14 above, so they can then be written into block j+1.
                    arrayOfListInt.set(j, arrayOfListInt.get(j+14));                                                      //сетим
                    arrayOfListInt.set(j+1, arrayOfListInt.get(j+15));
                    arrayOfListInt.set(j+2, arrayOfListInt.get(j+16));
                    arrayOfListInt.set(j+3, arrayOfListInt.get(j+17));
                    arrayOfListInt.set(j+4, arrayOfListInt.get(j+18));
                    arrayOfListInt.set(j+5, arrayOfListInt.get(j+19));
                    arrayOfListInt.set(j+6, arrayOfListInt.get(j+20));
                    arrayOfListInt.set(j+7, arrayOfListInt.get(j+21));
                    arrayOfListInt.set(j+8, arrayOfListInt.get(j+22));
                    arrayOfListInt.set(j+9, arrayOfListInt.get(j+23));
                    arrayOfListInt.set(j+10, arrayOfListInt.get(j+24));
                    arrayOfListInt.set(j+11, arrayOfListInt.get(j+25));
                    arrayOfListInt.set(j+12, arrayOfListInt.get(j+26));
                    arrayOfListInt.set(j+13, arrayOfListInt.get(j+27));

                    arrayOfListInt.set(j+14, j1);
                    arrayOfListInt.set(j+15, j2);
                    arrayOfListInt.set(j+16, j3);
                    arrayOfListInt.set(j+17, j4);
                    arrayOfListInt.set(j+18, j5);
                    arrayOfListInt.set(j+19, j6);
                    arrayOfListInt.set(j+20, j7);
                    arrayOfListInt.set(j+21, j8);
                    arrayOfListInt.set(j+22, j9);
                    arrayOfListInt.set(j+23, j10);
                    arrayOfListInt.set(j+24, j11);
                    arrayOfListInt.set(j+25, j12);
                    arrayOfListInt.set(j+26, j13);
                    arrayOfListInt.set(j+27, j14);

                }
            }

        }
        for (int i = 0; i < arrayOfListInt.size(); i=i+14) {arrayOfListInt.set(i+1, 0);}
    }

    /**
     * Appends the current sheet fields as one favourite of four raw strings, duplicates and empty
     * fields included. Preferences are written later by savedFavorite in the lifecycle callbacks.
     */
    public void addFavorite() {

        dataFavoriteNew.add(hET.getText().toString());
        dataFavoriteNew.add(lET.getText().toString());
        dataFavoriteNew.add(zET.getText().toString());
        dataFavoriteNew.add(dET.getText().toString());


        toasT5();

        spinner();

        }

    /**
     * Rebuilds the spinner labels from the flat favourites list. Each complete group of four
     * strings becomes one label; a trailing partial group is ignored. The SHEET header sits at
     * position 0, so selection p maps to strings (p-1)*4 to (p-1)*4+3; position 2 reads indices 4
     * to 7. A new adapter and a new listener are attached on every call.
     */
    public void spinner(){
        dataFavorite.clear();

        int i = 0;
        if (dataFavoriteNew.size() >= 4) {
        while (i <= (dataFavoriteNew.size()-4)){

            dataFavorite.add("   "+dataFavoriteNew.get(i)+X+dataFavoriteNew.get(i+1)+ "  " + SHIFT_POINT + dataFavoriteNew.get(i+2)+ "    " + CLEARANCE_POINT + dataFavoriteNew.get(i+3));

            i=i+4;
        }
        }

        dataFavorite.add(0,SHEET);
                                                                                                    // используем адаптер данных
        ArrayAdapter<?> adapter =
               new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dataFavorite);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                                                                                    // инициализируем спиннер
        Spinner spinner = findViewById(R.id.spinner);
                                                                                                    // Вызываем адаптер
        spinner.setAdapter(adapter);
                                                                                                    // Заставляем спиннер работать
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the header leaves the sheet fields as they are.
                if(position==0){return;}
                hET.setText(dataFavoriteNew.get((position-1)*4));
                lET.setText(dataFavoriteNew.get((position-1)*4+1));
                zET.setText(dataFavoriteNew.get((position-1)*4+2));
                dET.setText(dataFavoriteNew.get((position-1)*4+3));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

    }

    /**
     * Replaces the stored favourites with the current list under keys "0", "1" and so on. The
     * clear first removes keys left from a longer old list, which loadFavorite would otherwise
     * read back.
     */
    void savedFavorite() {

        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.clear().apply();
        for (int i = 0; i < dataFavoriteNew.size(); i++) {
            ed.putString(Integer.toString(i), dataFavoriteNew.get(i));
            ed.apply();
        }

    }

    /**
     * Deletes the app cache directory tree; any exception is swallowed so that onDestroy
     * continues.
     */
    public static void deleteCache(Context context) {                                               //чистка кеша при закрытии

        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception ignored) {
        }
    }

    /**
     * Recursive delete. Children go first, because File.delete removes only empty directories, and
     * the method returns false at the first child that cannot be deleted. A plain file is deleted
     * directly; null or a missing path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else return dir != null && dir.isFile() && dir.delete();
    }

    /**
     * The autosave file is removed when this instance is destroyed. Favourites are written even
     * when none is left, so that deleting the last one sticks.
     */
    @Override
    protected void onDestroy() {

        // deleteFile resolves AUTOSAVE in the same internal files directory that the write in
        // startCalculate used.
        deleteFile(AUTOSAVE);
        savedFavorite();
        deleteCache(context);
        super.onDestroy();

    }

    /**
     * Favourites are written on every pause, so they survive the process being killed without
     * onDestroy.
     */
    @Override
    protected void onPause() {
        savedFavorite();
        super.onPause();

    }

    /**
     * onActivityResult runs before onResume, so a list edited on the favourites screen is written
     * here right after it arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();

        savedFavorite();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Reads favourites back from key "0" upward and stops at the first missing key, capped at 1000
     * strings. Entries are appended, so this must run only once per instance or duplicates appear.
     */
    void loadFavorite(){
                                                        //обобщения через AndroidSharedPreference
                                                        //чтение из файла писанины
        sPref = getPreferences(MODE_PRIVATE);
                                                        // вытаскиваю данные
                                                        // (файл, данные по умолчанию)
        for (int i = 0; i < 1000; i++) {
            String key = Integer.toString(i);
            if (!sPref.contains(key)) {break;}
            String string = sPref.getString(key, "");
            if (string == null) {break;}
            dataFavoriteNew.add(string);
        }

    }

    void toasT1() {
        Toast.makeText(this, SORRY, Toast.LENGTH_SHORT).show();
    }                                                                 //если попытались сохранить но ничего нет

    void toasT2() {
        Toast.makeText(this, ENTER_DETAILS, Toast.LENGTH_SHORT).show();
    }                                                                 //если для детали не введены данные

    void toasT3() {
        Toast.makeText(this, ENTER_SHEET_SIZE, Toast.LENGTH_SHORT).show();
    }                                                      //если длина листа не введена

    void toasT4() {
        Toast.makeText(this, ENTER_SHEET_SIZE, Toast.LENGTH_SHORT).show();
    }                                                      //если длина листа не введена

    void toasT5() {
        Toast.makeText(this, SHEET_ADDED_TO_FAVOURITE, Toast.LENGTH_SHORT).show();
    }                                                      //лист добавлен в избранное

    void toasT6() {
        Toast.makeText(this, ITEM_LARGER_THAN_SHEET, Toast.LENGTH_LONG).show();
    }                                                      //если деталь больше лист

    void toasT7() {
        Toast.makeText(this, COUNT_OF_SETS_WRONG, Toast.LENGTH_LONG).show();
    }                                                      //неверное количество комплектов

    void toasT9() {
        Toast.makeText(this, OUT_OF_MEMORY_FOR_THIS_SHEET_SIZE, Toast.LENGTH_LONG).show();
    }                                                      //не хватит памяти для такого листа

    /**
     * Confirms a successful write in saveFile or resaveFile.
     */
    void toasT10() {
        Toast.makeText(this, THE_FILE_IS_SAVED, Toast.LENGTH_LONG).show();
    }

    /**
     * Shown by loadFile when the internal files directory is empty.
     */
    void toasT11() {
        Toast.makeText(this, NO_SAVED_FILES, Toast.LENGTH_LONG).show();
    }

    /**
     * Shown when the unit switch is refused because parts exist.
     */
    void toasT12() {
        Toast.makeText(this, getApplication().getResources().getString(R.string.you_cant_switch), Toast.LENGTH_LONG).show();
    }

    /**
     * Shown after the user confirms that the subscription was cancelled.
     */
    void toasT13() {
        Toast.makeText(this, getApplication().getResources().getString(R.string.be_very_unfortunate), Toast.LENGTH_LONG).show();
    }

    /**
     * Binds `data` to the ListView through SimpleAdapter, which looks up each key in every row map
     * and writes its value to the matching view id. In inch mode the *_string texts replace the
     * integer sizes. The texture key holds the turn_barring drawable id or null. The adapter is
     * rebuilt after each change to `data` rather than notified.
     */
    void adapter(){                                                                                 //делаем адаптер SimpleAdapter в Листвью 1

        SimpleAdapter sAdapter;
        String[] attributeNames;                                                                    //названия данных в ключах
        if(inchMode){

            attributeNames = new String[]{ATTRIBUTE_NAME_index, ATTRIBUTE_NAME_a_string, ATTRIBUTE_NAME_b_string, ATTRIBUTE_NAME_amount, ATTRIBUTE_NAME_texture, ATTRIBUTE_NAME_sumA, ATTRIBUTE_NAME_sumB};

             sAdapter = new SimpleAdapter(this, data, R.layout.item,attributeNames
                     , new int[]{R.id.indexText, R.id.heightText, R.id.lengthText, R.id.amountText, R.id.textureText, R.id.textViewEdge_A,R.id.textViewEgde_B});

        }else{

            attributeNames = new String[]{ATTRIBUTE_NAME_index, ATTRIBUTE_NAME_a, ATTRIBUTE_NAME_b, ATTRIBUTE_NAME_amount, ATTRIBUTE_NAME_texture, ATTRIBUTE_NAME_sumA, ATTRIBUTE_NAME_sumB};

             sAdapter = new SimpleAdapter(this, data, R.layout.item,attributeNames
                    , new int[]{R.id.indexText, R.id.heightText, R.id.lengthText, R.id.amountText, R.id.textureText, R.id.textViewEdge_A,R.id.textViewEgde_B});

        }

        lv.setAdapter(sAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {                           //откликаемся на тап на списке листвью

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {        //position - номер блока

                // The tapped position is also the index into `data`. startDialogNew uses it to
                // prefill the editor, and it comes back in the result as the row to replace.
                itemCho = position;                                                              //запоминаем, на какой айтем нажали
                startDialogNew(position,1);

            }

        });

        lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Sends the sheet values as int extras, the sorted block list and, in inch mode, the inch
     * strings to Main2Activity; startMarker is set to true.
     */
    void startR2(ArrayList<Integer> arrayOfListInt, ArrayList<String> dataInch) {

        Intent intent = new Intent(getApplicationContext(), Main2Activity.class);
        intent.putExtra("hImport", h);                                            //высота листа
        intent.putExtra("lImport", l);                                            //длина листа
        intent.putExtra("zImport", z);                                                  //входная смещение
        intent.putExtra("dImport", d);                                                  //входной отступ
        intent.putExtra("startMarker", true);
        intent.putExtra("permission", permission);
        intent.putExtra("inchMode", inchMode);


        intent.putIntegerArrayListExtra("list",arrayOfListInt);

        if(inchMode){
            intent.putStringArrayListExtra("listDimensionsInch",dataInch);

        }
        startActivity(intent);

    }

    /**
     * Opens Main3Activity with the flat favourites list under request 1; onActivityResult replaces
     * the whole list with what comes back.
     */
    public void startR3() {                                                      //отправка экстра на старт 3 окна для ревью
        Intent intent1 = new Intent(this, Main3Activity.class);
        intent1.putExtra("listFavourites", dataFavoriteNew);                                               //цепляем масив данных на переброс
        intent1.putExtra("inchMode", inchMode);

        startActivityForResult(intent1, 1);                                                               //запуск

    }

    /**
     * Results are dispatched by request code: 1 is favourites, 2 is parts from Main5Activity, 3 is
     * a new part and 4 an edited or deleted part, both from Main6Activity. Each branch checks only
     * for a null intent, which leaves everything unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {         //полученное на обработку
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            if (intent == null) {
                return;
            }
            // The returned list replaces dataFavoriteNew as a whole; preferences are updated later
            // by savedFavorite.
            dataFavoriteNew = intent.getStringArrayListExtra("dataFavourite");

            spinner();

        }
        if (requestCode == 2) {
            if (intent == null) {
                return;
            }

            // Main5Activity returns 12 integers per part: height, length, amount, texture flag (0
            // = none), edges A1 to A4, then B1 to B4. In inch mode dataFotoString is read at the
            // same offsets e and e+1, so it is laid out in steps of 12 as well.
            ArrayList<Integer> arrayA = intent.getIntegerArrayListExtra("dataFoto");                  //входная из интента второго листа
            ArrayList<String> arrayString = intent.getStringArrayListExtra("dataFotoString");         //входная из интента второго листа

            int e = 0;
            while (e < arrayA.size()) {

                m = new HashMap<>();                                                                //oбщая инфа
                // Each part is numbered size+1 at the moment it is inserted, then placed at the
                // front. With 3 rows, two imported parts get 4 and 5, and the list shows 5, 4, 3
                // and so on.
                m.put(ATTRIBUTE_NAME_index, (data.size()+1));
                m.put(ATTRIBUTE_NAME_a, arrayA.get(e));                                             //добавляем высоту int А
                m.put(ATTRIBUTE_NAME_b, arrayA.get(e+1));                                           //добавляем ширину int А

                if(inchMode){

                m.put(ATTRIBUTE_NAME_a_string, arrayString.get(e));                                 //добавляем высоту String АIn
                m.put(ATTRIBUTE_NAME_b_string, arrayString.get(e+1));                               //добавляем ширину String АIn
                }
                m.put(ATTRIBUTE_NAME_amount, arrayA.get(e+2));                                      //добавляем количество int А

                if (arrayA.get(e+3) == 0) {
                        m.put(ATTRIBUTE_NAME_texture, null);
                } else {
                        m.put(ATTRIBUTE_NAME_texture, R.drawable.turn_barring);                     //лобавляем текстуру фото
                }

                m.put(ATTRIBUTE_NAME_egdeA1, arrayA.get(e+4));
                m.put(ATTRIBUTE_NAME_egdeA2, arrayA.get(e+5));
                m.put(ATTRIBUTE_NAME_egdeA3, arrayA.get(e+6));
                m.put(ATTRIBUTE_NAME_egdeA4, arrayA.get(e+7));
                m.put(ATTRIBUTE_NAME_egdeB1, arrayA.get(e+8));
                m.put(ATTRIBUTE_NAME_egdeB2, arrayA.get(e+9));
                m.put(ATTRIBUTE_NAME_egdeB3, arrayA.get(e+10));
                m.put(ATTRIBUTE_NAME_egdeB4, arrayA.get(e+11));

                // The A and B columns show a letter when any of the four edges on that side is
                // non-zero, and a space otherwise.
                int sumAInteger = (arrayA.get(e+4) + arrayA.get(e+5) + arrayA.get(e+6) + arrayA.get(e+7));//сумма кромки А
                int sumBInteger = (arrayA.get(e+8) + arrayA.get(e+9) + arrayA.get(e+10) + arrayA.get(e+11));//сумма кромки Б

                if(sumAInteger>0){m.put(ATTRIBUTE_NAME_sumA, "A");}else{m.put(ATTRIBUTE_NAME_sumA, " ");}
                if(sumBInteger>0){m.put(ATTRIBUTE_NAME_sumB, "B");}else{m.put(ATTRIBUTE_NAME_sumB, " ");}

                data.add(0,m);                                                                         //добавляем в тейбл

                e=e+12;                                                                                 //в бандл информации 12 значений на деталь

            }

            adapter();                                                                                  //вызываем метод для заливки инфой листвью

        }
        if (requestCode == 3) {

            if (intent == null) {
                return;
            }

            ArrayList<Integer> dataList;                                                                //инициируем вектор для входных данных
            // Main6Activity returns 14 integers per part: offsets 0 and 1 are not read here, then
            // height, length, amount, texture flag (1 = textured), A1 to A4 and B1 to B4. An empty
            // list means the editor was left without adding anything.
            dataList = intent.getIntegerArrayListExtra("dataNewDetail");                              //из интента получаем массив с данными
            // The inch texts are read at i+1 and i+2 while i steps by 14, so this list is laid out
            // in blocks of the same size.
            if(inchMode){dataStringInch = intent.getStringArrayListExtra("dataInchDimension");}

            if(dataList.size()==0){return;}                                                               //пользователь передумал вносить деталь

            for (int i = 0; i < dataList.size(); i=i+14) {

                Map<String, Object> dataArray = new HashMap<>();
                // The new number is one more than that of the top row, which holds the newest
                // part: a top row numbered 7 gives 8, and an empty list gives 1.
                int newIndex = 0;
                if (data.size()>0){                                                                  // если лист не пустой
                //подаем первый мэп
                m = data.get(0);
                //забираем с него последний индекс и увеличиваем
                newIndex =Integer.parseInt(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_index)).toString()); //порядковый номер последней детали на экране
                }
                newIndex=newIndex+1;

                dataArray.put(ATTRIBUTE_NAME_index, (newIndex));

                dataArray.put(ATTRIBUTE_NAME_a, dataList.get(i+2));                                 //добавляем высоту
                dataArray.put(ATTRIBUTE_NAME_b, dataList.get(i+3));                                 //добавляем ширину

                if(inchMode){
                    dataArray.put(ATTRIBUTE_NAME_a_string, dataStringInch.get(i+1));                                //добавляем высоту
                    dataArray.put(ATTRIBUTE_NAME_b_string, dataStringInch.get(i+2));                                //добавляем ширину
                }

                dataArray.put(ATTRIBUTE_NAME_amount, dataList.get(i+4));                                      //добавляем количество

                if (dataList.get(i+5) == 1) {dataArray.put(ATTRIBUTE_NAME_texture, R.drawable.turn_barring);}

                else {dataArray.put(ATTRIBUTE_NAME_texture, null);}                                         //лобавляем текстуру фото

                dataArray.put(ATTRIBUTE_NAME_egdeA1, dataList.get(i+6));
                dataArray.put(ATTRIBUTE_NAME_egdeA2, dataList.get(i+7));
                dataArray.put(ATTRIBUTE_NAME_egdeA3, dataList.get(i+8));
                dataArray.put(ATTRIBUTE_NAME_egdeA4, dataList.get(i+9));
                dataArray.put(ATTRIBUTE_NAME_egdeB1, dataList.get(i+10));
                dataArray.put(ATTRIBUTE_NAME_egdeB2, dataList.get(i+11));
                dataArray.put(ATTRIBUTE_NAME_egdeB3, dataList.get(i+12));
                dataArray.put(ATTRIBUTE_NAME_egdeB4, dataList.get(i+13));

                int sumAInteger = (dataList.get(i+6) + dataList.get(i+7) + dataList.get(i+8) + dataList.get(i+9));//сумма кромки А
                int sumBInteger = (dataList.get(i+10) + dataList.get(i+11) + dataList.get(i+12) + dataList.get(i+13));

                if(sumAInteger>0){dataArray.put(ATTRIBUTE_NAME_sumA, "A");}else{dataArray.put(ATTRIBUTE_NAME_sumA, " ");}
                if(sumBInteger>0){dataArray.put(ATTRIBUTE_NAME_sumB, "B");}else{dataArray.put(ATTRIBUTE_NAME_sumB, " ");}

                data.add(0, dataArray);                                                                         //добавляем в тейбл на первое место всегда
            }

            adapter();

        }
        // Edit result: a single integer is the position of a row to delete. Otherwise each
        // 14-integer block gives the row position at offset 0 and its number at offset 1, and the
        // rebuilt row replaces the old one at the same position.
        if (requestCode == 4) {

            if (intent == null) {
                return;
            }

            ArrayList<Integer> dataList;                                                                //инициируем вектор для входных данных
            dataList = intent.getIntegerArrayListExtra("dataNewDetail");                              //из интента получаем массив с данными
            if(inchMode){dataStringInch = intent.getStringArrayListExtra("dataInchDimension");}


            if(dataList.size()==0){return;}                                                               //пользователь передумал вносить деталь

            if(dataList.size()==1){int i=0;
                // r is a primitive int, so remove(int) drops the row at that position instead of
                // searching for an equal value.
                int r =dataList.get(i);
                data.remove(r);

            }else {   for (int i = 0; i < dataList.size(); i=i+14) {

                Map<String, Object> dataArray = new HashMap<>();

                int r =dataList.get(i);
                data.remove(r);
                dataArray.put(ATTRIBUTE_NAME_index, (dataList.get(i+1)));

                dataArray.put(ATTRIBUTE_NAME_a, dataList.get(i+2));                                 //добавляем высоту
                dataArray.put(ATTRIBUTE_NAME_b, dataList.get(i+3));                                 //добавляем ширину

                if(inchMode){
                dataArray.put(ATTRIBUTE_NAME_a_string, dataStringInch.get(i+1));                                //добавляем высоту
                dataArray.put(ATTRIBUTE_NAME_b_string, dataStringInch.get(i+2));                                //добавляем ширину
                }
                dataArray.put(ATTRIBUTE_NAME_amount, dataList.get(i+4));                                      //добавляем количество

                if (dataList.get(i+5) == 1) {dataArray.put(ATTRIBUTE_NAME_texture, R.drawable.turn_barring);}

                else {dataArray.put(ATTRIBUTE_NAME_texture, null);}                                         //лобавляем текстуру фото

                dataArray.put(ATTRIBUTE_NAME_egdeA1, dataList.get(i+6));
                dataArray.put(ATTRIBUTE_NAME_egdeA2, dataList.get(i+7));
                dataArray.put(ATTRIBUTE_NAME_egdeA3, dataList.get(i+8));
                dataArray.put(ATTRIBUTE_NAME_egdeA4, dataList.get(i+9));
                dataArray.put(ATTRIBUTE_NAME_egdeB1, dataList.get(i+10));
                dataArray.put(ATTRIBUTE_NAME_egdeB2, dataList.get(i+11));
                dataArray.put(ATTRIBUTE_NAME_egdeB3, dataList.get(i+12));
                dataArray.put(ATTRIBUTE_NAME_egdeB4, dataList.get(i+13));

                int sumAInteger = (dataList.get(i+6) + dataList.get(i+7) + dataList.get(i+8) + dataList.get(i+9));//сумма кромки А
                int sumBInteger = (dataList.get(i+10) + dataList.get(i+11) + dataList.get(i+12) + dataList.get(i+13));

                 if(sumAInteger>0){dataArray.put(ATTRIBUTE_NAME_sumA, "A");}else{dataArray.put(ATTRIBUTE_NAME_sumA, " ");}
                 if(sumBInteger>0){dataArray.put(ATTRIBUTE_NAME_sumB, "B");}else{dataArray.put(ATTRIBUTE_NAME_sumB, " ");}
                data.add(r, dataArray);                                                                         //возвращаем деталь на прежнее место

            }}

            adapter();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

                //noinspection SimplifiableIfStatement
                        if (id == R.id.action_save) {

                                                    // Saving an empty list only shows the SORRY toast
                                                    // and defers to the superclass.
                                                    if(data.size()==0){toasT1();return super.onOptionsItemSelected(item);}

                                                    // dataForSave must be rebuilt before the name dialog
                                                    // opens, because saveFile and resaveFile write
                                                    // whatever it holds when their button is pressed.
                                                    // The dialog is prefilled with the last name that
                                                    // clashed with an existing file.
                                                    transformForSave(data);
                                                    saveFile(fileNameForReSave);
                                                    return true;
                        }

                            if (id == R.id.action_addFavorite) {addFavorite();return true;}

                            if (id == R.id.action_DeleteFavorite) {startR3();return true;}

                            if (id == R.id.action_open) {

                                                        // The autosave is deleted first so it is not among
                                                        // the files loadFile lists. dataFromSave is cleared,
                                                        // so a failed read loads nothing.
                                                        deleteFile(AUTOSAVE);
                                                        dataFromSave.clear();
                                                        loadFile();
                                                        return true;
                            }

                            if (id == R.id.action_measurement_units) {measureUnitsStart();
                                                                      return true;}

                            if (id == R.id.action_BuySubs) {



                                // A user with a stored subscription or a suspension is sent to the
                                // Play subscription page; anyone else gets the offer dialog with
                                // the purchase button. The direct onPause call runs savedFavorite.
                                if(permission_state_before |suspended_state){
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/account/subscriptions")));


                                    onPause();}

                                else {

                                    sorryQuestionFinally();
                                }



                                return true;}

        return super.onOptionsItemSelected(item);
    }

    //* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
    //методы

    public void measureUnitsStart() {                                                                 //диалог выбора единиц измерения

        // Units dialog. Switching is refused while any part exists, and the radio buttons are then
        // reset to the current mode. An accepted change applies to inchMode and the field labels
        // at once, but it is stored in mSettings only when OK is pressed.
        final View newView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.measure_units, null);   //инициируем диалог

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(newView);                                                            //сэттери диалоговый

        final CompoundButton rbMM_NEW = newView.findViewById(R.id.radioButton_mm_new);
        final CompoundButton rbInch_NEW = newView.findViewById(R.id.radioButton_inch_new);

        final ImageButton ib = newView.findViewById(R.id.image_question);                           //справка

        ib.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      // Shows the help text on inch input formats.
                                      reference();
                                  }
                              });

                                                                                                        //перезаливаем инфу
        if(inchMode){
            rbInch_NEW.setChecked(true);
            rbMM_NEW.setChecked(false);

        }else{

            rbInch_NEW.setChecked(false);
            rbMM_NEW.setChecked(true);
        }
        rbMM_NEW.setOnClickListener(new View.OnClickListener() {                                      //обработка нажатия на радиобаттон
                                      @Override
                    public void onClick(View v) {

                                            // With parts present, the click is undone by restoring
                                            // the radio state for the current mode, and a toast
                                            // explains the refusal.
                                            if(data.size()>0){

                                                if(!inchMode){
                                                    rbMM_NEW.setChecked(true);
                                                    rbInch_NEW.setChecked(false);}
                                                else{
                                                    rbInch_NEW.setChecked(true);
                                                    rbMM_NEW.setChecked(false);}

                        toasT12();return;}
                            inchMode=false;
                            rbMM_NEW.setChecked(true);
                            rbInch_NEW.setChecked(false);

                            inchModeOnOff();
                    }
                });

        rbInch_NEW.setOnClickListener(new View.OnClickListener() {                                      //обработка нажатия на радиобаттон
                                      @Override
                    public void onClick(View v) {
                                            if(data.size()>0){

                                                if(!inchMode){
                                                    rbMM_NEW.setChecked(true);
                                                    rbInch_NEW.setChecked(false);}
                                                else{
                                                    rbInch_NEW.setChecked(true);
                                                    rbMM_NEW.setChecked(false);}

                        toasT12();return;}
                            inchMode=true;

                            rbMM_NEW.setChecked(false);
                            rbInch_NEW.setChecked(true);

                            inchModeOnOff();                                                          //включаем выкл дюймы

                    }
                });


            // The dialog can be closed only by OK, and that is where the chosen mode is persisted.
            String okay = getApplication().getResources().getString(R.string.ok);


        // set dialog message
        alertDialogBuilder.setCancelable(false).setPositiveButton(okay, new DialogInterface.OnClickListener() {     //ожидаем клика на ОК

            @Override
            public void onClick(DialogInterface dialog, int id) {

                SharedPreferences.Editor editor = mSettings.edit();                                 //метод для сохранения данных
                editor.putBoolean(APP_PREFERENCES_INCHMODE, inchMode);
                editor.apply();

                dialog.cancel();
            }
        });


        // create alert dialog
        AlertDialog alertDialog2 = alertDialogBuilder.create();

        // show it
        alertDialog2.show();
    }

    /**
     * Builds dataForSave as a copy of every row plus the current sheet settings. The settings are
     * repeated in each map, so any single map is enough to restore the sheet fields. Millimetre
     * settings are stored as ints, with unparsable text becoming 0; inch settings are stored as
     * the raw field text. The set count gets the same reset to 1 as in startCalculate, but without
     * a toast.
     */
    public void transformForSave(ArrayList<Map<String, Object>> dataForTransform){
        //трансформируем введеные данные для отправки в сейв

        dataForSave.clear();

        String h_inchString = "0", l_inchString = "0", z_inchString = "0", d_inchString = "0";
         int h_int = 0, l_int = 0, z_int = 0, d_int = 0;
        if (!inchMode) {

            try {
                h_int = Integer.parseInt(hET.getText().toString());
            }catch (NumberFormatException e) {
                h_int = 0;
            }

            try {
                l_int = Integer.parseInt(lET.getText().toString());
            }catch (NumberFormatException e) {
                l_int = 0;
            }

            try {
                z_int = Integer.parseInt(zET.getText().toString());
            }catch (NumberFormatException e) {
                z_int = 0;
            }

            try {
                d_int = Integer.parseInt(dET.getText().toString());
            }catch (NumberFormatException e) {
                d_int = 0;
            } }
        else {
                h_inchString = hET.getText().toString();

                l_inchString = lET.getText().toString();

                z_inchString = zET.getText().toString();

                d_inchString = dET.getText().toString();
        }

        try {cointOFsets = Integer.parseInt(cointOfSets.getText().toString()); }
            catch (NumberFormatException nfe) {cointOFsets = 1;cointOfSets.setText("1");}
                    if (cointOFsets==0) {cointOFsets = 1;cointOfSets.setText("1");}

        // New maps are built instead of reusing the rows, so the sheet keys are not added to the
        // rows shown in the list. A missing index, height, length, amount or, in inch mode, size
        // text throws.
        for (int k = 0; k < dataForTransform.size(); k++) {
            m = new HashMap<>();
            mForSave = new HashMap<>();

            m = (dataForTransform.get(k));

            mForSave.put(ATTRIBUTE_NAME_index, Objects.requireNonNull(m.get(ATTRIBUTE_NAME_index)));
            mForSave.put(ATTRIBUTE_NAME_a, Objects.requireNonNull(m.get(ATTRIBUTE_NAME_a)));      //добавляем высоту int А
            mForSave.put(ATTRIBUTE_NAME_b, Objects.requireNonNull(m.get(ATTRIBUTE_NAME_b)));      //добавляем ширину int А

            if (inchMode) {
                mForSave.put(ATTRIBUTE_NAME_a_string, Objects.requireNonNull(m.get(ATTRIBUTE_NAME_a_string)));  //добавляем высоту String АIn
                mForSave.put(ATTRIBUTE_NAME_b_string, Objects.requireNonNull(m.get(ATTRIBUTE_NAME_b_string)));  //добавляем ширину String АIn
            }

            mForSave.put(ATTRIBUTE_NAME_amount, Objects.requireNonNull(m.get(ATTRIBUTE_NAME_amount)));        //добавляем количество int А
            // Texture, edges and the A/B markers are copied as they are, null included.
            mForSave.put(ATTRIBUTE_NAME_texture, m.get(ATTRIBUTE_NAME_texture));                              //лобавляем текстуру фото

            mForSave.put(ATTRIBUTE_NAME_egdeA1, m.get(ATTRIBUTE_NAME_egdeA1));
            mForSave.put(ATTRIBUTE_NAME_egdeA2, m.get(ATTRIBUTE_NAME_egdeA2));
            mForSave.put(ATTRIBUTE_NAME_egdeA3, m.get(ATTRIBUTE_NAME_egdeA3));
            mForSave.put(ATTRIBUTE_NAME_egdeA4, m.get(ATTRIBUTE_NAME_egdeA4));
            mForSave.put(ATTRIBUTE_NAME_egdeB1, m.get(ATTRIBUTE_NAME_egdeB1));
            mForSave.put(ATTRIBUTE_NAME_egdeB2, m.get(ATTRIBUTE_NAME_egdeB2));
            mForSave.put(ATTRIBUTE_NAME_egdeB3, m.get(ATTRIBUTE_NAME_egdeB3));
            mForSave.put(ATTRIBUTE_NAME_egdeB4, m.get(ATTRIBUTE_NAME_egdeB4));

            mForSave.put(ATTRIBUTE_NAME_sumA, m.get(ATTRIBUTE_NAME_sumA));
            mForSave.put(ATTRIBUTE_NAME_sumB, m.get(ATTRIBUTE_NAME_sumB));

            // ключ "l" хранит поле hET, ключ "h" - поле lET (так их читает loadFileInSheet)
            if (inchMode) {
                mForSave.put(ATTRIBUTE_NAME_l, h_inchString);
                mForSave.put(ATTRIBUTE_NAME_h, l_inchString);
                mForSave.put(ATTRIBUTE_NAME_z, z_inchString);
                mForSave.put(ATTRIBUTE_NAME_d, d_inchString);
            } else {
                mForSave.put(ATTRIBUTE_NAME_l, h_int);
                mForSave.put(ATTRIBUTE_NAME_h, l_int);
                mForSave.put(ATTRIBUTE_NAME_z, z_int);
                mForSave.put(ATTRIBUTE_NAME_d, d_int);
            }
            // A zero or unparsable count is stored as 1.
            mForSave.put(ATTRIBUTE_NAME_count_of_sets, cointOFsets);

            dataForSave.add(mForSave);
        }
    }

    /**
     * Appends saved maps to `data` in stored order, which is the order transformForSave walked
     * `data`, so the newest part stays on top. Loading stops at the first map without an index.
     * Each map sets inchMode by whether it has height text and relabels the fields, so in a file
     * the last row wins. Maps without edges get "0" strings for all eight edges and no sumA or
     * sumB. Callers clear `data` first.
     */
    public void transformListFromLoad(ArrayList<Map<String, Object>> dataFromSave){

        // Nothing read means nothing to add and no adapter refresh.
        if(dataFromSave.size()==0) {return;}

        for (int i = 0; i < dataFromSave.size(); i++) {
            m = new HashMap<>();
            mForSave = new HashMap<>();

            mForSave = (dataFromSave.get(i));

            if (mForSave.get(ATTRIBUTE_NAME_index)==null) {break;}

                m.put(ATTRIBUTE_NAME_index, Objects.requireNonNull(mForSave.get(ATTRIBUTE_NAME_index)));
                m.put(ATTRIBUTE_NAME_a, Objects.requireNonNull(mForSave.get(ATTRIBUTE_NAME_a)));      //добавляем высоту int А
                m.put(ATTRIBUTE_NAME_b, Objects.requireNonNull(mForSave.get(ATTRIBUTE_NAME_b)));      //добавляем ширину int А
                m.put(ATTRIBUTE_NAME_amount, Objects.requireNonNull(mForSave.get(ATTRIBUTE_NAME_amount)));        //добавляем количество int А
                m.put(ATTRIBUTE_NAME_texture, mForSave.get(ATTRIBUTE_NAME_texture));                              //лобавляем текстуру фото

            if (mForSave.containsKey(ATTRIBUTE_NAME_a_string)){
                                  inchMode=true;
                                  inchModeOnOff();

                                  m.put(ATTRIBUTE_NAME_a_string, Objects.requireNonNull(mForSave.get(ATTRIBUTE_NAME_a_string)));  //добавляем высоту String АIn
                                  m.put(ATTRIBUTE_NAME_b_string, Objects.requireNonNull(mForSave.get(ATTRIBUTE_NAME_b_string)));  //добавляем ширину String АIn

            }else{inchMode=false; inchModeOnOff();}



            if (mForSave.containsKey(ATTRIBUTE_NAME_egdeA1)) {
                m.put(ATTRIBUTE_NAME_egdeA1, mForSave.get(ATTRIBUTE_NAME_egdeA1));
                m.put(ATTRIBUTE_NAME_egdeA2, mForSave.get(ATTRIBUTE_NAME_egdeA2));
                m.put(ATTRIBUTE_NAME_egdeA3, mForSave.get(ATTRIBUTE_NAME_egdeA3));
                m.put(ATTRIBUTE_NAME_egdeA4, mForSave.get(ATTRIBUTE_NAME_egdeA4));
                m.put(ATTRIBUTE_NAME_egdeB1, mForSave.get(ATTRIBUTE_NAME_egdeB1));
                m.put(ATTRIBUTE_NAME_egdeB2, mForSave.get(ATTRIBUTE_NAME_egdeB2));
                m.put(ATTRIBUTE_NAME_egdeB3, mForSave.get(ATTRIBUTE_NAME_egdeB3));
                m.put(ATTRIBUTE_NAME_egdeB4, mForSave.get(ATTRIBUTE_NAME_egdeB4));

                m.put(ATTRIBUTE_NAME_sumA, mForSave.get(ATTRIBUTE_NAME_sumA));
                m.put(ATTRIBUTE_NAME_sumB, mForSave.get(ATTRIBUTE_NAME_sumB));

            } else {
                m.put(ATTRIBUTE_NAME_egdeA1, "0");
                m.put(ATTRIBUTE_NAME_egdeA2, "0");
                m.put(ATTRIBUTE_NAME_egdeA3, "0");
                m.put(ATTRIBUTE_NAME_egdeA4, "0");
                m.put(ATTRIBUTE_NAME_egdeB1, "0");
                m.put(ATTRIBUTE_NAME_egdeB2, "0");
                m.put(ATTRIBUTE_NAME_egdeB3, "0");
                m.put(ATTRIBUTE_NAME_egdeB4, "0");

            }
            data.add(m);
        }
        // The list is rebound once, after all rows are added.
        adapter();
    }

    /**
     * Fills the five sheet fields from the first saved map, reading l into hET and h into lET as
     * transformForSave stored them; any missing key throws. An empty list leaves the fields
     * untouched.
     */
    public void loadFileInSheet(ArrayList<Map<String, Object>> dataFromSave){

        if(dataFromSave.size()==0) {return;}

            mForSave = new HashMap<>();
            mForSave = (dataFromSave.get(0));

            hET.setText(Objects.requireNonNull(mForSave.get(ATTRIBUTE_NAME_l)).toString());
            lET.setText(Objects.requireNonNull(mForSave.get(ATTRIBUTE_NAME_h)).toString());
            zET.setText(Objects.requireNonNull(mForSave.get(ATTRIBUTE_NAME_z)).toString());
            dET.setText(Objects.requireNonNull(mForSave.get(ATTRIBUTE_NAME_d)).toString());
            cointOfSets.setText(Objects.requireNonNull(mForSave.get(ATTRIBUTE_NAME_count_of_sets)).toString());

    }

    /**
     * Asks for a file name, prefilled with stringFileName, and writes dataForSave under that name
     * in the internal files directory. A name already taken goes to resaveFile for the overwrite
     * question instead of being written.
     */
    public void saveFile(String stringFileName){

        final Context localContext = this;
        final View newView = LayoutInflater.from(localContext).inflate(R.layout.dialog_save, null);//инициируем диалог

        //устанавливаем диалоговый метод

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(localContext);
        alertDialogBuilder.setTitle(SAVING_FILE);
        alertDialogBuilder.setView(newView);                                                            //сэттери диалоговый

                                                                                                        //inicialize controls
        final EditText editTextSave = newView.findViewById(R.id.editTextSave);
        // The filter drops typed symbols from the name; see filter below.
        editTextSave.setFilters(new InputFilter[] { filter });
        editTextSave.setText(stringFileName);

                                                                                                        // set dialog message
        alertDialogBuilder.setCancelable(false).setPositiveButton(SAVE, new DialogInterface.OnClickListener() {     //ожидаем клика на кансел или ОК

            @Override
            public void onClick(DialogInterface dialog, int id) {

                try {fileName = editTextSave.getText().toString();}

                catch (NumberFormatException e) {return;}

                // checkFileName compares the exact name with every file in the directory,
                // including the autosave if one exists.
                if(checkFileName(fileName)) {

                    try {

                        File file = new File(context.getFilesDir(), fileName);
                        FileOutputStream outputStream = new FileOutputStream(file);
                        ObjectOutputStream oos = new ObjectOutputStream(outputStream);
                        oos.writeObject(dataForSave);
                        oos.close();
                        outputStream.close();
                        toasT10();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),something_went_wrong,Toast.LENGTH_SHORT).show();
                    }
                    // The dialog closes after the write whether it succeeded or not; the failure
                    // toast is the only sign of an error.
                    dialog.cancel();

                }else {fileNameForReSave = fileName;resaveFile();dialog.cancel();}
            }
        })
                .setNegativeButton(CANCEL,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });



        // create alert dialog
        AlertDialog alertDialog2 = alertDialogBuilder.create();

        // show it
        alertDialog2.show();
    }

    /**
     * Lists every file in the internal files directory in a multi-choice dialog. LOAD needs
     * exactly one checked entry and otherwise reopens the dialog with nothing checked. DELETE
     * takes all checked entries to a confirmation dialog.
     */
    public void loadFile() {

        final String[] filenames = this.getFilesDir().list();

        // An empty directory only shows a toast.
        if(filenames.length==0){toasT11();return;}

        // The check states live in this array, updated by the click listener, because the buttons
        // read them only when pressed.
        final boolean[] mCheckedItems = new boolean[filenames.length];

        for (int i = 0; i < mCheckedItems.length; i++) {mCheckedItems[i] = false;}

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(SAVED_FILES).setMultiChoiceItems(filenames, mCheckedItems,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                                mCheckedItems[which] = isChecked;
                            }
                        }).setPositiveButton(LOAD, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        int checked = 0 ;

                        // Counts the checked boxes and remembers the last one; when exactly one is
                        // checked, itemNumber is that entry.
                        for (int i = 0; i < mCheckedItems.length; i++) {
                            if (mCheckedItems[i]) {
                                checked++;
                                itemNumber = i;
                            }
                        }

                        if(checked!=1) {loadFile(); return;} else {

                        // try-with-resources closes both streams. A failed read or an unknown
                        // class only prints the error, and the list is then rebuilt from
                        // dataFromSave as it was.
                        try (FileInputStream inputStream = openFileInput(filenames[itemNumber]);
                             ObjectInputStream ois = new ObjectInputStream(inputStream)) {

                             // Generics are erased, so the cast checks only that the top object is
                             // an ArrayList. The maps inside are used as written by saveFile,
                             // resaveFile or startCalculate.
                             dataFromSave = (ArrayList<Map<String, Object>>) ois.readObject();
                        }
                        catch (IOException | ClassNotFoundException e) {e.printStackTrace();}

                        // The current rows are dropped before the saved ones are appended.
                        data.clear();
                        transformListFromLoad(dataFromSave);
                        loadFileInSheet(dataFromSave);
                        adapter();

                        dialog.cancel(); }
                    }
                }).setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                }).setNeutralButton(DELETE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Collects the checked names now; nothing is deleted until deleteFileNew
                        // gets its confirmation.
                        fileNamesForDeleted.clear();
                        for (int i = 0; i < filenames.length; i++) {
                            if (mCheckedItems[i]) {
                                fileNamesForDeleted.add(filenames[i]);
                            }
                        }

                        deleteFileNew();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Confirmation for the deletions gathered in loadFile. Each name is removed from the internal
     * files directory with deleteFile, and the load dialog is not reopened.
     */
    public void deleteFileNew(){

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(DELETE_FILE);
        alert.setMessage(ISSUE_FOR_REMOVAL);

        alert.setCancelable(false).setPositiveButton(DELETE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                 if(fileNamesForDeleted.size()>0)   {for (String name:fileNamesForDeleted) {
                                                    deleteFile(name);
                                                    }
                 }

                 dialog.cancel();
            }
        })
                .setNegativeButton(CANCEL,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog dialog = alert.create();
        alert.show();
        }

    /**
     * Overwrite question for a name that is already taken. YES writes dataForSave over the
     * existing file; NO reopens the save dialog with the same name so another can be chosen.
     */
    public void resaveFile(){

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(A_FILE_WITH_THIS_NAME_EXISTS);
        alert.setMessage(OWERWRITE);

        alert.setCancelable(false).setPositiveButton(YES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                try {
                    File file = new File(context.getFilesDir(), fileNameForReSave);
                    FileOutputStream outputStream = new FileOutputStream(file);
                    ObjectOutputStream oos = new ObjectOutputStream(outputStream);
                    oos.writeObject(dataForSave);
                    oos.close();
                    outputStream.close();
                    toasT10();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),something_went_wrong,Toast.LENGTH_SHORT).show();
                }
                dialog.cancel();
            }
        })
                .setNegativeButton(NO,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                saveFile(fileNameForReSave);
                                dialog.cancel();
                            }
                        });

        AlertDialog dialog = alert.create();
        alert.show();
    }

    /**
     * Returns true when no file in the internal files directory has exactly this name; the
     * comparison is case-sensitive.
     */
    public boolean checkFileName(String fileName){

        boolean isFree = true;
        final String[] filenames = getFilesDir().list();

        for (String file:filenames ) {if(file.equals(fileName)){isFree=false; break;}}

        return isFree;
    }

    /**
     * Restores the previous session: reads the AUTOSAVE file into dataFromSave, rebuilds `data`
     * and the sheet fields from it, then deletes the file so it is used once. With no file the
     * read fails and the error is only printed; dataFromSave is still empty at startup, so nothing
     * is restored.
     */
    public void autoSaveFile(){

    try {
        FileInputStream inputStream = openFileInput(AUTOSAVE);
        ObjectInputStream ois = new ObjectInputStream(inputStream);

        dataFromSave = (ArrayList<Map<String, Object>>) ois.readObject();
        ois.close();
        inputStream.close();
    }
        catch (IOException | ClassNotFoundException e) {e.printStackTrace();}

        data.clear();
        transformListFromLoad(dataFromSave);
        loadFileInSheet(dataFromSave);

        deleteFile(AUTOSAVE);
    }

    /**
     * Created in initBilling and used by querySkuDetails, queryPurchases, launchBilling and
     * handlePurchase.
     */
    private BillingClient mBillingClient;

    /**
     * Connects to Play Billing. Results of the purchase flow arrive in the
     * PurchasesUpdatedListener; existing subscriptions are checked in onBillingSetupFinished once
     * the connection reports OK.
     */
    private void initBilling(){                                                                     //инициируем биллинг

        Log.d(TAG,"Биллинг поехал");

        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        Log.d(TAG,"ЗАПРАШИВАЕМ коды ответов");

                        // After a successful flow, each purchase is passed to handlePurchase for
                        // acknowledgement, and payComplete runs once after the loop for any
                        // non-null list.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && purchases != null) {
                            for (Purchase purchase : purchases) {
                                handlePurchase(purchase);
                            }
                            payComplete();
                        }

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
                                && purchases != null) {
                            Log.d(TAG,"ПОДПИСКА УЖЕ СОВЕРШЕНА");
                        }

                        // ITEM_NOT_OWNED only drops `permission` to 0; the banner, the action bar
                        // and the stored flags keep their state.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED
                                && purchases != null) {
                            Log.d(TAG,"ПОДПИСКА ИСТЕКЛА");

                            permission = 0;

                        }




                    }
                })
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {

            // No reconnection is attempted here.
            @Override
            public void onBillingServiceDisconnected() {

            }



            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG,"поехал SetupFinished billingResult.getResponseCode = "+billingResult.getResponseCode());
                // With a ready client: request the product details for the offer dialog, then read
                // the cached subscriptions.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.

                    querySkuDetails();

                    // queryPurchases reads the subscriptions known to the Play Store app for this
                    // user, synchronously.
                    List<Purchase> purchases =  queryPurchases();

                    Log.d(TAG,"поехал SetupFinished purchasesList.size = "+   purchases.size());
                    try{
                    if(purchases.size()>0){for (Purchase i:purchases) {
                        Log.d(TAG,"поехал SetupFinished Purchase i = "+i.getSku());
                    }}}catch(NullPointerException e){return;}

                    // A subscription was confirmed before but none is listed now. Unless the user
                    // had reported it as suspended, ask whether it was cancelled.
                    if(permission_state_before&purchases.size()==0) {

                        if(!suspended_state) {
                            sorryQuestionBeforePermission();
                        }
                    }

                    //если покупка есть - разрешаем использовать фичи
                    for (int i = 0; i < purchases.size(); i++) {
                        // Any listed premium_access subscription restores premium and clears the
                        // suspended flag through payComplete.
                        if (TextUtils.equals("premium_access", purchases.get(i).getSku())) {
                            Log.d(TAG,"запрос из setupFinisher");
                            payComplete();

                        }
                    }
                }

                // ITEM_ALREADY_OWNED at setup shows the generic error toast; ITEM_NOT_OWNED resets
                // `permission` to 0, as in the purchase listener.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

                    Toast.makeText(getApplicationContext(),something_went_wrong,Toast.LENGTH_SHORT).show();
                    Log.d(TAG,"Из финишера - ПОДПИСКА УЖЕ СОВЕРШЕНА");
                }

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {

                    Log.d(TAG,"Из финишера - ПОДПИСКА ИСТЕКЛА");
                    permission = 0;

                }

            }
        });
    }

    /**
     * Acknowledges a subscription that is purchased but not yet acknowledged; pending or already
     * acknowledged purchases pass through untouched.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {//если куплено

            if (!purchase.isAcknowledged()) {//и если не подтверждено - подтверждаем

                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                // The confirmation toast is shown for any response, without looking at the result
                // code.
                AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                        Toast.makeText(getApplicationContext(),subscription_confirmed,Toast.LENGTH_SHORT).show();

                    }
                };

                token=purchase.getPurchaseToken();

                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
            }
        }
    }

        String token;

    /**
     * Asks for details of the subscription product. Results arrive asynchronously and fill
     * mSkuDetailsMap keyed by product id, which launchBilling and sorryQuestionFinally read.
     */
    private void querySkuDetails() {
        Log.d(TAG,"***********************querySkuDetails");
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        List<String> skuList = new ArrayList<>();
        skuList.add(mSkuId);
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        mBillingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                            }
                        }
                    }
                });
    }

    /**
     * Returns the list from the SUBS purchase query as given.
     */
    private List<Purchase> queryPurchases() {
        Log.d(TAG,"***********************queryPurchases");
            Purchase.PurchasesResult queryPurchase = mBillingClient
                    .queryPurchases(BillingClient.SkuType.SUBS);
            List<Purchase> result = queryPurchase.getPurchasesList();
            return result;
    }

    /**
     * Starts the purchase flow for a product whose details were already fetched; without them
     * nothing happens. The returned result is not used, because the outcome arrives in the
     * PurchasesUpdatedListener set in initBilling.
     */
    public void launchBilling(String skuId) {
        Log.d(TAG,"mSkuDetailsMap.get(skuId) = " + mSkuDetailsMap.get(skuId));
        if(mSkuDetailsMap.get(skuId)==null){return;}

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(Objects.requireNonNull(mSkuDetailsMap.get(skuId)))
                .build();
        BillingResult responseCode = mBillingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * Grants premium: sets 1001, hides the banner, adds the action bar subtitle and stores
     * PERMISSION true and SUSPENDED false. It then updates the two mirror fields, so later checks
     * in this instance agree with the preferences.
     */
    private void payComplete(){

        permission=1001;// ставим премиальный доступ
        AdView mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);                       //убираем баннер

        actionBarChange(permission);

        SharedPreferences.Editor editor = sPrefPermission.edit();
        editor.putBoolean(PERMISSION, true);
        editor.apply();

        SharedPreferences.Editor editor2 = sPrefSuspended.edit();
        editor2.putBoolean(SUSPENDED, false);
        editor2.apply();

        suspended_state=false;
        permission_state_before=true;
    }

    /**
     * Only 1001 changes the action bar; other values leave it as it is, so losing premium does not
     * remove the subtitle.
     */
    private void actionBarChange(int premiumStatus){

        if(premiumStatus==1001){
                                ActionBar actionBar = getSupportActionBar();

                                actionBar.setTitle(getTitle());
                                actionBar.setSubtitle(premium_access_annotation);
                                actionBar.setDisplayShowHomeEnabled(true);
                                actionBar.setIcon(R.mipmap.ic_launcher);}
    }
                                                                                                    //вкл активити с постг на прием фото
    public void photoInput(View view) {

        // Photo input requires premium; other users see the subscription prompt.
        if(permission==1001) { //премиальный доступ

        startR4();
    }
        else {sorryQuestion();}
    }

    /**
     * Opens Main5Activity under request 2; onActivityResult reads the 12-integer part blocks it
     * returns.
     */
    public void startR4() {
        final Intent intent = new Intent(this, Main5Activity.class);
        intent.putExtra("permission", Integer.toString(permission));
        intent.putExtra("inchMode", inchMode);
        startActivityForResult(intent, 2);
    }

    /**
     * typeUsed 0 opens Main6Activity empty under request 3. typeUsed 1 prefills it from row `id`
     * of `data` under request 4 and passes the row position as indexData, so the result can
     * replace that row. Other values do nothing. All extras are strings except inchMode.
     */
    public void startDialogNew(int id, int typeUsed){                               //диалог создания новой детали или редактирования

        if (typeUsed == 0) {
            final Intent intent = new Intent(getApplicationContext(), Main6Activity.class);
            intent.putExtra("typeUsed", Integer.toString(0));
            intent.putExtra("permission", Integer.toString(permission));
            intent.putExtra("inchMode", inchMode);
            startActivityForResult(intent, 3);
        }

        if (typeUsed == 1) {

            Map<String, Object> dataDialog = data.get(id);

            final Intent intent = new Intent(getApplicationContext(), Main6Activity.class);
            intent.putExtra("typeUsed", Integer.toString(1));                                       //запускают этим дабы что то отличить в методе
            intent.putExtra("permission", Integer.toString(permission));
            intent.putExtra("inchMode", inchMode);
            intent.putExtra("indexData", Integer.toString(id));                                     //позиция детали в списке

            intent.putExtra("indexDetail", Objects.requireNonNull(dataDialog.get(ATTRIBUTE_NAME_index)).toString());//вставляем в текстовое поле параметра

                                                                                                    //проверим if активен инчмод
            if(inchMode&dataDialog.containsKey(ATTRIBUTE_NAME_a_string)){

            // Inch text is sent only when the row has it; a row without it falls back to the
            // integer sizes.
            intent.putExtra("textA", Objects.requireNonNull(dataDialog.get(ATTRIBUTE_NAME_a_string)).toString());                                                           //вставляем в текстовое поле параметра
            intent.putExtra("textB", Objects.requireNonNull(dataDialog.get(ATTRIBUTE_NAME_b_string)).toString());                                                           //вставляем в текстовое поле ширины детали

            }else{

            intent.putExtra("textA", Objects.requireNonNull(dataDialog.get(ATTRIBUTE_NAME_a)).toString());                                                           //вставляем в текстовое поле параметра
            intent.putExtra("textB", Objects.requireNonNull(dataDialog.get(ATTRIBUTE_NAME_b)).toString());                                                           //вставляем в текстовое поле ширины детали

            }

            intent.putExtra("textCount", Objects.requireNonNull(dataDialog.get(ATTRIBUTE_NAME_amount)).toString());                                               //вставляем в текстовое поле количества
            // Texture is sent as "1" only when the row holds the turn_barring id; null or any
            // other value gives "0".
            if (Objects.equals(dataDialog.get(ATTRIBUTE_NAME_texture), R.drawable.turn_barring)) {
                intent.putExtra("tex", Integer.toString(1)); //флаг что текстура имеется
            } else {
                intent.putExtra("tex", Integer.toString(0));    //текстуры нет

            }

            // Edges are sent as text, so Integer values and the "0" strings of older files look
            // the same to the editor; a row without edge keys throws here.
            intent.putExtra("EdgeA1", Objects.requireNonNull(dataDialog.get(ATTRIBUTE_NAME_egdeA1)).toString());
            intent.putExtra("EdgeA2", Objects.requireNonNull(dataDialog.get(ATTRIBUTE_NAME_egdeA2)).toString());
            intent.putExtra("EdgeA3", Objects.requireNonNull(dataDialog.get(ATTRIBUTE_NAME_egdeA3)).toString());
            intent.putExtra("EdgeA4", Objects.requireNonNull(dataDialog.get(ATTRIBUTE_NAME_egdeA4)).toString());
            intent.putExtra("EdgeB1", Objects.requireNonNull(dataDialog.get(ATTRIBUTE_NAME_egdeB1)).toString());
            intent.putExtra("EdgeB2", Objects.requireNonNull(dataDialog.get(ATTRIBUTE_NAME_egdeB2)).toString());
            intent.putExtra("EdgeB3", Objects.requireNonNull(dataDialog.get(ATTRIBUTE_NAME_egdeB3)).toString());
            intent.putExtra("EdgeB4", Objects.requireNonNull(dataDialog.get(ATTRIBUTE_NAME_egdeB4)).toString());

            startActivityForResult(intent, 4);

        }

    }

    /**
     * Prompt for users without premium. The positive button shows the CANCEL text and the negative
     * button the SUBSCRIBE text, which opens the full offer.
     */
    public void sorryQuestion() {                                                       //сервис доступен только по подписке

        AlertDialog.Builder alertDialogBuilderSorry = new AlertDialog.Builder(this);
        alertDialogBuilderSorry.setMessage(The_service_is_only_available_by_subscription);
        alertDialogBuilderSorry.setCancelable(false);
        alertDialogBuilderSorry.setPositiveButton(CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });

        alertDialogBuilderSorry.setNegativeButton(SUBSCRIBE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sorryQuestionFinally();

                dialog.cancel();

            }
        });

        AlertDialog alertDialogSorry= alertDialogBuilderSorry.create();
        alertDialogSorry.show();

    }

    /**
     * Manual layout requires premium and runs startCalculate in mode 1, which allows an empty part
     * list.
     */
    public void startManual(View view) {

        if(permission==1001){
                startCalculate(1);
        }else{sorryQuestion();}

    }

    /**
     * Unlike startR2, the sheet values are sent as strings, and the block list goes through the
     * Serializable putExtra overload.
     */
    private void startManualReal(ArrayList<Integer> arrayOfListInt, ArrayList<String> dataInch) {

        final Intent intent = new Intent(getApplicationContext(), MainActivityManual.class);
        intent.putExtra("hImport", Integer.toString(h));
        intent.putExtra("lImport", Integer.toString(l));
        intent.putExtra("zImport", Integer.toString(z));
        intent.putExtra("dImport", Integer.toString(d));
        intent.putExtra("permission", Integer.toString(permission));
        intent.putExtra("list", arrayOfListInt);
        intent.putExtra("inchMode", inchMode);

        if(inchMode){
            intent.putStringArrayListExtra("listDimensionsInch",dataInch);
        }

        startActivity(intent);
    }

    /**
     * Builds the subscription offer. Price, period and trial come from the fetched product
     * details; each falls back to a resource text when the details are missing and a
     * NullPointerException is thrown. The rest of the text is fixed resource strings. SUBSCRIBE
     * starts the purchase flow, which does nothing if the details never arrived.
     */
    public void sorryQuestionFinally() {

        String offerTitle = getApplication().getResources().getString(R.string.subscription_new);

        Map<String, Object> dataDialog = new HashMap<>();

        SkuDetails skuDetails =mSkuDetailsMap.get(mSkuId);
        String skudetailPriceGP;
        String skudetailSubsGP;

        String skudetailFREEGP;

        String month = getApplication().getResources().getString(R.string.month);


        try{skudetailPriceGP = skuDetails.getPrice();}catch(NullPointerException e){skudetailPriceGP=getApplication().getResources().getString(R.string.information);}

        // Periods come as ISO 8601 duration codes; skuDecoder turns the two it knows into words.
        try {skudetailSubsGP = skuDecoder(skuDetails.getSubscriptionPeriod()); }catch(NullPointerException e){skudetailSubsGP=month;}

        try {skudetailFREEGP = skuDecoder(skuDetails.getFreeTrialPeriod()); }catch(NullPointerException e){skudetailFREEGP=getApplication().getResources().getString(R.string.three_days);}

        String priceAnnotation = getApplication().getResources().getString(R.string.price);
        String PeriodAnnotation = getApplication().getResources().getString(R.string.period);
        String FreePeriodAnnotation = getApplication().getResources().getString(R.string.trial_period);
        String whatIsNext_A = getApplication().getResources().getString(R.string.end_trial_period);
        String whatIsNext_A1 = getApplication().getResources().getString(R.string.if_free_end);
        String whatIsNext_B = getApplication().getResources().getString(R.string.auto_fee);
        String contract_gives_A = getApplication().getResources().getString(R.string.canceled);
        String contract_gives_A1 = getApplication().getResources().getString(R.string.where_canceled);
        String contract_gives_A2 = getApplication().getResources().getString(R.string.in_case_of_early);
        String contract_gives_A4 = getApplication().getResources().getString(R.string.internet_access);
        String contract_gives_B = getApplication().getResources().getString(R.string.subscription_gives);
        String contract_gives_C = getApplication().getResources().getString(R.string.photo_input_question);
        String contract_gives_CC = getApplication().getResources().getString(R.string.disabling_ads);
        String contract_gives_D = getApplication().getResources().getString(R.string.editor_question);
        String contract_gives_E = getApplication().getResources().getString(R.string.edge_banding_calculate);

        // The period line prints a literal 1 before the unit word, for example "1 " followed by
        // the month text.
        String fullDescription= priceAnnotation+ skudetailPriceGP+"\n"+
                                PeriodAnnotation+ " 1 "+ skudetailSubsGP+"\n"+
                                FreePeriodAnnotation+ skudetailFREEGP+"\n"+
                                "\n"+ whatIsNext_A+
                                "\n"+
                                "\n"+ whatIsNext_B+
                                "\n"+
                                "\n"+ whatIsNext_A1+
                                "\n"+
                                "\n"+ contract_gives_A+
                                "\n"+
                                "\n"+ contract_gives_A1+
                                "\n"+
                                "\n"+ contract_gives_A2+
                                "\n"+
                                "\n"+ contract_gives_A4+
                                "\n"+
                                "\n"+ contract_gives_B+
                                "\n"+ contract_gives_C+
                                "\n"+ contract_gives_D+
                                "\n"+ contract_gives_E+
                                "\n"+ contract_gives_CC+
                                "";

        AlertDialog.Builder alertDialogBuilderSorry = new AlertDialog.Builder(this);

        alertDialogBuilderSorry.setTitle(offerTitle);
        alertDialogBuilderSorry.setMessage(fullDescription);
        alertDialogBuilderSorry.setCancelable(false);
        alertDialogBuilderSorry.setPositiveButton(CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });

        alertDialogBuilderSorry.setNegativeButton(SUBSCRIBE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                launchBilling(mSkuId);
                dialog.cancel();


            }
        });

        AlertDialog alertDialogSorry= alertDialogBuilderSorry.create();
        alertDialogSorry.show();

    }

    /**
     * Maps ISO 8601 period codes to localized words: P1M gives the month text and P3D the
     * three-days text, and any other code, such as P1Y, gives an empty string. A null argument
     * throws NullPointerException, which sorryQuestionFinally catches to use its fallbacks.
     */
    public String skuDecoder(String skudetail){

        if(skudetail.equals("P1M")) {return getApplication().getResources().getString(R.string.month);}

        if(skudetail.equals("P3D")) {return getApplication().getResources().getString(R.string.three_days);}

        return "";
    }

    /**
     * Drops an input chunk when the whole chunk occurs inside the forbidden-symbol string;
     * returning null keeps the input. Typing "/" is dropped, but a pasted "a/b" is kept because it
     * is not a substring of that string.
     */
    public static InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source ,int start
                ,int end ,Spanned dest ,int dstart ,int dend) {

            if (source != null && "~#^|$%*!@/()'\":;,?{}=!$^';,?×÷<>{}€£¥₩%~`¤♡♥|《》¡¿°•○●□■◇◆♧♣▲▼▶◀↑↓←→☆★▪:);):D:(:'(:O".contains(""+source)) {
                return "";}
            return null;}};

    /**
     * Help dialog on inch input formats, opened from the units dialog; only OK closes it.
     */
    public void reference() {                                                       //справка по вводу в дюймах

        String okLabel = getApplication().getResources().getString(R.string.ok);
        String enteringInInches = getApplication().getResources().getString(R.string.entering_data_in_inches);
        String wholeNumbers =getApplication().getResources().getString(R.string.whole_numbers);
        String decimal =getApplication().getResources().getString(R.string.decimal);
        String simple =getApplication().getResources().getString(R.string.simple);
        String important =getApplication().getResources().getString(R.string.important);
        String inputFormats =getApplication().getResources().getString(R.string.the_input_format_can_be_any_of_three);
        String referenceTitle =getApplication().getResources().getString(R.string.reference);

        String fullMessage = enteringInInches+"\n\n"+
                             inputFormats+"\n"+
                             wholeNumbers+"\n"+
                             decimal+"\n"+
                             simple+"\n\n"+
                             important;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(referenceTitle);
        alertDialogBuilder.setMessage(fullMessage);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                    }

        });

        AlertDialog alertDialog= alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Asked when a subscription was stored but none is found. YES stores PERMISSION false, while
     * the field keeps its value until the next launch, and shows a toast. NO offers to fix the
     * payment in Play. The neutral button stores SUSPENDED true and sets the field, which stops
     * this question and lets the subscription menu item open the Play page.
     */
    public void sorryQuestionBeforePermission() {                                                   //подписка была, но покупок не найдено

        String mess = getApplication().getResources().getString(R.string.did_you_cancel_your_subscription);
        String i_do = getApplication().getResources().getString(R.string.subscription_suspended);

        AlertDialog.Builder alertDialogBuilderSorry = new AlertDialog.Builder(this);
        alertDialogBuilderSorry.setMessage(mess);
        alertDialogBuilderSorry.setCancelable(false);
        alertDialogBuilderSorry.setPositiveButton(YES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences.Editor editor = sPrefPermission.edit();
                editor.putBoolean(PERMISSION, false);
                editor.apply();

                toasT13();
                dialog.cancel();
            }

        });

        alertDialogBuilderSorry.setNegativeButton(NO, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sorryQuestionRemoteSubs();

                dialog.cancel();

            }
        });

        alertDialogBuilderSorry.setNeutralButton(i_do, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                SharedPreferences.Editor editor = sPrefSuspended.edit();
                editor.putBoolean(SUSPENDED, true);
                editor.apply();

                suspended_state=true;
                dialog.cancel();


            }
        });

        AlertDialog alertDialogSorry= alertDialogBuilderSorry.create();
        alertDialogSorry.show();

    }

    /**
     * Offers to open the Play subscription page; onPause is then called directly, which writes the
     * favourites.
     */
    public void sorryQuestionRemoteSubs() {                                                 //предложение исправить оплату в Google Play

        String message = getApplication().getResources().getString(R.string.fix_payment);
        String go_to_GP = getApplication().getResources().getString(R.string.go_to_GP);

        AlertDialog.Builder alertDialogBuilderSorry = new AlertDialog.Builder(this);
        alertDialogBuilderSorry.setMessage(message);
        alertDialogBuilderSorry.setCancelable(false);
        alertDialogBuilderSorry.setPositiveButton(go_to_GP, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions")));

                onPause();
                dialog.cancel();
            }

        });

        alertDialogBuilderSorry.setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });


        AlertDialog alertDialogSorry= alertDialogBuilderSorry.create();
        alertDialogSorry.show();

    }



}
