/*
 * Turns the cut-parts area s and the sheet sizes into six display strings: count, usage
 * percentage, residue, parts area and two edge values. In dimension mode values are scaled and
 * shown with '' and Sq.ft; otherwise they use the sm and sqUnit labels passed in.
 */
package com.solvolor;

import android.util.Log;

import java.util.Locale;

class FinalWork {

    static String[] itog(long s, int sheetHeight, int sheetLength, int numberCurrent, int sheetCount, float residue, String isp, String numberCurrentText, String koeff, String residueText, String sm, String sq, String sqUnit, float deltaW, float deltaL, String TextdeltaL, String TextdeltaR, String symbolUP, Boolean useDimension) {

        long itogo;

        if (useDimension) {
            // Sides are inches times 254, so the area is divided by 254 * 254 once, after
            // multiplying: 2600 x 2540 gives 102 square inches (10.24 x 10).
            itogo = (long) sheetHeight * sheetLength * sheetCount / (254 * 254);
        } else {
            itogo = (long) sheetHeight * sheetLength * sheetCount;
        }


        // Usage is s over the total sheet area times 100: s = 3,000,000 over 2 sheets of 2,000 x
        // 1,000 gives 75.00%. The division is done in double, so a zero total gives Infinity or
        // NaN rather than an exception.
        double koeffIsp = (double) s / itogo * 100.0;

        // The log prints the unscaled product, even in dimension mode.
        Log.d("itogo", "исп материала " + s + " / " + ((long) sheetHeight * sheetLength * sheetCount) + "   koeff" + koeffIsp);
        Log.d("itogo", "лист " + sheetHeight + "   L: " + sheetLength + "   nList: " + sheetCount);

        // Only the non-dimension branch uses this value; dimension mode divides s by 144 instead.
        float partsAreaSq = (s / 1000000f);
        String[] itogoRaskroy;


        if (useDimension) {
            itogoRaskroy = new String[]{numberCurrentText + numberCurrent + isp, koeff + String.format(Locale.ENGLISH, "%#,.2f", koeffIsp) + "%"
                    , residueText + String.format(Locale.ENGLISH, "%#,.1f", residue * 1000 / 254) + "''"
                    , sq
                    + String.format(Locale.ENGLISH, "%#,.1f", s / 144.0) + " Sq.ft"
                    , TextdeltaL + symbolUP + String.format(Locale.ENGLISH, "%#,.1f", deltaW * 1000 / 254) + "''"
                    , TextdeltaR + symbolUP + String.format(Locale.ENGLISH, "%#,.1f", deltaL * 1000 / 254) + "''"};
        } else {
            itogoRaskroy = new String[]{numberCurrentText + numberCurrent + isp, koeff + String.format(Locale.ENGLISH, "%#,.2f", koeffIsp) + "%"
                    , residueText + String.format(Locale.ENGLISH, "%#,.1f", residue) + sm
                    , sq
                    + String.format(Locale.ENGLISH, "%#,.2f", partsAreaSq) + sqUnit
                    , TextdeltaL + symbolUP + String.format(Locale.ENGLISH, "%#,.2f", deltaW) + sm
                    , TextdeltaR + symbolUP + String.format(Locale.ENGLISH, "%#,.2f", deltaL) + sm};

        }
        return itogoRaskroy;
    }
}
