package com.solvolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** Job 7: the PDF order export (Main22Activity) and its edge-type list (Main23Activity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPdfDocument.class)
public class Main22ActivityTest {

    static final String PDF_URI = "content://com.solvolor/cache/Project.pdf";

    /** FileProvider keeps its roots in a static map, and every test has its own cache dir. */
    @Before
    public void forgetFileProviderRoots() {
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** The export screen with the extras Main2Activity sends for two distinct sheets. */
    static Main22Activity exportScreen() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        for (String name : new String[]{"1auto", "2auto"}) {
            Bitmap sheet = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            sheet.eraseColor(Color.GRAY);
            try (FileOutputStream out = new FileOutputStream(new File(cache, name))) {
                sheet.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main22Activity.class);
        intent.putIntegerArrayListExtra("details", new ArrayList<>(Arrays.asList(
                1, 0, 1000, 2000, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                2, 0, 500, 600, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0)));
        intent.putStringArrayListExtra("fnames", new ArrayList<>(Arrays.asList("1auto", "2auto")));
        intent.putStringArrayListExtra("sheetTitle", new ArrayList<>(Arrays.asList("Sheet 1", "Sheet 2")));
        intent.putStringArrayListExtra("sheetDetailList", new ArrayList<>(Arrays.asList(
                "[1000 x 2000 – 1 pcs]", "[500 x 600 – 4 pcs]")));
        intent.putExtra("countSheet", "Sheet size: 2800 x 2070, sheets: 2");
        intent.putExtra("itog", new String[]{"a", "b", "c", "d", "e", "f"});
        intent.putExtra("inchMode", false);
        return Robolectric.buildActivity(Main22Activity.class, intent).setup().get();
    }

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
        try (PDDocument doc = Loader.loadPDF(new File(export.getCacheDir(), "Project.pdf"))) {
            return doc.getNumberOfPages();
        }
    }

    static View button(android.app.Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    static String text(android.app.Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sendWritesOrderPageAndSheetPagesAndOpensTheViewer() throws Exception {
        addPdfViewer();
        Main22Activity export = exportScreen();
        ((EditText) export.findViewById(R.id.text_input_typeA)).setText("Oak 2 mm");
        ((EditText) export.findViewById(R.id.text_input_typeB)).setText("Birch 1 mm");
        export.findViewById(R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, pages(export));
        Intent view = shadowOf(export).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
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
        Intent chooser = shadowOf(export).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(PDF_URI, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertArrayEquals(new String[]{"shop@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void sendWithoutPdfViewerOnlySaysSo() throws Exception {
        Main22Activity export = exportScreen();
        export.findViewById(R.id.send).performClick();

        assertEquals("PDF reader not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(export).getNextStartedActivity());
        assertFalse(new File(export.getCacheDir(), "Project.pdf").exists());
    }

    @Test
    public void edgeTypesAddedAndRemovedComeBackToTheSpinner() throws Exception {
        Main22Activity export = exportScreen();
        button(export, "Edge types").performClick();
        ShadowActivity.IntentForResult started = shadowOf(export).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);

        Main23Activity types = Robolectric.buildActivity(Main23Activity.class, started.intent).setup().get();
        for (String name : new String[]{"Oak 2 mm", "Birch 1 mm"}) {
            ((EditText) types.findViewById(R.id.activity_23_EditText)).setText(name);
            button(types, "Add").performClick();
        }
        ListView rows = types.findViewById(R.id.listView_23activity);
        rows.performItemClick(null, 0, 0);
        types.onBackPressed();
        shadowOf(export).receiveResult(started.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        Spinner spinner = export.findViewById(R.id.spinner_typeA);
        assertEquals(1, spinner.getAdapter().getCount());
        assertEquals("Birch 1 mm", spinner.getAdapter().getItem(0));
        assertEquals("Birch 1 mm", text(export, R.id.text_input_typeA));
    }
}
