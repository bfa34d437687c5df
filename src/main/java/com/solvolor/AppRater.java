/*
 * Counts app launches in the "apprater" preferences and, once both the launch and day thresholds
 * are met, builds a rating dialog in code. app_launched updates the stored counters and calls
 * showRateDialog. The dialog's buttons write back to the same preferences: one opens the store,
 * one resets both counters so the wait starts over, and one sets the flag that makes app_launched
 * return at once. The static counter fields are shared by both methods and the button listeners.
 */
package com.solvolor;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class AppRater {
    final private static String TAGAR = "TAGAR";
    /**
     * Both must hold before the dialog opens: at least 30 launches and at least 5 days since the
     * stored first-launch time.
     */
    private static final int DAYS_UNTIL_PROMPT = 5;
    private static final int LAUNCHES_UNTIL_PROMPT = 30;

    private static final String APP_PACKAGE_NAME = "com.solvolor";

    private static long launch_count;
    private static long date_firstLaunch;

    static void app_launched(final Context mContext, String txtTitleDialog, String txtContent, String txtFootling, String txtREMIND_NEVER, String txtREMIND_RATE, String txtREMIND_LATER, Display display) {

        // Mode 0 is MODE_PRIVATE, and showRateDialog opens the same file name, so both methods
        // read and write one store.
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
        // Until the never button stores true, the counters run and the dialog can show.
        if (prefs.getBoolean("dontshowagain", false) ) {
            Log.d(TAGAR,"dontshowagain");
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Увеличьте количество запусков
        launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Получить дату первого запуска
        date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means there is no start time, either on the first run or after the later
        // button cleared it, so the current time becomes the new start of the wait.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Ждать достижения по крайней мере порог
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // 5 * 24 * 60 * 60 * 1000 is 432,000,000 ms, which still fits in int before it is
            // added to the long first-launch time.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                // The check repeats on every launch, so the dialog keeps opening on each
                // qualifying launch until the later button resets the counters or the never button
                // sets the flag.
                showRateDialog(mContext, txtTitleDialog, txtContent, txtFootling, txtREMIND_NEVER, txtREMIND_RATE, txtREMIND_LATER, display);
            }
        }

        editor.apply();
        Log.d(TAGAR, "launch_count - " + launch_count + "     date_firstLaunch -" + date_firstLaunch);
    }

    /**
     * Stacks the content, title and footer text, then the rate, later and never buttons, in one
     * vertical column; each text view is two thirds of the display width, so 1080 px gives 1080 -
     * 360 = 720.
     */
    private static void showRateDialog(final Context mContext, String txtTitleDialog, String txtContent, String txtFootling, String txtREMIND_NEVER, String txtREMIND_RATE, String txtREMIND_LATER, Display display) {

        final Dialog dialog = new Dialog(mContext);

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
        final SharedPreferences.Editor finalEditor = prefs.edit();

        int width = display.getWidth();

        TextView tv = new TextView(mContext);
        tv.setText(txtContent);
        tv.setWidth(width - width / 3);
        tv.setPadding(4, 0, 4, 0);
        tv.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        ll.addView(tv);

        tv = new TextView(mContext);
        tv.setText(txtTitleDialog);
        tv.setWidth(width - width / 3);
        tv.setPadding(4, 0, 4, 0);
        tv.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        ll.addView(tv);

        tv = new TextView(mContext);
        tv.setText(txtFootling);
        tv.setWidth(width - width / 3);
        tv.setPadding(4, 0, 4, 5);
        tv.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        ll.addView(tv);

        Button b = new Button(mContext);
        b.setText(txtREMIND_RATE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page through a market: URI. The counters and the flag stay
                // unchanged, so the prompt can appear again. With no store app nothing opens.
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PACKAGE_NAME)));
                } catch (ActivityNotFoundException e) {

                }
                dialog.dismiss();
            }
        });
        ll.addView(b);

        b = new Button(mContext);
        b.setText(txtREMIND_LATER);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAGAR, " push the button");

                // Zero is the value app_launched reads as no start time, so the next launch
                // restarts the five-day wait from its own time.
                date_firstLaunch = 0;
                if (finalEditor != null) {
                    finalEditor.putLong("date_firstlaunch", date_firstLaunch);
                    finalEditor.apply();
                    Log.d(TAGAR, " IN BUTTON    date_firstLaunch -" + date_firstLaunch);
                }

                // The next launch stores 1, so all 30 launches must be counted again.
                launch_count = 0;
                if (finalEditor != null) {
                    finalEditor.putLong("launch_count", launch_count);
                    finalEditor.apply();
                    Log.d(TAGAR, " IN BUTTON   launch_coun -" + launch_count);
                }

                dialog.dismiss();
            }
        });
        ll.addView(b);

        b = new Button(mContext);
        b.setText(txtREMIND_NEVER);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAGAR, " push the button not remain");

                if (finalEditor != null) {
                    finalEditor.putBoolean("dontshowagain", true);
                    finalEditor.apply();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b);

        dialog.setContentView(ll);
        dialog.show();
    }
}
