/*
 * Exercises the PDF export screen and the edge-type list it opens. exportScreen walks a full user
 * path from the part editor through the main screen and results to Export, building each activity
 * from the intent the previous one started, so every test begins on a Main22Activity fed by real
 * extras. Output is checked by reading Project.pdf from the cache dir with PDFBox and by reading
 * the intents the export screen starts from its shadow. The class runs with ShadowPdfDocument
 * registered as a shadow.
 */
package com.solvolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** Job 7: the PDF order export (Main22Activity) and its edge-type list (Main23Activity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPdfDocument.class)
public class Main22ActivityTest {

    /**
     * The content URI for the cached Project.pdf; the view test compares it with the intent data
     * and the email test with the stream extra.
     */
    static final String PDF_URI = "content://com.solvolor/cache/Project.pdf";

    /** FileProvider keeps its roots in a static map, and every test has its own cache dir. */
    @Before
    public void forgetFileProviderRoots() {
        // Clearing the cache by reflection makes the next FileProvider lookup build its roots for
        // this test's cache dir, not a previous one.
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * From the main screen: a 2800 x 2070 sheet and five 1300 x 2000 parts (two sheets of two, then
     * one of one: two distinct sheets), Start, then Export on the results screen.
     */
    static Main22Activity exportScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.addBtn).performClick();
        // Add only starts the editor, so its intent is taken from the shadow and the editor is
        // built from it.
        Intent toEditor = shadowOf(main).getNextStartedActivity();
        Main6Activity editor = Robolectric.buildActivity(Main6Activity.class, toEditor).setup().get();
        ((EditText) editor.findViewById(R.id.editTextA_new)).setText("1300");
        ((EditText) editor.findViewById(R.id.editTextB_new)).setText("2000");
        ((EditText) editor.findViewById(R.id.editTextN_new)).setText("5");
        // Save is found by its label, as the layout gives it no id.
        MainScreenTest.byText(editor, editor.getString(R.string.save)).performClick();
        // The editor's result is handed back by hand, the way the system would deliver it when the
        // editor finishes, so the main screen receives the new part.
        shadowOf(main).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        ((EditText) main.findViewById(R.id.hET)).setText("2800");
        ((EditText) main.findViewById(R.id.lET)).setText("2070");
        // Start sends the sheet and the part list on; the intent it starts builds the results
        // screen.
        main.findViewById(R.id.startBtn).performClick();
        Main2Activity results = Robolectric.buildActivity(Main2Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        MainScreenTest.byText(results, results.getString(R.string.export)).performClick();
        // The intent Export starts builds the export screen, which is returned already set up.
        return Robolectric.buildActivity(Main22Activity.class, shadowOf(results).getNextStartedActivity()).setup().get();
    }

    /**
     * Registers one activity answering ACTION_VIEW for application/pdf, so a lookup for a PDF
     * viewer finds it; without this the send path reports a missing reader.
     */
    static void addPdfViewer() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        pm.addIntentFilterForActivity(viewer, filter);
    }

    static int pages(Main22Activity export) throws Exception {
        // try-with-resources closes the PDFBox document; only its page count is read.
        try (PDDocument doc = Loader.loadPDF(new File(export.getCacheDir(), "Project.pdf"))) {
            return doc.getNumberOfPages();
        }
    }

    /**
     * Unlike MainScreenTest.text, this takes the activity itself and casts to EditText.
     */
    static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sendWritesOrderPageAndSheetPagesAndOpensTheViewer() throws Exception {
        // The viewer is registered before send is pressed, so send has a target.
        addPdfViewer();
        Main22Activity export = exportScreen();
        ((EditText) export.findViewById(R.id.text_input_typeA)).setText("Oak 2 mm");
        ((EditText) export.findViewById(R.id.text_input_typeB)).setText("Birch 1 mm");
        export.findViewById(R.id.send).performClick();
        // Idling the main looper lets the posted work finish before the file and the started
        // intent are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The two identical sheets share one title, so the PDF holds an order page plus one page
        // per title: three pages.
        assertEquals(Arrays.asList("Sheets 1 – 2", "Sheet 3"), export.title);
        assertEquals(3, pages(export));
        Intent view = shadowOf(export).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer gets the FileProvider URI, not a file path.
        assertEquals(PDF_URI, view.getData().toString());
        // the spinner's first selection leaves each name in its own field
        assertEquals("Oak 2 mm", text(export, R.id.text_input_typeA));
        assertEquals("Birch 1 mm", text(export, R.id.text_input_typeB));
    }

    @Test
    public void emailWithoutSummaryPageSendsSheetPagesToTheChooser() throws Exception {
        Main22Activity export = exportScreen();
        ((EditText) export.findViewById(R.id.editEmail)).setText("shop@example.com");
        ((CheckBox) export.findViewById(R.id.checkBox2)).setChecked(true);
        export.findViewById(R.id.button2).performClick();

        assertEquals(2, pages(export));
        // The email path starts a chooser that wraps the send intent; that inner intent carries
        // the PDF URI as its stream and the typed address.
        Intent chooser = shadowOf(export).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(PDF_URI, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertArrayEquals(new String[]{"shop@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void sendWithoutPdfViewerOnlySaysSo() {
        Main22Activity export = exportScreen();
        export.findViewById(R.id.send).performClick();

        // Without a viewer the toast is the only effect: nothing is started and no PDF is written,
        // so the check comes before the file is made.
        assertEquals("PDF reader not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(export).getNextStartedActivity());
        assertFalse(new File(export.getCacheDir(), "Project.pdf").exists());
    }

    @Test
    public void edgeTypesAddedAndRemovedComeBackToTheSpinner() {
        Main22Activity export = exportScreen();
        MainScreenTest.byText(export, "Edge types").performClick();
        ShadowActivity.IntentForResult started = shadowOf(export).getNextStartedActivityForResult();
        // Edge types opens Main23Activity for a result with request code 10.
        assertEquals(10, started.requestCode);

        Main23Activity types = Robolectric.buildActivity(Main23Activity.class, started.intent).setup().get();
        for (String name : new String[]{"Oak 2 mm", "Birch 1 mm"}) {
            ((EditText) types.findViewById(R.id.activity_23_EditText)).setText(name);
            MainScreenTest.byText(types, "Add").performClick();
        }
        ListView rows = types.findViewById(R.id.listView_23activity);
        // Tapping row 0 removes "Oak 2 mm", the first name added, as the single remaining entry
        // shows.
        rows.performItemClick(null, 0, 0);
        // Back finishes Main23Activity with its result; the test hands that result to the export
        // screen and idles so the spinner is refilled.
        types.onBackPressed();
        shadowOf(export).receiveResult(started.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        Spinner spinner = export.findViewById(R.id.spinner_typeA);
        assertEquals(1, spinner.getAdapter().getCount());
        // The spinner now holds only "Birch 1 mm", and selecting it writes that name into the type
        // A field.
        assertEquals("Birch 1 mm", spinner.getAdapter().getItem(0));
        assertEquals("Birch 1 mm", text(export, R.id.text_input_typeA));
    }
}
