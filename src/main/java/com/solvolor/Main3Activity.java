/*
 * Lets the user view, edit, add and delete favourite sheet sizes as a list, then hands the edited
 * list back as the activity's result. onCreate unpacks the flat string list from the starting
 * intent into dataF, one map per entry, and adapterF binds dataF to the ListView. Tapping a row
 * stores its index in itemChoF and opens an edit dialog whose save and delete buttons change dataF
 * at that index and rebind the list. The add button opens an empty dialog whose save appends a new
 * map. finish flattens dataF back into strings and sets them as the result.
 */
package com.solvolor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Main3Activity extends AppCompatActivity {
    ListView lvEditFavourites ;
    /**
     * Map keys for the four columns. The first side is stored under ATTRIBUTE_NAME_L and the
     * second under ATTRIBUTE_NAME_H; every method here that reads or writes a row uses this same
     * pairing, so a change must be made in all of them together.
     */
    final String ATTRIBUTE_NAME_L = "H";
    final String ATTRIBUTE_NAME_H = "L";
    final String ATTRIBUTE_NAME_Z = "Z";
    final String ATTRIBUTE_NAME_D = "D";
    /**
     * One map per favourite, in list order; the ListView rows, the tapped position and the
     * returned result all index into this list.
     */
    ArrayList<Map<String,Object>> dataF = new ArrayList<>();
    /**
     * sheetLength, sheetHeight, shift and clearance are written only by the mm-mode checks in
     * onPrepareDialog; itemChoF is the row last tapped, used by both save and delete.
     */
    int sheetLength,sheetHeight,shift,clearance,itemChoF;
    String SAVE,DELETE,CANCEL,ENTER_SHEET_SIZE;
    /**
     * In onCreateDialogF and onCreateDialogNew any id other than these is passed on to
     * Activity.onCreateDialog.
     */
    private static final int DIALOG = 1;
    private static final int DIALOGNEW = 2;
    /**
     * Output buffer filled by convertTo and sent back from finish.
     */
    ArrayList<String> dataFavoriteNewEdit = new ArrayList<>();
    /**
     * Read from the intent; it decides the editors' input type and whether saving an edited row
     * checks for integers.
     */
    Boolean inchMode;
    /**
     * Shared scratch map; each method that uses it assigns it before reading it.
     */
    Map<String, Object> m;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editfavurites);
        lvEditFavourites = findViewById(R.id.lvEditFavourites);
        // Button and toast texts are loaded once here because the dialog listeners and toasT1 use
        // them later.
        SAVE = getApplicationContext().getString(R.string.save);
        DELETE = getApplicationContext().getString(R.string.delete);
        CANCEL =getApplicationContext().getString(R.string.cancel);
        ENTER_SHEET_SIZE = getApplicationContext().getString(R.string.enter_sheet_size);
        //получаем данные из другого activity
        Intent intent = getIntent();
        // Entries arrive as groups of four strings: first side, second side, shift, clearance. A
        // missing extra gives null and the loop throws. A size not divisible by four throws
        // IndexOutOfBoundsException.
        ArrayList<String> getFavourite = intent.getStringArrayListExtra("listFavourites");
        inchMode = intent.getBooleanExtra("inchMode",false);
        // For example, a list of eight strings gives two rows, built from indices 0 to 3 and 4 to
        // 7.
        for (int i = 0; i < getFavourite.size(); i = i+4) {
            m = new HashMap<>();
            String editTextH = getFavourite.get(i);
            String editTextL = getFavourite.get(i + 1);
            String editTextZ = getFavourite.get(i + 2);
            String editTextD = getFavourite.get(i + 3);
            // The first string goes under ATTRIBUTE_NAME_L and the second under ATTRIBUTE_NAME_H;
            // convertTo reads the keys back in this order, so a round trip keeps the strings in
            // their original order.
            m.put(ATTRIBUTE_NAME_L, editTextH);
            m.put(ATTRIBUTE_NAME_H, editTextL);
            m.put(ATTRIBUTE_NAME_Z, editTextZ);
            m.put(ATTRIBUTE_NAME_D, editTextD);
            // добавляем хэш в список
            dataF.add(m);
        }

        adapterF(dataF);
    }
    /**
     * Has the public void method with a View parameter form that a layout onClick attribute needs;
     * opens the empty add dialog.
     */
    public void addFavourite(View view){
        onCreateDialogNew(DIALOGNEW,inchMode);
    }
    /**
     * Builds a fresh SimpleAdapter over the given list and reattaches the listeners; it is called
     * again after each change to dataF so the list shows the new contents. The four keys map in
     * order to editText4, editText5, editText6 and editText8 in each row.
     */
    private void adapterF(ArrayList<Map<String,Object>> dataFavourite){

        // массив имен атрибутов, из которых будут читаться данные

        String[] dataFrom = { ATTRIBUTE_NAME_L,ATTRIBUTE_NAME_H,
                ATTRIBUTE_NAME_Z,ATTRIBUTE_NAME_D };
        int[] dataTo = {R.id.editText4,R.id.editText5,R.id.editText6,R.id.editText8 };

        // создаем адаптер
        SimpleAdapter adapterF = new SimpleAdapter(Main3Activity.this, dataFavourite, R.layout.item2forfavourite, dataFrom, dataTo);

        // определяем список и присваиваем ему адаптер
        lvEditFavourites.setAdapter(adapterF);

        lvEditFavourites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The index is kept in a field because the dialog's buttons are handled later by
                // myClickListener, which has no position of its own.
                itemChoF = position;
                onCreateDialogF(DIALOG,itemChoF,inchMode);
            }
        });
        lvEditFavourites.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shows the edit dialog for the row at position, filled with that row's four strings. The
     * buttons are labelled against their roles: the positive button says cancel, the negative says
     * save and the neutral says delete, and myClickListener dispatches on these roles.
     */
    public void onCreateDialogF(int idd, int position, boolean inchMode1) {
        if (idd == DIALOG) {
            //layout dialog
            LayoutInflater inflater = LayoutInflater.from(this);
            @SuppressLint("InflateParams") View view_dialog = inflater.inflate(R.layout.dialogfavourites, null);
            //create dialog
            AlertDialog.Builder adbs = new AlertDialog.Builder(this);
            //add view
            adbs.setView(view_dialog);

            EditText etH = view_dialog.findViewById(R.id.etH);
            EditText etL = view_dialog.findViewById(R.id.etL);
            EditText etZ = view_dialog.findViewById(R.id.etZ);
            EditText etD = view_dialog.findViewById(R.id.etD);
            // In inch mode every field gets a text input type (URI variation) instead of the
            // layout's own.
            if (inchMode1){

                etH.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                etL.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                etZ.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                etD.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            }
            m = new HashMap<>();
            m = dataF.get(position);
            // requireNonNull throws a NullPointerException if one of the four keys has no value in
            // the stored row.
            etH.setText(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_L)).toString());
            etL.setText(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_H)).toString());
            etZ.setText(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_Z)).toString());
            etD.setText(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_D)).toString());
            //настраивает позиции для кнопок
            adbs.setPositiveButton(CANCEL, myClickListener);
            adbs.setNegativeButton(SAVE, myClickListener);
            adbs.setNeutralButton(DELETE, myClickListener);
            //создаем диалог
            adbs.create();
            //вывод диалога на экран
            adbs.show();
        }
        else {
            super.onCreateDialog(DIALOG);
        }
    }
    /**
     * Handles the edit dialog's buttons. An AlertDialog closes after a button click, so the delete
     * branch needs no cancel call.
     */
    DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // коннопка отмены
                case Dialog.BUTTON_POSITIVE:
                    dialog.cancel();
                    break;
                // кнопка сохранения
                case Dialog.BUTTON_NEGATIVE:
                    // Save writes the fields back into dataF at itemChoF, then rebuilds the
                    // adapter so the row shows the new values. If the mm check fails,
                    // onPrepareDialog returns early and the row keeps its old values.
                    onPrepareDialog(DIALOG, dialog, dataF);
                    adapterF(dataF);
                    dialog.cancel();
                    break;
                case Dialog.BUTTON_NEUTRAL:
                    // Removes the tapped row; every later row moves up one index.
                    dataF.remove(itemChoF);
                    adapterF(dataF);
                    break;
            }
        }
    };
    /**
     * Reads the four fields from the open dialog and replaces the map at itemChoF in the given
     * list. findViewById on the AlertDialog reaches the views of the custom layout set in
     * onCreateDialogF.
     */
    protected void onPrepareDialog(int id, DialogInterface dialog, ArrayList<Map<String,Object>> dataFavoriteNew) {
        if (id == DIALOG) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            EditText etH = alertDialog.findViewById(R.id.etH);
            EditText etL = alertDialog.findViewById(R.id.etL);
            EditText etZ = alertDialog.findViewById(R.id.etZ);
            EditText etD = alertDialog.findViewById(R.id.etD);
            // In mm, length and height must parse as integers. Otherwise a toast is shown and
            // nothing is saved. In inch mode the texts are kept as typed, as in onPrepareDialogNew.
            if (!inchMode) {
            try {
                sheetLength = Integer.parseInt(etL.getText().toString());
            } catch (NumberFormatException nfe) {
                toasT1();
                return;
            }
            try {
                sheetHeight = Integer.parseInt(etH.getText().toString());
            } catch (NumberFormatException nfe) {
                toasT1();
                return;
            }
            // A bad shift or clearance is not an error: the field is set to "0" and that is what
            // gets stored.
            try {
                shift = Integer.parseInt(etZ.getText().toString());
            } catch (NumberFormatException nfe) {
                etZ.setText("0");
            }
            try {
                clearance = Integer.parseInt(etD.getText().toString());
            } catch (NumberFormatException nfe) {
                etD.setText("0");
            }
            }
            // A new map replaces the entry at itemChoF rather than the old map being edited. In mm
            // mode it holds the texts after any shift or clearance reset, so an empty shift field
            // is stored as "0".
            m = new HashMap<>();
            m.put(ATTRIBUTE_NAME_L, etH.getText().toString());
            m.put(ATTRIBUTE_NAME_H, etL.getText().toString());
            m.put(ATTRIBUTE_NAME_Z, etZ.getText().toString());
            m.put(ATTRIBUTE_NAME_D, etD.getText().toString());
            dataFavoriteNew.set(itemChoF,m);
        }
    }
    /**
     * Handles the add dialog's cancel and save buttons, with the same button roles as
     * myClickListener; save appends through onPrepareDialogNew.
     */
    DialogInterface.OnClickListener myClickListenerNew = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // коннопка отмены
                case Dialog.BUTTON_POSITIVE:
                    dialog.cancel();
                    break;
                // кнопка сохранения
                case Dialog.BUTTON_NEGATIVE:
                    // No check is made on this path, so any text, even an empty one, becomes a new
                    // row.
                    onPrepareDialogNew(DIALOGNEW, dialog, dataF);
                    adapterF(dataF);
                    dialog.cancel();
                    break;
                case Dialog.BUTTON_NEUTRAL:
                    dataF.remove(itemChoF);
                    adapterF(dataF);
                    break;
            }
        }
    };
    //настраивает добавление нового размера в избранное
    public void onCreateDialogNew(int idd, boolean inchMode1) {
        // Uses the same layout as the edit dialog, but the fields start empty and there is no
        // delete button.
        if (idd == DIALOGNEW) {
            //layout dialog
            LayoutInflater inflater = LayoutInflater.from(this);
            @SuppressLint("InflateParams") View view_dialog = inflater.inflate(R.layout.dialogfavourites, null);
            //create dialog
            AlertDialog.Builder adbs = new AlertDialog.Builder(this);
            //add view
            adbs.setView(view_dialog);

            EditText etH = view_dialog.findViewById(R.id.etH);
            EditText etL = view_dialog.findViewById(R.id.etL);
            EditText etZ = view_dialog.findViewById(R.id.etZ);
            EditText etD = view_dialog.findViewById(R.id.etD);
            if (inchMode1){

                etH.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                etL.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                etZ.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                etD.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            }
            //настраивает позиции для кнопок
            adbs.setPositiveButton(CANCEL, myClickListenerNew);
            adbs.setNegativeButton(SAVE, myClickListenerNew);
            //создаем диалог
            adbs.create();
            //вывод диалога на экран
            adbs.show();
        }
        else {
            super.onCreateDialog(DIALOGNEW);
        }
    }

    /**
     * Appends the four field texts as a new map at the end of the given list.
     */
    protected void onPrepareDialogNew(int id, DialogInterface dialog, ArrayList<Map<String,Object>> dataFavoriteNew) {
        if (id == DIALOGNEW) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            EditText etH = alertDialog.findViewById(R.id.etH);
            EditText etL = alertDialog.findViewById(R.id.etL);
            EditText etZ = alertDialog.findViewById(R.id.etZ);
            EditText etD = alertDialog.findViewById(R.id.etD);
            if (inchMode){

                etH.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                etL.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                etZ.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                etD.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            }
            m = new HashMap<>();
            m.put(ATTRIBUTE_NAME_L, etH.getText().toString());
            m.put(ATTRIBUTE_NAME_H, etL.getText().toString());
            m.put(ATTRIBUTE_NAME_Z, etZ.getText().toString());
            m.put(ATTRIBUTE_NAME_D, etD.getText().toString());
            dataFavoriteNew.add(m);
        }
    }
    /**
     * Flattens the rows back into groups of four in the order read in onCreate: first side, second
     * side, shift, clearance. Adds them to the end of dataFavoriteNewEdit.
     */
    void convertTo(ArrayList<Map<String,Object>> arrayList){
        for (int i = 0; i <arrayList.size(); i++){
            m = arrayList.get(i);
            // requireNonNull throws if a row has no value for a key; every map built in this class
            // puts all four keys.
            dataFavoriteNewEdit.add(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_L)).toString());
            dataFavoriteNewEdit.add(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_H)).toString());
            dataFavoriteNewEdit.add(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_Z)).toString());
            dataFavoriteNewEdit.add(Objects.requireNonNull(m.get(ATTRIBUTE_NAME_D)).toString());
        }
    }
    /**
     * Shown when the length or height field does not parse as an integer in mm mode.
     */
    void toasT1() {
        Toast toast =  Toast.makeText(this,
                ENTER_SHEET_SIZE, Toast.LENGTH_SHORT);
        toast.show();
    }
    /**
     * Overridden so that leaving through finish, which the default back handling also calls,
     * returns the edited list with RESULT_OK.
     */
    public void finish() {

        convertTo(dataF); //преобразует данные в массив под вывод в Main activity
        Intent intent1 = new Intent();
        // This key differs from the incoming "listFavourites"; the caller has to read the result
        // under "dataFavourite".
        intent1.putStringArrayListExtra("dataFavourite",dataFavoriteNewEdit); //передает в основную активити
        setResult(RESULT_OK, intent1);
        super.finish();
    }
}
