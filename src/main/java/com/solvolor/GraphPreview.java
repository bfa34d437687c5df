/*
 * Draws a preview on a transparent bitmap: a green corner mark at each point and red segments
 * joining consecutive border points, with a margin around the width-by-height area. It works on
 * copies of both lists, so the caller's lists stay unchanged. When unitText is set, all sizes and
 * coordinates are first divided by 10, truncating.
 */
package com.solvolor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;

class GraphPreview {
    static Bitmap graphPreview(int height, int width, int kvadrat, ArrayList<Integer> jobPole, ArrayList<Integer> boardersJob, boolean unitText){

        ArrayList<Integer> nicePoints = new ArrayList<Integer>(jobPole);
        ArrayList<Integer> niceBoarders = new ArrayList<Integer>(boardersJob);

        for (int i = 0; i < nicePoints.size(); i++) {
            Log.d("preview", "nicePoints.get(i) до - "+nicePoints.get(i));
        }

        //уменьшаем все размеры в 10 раз
        if(unitText){

            height = height/10;
            width = width/10;
            kvadrat = kvadrat/10;
            for (int i = 0; i < nicePoints.size(); i++) {
                int a = nicePoints.get(i);
                nicePoints.set(i,a/10);
            }

            for (int i = 0; i < nicePoints.size(); i++) {
                Log.d("preview", "nicePoints.get(i) ПОСЛЕ- "+nicePoints.get(i));
            }

            for (int i = 0; i < niceBoarders.size(); i++) {
                if(niceBoarders.get(i) != null) {
                    int a = niceBoarders.get(i);
                    niceBoarders.set(i, a / 10);
                }
            }
        }



        // The integer division runs first: a smaller side of 300 gives 3 * 20 = 60, and any side
        // under 100 gives no margin. Half the margin offsets every coordinate.
        int razmer = Math.min(width, height)/100*20;

        // ARGB_8888 keeps the paint colours; the rest of the bitmap stays transparent.
        Bitmap b = Bitmap.createBitmap(width+razmer, height+razmer, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(b);


        final Paint paintrr = new Paint();
        final Paint paintrrr = new Paint();

        paintrr.setColor(Color.GREEN);
        paintrrr.setColor(Color.RED);
        if(kvadrat < 12){
            kvadrat = 12;
        }
        paintrr.setStrokeWidth(kvadrat);
        paintrrr.setStrokeWidth(4);
        int seedX = razmer/2;
        int seedY = razmer/2;

        //уголки в каждой точке
        for (int i = 0; i < nicePoints.size(); i+=2) {

            // Points come as x,y pairs. Example: razmer 60 (so seed 30), kvadrat 20 and point
            // (100,50) give fromX 120 and fromY 70. With MiniLinia 6 the lines run down x=120 from
            // y=76 to 100 and along y=70 from x=126 to 150.
            int fromX = nicePoints.get(i)+seedX-(kvadrat/2);
            int fromY = nicePoints.get(i+1)+seedY-(kvadrat/2);


            int MiniLinia = razmer/10;

            canvas.drawLine(fromX, fromY+MiniLinia, fromX, fromY+ seedX, paintrr);
            canvas.drawLine(fromX+MiniLinia, fromY, fromX+ seedX, fromY, paintrr);
        }

        //линии границ между соседними точками
        for (int i = 0; i < niceBoarders.size()-2; i++) {
            int fromX = niceBoarders.get(i)+seedX;
            int fromY = niceBoarders.get(i+1)+seedY;

            int fromX2 = niceBoarders.get(i+2)+seedX;
            int fromY2 = niceBoarders.get(i+3)+seedY;
            canvas.drawLine(fromX, fromY, fromX2, fromY2, paintrrr);
            i++;
        }


        return b;
    }
}
