/*
 * Draws an order sheet into a bitmap: a white page with a black border inset 20 pixels, a centred
 * title, one text row per 14-value block of details, and order parameters near the bottom. graph
 * first passes details through sortArrays, so the rows come out in non-decreasing order of each
 * block's first value. Each row shows the block's first value, then offsets 2 and 3, then the sum
 * of offsets 4 and 1. Offsets 2 and 3 appear as plain numbers, or as labels from
 * NameGetterInch.inchDimension when inchOption is set.
 */
package com.solvolor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;

class GraphPDFfirst {

    /**
     * Renders the order sheet as a 1124x794 bitmap. details is sorted in place, so the caller's list
     * comes back reordered. dataEntry needs at least six entries.
     */
    static Bitmap graph(ArrayList<Integer> details, String outputName, String[] dataEntry, String countSheet, String textA, String textB,
                        Boolean inchOption, ArrayList<String> nameInchRaw){
        Bitmap b = Bitmap.createBitmap(1124, 794, Bitmap.Config.ARGB_4444);
        final Canvas canvas = new Canvas(b);

        Rect r = new Rect();
        Rect r2 = new Rect();
        Paint paintText = new Paint();
        paintText.setColor(Color.BLACK);

        Paint paintLineBlack = new Paint();
        paintLineBlack.setColor(Color.BLACK);
        paintLineBlack.setStyle(Paint.Style.STROKE);

        Paint paintWhite = new Paint();
        paintWhite.setColor(Color.WHITE);

        Paint transformerTextStyle = new Paint();
        transformerTextStyle.setColor(Color.BLACK);
        transformerTextStyle.setTextSize(20f);


        paintText.setStrokeWidth(5);
        int sizeW = 1124;
        int sizeH = 794;

        r2.set(0, 0, sizeW, sizeH);
        r.set(20, 20, sizeW - 20, sizeH - 20);
        canvas.drawRect(r2, paintWhite);
        canvas.drawRect(r, paintLineBlack);

        paintText.setTextSize(30);
        paintText.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(outputName, sizeW/2, 80, paintText);

        int xText = 30;
        int yText = 150;
        ArrayList<Integer> sortedArray = sortArrays(details);

        // Each pass reads one 14-value block, so every block must hold at least five values. Rows
        // sit 20 pixels apart from y=150. Once yText passes 600, the next row starts a new column
        // 200 pixels further right at y=150. A column therefore holds 23 rows (y=150 to 590), and
        // the columns start at x=30, 230, 430 and so on.
        for (int i = 0; i < sortedArray.size(); i+=14) {
            //переходим на следующий столбец
            if (yText > 800-50-150) {
                yText = 150;
                xText = xText + 200;
            }

            paintText.setTextSize(10f);
            paintText.setTextAlign(Paint.Align.LEFT);

            if(inchOption){
                String g1 = NameGetterInch.inchDimension(sortedArray.get(i), sortedArray.get(i + 2), nameInchRaw);
                String g2 = NameGetterInch.inchDimension(sortedArray.get(i), sortedArray.get(i + 3), nameInchRaw);

                // The parentheses make offsets 4 and 1 add as ints; without them both values would
                // be appended as separate text.
                canvas.drawText(sortedArray.get(i) + " __ "+g1+" x "+ g2 +" : " + (sortedArray.get(i+4) +
                                sortedArray.get(i + 1)),
                        xText, yText, paintText);
            }else {
                canvas.drawText(sortedArray.get(i) + " __ " + sortedArray.get(i + 2) + " x " +
                                sortedArray.get(i + 3) + " : " + (sortedArray.get(i+4) +
                                sortedArray.get(i + 1)),
                        xText, yText, paintText);
            }

            yText = yText + 20;

        }


        //Параметры заказа

        canvas.drawText(countSheet, 50, 600, transformerTextStyle);

        // These four lines use whatever size and alignment the loop left on paintText: 10 and
        // left-aligned after at least one row, but 30 and centred when details is empty.
        canvas.drawText(dataEntry[0],  50, 640, paintText);
        canvas.drawText(dataEntry[1],  50, 660, paintText);
        canvas.drawText(dataEntry[2],  50, 680, paintText);
        canvas.drawText(dataEntry[3],  50, 700, paintText);

        // Only the last two lines use size 15; the alignment is whatever the lines above used.
        paintText.setTextSize(15f);


        canvas.drawText(dataEntry[4]+" "+textA,  50, 740, paintText);
        canvas.drawText(dataEntry[5]+" "+textB,  50, 760, paintText);

         Log.d("sending2", "возвращаем битмапчик");

        return b;
    }

    /**
     * Bubble sort over whole blocks. The outer loop runs once per block, which gives enough
     * passes, and each pass compares every block with the one after it, stopping one block early
     * so the second block exists. The strict > keeps blocks with equal first values in their
     * order. Example with first values 5, 3, 4: one pass gives 3, 5, 4 and then 3, 4, 5. graph
     * reads only offsets 0 to 4, and all of them move with a swap. The same list object is
     * returned.
     */
    private static  ArrayList<Integer> sortArrays(ArrayList<Integer> nice){
        //сортируем блоки по 14 значений по неубыванию первого значения (меняются первые 6 значений блока)
         for (int k = 0; k < nice.size(); k+=14) {
             for (int i = 0; i < nice.size()-14; i+=14) {
                 int lenght = nice.get(i);
                 int lenght2 = nice.get(i + 1);
                 int airs = nice.get(i + 2);
                 int borders = nice.get(i + 3);
                 int arre = nice.get(i + 4);
                 int fragmentNomber = nice.get(i + 5);
                 int lenght3 = nice.get(i + 14);
                 int lenght4 = nice.get(i + 14 + 1);
                 int airs2 = nice.get(i + 14 + 2);
                 int borders2 = nice.get(i + 14 + 3);
                 int arre2 = nice.get(i + 14 + 4);
                 int fragmentNomber2 = nice.get(i + 14 + 5);

                 if (lenght > lenght3) {
                     nice.set(i, lenght3);
                     nice.set(i + 1, lenght4);
                     nice.set(i + 2, airs2);
                     nice.set(i + 3, borders2);
                     nice.set(i + 4, arre2);
                     nice.set(i + 5, fragmentNomber2);
                     nice.set(i + 14, lenght);
                     nice.set(i + 14 + 1, lenght2);
                     nice.set(i + 14 + 2, airs);
                     nice.set(i + 14 + 3, borders);
                     nice.set(i + 14 + 4, arre);
                     nice.set(i + 14 + 5, fragmentNomber);
                 }
             }
         }
         return nice;
    }

}
