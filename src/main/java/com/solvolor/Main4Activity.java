/*
 * Shows an image full screen in a ScrollImageView. onCreate hides the status bar and the action
 * bar, then decodes the file named by the "fname" extra from the app's cache directory into the
 * static mImage.
 */
package com.solvolor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.Objects;

public class Main4Activity extends AppCompatActivity { //отображение картинки
    /**
     * Static, so it outlives this activity and holds the last image loaded, or null after a failed
     * load.
     */
    static Bitmap mImage;
    final String TAG = "imagename";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            // getSupportActionBar returns null when there is no action bar; requireNonNull turns
            // that into an exception that is caught and logged, so the screen still opens.
            Objects.requireNonNull(getSupportActionBar()).hide();
        }catch (NullPointerException e){
            Log.d(TAG, "сработало исключение ");
            e.printStackTrace();}
        setContentView(new ScrollImageView(this));

        String fileName = getIntent().getStringExtra("fname");
        Log.d(TAG, "получили имя файла " + fileName);
        // Any failure here is logged and empties mImage, so ScrollImageView says so and goes back.
        // This covers a null name, a missing file, or decodeStream returning null.
        try {

            File imageFile = new File(this.getCacheDir(), fileName);
            FileInputStream fileInputStream = new FileInputStream(imageFile);
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
            fileInputStream.close();
            mImage = Bitmap.createBitmap(bitmap);
            Log.d(TAG, "получили битамап из файла ");
        } catch (Exception e){
            mImage = null;
            Log.d(TAG, "сработало исключение ");
            e.printStackTrace();}
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
