package com.solvolor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Places a sheet picture on a landscape page bitmap, with a number in the top right corner and
 * text lines near the bottom.
 */
class GraphPDF {


    static Bitmap graphPDF(String numberO, String explodedString, Bitmap graph){

        Bitmap pageBitmap ;
        // Width is larger than height, so the page is landscape.
        int WIDTH_A4_PAGE=1124;// ширина листа А4 в пикселях
        int HEIGHT_A4_PAGE=794;// высота листа А4 в пикселях
        Bitmap compressedGraph;
        int GLOBAL_OFFSET = 30; // сдвиг рисунка вверх
        int GLOBAL_OFFSET_RIGHT_UP = 50; // отступ для текста




        int graphWidth = graph.getWidth();
        float graphHeight = graph.getHeight();
        float shrinkOrstretchRatio;
        float maxNewPageWidth = WIDTH_A4_PAGE - 50;

        int maxNewHeight = HEIGHT_A4_PAGE - 100;
        int maxNewWidth = WIDTH_A4_PAGE - 50;
        float newGraphWidth;
        float newGraphHeight;

        int centerX = WIDTH_A4_PAGE / 2;
        // 694 / 2 + 50 = 397. After subtracting GLOBAL_OFFSET, the picture is centred at (562,
        // 367).
        int centerY = maxNewHeight/2  +50;
        // масштабируем рисунок по высоте, а если он не помещается по ширине - по ширине
        shrinkOrstretchRatio = maxNewHeight/graphHeight;
        newGraphWidth = shrinkOrstretchRatio * graphWidth;
        newGraphHeight = shrinkOrstretchRatio * graphHeight;

        if (newGraphWidth > maxNewPageWidth){

            shrinkOrstretchRatio = maxNewWidth/(float)graphWidth;

            newGraphWidth = shrinkOrstretchRatio * graphWidth;
            newGraphHeight = shrinkOrstretchRatio * graphHeight;
        }

        // сам процесс масштабирования
        compressedGraph = Bitmap.createScaledBitmap(
                graph, // то что масштабируем
                (int)newGraphWidth,// новая ширина
                (int)newGraphHeight,// новая высота
                true
        );


        Canvas canvas;


        pageBitmap = Bitmap.createBitmap(WIDTH_A4_PAGE, HEIGHT_A4_PAGE, Bitmap.Config.ARGB_4444); // собственно объект-холст
        canvas = new Canvas(pageBitmap); // объявление холста для рисования всего рисунка на нем

        // рисование рисунка в центре
        canvas.drawBitmap(
                compressedGraph,
                centerX - compressedGraph.getWidth()/2,
                centerY - compressedGraph.getHeight()/2 - GLOBAL_OFFSET,
                new Paint()
        );

        // создание объектов с кистями и красками для текста
        Paint paintNumber;
        paintNumber = new Paint();
        paintNumber.setColor(Color.BLACK);
        paintNumber.setStrokeWidth(5);
        Paint paintText;
        paintText = new Paint();
        paintText.setColor(Color.BLACK);
        paintText.setStrokeWidth(5);
        paintNumber.setTextSize(30);/*размер шрифта для номера,
                                             paintText - для строк текста*/
        paintNumber.setTextAlign(Paint.Align.RIGHT); // выравнивание
        paintText.setTextSize(12);
        // разбивка строки на части для вывода по строкам
        ArrayList<String> masStr = explodeString(explodedString);
        /*рисование номера в правом верхнем углу*/



        // Рисование строк
        String textLine;
        int SBgPosX = 25;
        // Y is increased before each line is drawn, so the first line sits at 714. Five lines fit
        // above the frame at 774, and any further lines fall below it.
        int SBgPosY = 700;
        // The number is right-aligned to x = 1074, with its baseline at 50.
        canvas.drawText(
                numberO,
                WIDTH_A4_PAGE - 50,
                GLOBAL_OFFSET_RIGHT_UP,
                paintNumber
        );

        for (int i = 0; i < masStr.size(); i++){
            textLine = masStr.get(i);
            SBgPosY +=14;
            canvas.drawText(
                    textLine,
                    SBgPosX,
                    SBgPosY,
                    paintText
            );
        }
        /* Рисование контура страницы с отступом 20
         */
        Rect rect1;
        rect1 = new Rect();

        Paint paintLineBlack=new Paint();
        paintLineBlack.setColor(Color.BLACK);
        paintLineBlack.setStyle(Paint.Style.STROKE);

        rect1.set(20, // координата Х первой точки
                20, // координата У первой точки
                WIDTH_A4_PAGE-20, // координата Х второй точки
                HEIGHT_A4_PAGE-20); // координата У второй точки
        canvas.drawRect(rect1, paintLineBlack);

        return pageBitmap;

    }

    /*Функция разбивает строку длиннее 100 символов на части по 11 запятых*/
    private static ArrayList<String> explodeString(String explodedString){

        String str1;
        float AA=0.0F;
        ArrayList<String> mmInt = new ArrayList<>();
        int ll=0;
        // explodedString must not be null, because toCharArray would throw NullPointerException.
        char[] mmChar = explodedString.toCharArray();
        int lOfmmChar = mmChar.length;

        // A string of 100 characters or fewer stays as one line, however many commas it has. An
        // empty string gives one empty line.
        if(lOfmmChar <= 100)
            mmInt.add(explodedString);
        else{
            int BB=0;
            int CC=0;
            for(char cc:mmChar){ // перебор массива символов со счетчиком ll
                ll++;
                str1 = String.valueOf(cc);
                if(str1.equals(","))
                    AA++;
                // Each piece ends with its 11th comma included. The next piece starts at the
                // character right after that comma.
                if(AA==11){ // достигли 11-и запятых
                    char[] ggChar3=Arrays.copyOfRange(mmChar,BB,ll); // копируем отрезок символов
                    String str2 = String.valueOf(ggChar3);
                    mmInt.add(str2); // собственно строчка
                    AA=0;
                    CC=ll;
                    BB=CC;
                }

            }
            // When the text ends exactly on an 11th comma, BB equals the length and no empty
            // remainder is added.
            if(BB<lOfmmChar){ // остаток строки
                char[] ggChar2=Arrays.copyOfRange(mmChar,BB,lOfmmChar);
                String str2 = String.valueOf(ggChar2);
                mmInt.add(str2);
            }
        }

        return mmInt;  // возврат массива
    }
}
