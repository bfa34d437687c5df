/*
 * Tests the main screen's file menu and favourite sheets under Robolectric, using the
 * MainScreenTest helpers to launch, fill parts and sheet fields, press dialog buttons and open
 * other activities. Saved files are read back from the app's files directory to count their parts.
 * The open dialog picks files by ticking rows. Favourites are added from the menu and picked from
 * the spinner. They are edited or deleted in Main3Activity, and the spinner is checked after
 * returning and after a relaunch. A last test covers editing a favourite typed in inches.
 */
package com.solvolor;

import static com.solvolor.MainScreenTest.addPart;
import static com.solvolor.MainScreenTest.back;
import static com.solvolor.MainScreenTest.button;
import static com.solvolor.MainScreenTest.click;
import static com.solvolor.MainScreenTest.dialog;
import static com.solvolor.MainScreenTest.idle;
import static com.solvolor.MainScreenTest.launch;
import static com.solvolor.MainScreenTest.menu;
import static com.solvolor.MainScreenTest.open;
import static com.solvolor.MainScreenTest.pause;
import static com.solvolor.MainScreenTest.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

/** Jobs 9-11: save to a named file, open and delete saved files, favourite sheets. */
@RunWith(RobolectricTestRunner.class)
public class FilesAndFavouritesTest {

