/*
 * Drives the main screen and the part editor through Robolectric, using the user steps shared from
 * MainScreenTest, to check the measurement-units dialog, its inch help, and how inch text becomes
 * stored integers. inInches switches to inches through the units menu while the list is still
 * empty, so the tests that need inches start there before adding parts or a sheet. Sizes are read
 * back from the list adapter, and the sheet values are read from the intent Start sends.
 */
package com.solvolor;

import static com.solvolor.MainScreenTest.addPart;
import static com.solvolor.MainScreenTest.back;
import static com.solvolor.MainScreenTest.button;
import static com.solvolor.MainScreenTest.click;
import static com.solvolor.MainScreenTest.dialog;
import static com.solvolor.MainScreenTest.fill;
import static com.solvolor.MainScreenTest.launch;
import static com.solvolor.MainScreenTest.menu;
import static com.solvolor.MainScreenTest.open;
import static com.solvolor.MainScreenTest.part;
import static com.solvolor.MainScreenTest.press;
import static com.solvolor.MainScreenTest.sheet;
import static com.solvolor.MainScreenTest.start;
import static com.solvolor.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.TestBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 12: mm or inches, the inch help, the switch refused while parts exist; inch text read. */
@RunWith(RobolectricTestRunner.class)
public class InchTest {

    @After
    public void unpaid() {
        // Undoes TestBilling.paid() from the edge test, so the paid state of one test does not
        // carry into the next test run in the same process.
        TestBilling.reset();
    }

    /**
     * The units switch is refused once the list holds a part, so this runs on a fresh screen
     * before anything is added; the positive button confirms the inch choice.
     */
    private static MainActivity inInches() {
        MainActivity a = launch();
        menu(a, R.id.action_measurement_units);
        click(dialog().findViewById(R.id.radioButton_inch_new));
        button(dialog(), Dialog.BUTTON_POSITIVE);
        return a;
    }

    /** The input class the keyboard is told of when the field is tapped. */
    private static int keyboard(EditText field) {
        EditorInfo info = new EditorInfo();
        // The field fills the EditorInfo as it would for a real keyboard; masking with
        // TYPE_MASK_CLASS drops the variation and flag bits, so only the input class is compared.
        field.onCreateInputConnection(info);
        return info.inputType & InputType.TYPE_MASK_CLASS;
    }

    @Test
    public void unitsSwitchToInchesWithTheInchHelpAndAreKept() {
        MainActivity a = launch();
        assertEquals(a.getString(R.string.mm), text(a.hET.getRootView(), R.id.textView16));
        menu(a, R.id.action_measurement_units);
        AlertDialog units = dialog();
        click(units.findViewById(R.id.radioButton_inch_new));
        // Tapping the inch radio button alone already changes the unit label and the height hint,
        // before the dialog is confirmed.
        assertEquals("''", text(a.hET.getRootView(), R.id.textView16));
        assertEquals(a.getString(R.string.inch), a.hET.getHint().toString());

        click(units.findViewById(R.id.image_question));    // the inch help
        AlertDialog help = dialog();
        String message = ((TextView) help.findViewById(android.R.id.message)).getText().toString();
        // Only the opening of the help text is checked, so more may follow it.
        assertTrue(message.startsWith(a.getString(R.string.entering_data_in_inches)));
        // The help dialog sits over the units dialog and is closed first; the units dialog is then
        // confirmed.
        button(help, Dialog.BUTTON_POSITIVE);
        button(units, Dialog.BUTTON_POSITIVE);

        // A freshly launched main screen shows the inch hint, so the choice outlives the activity
        // instance.
        assertEquals(a.getString(R.string.inch), launch().hET.getHint().toString());   // kept
    }

    @Test
    public void unitsCannotChangeWhileThereAreParts() {
        MainActivity a = launch();
        addPart(a, "600", "400", "1", false);
        menu(a, R.id.action_measurement_units);
        AlertDialog units = dialog();
        click(units.findViewById(R.id.radioButton_inch_new));
        // With a part in the list, the tap is refused with a toast, the selection goes back to mm
        // and the label stays mm.
        assertEquals(a.getString(R.string.you_cant_switch), ShadowToast.getTextOfLatestToast());
        assertTrue(((CompoundButton) units.findViewById(R.id.radioButton_mm_new)).isChecked());
        assertFalse(((CompoundButton) units.findViewById(R.id.radioButton_inch_new)).isChecked());
        assertEquals(a.getString(R.string.mm), text(a.hET.getRootView(), R.id.textView16));
    }

