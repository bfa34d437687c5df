/*
 * Shows a form for one rectangular panel piece: two sizes, a count, a texture flag and edge
 * banding of type A or B on each of its four sides. The calling screen picks the mode through
 * intent extras: add mode, where each press of the add button appends a record and clears the
 * form, or edit mode, where the form is prefilled and the same button asks for deletion instead.
 * Records build up in dataNewDetail, plus dataInchDimension in inch mode, and finish() returns
 * them to the caller. Changing edges or sizes calls sumLenghtEdge for the banding totals and
 * previewChanger for the side labels.
 */
package com.solvolor;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class Main6Activity extends AppCompatActivity {


    /**
     * Size A, size B and piece count inputs; their texts are read again on every add, save, rotate
     * and total recalculation, so no parsed copy is kept.
     */
    EditText editTextA;
    EditText editTextB;
    EditText editTextN;
    /**
     * Prefilled texts from the intent, set only when typeUsed is 1; in add mode they stay null
     * when passed to setText.
     */
    private String textA;
    private String textB;
    String textCount;
    /**
     * Texture flag for the piece; written as 1 or 0 in the sixth slot of every record.
     */
    private CheckBox checkBox;
    /**
     * Eight banding checkboxes, one per type and side; onClickedChB keeps at most one type checked
     * on any one side.
     */
    private CheckBox edgeTypeA_sideA1, edgeTypeA_sideA2, edgeTypeA_sideB1, edgeTypeA_sideB2, edgeTypeB_sideA1, edgeTypeB_sideA2, edgeTypeB_sideB1, edgeTypeB_sideB2;
    boolean sideA1, sideA2, sideA3, sideA4, sideB1, sideB2, sideB3, sideB4;
    private static final String TAG = "detaildetail";
    /**
     * Record identifiers as strings; both are forced to "0" in add mode and otherwise come from
     * the intent.
     */
    private String indexDetail;
    private String index;
    /**
     * 1 opens an existing piece for editing, 0 adds new pieces; parsed from a required string
     * extra.
     */
    int typeUsed;
    Boolean inchMode;
    String CANCEL;
    String edge_banding_permission;
    String DELETE;
    String data_is_needed_here;
    /**
     * Edge mode can only be switched on when this equals 1001; any other value shows the dialog
     * from sorryQuestion.
     */
    int permission;

    /**
     * Labels and icon hidden together with the inputs while the banding checkboxes are shown.
     */
    TextView textViewCount, textViewX, textViewDNR;
    ImageView do_not_rotate;


    /**
     * Flat list of fourteen-integer records: index, second id, size A, size B, count, texture
     * flag, then eight banding lengths. In delete mode it holds only the index.
     */
    ArrayList<Integer> dataNewDetail = new ArrayList<>();
    /**
     * In inch mode, fourteen strings per record, laid out in parallel with dataNewDetail:
     * identifier, two display sizes and eleven empty strings.
     */
    ArrayList<String> dataInchDimension = new ArrayList<>();

    /**
     * True while the banding checkboxes are visible and the size inputs hidden; starts false to
     * match the hidden checkboxes set up in onCreate.
     */
    Boolean onOffEdge = false;

    /**
     * Value of the "tex" extra in edit mode; 1 makes the texture checkbox start checked. It stays
     * 0 in add mode.
     */
    int texMarker;

    /**
     * Builds the form, reads the mode from the intent, prefills it in edit mode, then draws the
     * initial totals and preview. Missing required extras make requireNonNull throw, and
     * non-numeric ones make parseInt throw, so onCreate fails instead of running with defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape goes fullscreen. requireNonNull throws when there is no action bar, and
        // catching it lets the layout still load.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            try {
                Objects.requireNonNull(getSupportActionBar()).hide();
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
        }


        // Must come before any findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_main6);

        // Localized texts are cached in fields so later dialogs and error hints do not look them
        // up again.
        CANCEL = getApplicationContext().getString(R.string.cancel);
        edge_banding_permission = getApplicationContext().getString(R.string.edge_banding_permission);
        DELETE = getApplicationContext().getString(R.string.delete);
        data_is_needed_here = getApplicationContext().getString(R.string.data_is_needed_here);

        //id for CheckBoxes
        edgeTypeA_sideB1 = findViewById(R.id.edgeTypeA_sideB1);
        edgeTypeA_sideB2 = findViewById(R.id.edgeTypeA_sideB2);
        edgeTypeA_sideA1 = findViewById(R.id.edgeTypeA_sideA1);
        edgeTypeA_sideA2 = findViewById(R.id.edgeTypeA_sideA2);

        edgeTypeB_sideB1 = findViewById(R.id.edgeTypeB_sideB1);
        edgeTypeB_sideB2 = findViewById(R.id.edgeTypeB_sideB2);
        edgeTypeB_sideA1 = findViewById(R.id.edgeTypeB_sideA1);
        edgeTypeB_sideA2 = findViewById(R.id.edgeTypeB_sideA2);

        Intent intent = getIntent();
        // typeUsed and permission are required in every mode; inchMode defaults to false when
        // absent.
        typeUsed = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("typeUsed")));
        permission = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("permission")));
        inchMode = intent.getBooleanExtra("inchMode", false);
        // Edit mode only: copy the stored texts, texture marker and eight banding values of the
        // piece being edited.
        if (typeUsed == 1) {
            index = intent.getStringExtra("indexData");
            indexDetail = intent.getStringExtra("indexDetail");
            textA = intent.getStringExtra("textA");
            textB = intent.getStringExtra("textB");
            textCount = intent.getStringExtra("textCount");
            texMarker = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("tex")));

            // Each banding extra is a length; any positive value counts as "banded" and only the
            // checkbox state is kept, not the number.
            int edgeA1 = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("EdgeA1")));
            int edgeA2 = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("EdgeA2")));
            int edgeA3 = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("EdgeA3")));
            int edgeA4 = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("EdgeA4")));
            int edgeB1 = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("EdgeB1")));
            int edgeB2 = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("EdgeB2")));
            int edgeB3 = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("EdgeB3")));
            int edgeB4 = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("EdgeB4")));


            // EdgeA1 to EdgeA4 map to sides A1, B1, A2, B2 in that order, the same order the
            // banding slots are written in addBtnNew and addSaveNew; EdgeB1 to EdgeB4 follow the
            // same pattern for type B.
            if (edgeA1 > 0) {
                edgeTypeA_sideA1.setChecked(true);
            }
            if (edgeA2 > 0) {
                edgeTypeA_sideB1.setChecked(true);
            }
            if (edgeA3 > 0) {
                edgeTypeA_sideA2.setChecked(true);
            }
            if (edgeA4 > 0) {
                edgeTypeA_sideB2.setChecked(true);
            }
            if (edgeB1 > 0) {
                edgeTypeB_sideA1.setChecked(true);
            }
            if (edgeB2 > 0) {
                edgeTypeB_sideB1.setChecked(true);
            }
            if (edgeB3 > 0) {
                edgeTypeB_sideA2.setChecked(true);
            }
            if (edgeB4 > 0) {
                edgeTypeB_sideB2.setChecked(true);
            }
        }

        // In edit mode the add button becomes delete, and addBtnNew then returns only the index.
        Button addNew = findViewById(R.id.button3_new);
        if (typeUsed == 1) {
            addNew.setText(DELETE);
        }

        editTextA = findViewById(R.id.editTextA_new);
        editTextB = findViewById(R.id.editTextB_new);
        editTextN = findViewById(R.id.editTextN_new);
        checkBox = findViewById(R.id.checkBox_new);

        textViewCount = findViewById(R.id.textView10_new);
        textViewX = findViewById(R.id.textView22_new);
        textViewDNR = findViewById(R.id.textView2_new);
        do_not_rotate = findViewById(R.id.textView11_new);


        // Empty stored values are flagged at once so the user sees which fields must be filled
        // before saving.
        if (typeUsed == 1) {
            if (textA.equals("")) {
                editTextA.setError(data_is_needed_here);
            }

            if (textB.equals("")) {
                editTextB.setError(data_is_needed_here);
            }
            if (textCount.equals("")) {
                editTextN.setError(data_is_needed_here);
            }
        }

        // Checkboxes start hidden, in line with onOffEdge being false; edgeOnOff shows them.
        edgeTypeA_sideB1.setVisibility(View.INVISIBLE);
        edgeTypeA_sideB2.setVisibility(View.INVISIBLE);
        edgeTypeA_sideA1.setVisibility(View.INVISIBLE);
        edgeTypeA_sideA2.setVisibility(View.INVISIBLE);

        edgeTypeB_sideB1.setVisibility(View.INVISIBLE);
        edgeTypeB_sideB2.setVisibility(View.INVISIBLE);
        edgeTypeB_sideA1.setVisibility(View.INVISIBLE);
        edgeTypeB_sideA2.setVisibility(View.INVISIBLE);


        editTextA.setText(textA);
        editTextB.setText(textB);
        editTextN.setText(textCount);

        // texMarker is checked before the user sees the form, so a texture flag stored earlier
        // survives editing.
        if (texMarker == 1) {
            checkBox.setChecked(true);
            Log.d(TAG, "поменяли чекбокс ");
        }
        // Inch sizes are entered as free text instead of numbers so fractional notation can be
        // typed, and the unit labels switch to two apostrophes.
        if (inchMode) {
            String string = getApplication().getResources().getString(R.string.inch);
            editTextA.setHint(string);
            editTextB.setHint(string);
            editTextA.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            editTextB.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            TextView textBanch1 = findViewById(R.id.textView25);
            TextView textBanch2 = findViewById(R.id.textView28);
            textBanch1.setText("''");
            textBanch2.setText("''");


        }

        // Totals come first, then the preview, so prefilled banding is both summed and drawn on
        // first display.
        sumLenghtEdge();

        previewChanger();
    }

    //передача данных
    @Override
    public void finish() {
        // Every call to finish, including those in addBtnNew and addSaveNew, returns RESULT_OK
        // with the gathered records. The inch list is attached only in inch mode, so callers must
        // not expect it otherwise.
        Intent data = new Intent();
        data.putIntegerArrayListExtra("dataNewDetail", dataNewDetail);
        if (inchMode) {
            data.putStringArrayListExtra("dataInchDimension", dataInchDimension);
        }
        setResult(RESULT_OK, data);
        super.finish();


    }

    //нажатие на кнопку добавить
    public void addBtnNew(View view) {
        // In edit mode the button is delete: the list is cleared and holds only the parsed index,
        // so the caller receives one element. In add mode one record is appended, the form is
        // reset, and the activity stays open for the next piece.
        if (typeUsed == 1) {
            dataNewDetail.clear();
            dataNewDetail.add(Integer.parseInt(index));
            finish();
        } else {

            checkBox = findViewById(R.id.checkBox_new);

            // New pieces always carry identifier 0; the real one is left to whoever receives the
            // result.
            index = Integer.toString(0);
            indexDetail = Integer.toString(0);
            String ddA = editTextA.getText().toString();
            String ddB = editTextB.getText().toString();
            String ddN = editTextN.getText().toString();
            //послание к ошибке
            int proverka = 1;
            // In inch mode sizes A and B are not checked here, since the typed inch text need not
            // be a plain integer and checkText would reject it; only the count must be a positive
            // integer.
            if (!inchMode) { //если не дюймы
                if (!checkText(ddA)) {
                    proverka = 0;
                    editTextA.setError(data_is_needed_here);
                }

                if (!checkText(ddB)) {
                    proverka = 0;
                    editTextB.setError(data_is_needed_here);
                }
            }

            if (!checkText(ddN)) {
                proverka = 0;
                editTextN.setError(data_is_needed_here);
            }
            // Any invalid field stops the add without touching the record lists, so a partial
            // record is never stored.
            if (proverka == 0) {
                return;
            }
            int dimA = 0;
            int dimB;

            if (inchMode) {

                // Elements 1 and 2 of the result are used as display texts, with two apostrophes
                // appended, and elements 3 and 4 as the integer sizes stored in the record.
                String[] inchData = InputOutputInch.inchTransformer(Integer.parseInt(index), ddA, ddB);
                String dimAIncFormated = inchData[1] + "''";
                String dimBIncFormated = inchData[2] + "''";
                dataInchDimension.add(inchData[0]);
                dataInchDimension.add(dimAIncFormated);
                dataInchDimension.add(dimBIncFormated);
                // Eleven empty strings pad the inch record to fourteen entries, matching the
                // fourteen integers added to dataNewDetail.
                dataInchDimension.add("");
                dataInchDimension.add("");
                dataInchDimension.add("");
                dataInchDimension.add("");
                dataInchDimension.add("");
                dataInchDimension.add("");
                dataInchDimension.add("");
                dataInchDimension.add("");
                dataInchDimension.add("");
                dataInchDimension.add("");
                dataInchDimension.add("");
                dimA = Integer.parseInt(inchData[3]);
                dimB = Integer.parseInt(inchData[4]);

            }
            //то есть если это не дюймы, а миллиметры
            else {

                dimA = Integer.parseInt(ddA);
                dimB = Integer.parseInt(ddB);
            }


            // The second slot holds the larger size. Example: A "600", B "400", count "2", texture
            // on, edges A_sideA1 and B_sideB1 give 0, 600, 600, 400, 2, 1, 600, 0, 0, 0, 0, 400,
            // 0, 0.
            int max = Math.max(dimA, dimB);
            dataNewDetail.add(Integer.parseInt(index));
            dataNewDetail.add(max);
            dataNewDetail.add(dimA);
            dataNewDetail.add(dimB);

            dataNewDetail.add(Integer.parseInt(ddN));
            //tex marker значит текстура или нет
            if (checkBox.isChecked()) {
                dataNewDetail.add(1);
            } else {
                dataNewDetail.add(0);
            }
            // Each banded side stores the length of its own side (size A for A1/A2 sides, size B
            // for B1/B2 sides) and 0 when not banded; the order is the same eight-slot order read
            // back in onCreate.
            if (edgeTypeA_sideA1.isChecked()) {
                dataNewDetail.add(dimA);
            } else {
                dataNewDetail.add(0);
            }
            if (edgeTypeA_sideB1.isChecked()) {
                dataNewDetail.add(dimB);
            } else {
                dataNewDetail.add(0);
            }
            if (edgeTypeA_sideA2.isChecked()) {
                dataNewDetail.add(dimA);
            } else {
                dataNewDetail.add(0);
            }
            if (edgeTypeA_sideB2.isChecked()) {
                dataNewDetail.add(dimB);
            } else {
                dataNewDetail.add(0);
            }
            if (edgeTypeB_sideA1.isChecked()) {
                dataNewDetail.add(dimA);
            } else {
                dataNewDetail.add(0);
            }
            if (edgeTypeB_sideB1.isChecked()) {
                dataNewDetail.add(dimB);
            } else {
                dataNewDetail.add(0);
            }
            if (edgeTypeB_sideA2.isChecked()) {
                dataNewDetail.add(dimA);
            } else {
                dataNewDetail.add(0);
            }
            if (edgeTypeB_sideB2.isChecked()) {
                dataNewDetail.add(dimB);
            } else {
                dataNewDetail.add(0);
            }

            //сбрасываем показания ч/б, редактекст для ввода новых данных
            editTextA.setText("");
            // The inputs and all eight banding checkboxes are cleared for the next piece; the
            // texture checkbox keeps its state.
            editTextB.setText("");
            editTextN.setText("");

            edgeTypeA_sideB1.setChecked(false);
            edgeTypeA_sideB2.setChecked(false);
            edgeTypeA_sideA1.setChecked(false);
            edgeTypeA_sideA2.setChecked(false);

            edgeTypeB_sideB1.setChecked(false);
            edgeTypeB_sideB2.setChecked(false);
            edgeTypeB_sideA1.setChecked(false);
            edgeTypeB_sideA2.setChecked(false);

            // The preview labels are blanked directly, and sumLenghtEdge then shows zero totals
            // because no side is checked any more.
            TextView side1 = findViewById(R.id.textView_6_side1);
            TextView side2 = findViewById(R.id.textView_6_side2);
            TextView side3 = findViewById(R.id.textView_6_side3);
            TextView side4 = findViewById(R.id.textView_6_side4);

            side1.setText("");
            side2.setText("");
            side3.setText("");
            side4.setText("");
            sumLenghtEdge(); //обнуляем счетчики суммы кромки
        }

    }

    /**
     * Нажатие на кнопку сохранить. (сам код очень похож к нажатию на кнопку "добавить".)
     **/
    public void addSaveNew(View view) {

        // Builds one record the same way as the add path and closes the activity with it. In edit
        // mode it keeps the index and second id received in the intent; in add mode both become 0.
        checkBox = findViewById(R.id.checkBox_new);
        if (typeUsed == 0) {
            index = Integer.toString(0);
            indexDetail = Integer.toString(0);
        }


        String ddA = editTextA.getText().toString();
        String ddB = editTextB.getText().toString();
        String ddN = editTextN.getText().toString();

        //послание к ошибке
        int proverka = 1;
        // As in addBtnNew, inch sizes skip the integer check. Here the invalid text is also
        // selected so typing replaces it.
        if (!inchMode) { //если не дюймы
            if (!checkText(ddA)) {
                proverka = 0;
                editTextA.setError(data_is_needed_here);

                editTextA.selectAll();
            }

            if (!checkText(ddB)) {
                proverka = 0;
                editTextB.setError(data_is_needed_here);
                editTextB.selectAll();

            }
        }
        if (!checkText(ddN)) {
            proverka = 0;
            editTextN.setError(data_is_needed_here);

            editTextN.selectAll();
        }
        if (proverka == 0) {
            return;
        }


        //сохраняем новые данные в массив
        int dimA;
        int dimB;
        // Element 0 of each single transform is the integer size and element 1 the display text,
        // which is stored without an added apostrophe suffix.
        if (inchMode) {

            String[] Adata = InputOutputInch.inchTransformerSingle(ddA);
            String[] Bdata = InputOutputInch.inchTransformerSingle(ddB);
            String dimAIncFormated = Adata[1];
            String dimBIncFormated = Bdata[1];

            // Fourteen strings again: index, two display sizes and eleven empty strings, lining up
            // with the record below.
            dataInchDimension.add(index);
            dataInchDimension.add(dimAIncFormated);
            dataInchDimension.add(dimBIncFormated);
            dataInchDimension.add("");
            dataInchDimension.add("");
            dataInchDimension.add("");
            dataInchDimension.add("");
            dataInchDimension.add("");
            dataInchDimension.add("");
            dataInchDimension.add("");
            dataInchDimension.add("");
            dataInchDimension.add("");
            dataInchDimension.add("");
            dataInchDimension.add("");
            dimA = Integer.parseInt(Adata[0]);
            dimB = Integer.parseInt(Bdata[0]);

        }
        //то есть если это не дюймы, а миллиметры
        else {

            dimA = Integer.parseInt(ddA);
            dimB = Integer.parseInt(ddB);
        }


        // Unlike addBtnNew, the second slot is indexDetail instead of the larger size.
        dataNewDetail.add(Integer.parseInt(index));
        dataNewDetail.add(Integer.parseInt(indexDetail));
        dataNewDetail.add(dimA);
        dataNewDetail.add(dimB);

        dataNewDetail.add(Integer.parseInt(ddN));
        if (checkBox.isChecked()) {
            dataNewDetail.add(1);
        } else {
            dataNewDetail.add(0);
        }
        // Banding lengths are parsed again from the raw texts instead of reusing dimA and dimB,
        // through inchTransformerSingleInt in inch mode.
        if (edgeTypeA_sideA1.isChecked()) {
            if (!inchMode) {
                dataNewDetail.add(Integer.parseInt(ddA));
            } else {
                dataNewDetail.add(InputOutputInch.inchTransformerSingleInt(ddA));
            }
        } else {
            dataNewDetail.add(0);
        }
        if (edgeTypeA_sideB1.isChecked()) {
            if (!inchMode) {
                dataNewDetail.add(Integer.parseInt(ddB));
            } else {
                dataNewDetail.add(InputOutputInch.inchTransformerSingleInt(ddB));
            }
        } else {
            dataNewDetail.add(0);
        }
        if (edgeTypeA_sideA2.isChecked()) {
            if (!inchMode) {
                dataNewDetail.add(Integer.parseInt(ddA));
            } else {
                dataNewDetail.add(InputOutputInch.inchTransformerSingleInt(ddA));
            }
        } else {
            dataNewDetail.add(0);
        }
        if (edgeTypeA_sideB2.isChecked()) {
            if (!inchMode) {
                dataNewDetail.add(Integer.parseInt(ddB));
            } else {
                dataNewDetail.add(InputOutputInch.inchTransformerSingleInt(ddB));
            }
        } else {
            dataNewDetail.add(0);
        }

        if (edgeTypeB_sideA1.isChecked()) {
            if (!inchMode) {
                dataNewDetail.add(Integer.parseInt(ddA));
            } else {
                dataNewDetail.add(InputOutputInch.inchTransformerSingleInt(ddA));
            }
        } else {
            dataNewDetail.add(0);
        }
        if (edgeTypeB_sideB1.isChecked()) {
            if (!inchMode) {
                dataNewDetail.add(Integer.parseInt(ddB));
            } else {
                dataNewDetail.add(InputOutputInch.inchTransformerSingleInt(ddB));
            }
        } else {
            dataNewDetail.add(0);
        }
        if (edgeTypeB_sideA2.isChecked()) {
            if (!inchMode) {
                dataNewDetail.add(Integer.parseInt(ddA));
            } else {
                dataNewDetail.add(InputOutputInch.inchTransformerSingleInt(ddA));
            }
        } else {
            dataNewDetail.add(0);
        }
        if (edgeTypeB_sideB2.isChecked()) {
            if (!inchMode) {
                dataNewDetail.add(Integer.parseInt(ddB));
            } else {
                dataNewDetail.add(InputOutputInch.inchTransformerSingleInt(ddB));
            }
        } else {
            dataNewDetail.add(0);
        }


        // finish() sends everything collected so far, including any records added earlier with the
        // add button.
        finish();


    }

    //нажатие на кнопку повернуть
    public void addRotateNew(View view) {


        // Rotates the piece a quarter turn: the two sizes are swapped and each banding flag moves
        // one side along, A1 to B1, B1 to A2, A2 to B2, B2 to A1, for both types.
        String ddA = editTextA.getText().toString();
        String ddB = editTextB.getText().toString();
        editTextA.setText(ddB);
        editTextB.setText(ddA);

        // All four states are read into buffers before any are written, since writing first would
        // overwrite a state still needed.
        boolean buff1 = edgeTypeA_sideA1.isChecked();
        boolean buff2 = edgeTypeA_sideB1.isChecked();
        boolean buff3 = edgeTypeA_sideA2.isChecked();
        boolean buff4 = edgeTypeA_sideB2.isChecked();

        edgeTypeA_sideB1.setChecked(buff1);
        edgeTypeA_sideA2.setChecked(buff2);
        edgeTypeA_sideB2.setChecked(buff3);
        edgeTypeA_sideA1.setChecked(buff4);

        buff1 = edgeTypeB_sideA1.isChecked();
        buff2 = edgeTypeB_sideB1.isChecked();
        buff3 = edgeTypeB_sideA2.isChecked();
        buff4 = edgeTypeB_sideB2.isChecked();

        // The totals keep their value: each banded side moves to a side whose new length equals
        // its old one, because sizes A and B were swapped.
        edgeTypeB_sideB1.setChecked(buff1);
        edgeTypeB_sideA2.setChecked(buff2);
        edgeTypeB_sideB2.setChecked(buff3);
        edgeTypeB_sideA1.setChecked(buff4);

        previewChanger();

    }


    /**
     * True only for text that parses to a positive int. Example: "250" gives true, while "0",
     * "-5", "" and "12.5" give false, because a parse failure leaves razmer at 0.
     */
    public boolean checkText(String str) {
        int razmer = 0;
        boolean ok = false;
        try {
            razmer = Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
        }
        if (razmer > 0) {
            ok = true;
            return true;
        } else return ok;
    }



    /*Переключение режима кромки: показывает чекбоксы кромки и прячет поля ввода, или наоборот.
     * Если у пользователя нет разрешения на использование кромки, показывается диалог.*/
    public void edgeOnOff(View view) {
        // Without permission 1001 only the dialog is shown and the form stays as it is.
        if (permission != 1001) {
            sorryQuestion();
        } else {

            // Each press switches between two layouts: size inputs with labels, or the eight
            // banding checkboxes. Both branches redraw the preview because it changes with
            // onOffEdge.
            if (onOffEdge) {

                edgeTypeA_sideB1.setVisibility(View.INVISIBLE);
                edgeTypeA_sideB2.setVisibility(View.INVISIBLE);
                edgeTypeA_sideA1.setVisibility(View.INVISIBLE);
                edgeTypeA_sideA2.setVisibility(View.INVISIBLE);

                edgeTypeB_sideB1.setVisibility(View.INVISIBLE);
                edgeTypeB_sideB2.setVisibility(View.INVISIBLE);
                edgeTypeB_sideA1.setVisibility(View.INVISIBLE);
                edgeTypeB_sideA2.setVisibility(View.INVISIBLE);

                editTextA.setVisibility(View.VISIBLE);
                editTextB.setVisibility(View.VISIBLE);
                editTextN.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);

                textViewCount.setVisibility(View.VISIBLE);
                textViewX.setVisibility(View.VISIBLE);
                textViewDNR.setVisibility(View.VISIBLE);
                do_not_rotate.setVisibility(View.VISIBLE);
                onOffEdge = false;
                previewChanger();
            } else {

                onOffEdge = true;

                edgeTypeA_sideB1.setVisibility(View.VISIBLE);
                edgeTypeA_sideB2.setVisibility(View.VISIBLE);
                edgeTypeA_sideA1.setVisibility(View.VISIBLE);
                edgeTypeA_sideA2.setVisibility(View.VISIBLE);

                edgeTypeB_sideB1.setVisibility(View.VISIBLE);
                edgeTypeB_sideB2.setVisibility(View.VISIBLE);
                edgeTypeB_sideA1.setVisibility(View.VISIBLE);
                edgeTypeB_sideA2.setVisibility(View.VISIBLE);

                editTextA.setVisibility(View.INVISIBLE);
                editTextB.setVisibility(View.INVISIBLE);
                editTextN.setVisibility(View.INVISIBLE);
                checkBox.setVisibility(View.INVISIBLE);
                textViewCount.setVisibility(View.INVISIBLE);
                textViewX.setVisibility(View.INVISIBLE);
                textViewDNR.setVisibility(View.INVISIBLE);
                do_not_rotate.setVisibility(View.INVISIBLE);

                previewChanger();

            }
        }
    }

    /*Нажатие на чек бокс с кромкой. Сначала на тот случай если до этого все было убрано, по новой все включается.
     * Кейс обеспечивает взаимоисключение кромки A/B */
    public void onClickedChB(View view) {
        // All banding checkboxes are made visible first, before the same-side checks below.
        edgeTypeA_sideB1.setVisibility(View.VISIBLE);
        edgeTypeA_sideB2.setVisibility(View.VISIBLE);
        edgeTypeA_sideA1.setVisibility(View.VISIBLE);
        edgeTypeA_sideA2.setVisibility(View.VISIBLE);
        edgeTypeB_sideB1.setVisibility(View.VISIBLE);
        edgeTypeB_sideB2.setVisibility(View.VISIBLE);
        edgeTypeB_sideA1.setVisibility(View.VISIBLE);
        edgeTypeB_sideA2.setVisibility(View.VISIBLE);


        // A checkbox of one type clears the checkbox of the other type on the same side, so each
        // side has at most one banding type. The other box is cleared whether the clicked box was
        // checked or unchecked.
        switch (view.getId()) {
            case R.id.edgeTypeA_sideA1:
                edgeTypeB_sideA1.setChecked(false);
                break;
            case R.id.edgeTypeA_sideA2:
                edgeTypeB_sideA2.setChecked(false);
                break;
            case R.id.edgeTypeA_sideB1:
                edgeTypeB_sideB1.setChecked(false);
                break;
            case R.id.edgeTypeA_sideB2:
                edgeTypeB_sideB2.setChecked(false);
                break;

            case R.id.edgeTypeB_sideA1:
                edgeTypeA_sideA1.setChecked(false);
                break;
            case R.id.edgeTypeB_sideA2:
                edgeTypeA_sideA2.setChecked(false);
                break;
            case R.id.edgeTypeB_sideB1:
                edgeTypeA_sideB1.setChecked(false);
                break;
            case R.id.edgeTypeB_sideB2:
                edgeTypeA_sideB2.setChecked(false);
                break;
            default:
                break;
        }

        sumLenghtEdge();
    }

    /* Сумма длины кромки типов A и B: складываем размеры отмеченных сторон
     * и переводим в метры (в режиме дюймов делим на 254).
     * */
    public void sumLenghtEdge() {

        // Reads sizes A and B from the inputs and sums the lengths of the banded sides for each
        // type. Unparseable millimetre input counts as 0, so a half-filled form still shows a
        // total.
        int dimA;
        int dimB;
        // In inch mode the typed sizes are converted by inchTransformerSingleInt instead of
        // parseInt.
        if (inchMode) {
            dimA = InputOutputInch.inchTransformerSingleInt(editTextA.getText().toString());
            dimB = InputOutputInch.inchTransformerSingleInt(editTextB.getText().toString());
        } else {

            dimA = 0;
            try {
                dimA = Integer.parseInt(editTextA.getText().toString());
            } catch (NumberFormatException ignored) {
            }
            dimB = 0;
            try {
                dimB = Integer.parseInt(editTextB.getText().toString());
            } catch (NumberFormatException ignored) {
            }
        }
        int sumA = 0;
        int sumB = 0;


        // Sides B1 and B2 add size B and sides A1 and A2 add size A. Example: A 600, B 400, type A
        // on A1 and A2, type B on B1 give sumA 1200 and sumB 400.
        if (edgeTypeA_sideB1.isChecked()) {
            sumA += dimB;
        }

        if (edgeTypeA_sideB2.isChecked()) {
            sumA += dimB;
        }
        if (edgeTypeA_sideA1.isChecked()) {
            sumA += dimA;
        }
        if (edgeTypeA_sideA2.isChecked()) {
            sumA += dimA;
        }
        if (edgeTypeB_sideB1.isChecked()) {
            sumB += dimB;
        }

        if (edgeTypeB_sideB2.isChecked()) {
            sumB += dimB;
        }
        if (edgeTypeB_sideA1.isChecked()) {
            sumB += dimA;
        }
        if (edgeTypeB_sideA2.isChecked()) {
            sumB += dimA;
        }

        // Millimetre totals are divided by 1000 and inch totals by 254, so sumA 1200 shows as 1,20
        // and an inch sum of 2540 shows as 10,00.
        double mm = 1000;
        double sumAdd;
        double sumBdd;
        if (inchMode) {
            sumAdd = (double) sumA / 254.0;
            sumBdd = (double) sumB / 254.0;
        } else {
            sumAdd = (double) sumA / mm;
            sumBdd = (double) sumB / mm;
        }

        // The French locale gives a comma as decimal separator and its own grouping; the format
        // always shows two decimals.
        String formattedA = String.format(Locale.FRENCH, "%#,.2f", sumAdd);
        String formattedB = String.format(Locale.FRENCH, "%#,.2f", sumBdd);

        TextView sumA1 = findViewById(R.id.textTypeA_value);
        TextView sumB1 = findViewById(R.id.textTypeB_value);
        sumA1.setText(formattedA);
        sumB1.setText(formattedB);
    }


    //изменение отображения в отрисовке детали в зависимости от того какие чекбоксы нажаты и ввода.
    public void previewChanger() {

        // Redraws the four side labels of the piece drawing.
        TextView side1 = findViewById(R.id.textView_6_side1);
        TextView side2 = findViewById(R.id.textView_6_side2);
        TextView side3 = findViewById(R.id.textView_6_side3);
        TextView side4 = findViewById(R.id.textView_6_side4);
        // With the inputs visible, each side shows "A" or "B" in that type's colour, or a blank.
        // Type B checks run after type A, so B would win if both were checked. Side labels map to
        // A1, B1, A2 and B2 as side1 to side4.
        if (!onOffEdge) {

            if (edgeTypeA_sideB1.isChecked()) {
                side2.setTextColor(getResources().getColor(R.color.colorEdgeA));
                side2.setText("A");
            } else {
                side2.setText(" ");
            }

            if (edgeTypeA_sideB2.isChecked()) {
                side4.setTextColor(getResources().getColor(R.color.colorEdgeA));
                side4.setText("A");
            } else {
                side4.setText(" ");
            }
            if (edgeTypeA_sideA1.isChecked()) {
                side1.setTextColor(getResources().getColor(R.color.colorEdgeA));
                side1.setText("A");
            } else {
                side1.setText(" ");
            }
            if (edgeTypeA_sideA2.isChecked()) {
                side3.setTextColor(getResources().getColor(R.color.colorEdgeA));
                side3.setText("A");
            } else {
                side3.setText(" ");
            }
            if (edgeTypeB_sideB1.isChecked()) {
                side2.setTextColor(getResources().getColor(R.color.colorEdgeB));
                side2.setText("B");
            }

            if (edgeTypeB_sideB2.isChecked()) {
                side4.setTextColor(getResources().getColor(R.color.colorEdgeB));
                side4.setText("B");
            }
            if (edgeTypeB_sideA1.isChecked()) {
                side1.setTextColor(getResources().getColor(R.color.colorEdgeB));
                side1.setText("B");
            }
            if (edgeTypeB_sideA2.isChecked()) {
                side3.setTextColor(getResources().getColor(R.color.colorEdgeB));
                side3.setText("B");
            }

        }
        // With the checkboxes visible, the first two labels show the typed sizes in the plain text
        // colour, and the other two are blanked.
        if (onOffEdge) {

            side1.setTextColor(getResources().getColor(R.color.colorText));
            side2.setTextColor(getResources().getColor(R.color.colorText));

            side1.setText(editTextA.getText().toString());
            side2.setText(editTextB.getText().toString());
            side3.setText(" ");
            side4.setText(" ");
        }


    }


    /**
     * Explains that banding needs permission; the dialog can be closed only with its single
     * button.
     */
    public void sorryQuestion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(edge_banding_permission);
        builder.setCancelable(false);
        builder.setPositiveButton(CANCEL, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }


}