    private static void saveAs(MainActivity a, String name) {
        // Opens Save, types the name into the latest dialog's text field and presses its positive
        // button; an empty name is passed as is.
        menu(a, R.id.action_save);
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.editTextSave)).setText(name);
        button(d, Dialog.BUTTON_POSITIVE);
    }

    private static int partsIn(MainActivity a, String name) throws Exception {
        // The file holds one serialized List whose size is the number of parts saved;
        // try-with-resources closes the stream even when reading fails.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(a.getFilesDir(), name)))) {
            return ((List<?>) in.readObject()).size();
        }
    }

    /** Menu Open, ticks these files; returns the dialog. */
    private static AlertDialog openAndTick(MainActivity a, String... names) {
        menu(a, R.id.action_open);
        AlertDialog d = dialog();
        ListView files = d.getListView();
        // Clicks every row whose text equals a given name; names not in the list click nothing,
        // and with no names the dialog is only opened.
        for (String n : names) {
            for (int i = 0; i < files.getCount(); i++) {
                if (n.equals(files.getItemAtPosition(i))) files.performItemClick(null, i, i);
            }
        }
        return d;
    }

    private static Spinner spinner(MainActivity a) {
        return a.findViewById(R.id.spinner);
    }

    @Test
    public void saveToANamedFileAskingBeforeOverwritingATakenName() throws Exception {
        MainActivity a = launch();
        menu(a, R.id.action_save);                         // nothing to save yet
        assertEquals(a.getString(R.string.sorry), ShadowToast.getTextOfLatestToast());

        addPart(a, "600", "400", "1", false);
        sheet(a, "2800", "2070", "10", "5");
        saveAs(a, "");                                     // no name: the write fails
        assertEquals(a.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        saveAs(a, "kitchen");
        assertEquals(a.getString(R.string.the_file_is_saved), ShadowToast.getTextOfLatestToast());
        // One part saved.
        assertEquals(1, partsIn(a, "kitchen"));

        addPart(a, "300", "200", "1", false);
        // The second part is added before saving under the taken name, so an overwrite would show
        // two parts.
        saveAs(a, "kitchen");                              // taken: asked first
        // The file still holds one part, and the save dialog returns with the name already typed.
        button(dialog(), Dialog.BUTTON_NEGATIVE);          // No: the save dialog is back with the name
        assertEquals(1, partsIn(a, "kitchen"));
        AlertDialog again = dialog();
        assertEquals("kitchen", ((EditText) again.findViewById(R.id.editTextSave)).getText().toString());
        // Confirming the same name asks the overwrite question again; Yes then writes both parts.
        button(again, Dialog.BUTTON_POSITIVE);
        button(dialog(), Dialog.BUTTON_POSITIVE);          // Yes: overwritten
        assertEquals(2, partsIn(a, "kitchen"));
    }

    @Test
    public void openASavedFileAndDeleteSavedFiles() {
        MainActivity a = launch();
        menu(a, R.id.action_open);
        // With no files yet, Open shows only a toast.
        assertEquals(a.getString(R.string.no_saved_files), ShadowToast.getTextOfLatestToast());

        addPart(a, "600", "400", "2", true);
        sheet(a, "2800", "2070", "10", "5");
        saveAs(a, "kitchen");
        saveAs(a, "hall");
        // The list is cleared after confirming and the sheet fields are emptied, so anything seen
        // next comes from loading.
        click(a.clearBtn);
        button(dialog(), Dialog.BUTTON_POSITIVE);
        sheet(a, "", "", "", "");

        button(openAndTick(a, "kitchen", "hall"), Dialog.BUTTON_POSITIVE);   // two ticked: asked again
        // Ticking two files and pressing the positive button loads nothing.
        assertEquals(0, a.data.size());
        button(openAndTick(a, "kitchen"), Dialog.BUTTON_POSITIVE);           // Load
        assertEquals(1, a.lv.getAdapter().getCount());
        // The loaded part keeps its height of 600 and its texture drawable, turn_barring.
        assertEquals(600, a.data.get(0).get("height"));
        assertEquals(R.drawable.turn_barring, a.data.get(0).get("texture"));
        assertEquals("2800", a.hET.getText().toString());
        assertEquals("5", a.dET.getText().toString());

        // A third file is saved, so the deletes below can be told apart.
        saveAs(a, "office");
        button(openAndTick(a, "hall"), Dialog.BUTTON_NEUTRAL);               // Delete
        button(dialog(), Dialog.BUTTON_NEGATIVE);                             // Cancel: kept
        assertTrue(new File(a.getFilesDir(), "hall").exists());
        button(openAndTick(a, "office"), Dialog.BUTTON_NEUTRAL);
        // Only the ticked file is deleted on Yes; hall is still there.
        button(dialog(), Dialog.BUTTON_POSITIVE);                             // only office goes
        assertFalse(new File(a.getFilesDir(), "office").exists());
        assertTrue(new File(a.getFilesDir(), "hall").exists());
        AlertDialog list = openAndTick(a);
        // An empty tick list still opens the dialog, and its rows count the files that remain.
        assertEquals(2, list.getListView().getCount());                       // kitchen, hall
        button(list, Dialog.BUTTON_NEGATIVE);
        // Both files are ticked and deleted together after one confirmation.
        button(openAndTick(a, "kitchen", "hall"), Dialog.BUTTON_NEUTRAL);
        button(dialog(), Dialog.BUTTON_POSITIVE);                             // Delete
        assertFalse(new File(a.getFilesDir(), "kitchen").exists());
        assertFalse(new File(a.getFilesDir(), "hall").exists());
    }

    @Test
    public void favouriteSheetsAddPickEditAndDelete() {
        MainActivity a = launch();
        sheet(a, "2800", "2070", "10", "5");
        menu(a, R.id.action_addFavorite);
        assertEquals(a.getString(R.string.sheet_added_to_favourite), ShadowToast.getTextOfLatestToast());
        // The spinner's first entry is a header, so one favourite gives two entries.
        assertEquals(2, spinner(a).getCount());            // the header and the sheet

        sheet(a, "", "", "", "");
        spinner(a).setSelection(1);
        // Lets the posted selection callback run, which fills the four sheet fields from the
        // favourite.
        idle();
        assertEquals("2800", a.hET.getText().toString());
        assertEquals("2070", a.lET.getText().toString());
        assertEquals("10", a.zET.getText().toString());
        assertEquals("5", a.dET.getText().toString());

        menu(a, R.id.action_DeleteFavorite);               // edit favourites
        Main3Activity f = open(a, Main3Activity.class);
        // Row 0 is the only favourite; the click opens its edit dialog.
        f.lvEditFavourites.performItemClick(null, 0, 0);
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.etH)).setText("2500");
        button(d, Dialog.BUTTON_NEGATIVE);                 // Save
        f.finish();                                        // Back
        // back returns from Main3Activity to the main screen, which then reflects the edit in the
        // spinner text.
        back(a, f);
        assertTrue(spinner(a).getItemAtPosition(1).toString().contains("2500"));

        menu(a, R.id.action_DeleteFavorite);
        f = open(a, Main3Activity.class);
        f.lvEditFavourites.performItemClick(null, 0, 0);
        button(dialog(), Dialog.BUTTON_NEUTRAL);           // Delete the last one
        f.finish();                                        // Back
        back(a, f);
        // Only the header is left once the last favourite is deleted.
        assertEquals(1, spinner(a).getCount());

        pause(a);                                          // the app is left and started again
        // After leaving and relaunching, the spinner still has only the header, so the deletion
        // was stored.
        assertEquals(1, spinner(launch()).getCount());
    }

    @Test
    public void inchFavouritesAreEditedAsTyped() {
        MainActivity a = launch();
        menu(a, R.id.action_measurement_units);
        // Switches units to inches in the units dialog before the sheet is typed with fractions.
        click(dialog().findViewById(R.id.radioButton_inch_new));
        button(dialog(), Dialog.BUTTON_POSITIVE);
        sheet(a, "48", "96", "1/2", "1/4");
        menu(a, R.id.action_addFavorite);

        menu(a, R.id.action_DeleteFavorite);
        Main3Activity f = open(a, Main3Activity.class);
        f.lvEditFavourites.performItemClick(null, 0, 0);
        AlertDialog d = dialog();
        // In inches the height field takes plain text, so spaces and slashes can be typed.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) d.findViewById(R.id.etH)).getInputType() & InputType.TYPE_MASK_CLASS);
        ((EditText) d.findViewById(R.id.etH)).setText("48 1/2");
        ((EditText) d.findViewById(R.id.etZ)).setText("3/8");
        button(d, Dialog.BUTTON_NEGATIVE);                 // Save
        f.finish();                                        // Back
        back(a, f);

        spinner(a).setSelection(1);
        idle();
        // The edited values come back exactly as typed, and the untouched length keeps its 96.
        assertEquals("48 1/2", a.hET.getText().toString());
        assertEquals("96", a.lET.getText().toString());
        assertEquals("3/8", a.zET.getText().toString());
    }
}