    @Test
    public void inchTextIsReadWholeDecimalAndFractional() {
        MainActivity a = inInches();
        click(a.addBtn);
        Main6Activity p = open(a, Main6Activity.class);
        // inch text is typed on a text keyboard, on the main screen and in the editor
        assertEquals(InputType.TYPE_CLASS_TEXT, keyboard(a.hET));
        assertEquals(InputType.TYPE_CLASS_TEXT, keyboard(p.editTextA));
        // The first part uses a comma as the decimal separator and a double quote as the inch
        // mark; both are accepted.
        fill(p, "12,5", "3/8\"", "1", false);
        click(p.findViewById(R.id.button3_new));           // Add another
        fill(p, "1 1/2", "12.5''", "1", false);
        press(p, R.string.save);
        back(a, p);
        // sizes are kept as inches x 254
        assertEquals(3175, part(a, 1, "height"));
        assertEquals("12,5''", part(a, 1, "height_string"));
        // 3/8 x 254 = 95.25, stored as 96; the double quote is written back as two apostrophes.
        assertEquals(96, part(a, 1, "length"));
        assertEquals("3/8''", part(a, 1, "length_string"));
        // Row 0 is the second part: 1 1/2 x 254 = 381, and 12.5'' with a point gives 3175, the
        // same as 12,5.
        assertEquals(381, part(a, 0, "height"));
        assertEquals("1 1/2''", part(a, 0, "height_string"));
        assertEquals(3175, part(a, 0, "length"));

        // Sheet 48 by 96 1/2 with clamp shift 1/2 and clearance 0.5'': 48 x 254 = 12192, 96.5 x
        // 254 = 24511, and either half gives 127.
        sheet(a, "48", "96 1/2", "1/2", "0.5''");
        assertNull(start(a));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(12192, i.getIntExtra("hImport", 0));
        assertEquals(24511, i.getIntExtra("lImport", 0));
        assertEquals(127, i.getIntExtra("zImport", 0));
        assertEquals(127, i.getIntExtra("dImport", 0));
        // Index 6 of listDimensionsInch carries the sheet length as typed, beside the converted
        // numbers.
        assertEquals("96 1/2", i.getStringArrayListExtra("listDimensionsInch").get(6));

        sheet(a, "48", "96 11/16", "1/2", "0.5''");       // a numerator of two digits
        assertNull(start(a));
        // 96 11/16 x 254 = 24558.625, sent as 24559, so the two digits of the numerator are read
        // together as 11.
        assertEquals(24559, shadowOf(a).getNextStartedActivity().getIntExtra("lImport", 0));
    }

    @Test
    public void aDecimalInchPartKeepsItsEdgeLengthWhenEdited() {
        TestBilling.paid();                                 // edges are premium
        MainActivity a = inInches();
        click(a.addBtn);
        Main6Activity p = open(a, Main6Activity.class);
        // The height 12.5 is typed with a point; edge A1 is then set on that side.
        fill(p, "12.5", "20", "1", false);
        press(p, "Edges");
        click(p.findViewById(R.id.edgeTypeA_sideA1));
        press(p, R.string.save);
        back(a, p);

        a.lv.performItemClick(null, 0, 0);
        p = open(a, Main6Activity.class);
        // Reopened, the height shows in its stored comma form with the inch mark, and the edge
        // length shows as 12,50 with two decimals.
        assertEquals("12,5''", p.editTextA.getText().toString());
        assertEquals("12,50", text(p.getWindow().getDecorView(), R.id.textTypeA_value));
        press(p, R.string.save);
        back(a, p);
        // After saving without changes, edge a1 is still 12.5 x 254 = 3175, so reading the shown
        // "12,5''" again gives the same number.
        assertEquals(3175, part(a, 0, "a1"));
    }
}
