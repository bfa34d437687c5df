/*
 * Turns a finished cutting layout, passed in through intent extras, into a PDF and hands it to a
 * viewer or an e-mail app. onCreate loads the lists and restores the saved address. Both send and
 * sendToEmail call createPDF, which draws an optional summary page plus one page per cached sheet
 * image into Project.pdf in the cache directory. They then call share, which exposes that file
 * through FileProvider. The edge banding type list lives in type_list, is shown in a spinner, and
 * is edited by a round trip to Main23Activity under request code 10.
 */
package com.solvolor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Main22Activity extends Activity {
    private static final String FILE_PDF_NAME = "Project.pdf";
    /**
     * Chunk size for copying the bundled Project.pdf asset in createCacheFile.
     */
    public static final int BUFFER_SIZE = 2 * 1024;
    final String EMAIL = "email";
    /**
     * Passed to PdfDocument as width L and height H, so pages are landscape; the GraphPDF and
     * GraphPDFfirst bitmaps are drawn at each page's origin.
     */
    final int H = 794, L = 1124;
    EditText textName, emailAdress, textTypeA, textTypeB;
    CheckBox checkBox;
    String projektName, textA, textB, something_went_wrong;
    SharedPreferences sPref;
    Bitmap mImage;
    String countSheet;
    Button send, button2;
    String[] itog;
    Boolean inchMode;
    /**
     * Only dimensionsInch gets an initial empty list. It stays empty unless inchMode is on, so
     * onCreate can read its size either way.
     */
    ArrayList<String> title, type_list, sheetDetailList, listNlist, dimensionsInch = new ArrayList<>();
    ArrayList<Integer> details;
    final String TAG = "sending";
    /**
     * Set lazily by cacheFileDoesNotExist to the same cache path that createPDF writes.
     */
    private File filePDF = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main22);

        something_went_wrong = getApplicationContext().getString(R.string.something_went_wrong);
        send = findViewById(R.id.send);
        button2 = findViewById(R.id.button2);
        checkBox = findViewById(R.id.checkBox2);
        textName = findViewById(R.id.editName);
        emailAdress = findViewById(R.id.editEmail);
        textTypeA = findViewById(R.id.text_input_typeA);
        textTypeB = findViewById(R.id.text_input_typeB);
        type_list = new ArrayList<>();


        Log.d(TAG, "получили поля");
        Log.d(TAG, "имя проекта - " + projektName);

        // getPreferences is private to this activity; here the address is read in onCreate and
        // saved in sendToEmail and finish.
        sPref = getPreferences(MODE_PRIVATE);
        if (sPref.contains(EMAIL)) {
            if (sPref != null) {
                emailAdress.setText(sPref.getString(EMAIL, ""));
            }
        }

        Intent intent = getIntent();

        details = intent.getIntegerArrayListExtra("details");
        Log.d(TAG, "получили детали  " + details.size() / 6);
        listNlist = intent.getStringArrayListExtra("fnames"); // массив имен картинок по порядку - названия картинок
        Log.d(TAG, "получили имена картинок  " + listNlist.size());
        title = intent.getStringArrayListExtra("sheetTitle"); // заголовки для рисовальщика
        Log.d(TAG, "получили заголовки для картинок  " + title.size());
        sheetDetailList = intent.getStringArrayListExtra("sheetDetailList"); // строка с размером для рисовальщика
        // The toast and back call run only when both pairs of sizes differ, and onCreate then
        // carries on with the rest of its setup.
        if (sheetDetailList.size() != title.size() && title.size() != listNlist.size()) {
            Toast.makeText(getApplicationContext(), something_went_wrong, Toast.LENGTH_SHORT).show();
            super.onBackPressed();
            Log.d(TAG, " МАССИВЫ НЕ РАВНЫ ");
        }
        // countSheet and itog arrive as Serializable extras and are passed unchanged to the
        // summary page.
        countSheet = (String) intent.getSerializableExtra("countSheet");
        Log.d(TAG, "количество листов  " + countSheet);
        itog = (String[]) intent.getSerializableExtra("itog");
        inchMode = intent.getBooleanExtra("inchMode", false);
        if (inchMode){
            dimensionsInch = intent.getStringArrayListExtra("listDimensionsInch");
        }
        Log.d(TAG, "dimensionsInch  " + dimensionsInch.size()/7);
        Log.d(TAG, "inchMode  " + inchMode);

        spinner_typeA();
    }


    public void send(View view) {
        textA = textTypeA.getText().toString();
        textB = textTypeB.getText().toString();
        // textA goes first and textB second, so the spinner's first selection keeps textA in
        // textTypeA.
        type_list.add(0, textA);
        // Each press inserts two more entries at the front, so type_list grows every time and the
        // older entries shift down.
        type_list.add(1, textB);
        spinner_typeA();

        // Viewing starts only if some app handles ACTION_VIEW for PDF. A ticked checkbox leaves
        // out the summary page.
        if (canReadPdf(getApplicationContext())) {
            createPDF(!checkBox.isChecked());
            share(false);
        }else{
            Toast.makeText(getApplicationContext(), "PDF reader not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the typed address before building, then sends the PDF through a chooser; this path
     * doesn't check for a PDF viewer.
     */
    public void sendToEmail(View view) {
        emailAdress = findViewById(R.id.editEmail);
        String email = emailAdress.getText().toString();
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(EMAIL, email);
        ed.apply(); // запомнить email
        createPDF(!checkBox.isChecked());
        share(true);

    }

    public boolean canReadPdf(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("application/pdf");
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which are
        // the ones startActivity can reach with ACTION_VIEW.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }


    /**
     * Rebuilds Project.pdf from scratch on each call. title and sheetDetailList are indexed at the
     * same positions as listNlist, so each needs at least as many entries.
     */
    public void createPDF(boolean withOrderPage) {
        textName = findViewById(R.id.editName);
        emailAdress = findViewById(R.id.editEmail);
        textA = textTypeA.getText().toString();
        textB = textTypeB.getText().toString();
        projektName = textName.getText().toString();

        PdfDocument docTotal = new android.graphics.pdf.PdfDocument();

        int i = 0;

        Log.d(TAG, "создали документ ");

        if (withOrderPage) {
            PdfDocument.PageInfo pageInfo1 = new PdfDocument.PageInfo.Builder(L, H, 1).create();
            PdfDocument.Page page1 = docTotal.startPage(pageInfo1);
            // The summary page is drawn from the whole details list, the totals and the edge
            // banding texts read just above.
            Bitmap firstPage = GraphPDFfirst.graph(details, projektName, itog, countSheet, textA, textB, inchMode, dimensionsInch);
            Paint paint = new Paint();
            page1.getCanvas().drawBitmap(firstPage, 0, 0, paint);
            docTotal.finishPage(page1);
        }

        while (i < listNlist.size()) {
            String pictName = listNlist.get(i);

            try {
                // Sheet images are read by name from the cache directory. If reading or decoding
                // fails, the trace is printed and mImage keeps the previous page's bitmap, or null
                // on the first page, and the page is still added.
                File imgFile = new File(getCacheDir(), pictName);
                FileInputStream fis = new FileInputStream(imgFile);
                Bitmap decoded = BitmapFactory.decodeStream(fis);
                fis.close();
                mImage = Bitmap.createBitmap(decoded);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String topPage = title.get(i);
            String sizeTitle = sheetDetailList.get(i);
            // Image pages are numbered from 1 whether or not the summary page was added.
            int pageNumber = 1 + i;

            i++;
            PdfDocument.PageInfo pageInfo2 = new PdfDocument.PageInfo.Builder(L, H, pageNumber).create();
            PdfDocument.Page page2 = docTotal.startPage(pageInfo2);
            Paint paint2 = new Paint();
            Bitmap bmp2 = GraphPDF.graphPDF(topPage, sizeTitle, mImage);
            page2.getCanvas().drawBitmap(bmp2, 0, 0, paint2);
            docTotal.finishPage(page2);
        }

        try {
            File cacheDir = getApplicationContext().getCacheDir();
            // Writes to the same cache name that share reads, so each new document replaces the
            // previous one.
            File pdfFile = new File(cacheDir, FILE_PDF_NAME);
            FileOutputStream fos = new FileOutputStream(pdfFile);
            docTotal.writeTo(fos);
            docTotal.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void share(final boolean byEmail) {
        // The bundled asset is copied in only when no Project.pdf exists in the cache, for example
        // when writing in createPDF failed.
        if (cacheFileDoesNotExist()) {
            createCacheFile();
        }

        if (byEmail) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAdress.getText().toString()});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, textName.getText().toString());
            // This second setType replaces the first, so the intent goes out as application/pdf.
            emailIntent.setType("application/pdf");
            // The read grant lets the receiving app open the content URI without access to this
            // app's files.
            emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // getUriForFile needs a FileProvider declared with the package name as its authority
            // and a path covering the cache directory; otherwise it throws
            // IllegalArgumentException.
            Uri pdfURI = FileProvider.getUriForFile(this, getPackageName(), filePDF);
            emailIntent.putExtra(Intent.EXTRA_STREAM,pdfURI);
            startActivity(Intent.createChooser(emailIntent, "Sending..."));
        } else {
            Uri pdfURI = FileProvider.getUriForFile(this, getPackageName(), filePDF);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setData(pdfURI);
            viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(viewIntent);
        }
    }

    private boolean cacheFileDoesNotExist() {
        if (filePDF == null)
            filePDF = new File(getCacheDir(), FILE_PDF_NAME);
        return !filePDF.exists();
    }

    private void createCacheFile() {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = getAssets().open(FILE_PDF_NAME);
            outputStream = new FileOutputStream(filePDF);
            byte[] buffer = new byte[BUFFER_SIZE];
            int size;
            // Copies until read reports no more bytes; both streams are closed in finally, even
            // when opening or copying fails.
            while ((size = inputStream.read(buffer)) > 0)
                outputStream.write(buffer, 0, size);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(inputStream);
            close(outputStream);
        }
    }

    private void close(Closeable closeable) {
        // Tolerates null so that finally can pass streams that were never opened; close failures
        // are only logged.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void spinner_typeA() {
        // Builds a new adapter on every call, so it must run again whenever type_list is replaced,
        // as onActivityResult does.
        final ArrayAdapter<String> adapterForSp = new ArrayAdapter<String>(this, R.layout.my_spinner_item, type_list);

        adapterForSp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // находим элемент
        Spinner spinner = findViewById(R.id.spinner_typeA);
        spinner.setAdapter(adapterForSp);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Picking an entry copies it into textTypeA, which createPDF reads as textA.
                textTypeA.setText(type_list.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }


    @Override
    public void finish() {
        // The address is also saved on every finish, so it persists even when no e-mail is sent.
        emailAdress = findViewById(R.id.editEmail);
        String email = emailAdress.getText().toString();
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(EMAIL, email);
        ed.apply(); // запомнить email
        super.finish();
    }

    public void textViewBtn(View view) {
        Intent intentFromEdgeBanding = new Intent(this, Main23Activity.class);
        intentFromEdgeBanding.putExtra("listEdgeBanding", type_list);
        // Request code 10 is the one matched in onActivityResult.
        this.startActivityForResult(intentFromEdgeBanding, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data is accepted whatever resultCode says; Main23Activity's back
        // handler returns the list with RESULT_OK.
        if (requestCode == 10 && data != null) { // список типов кромки из 23 активити
            type_list = data.getStringArrayListExtra("listEdgeBanding");
            spinner_typeA();
        }
    }
}
