package com.solvolor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;

/**
 * Builds the manual-cutting picture of one sheet: a white canvas, the sheet outline, an inner
 * frame inset by the edge width, and each detail of the sheet with its picture, its width and
 * height labels and its edge marks A and B.
 */
class GraphManual {



    /*
    *
    Этот класс предназначен для создания точечного рисунка Bitmap для ручного раскроя.
    Возвращает битмап с рамками листа, деталями, их размерами и метками кромок A и B.
     */

    static Bitmap graph(
            int h,         // высота листа
            int w,         // ширина листа
            int b,         // ширина кромки
            ArrayList<Integer> in,  // общий массив данных деталей всех листов
            Bitmap bm1,    // картинка для Изделия 1
            Bitmap bm2,     // картинка для Изделия 2
            Bitmap bm3,    // картинка для Изделия 3
            Bitmap bm4,    // картинка для Изделия 4
            Bitmap bm5,    // картинка для Изделия 5
            Bitmap bm6,    // картинка для Изделия 6
            int wTileMax,   // правая граница плитки
            int xStart,     // координата Х начала плитки
            int hTileMax,   // нижняя граница плитки
            int yStart,     // координата У начала плитки
            int gap,        // величина внутреннего зазора
            int noOfSheet,  // номер листа
            ArrayList<String> arrayInch,  // массив с дюймами
            Boolean inchMode, // истина - подписи в дюймах
            String displayedWidthString,  // ширина для вывода строкой
            String displayedHeightString   // высота для вывода строкой
    ){
        // Each detail in `in` is a record of 14 Integers. Slot 0 is the detail number, slots 1–4
        // are x1, y1, x2, y2, slots 6–9 are the A flags and slots 10–13 are the B flags. A null in
        // slot 0 separates sheets.
        Bitmap graphReturn;  // возвращаемый битмап
        int x1 = 0;  // Первая координата
        int y1 = 0;  // Вторая координата
        int x2 = 0;  // Третья координата
        int y2 = 0;  // четвертая координата
        int ab = 0;  // применяется для определения размера шрифта
        int m2; // половина отступа
        int m; // отступ от края битмапа до листа

        // массив координат деталей одного листа
        ArrayList<Integer> sheetArrayList = detOfSheet(in, noOfSheet);  // функция определяет данные для листа номер noOfSheet
        // создание копии с исходными значениями
        ArrayList<Integer> sheetArrayList2 = detOfSheet(in, noOfSheet);

        // пересчет для дюймового режима (масштаб 1:10)
        if(inchMode){
            // Integer division by ten drops the remainder, so 2755 becomes 275.
            h = h/10;
            w = w/10;
            b = b/10;
            gap = gap/10;
            if (gap == 0) {
                gap = 2;
            }

            // This log loop, like every loop over records, steps by 14, so the list length must be
            // a multiple of 14.
            for (int i = 0; i < sheetArrayList.size(); i+=14) {
                Log.d("myLogs", "ДО    КООРДИНАТЫ ДЕТАЛЕЙ новер: " + sheetArrayList.get(i) + " Координаты Х: " +
                        sheetArrayList.get(i+1) + " Y " + sheetArrayList.get(i+2) +
                        " Координаты Х2: " + sheetArrayList.get(i+3) + " Y2 " + sheetArrayList.get(i+4));
            }


            // Values are read from the untouched copy, so each slot is divided exactly once. The
            // null test always passes, because detOfSheet never copies separators.
            for (int i = 0; i < sheetArrayList.size(); i+=14) {

                if(sheetArrayList.get(i)!=null) {
                    // Flags in slots 6–13 are divided as well, so a flag of 1 becomes 0 here. That
                    // is why the edge marks below test sheetArrayList2 instead.
                    sheetArrayList.set(i + 1, sheetArrayList2.get(i + 1) / 10);
                    sheetArrayList.set(i + 2, sheetArrayList2.get(i + 2) / 10);
                    sheetArrayList.set(i + 3, sheetArrayList2.get(i + 3) / 10);
                    sheetArrayList.set(i + 4, sheetArrayList2.get(i + 4) / 10);
                    sheetArrayList.set(i + 5, sheetArrayList2.get(i + 5) / 10);
                    sheetArrayList.set(i + 6, sheetArrayList2.get(i + 6) / 10);
                    sheetArrayList.set(i + 7, sheetArrayList2.get(i + 7) / 10);
                    sheetArrayList.set(i + 8, sheetArrayList2.get(i + 8) / 10);
                    sheetArrayList.set(i + 9, sheetArrayList2.get(i + 9) / 10);
                    sheetArrayList.set(i + 10, sheetArrayList2.get(i + 10) / 10);
                    sheetArrayList.set(i + 11, sheetArrayList2.get(i + 11) / 10);
                    sheetArrayList.set(i + 12, sheetArrayList2.get(i + 12) / 10);
                    sheetArrayList.set(i + 13, sheetArrayList2.get(i + 13) / 10);
                }
            }


            for (int i = 0; i < sheetArrayList.size(); i+=14) {
                Log.d("myLogs", "КООРДИНАТЫ ДЕТАЛЕЙ новер: " + sheetArrayList.get(i) + " Координаты Х: " +
                        sheetArrayList.get(i+1) + " Y " + sheetArrayList.get(i+2) +
                        " Координаты Х2: " + sheetArrayList.get(i+3) + " Y2 " + sheetArrayList.get(i+4));
            }

        }



        // Integer division comes first. For min(w, h) = 2750 this gives 27 * 20 = 540, and the
        // bitmap is 540 larger than the sheet in each direction. Any side under 100 gives a margin
        // of 0.
        int scaleWidth = Math.min(w, h) / 100 * 20; // ширина полей вокруг листа

        // размеры возвращаемого битмапа: лист плюс поля (масштаб 1 : 1)


            graphReturn = Bitmap.createBitmap(w + scaleWidth, h + scaleWidth, Bitmap.Config.ARGB_4444); // собственно объект-холст
            Canvas canvas = new Canvas(graphReturn); // объявление холста для рисования всего рисунка на нем
            // объявляем прямоугольники для рисования (пустые формы)
            Rect rect1;
            Rect rectNull;
            Rect rectFactory;
            Rect rectTmp;
            Rect rectTmp2;


            rect1 = new Rect();
            rectNull = new Rect();
            rectFactory = new Rect();
            rectTmp = new Rect();
            rectTmp2 = new Rect();


            // создание объектов с кистями и красками для обрисовки нужного вида картинки

            Paint paint = new Paint();
            paint.setColor(Color.BLUE);
            Paint paint2 = new Paint();
            paint2.setColor(Color.GREEN);
            Paint paint3 = new Paint();
            paint3.setColor(Color.RED);
            Paint paint4 = new Paint();
            paint4.setColor(Color.MAGENTA);
            Paint paint5 = new Paint();
            paint5.setColor(Color.CYAN);
            Paint paint6 = new Paint();
            paint6.setColor(Color.YELLOW);
            Paint grayPaint = new Paint();
            grayPaint.setColor(Color.LTGRAY);
            Paint blackPaint = new Paint();
            blackPaint.setColor(Color.BLACK);
            Paint paint7 = new Paint();
            paint7.setColor(Color.BLACK); // для подписей ширины
            Paint paint8 = new Paint();
            paint8.setColor(Color.BLACK); // для подписи высоты листа
            Paint paint9 = new Paint();
            paint9.setColor(Color.BLACK); // для подписей высоты деталей и меток кромок
            Paint paintWhite = new Paint();
            paintWhite.setColor(Color.WHITE);  // Белый для заливки пустоты подложки


            // толщина ручки
            paint.setStrokeWidth(1);
            paint2.setStrokeWidth(1);
            paint3.setStrokeWidth(1);
            paint4.setStrokeWidth(1);
            paint5.setStrokeWidth(1);
            paint6.setStrokeWidth(1);
            blackPaint.setStrokeWidth(3);
            paint7.setStrokeWidth(3);
            paint8.setStrokeWidth(3);
            paint9.setStrokeWidth(3);

            // стиль: только контур
            paint.setStyle(Paint.Style.STROKE);
            paint2.setStyle(Paint.Style.STROKE);
            paint3.setStyle(Paint.Style.STROKE);
            paint4.setStyle(Paint.Style.STROKE);
            paint5.setStyle(Paint.Style.STROKE);
            paint6.setStyle(Paint.Style.STROKE);
            blackPaint.setStyle(Paint.Style.STROKE);

            // The sheet is drawn at offset m, so the margin is equal on all four sides. With
            // scaleWidth = 540, m = 270.
            m = scaleWidth / 2;
            m2 = m / 2;

        // задаем прямоугольники рамок листа и фона

            rectNull.set(b + m, b + m, w + m - b, h + m - b);
            // rectFactory is the whole sheet shifted by m. rectNull, set just above, is the same
            // area inset by the edge width b on every side.
            rectFactory.set(m, m, w + m, h + m);
            rectTmp.set(xStart + m, yStart + m, wTileMax + m + b, hTileMax + m + b);
            // The white fill covers the whole bitmap, so it has to be drawn before the frames and
            // details.
            rectTmp2.set(0, 0, w + scaleWidth, h + scaleWidth);  // белый фон битмапа
            // рисование белого фона битмапа
            canvas.drawRect(rectTmp2, paintWhite); //  парам.1 - массив Рект   парам.2 - тип пера

            // обрисовка внешней кромки рисунка, парам.1 - массив Рект   парам.2 - тип пера
            canvas.drawRect(rectFactory, grayPaint);

            // обрисовка внутренней кромки рисунка, парам.1 - массив Рект   парам.2 - тип пера
            canvas.drawRect(rectNull, blackPaint);

            // A sheet number with no details gives an empty list, and then only the background and
            // the two frames are drawn.
            if (sheetArrayList.size() > 0) {

                for (int i = 0; i < sheetArrayList.size(); i += 14) {

                    // Corners are shifted by m into the sheet area. In inch mode these are the
                    // corners already divided by ten.
                    x1 = m + sheetArrayList.get(i+1); // Set the coordinate of the first point on the x-axis.
                    y1 = m + sheetArrayList.get(i+2);          // Set the coordinate of the first point on the y-axis.
                    x2= m + sheetArrayList.get(i+3);          // Set the coordinate of the second point on x
                    y2 = m + sheetArrayList.get(i+4);          // Set the coordinate of the second point on y

                    // The font size is half the shorter side of the detail, capped at 50.
                    ab = textAB(x1, y1, x2, y2);  // вычисляем размер шрифта

                    int textX = textX(x1, x2);
                    int textY = textY(y2);
                    String textA = textA(x1, x2, sheetArrayList.get(i), inchMode, arrayInch);
                    String textB = textB(y1, y2, sheetArrayList.get(i), inchMode, arrayInch);

                    // в дюймовом режиме подписи считаются по исходным координатам
                    if(inchMode){
                        // The labels take the unscaled difference from sheetArrayList2, so
                        // inchDimension gets the full size rather than the tenth that is drawn.
                        textA = textA(sheetArrayList2.get(i+1), sheetArrayList2.get(i+3),
                                sheetArrayList.get(i), inchMode, arrayInch);
                        textB = textB(sheetArrayList2.get(i+2), sheetArrayList2.get(i+4),
                                sheetArrayList.get(i), inchMode, arrayInch);
                    }



                    // These are coordinates in the grid turned by rotate(-90), which maps (px, py)
                    // to the screen point (py, -px). (-(y1 + y2) / 2, x2 - 2) therefore lands at
                    // x2 - 2, halfway down the detail, and the text reads upward along the right
                    // edge.
                    int textXB = textXB(y1, y2);
                    int textYB = textYB(x2);

                    rectTmp.set(x1, y1, x2, y2);

                    // The same crop, 15 in from the top and left of bm1 and 50 in from its right
                    // and bottom, is used for all six pictures.
                    rect1.set(15, 15, bm1.getWidth() - 50, bm1.getHeight() - 50);  // область исходного изображения


                    // n - n / 6 * 6 equals n % 6. Remainders 1–5 pick bm1–bm5 and remainder 0
                    // picks bm6, so 7 draws bm1 and 12 draws bm6. A negative number gives a
                    // negative remainder and draws nothing.
                    if (sheetArrayList.get(i) - sheetArrayList.get(i) / 6 * 6 == 1) {
                        // вариант 1: рисование рамки и фоновой картинки
                        canvas.drawRect(rectTmp, paint);   // рисование рамки
                        canvas.drawBitmap(bm1, rect1, rectTmp, paint);  // рисование фоновой картинки
                    }
                    if (sheetArrayList.get(i) - sheetArrayList.get(i) / 6 * 6 == 2) {

                        // вариант 2: рисование рамки и фоновой картинки
                        canvas.drawRect(rectTmp, paint2);   // рисование рамки
                        canvas.drawBitmap(bm2, rect1, rectTmp, paint2);  // рисование фоновой картинки
                    }
                    if (sheetArrayList.get(i) - sheetArrayList.get(i) / 6 * 6 == 3) {
                        // вариант 3: рисование рамки и фоновой картинки
                        canvas.drawRect(rectTmp, paint3);   // рисование рамки
                        canvas.drawBitmap(bm3, rect1, rectTmp, paint3);  // рисование фоновой картинки
                    }
                    if (sheetArrayList.get(i) - sheetArrayList.get(i) / 6 * 6 == 4) {
                        // вариант 4: рисование рамки и фоновой картинки
                        canvas.drawRect(rectTmp, paint4);   // рисование рамки
                        canvas.drawBitmap(bm4, rect1, rectTmp, paint4);  // рисование фоновой картинки
                    }
                    if (sheetArrayList.get(i) - sheetArrayList.get(i) / 6 * 6 == 5) {
                        // вариант 5: рисование рамки и фоновой картинки
                        canvas.drawRect(rectTmp, paint5);   // рисование рамки
                        canvas.drawBitmap(bm5, rect1, rectTmp, paint5);  // рисование фоновой картинки
                    }
                    if (sheetArrayList.get(i) - sheetArrayList.get(i) / 6 * 6 == 0) {
                        // вариант 6: рисование рамки и фоновой картинки
                        canvas.drawRect(rectTmp, paint6);   // рисование рамки
                        canvas.drawBitmap(bm6, rect1, rectTmp, paint6);  // рисование фоновой картинки
                    }


                    // The width label is centred on the detail, with its baseline 2 px above the
                    // bottom edge y2.
                    paint7.setTextSize(ab);// установка размера шрифта подписи размера а
                    paint7.setTextAlign(Paint.Align.CENTER);// выравнивание подписи размера а
                    canvas.drawText(textA, textX, textY, paint7); // рисование подписи размера а

                    canvas.save(); // сохранение предыдущего положения
                    canvas.rotate(-90);  // поворот координатной сетки
                    paint9.setTextSize(ab);// установка размера шрифта подписи размера б
                    paint9.setTextAlign(Paint.Align.CENTER);// выравнивание подписи размера б
                    canvas.drawText(textB, textXB, textYB, paint9); // рисование подписи размера б
                    // rotate(90) turns the grid back, so the edge marks that follow use normal
                    // coordinates.
                    canvas.rotate(90); //возврат предыдущего положения

                    //отрисовка меток кромок A и B
                   paint9.setStrokeWidth(4); // толщина линий стрелок

                    // метки A

                    if (sheetArrayList2.get(i + 6) > 0) {

                        // Slot 6 puts an arrow and "A" at the middle of the left side, slot 7 at
                        // the top, slot 8 at the right and slot 9 at the bottom. Slots 10–13 draw
                        // "B" at exactly the same spots. paint9 keeps stroke width 4 for every
                        // later detail.
                        canvas.drawLine(x1, (y1 + y2) / 2.0F + ab / 2.0F, x1 + ab / 2, (y1 + y2) / 2.0F - ab / 3 + ab / 2.0F, paint9);
                        canvas.drawLine(x1, (y1 + y2) / 2.0F + ab / 2.0F, x1 + ab / 2, (y1 + y2) / 2.0F + ab / 3 + ab / 2.0F, paint9);
                        paint9.setTextSize(ab);
                        canvas.drawText("A", x1 + ab / 2.0F + ab / 4, (y1 + y2) / 2.0F + ab / 3 + ab / 2.0F, paint9);
                    }

                    if (sheetArrayList2.get(i + 7) > 0) {
                        canvas.drawLine((x1 + x2) / 2.0F - ab / 2.0F, y1, (x1 + x2) / 2.0F + ab / 3 - ab / 2.0F, y1 + ab / 2.0F, paint9);
                        canvas.drawLine((x1 + x2) / 2.0F - ab / 2.0F, y1, (x1 + x2) / 2.0F - ab / 3 - ab / 2.0F, y1 + ab / 2.0F, paint9);
                        paint9.setTextSize(ab);
                        canvas.drawText("A", (x1 + x2) / 2.0F - ab / 2.0F, y1 + ab + ab / 4.0F, paint9);
                    }
                    if (sheetArrayList2.get(i + 8) > 0) {
                        canvas.drawLine(x2 - ab, (y1 + y2) / 2.0F - ab / 2.0F, x2 - ab - ab / 2.0F, (y1 + y2) / 2.0F - ab / 3 - ab / 2.0F, paint9);
                        canvas.drawLine(x2 - ab, (y1 + y2) / 2.0F - ab / 2.0F, x2 - ab - ab / 2.0F, (y1 + y2) / 2.0F + ab / 3 - ab / 2.0F, paint9);
                        paint9.setTextSize(ab);
                        canvas.drawText("A", x2 - ab - ab / 2.0F - ab / 3, (y1 + y2) / 2.0F + ab / 3 - ab / 2.0F, paint9);
                    }
                    if (sheetArrayList2.get(i + 9) > 0) {
                        canvas.drawLine((x1 + x2) / 2.0F + ab / 2.0F, y2 - ab, (x1 + x2) / 2.0F - ab / 3 + ab / 2.0F, y2 - ab - ab / 2.0F, paint9);
                        canvas.drawLine((x1 + x2) / 2.0F + ab / 2.0F, y2 - ab, (x1 + x2) / 2.0F + ab / 3 + ab / 2.0F, y2 - ab - ab / 2.0F, paint9);
                        paint9.setTextSize(ab);
                        canvas.drawText("A", (x1 + x2) / 2.0F + ab / 2.0F + ab / 3, y2 - ab - ab / 2.0F, paint9);
                    }

                    // метки B

                    if (sheetArrayList2.get(i + 10) > 0) {

                        canvas.drawLine(x1, (y1 + y2) / 2.0F + ab / 2.0F, x1 + ab / 2, (y1 + y2) / 2.0F - ab / 3 + ab / 2.0F, paint9);
                        canvas.drawLine(x1, (y1 + y2) / 2.0F + ab / 2.0F, x1 + ab / 2, (y1 + y2) / 2.0F + ab / 3 + ab / 2.0F, paint9);
                        paint9.setTextSize(ab);
                        canvas.drawText("B", x1 + ab / 2.0F + ab / 4, (y1 + y2) / 2.0F + ab / 3 + ab / 2.0F, paint9);
                    }

                    if (sheetArrayList2.get(i + 11) > 0) {
                        canvas.drawLine((x1 + x2) / 2.0F - ab / 2.0F, y1, (x1 + x2) / 2.0F + ab / 3 - ab / 2.0F, y1 + ab / 2.0F, paint9);
                        canvas.drawLine((x1 + x2) / 2.0F - ab / 2.0F, y1, (x1 + x2) / 2.0F - ab / 3 - ab / 2.0F, y1 + ab / 2.0F, paint9);
                        paint9.setTextSize(ab);
                        canvas.drawText("B", (x1 + x2) / 2.0F - ab / 2.0F, y1 + ab + ab / 4.0F, paint9);
                    }
                    if (sheetArrayList2.get(i + 12) > 0) {
                        canvas.drawLine(x2 - ab, (y1 + y2) / 2.0F - ab / 2.0F, x2 - ab - ab / 2.0F, (y1 + y2) / 2.0F - ab / 3 - ab / 2.0F, paint9);
                        canvas.drawLine(x2 - ab, (y1 + y2) / 2.0F - ab / 2.0F, x2 - ab - ab / 2.0F, (y1 + y2) / 2.0F + ab / 3 - ab / 2.0F, paint9);
                        paint9.setTextSize(ab);
                        canvas.drawText("B", x2 - ab - ab / 2.0F - ab / 3, (y1 + y2) / 2.0F + ab / 3 - ab / 2.0F, paint9);
                    }
                    if (sheetArrayList2.get(i + 13) > 0) {
                        canvas.drawLine((x1 + x2) / 2.0F + ab / 2.0F, y2 - ab, (x1 + x2) / 2.0F - ab / 3 + ab / 2.0F, y2 - ab - ab / 2.0F, paint9);
                        canvas.drawLine((x1 + x2) / 2.0F + ab / 2.0F, y2 - ab, (x1 + x2) / 2.0F + ab / 3 + ab / 2.0F, y2 - ab - ab / 2.0F, paint9);
                        paint9.setTextSize(ab);
                        canvas.drawText("B", (x1 + x2) / 2.0F + ab / 2.0F, y2 - ab - ab / 2.0F, paint9);
                    }
                }
            }

            // Вывод габаритов листа
            String wToCanvasString; // ширина листа для вывода
            String hToCanvasString; // высота листа для вывода

            // In inch mode the sheet size comes from the passed strings with ' appended. The
            // scaled w and h are not used for this text.
            if(inchMode){
                // в дюймовом режиме выводятся переданные строки габаритов листа
               wToCanvasString = displayedWidthString + "'";
               hToCanvasString = displayedHeightString + "'";
            }else{
               wToCanvasString = Integer.toString(w);
               hToCanvasString = Integer.toString(h);
            }

            // Integer division again: scaleWidth = 540 gives 5 * 20 = 100. A margin under 100
            // gives a text size of 0.
            float textPercentageSize = scaleWidth/100*20;

            paint7.setTextSize(textPercentageSize);// установка размера шрифта
            paint7.setTextAlign(Paint.Align.CENTER);// установка расположения шрифта
            // The width is centred over the sheet, with its baseline at three quarters of the top
            // margin. For m = 270 that is y = 203.
            canvas.drawText(wToCanvasString, (w + scaleWidth) / 2, m - m / 4, paint7); // рисование размера ширины

        // вертикальное повернутое размера листа
            canvas.save(); // сохранение предыдущего положения
            canvas.rotate(-90);  // поворот координатной сетки
            paint8.setTextSize(textPercentageSize);// установка размера шрифта
            paint8.setTextAlign(Paint.Align.CENTER);// установка расположения шрифта
            // Under rotate(-90) this point lands at (m - m / 4, (h + scaleWidth) / 2). The height
            // therefore sits in the left margin, centred vertically and reading upward.
            canvas.drawText(hToCanvasString, (-h - scaleWidth) / 2, m - m / 4, paint8);
            canvas.rotate(90);  // возврат координатной сетки в изначальное положение

        return graphReturn; // возвращает из функции рисунка сконфигурированный битмап

    }



    // выбирает из общего массива детали листа с номером sheetNo
    private static ArrayList<Integer> detOfSheet(ArrayList<Integer> mLoc, int sheetNo) {
        // Sheet numbers count the null separators seen so far. Records before the first null
        // belong to sheet 0, records after it to sheet 1, and so on. A separator takes a full
        // 14-slot step, just like a record. A list whose length is not a multiple of 14 throws
        // IndexOutOfBoundsException. An unknown sheet number returns an empty list.
        ArrayList<Integer> mOut = new ArrayList<>(); // Результирующий массив
        int dividers = 0;

        for (int i = 0; i < mLoc.size(); i += 14) {

            // null в массиве - разделитель листов
            if (mLoc.get(i) == null) {
                dividers++;  // посчитали сколько разделителей
            }

            // проверяем данные входного массива на принадлежность к заданному листу
            if (mLoc.get(i) != null && dividers == sheetNo){
                mOut.add(mLoc.get(i)); // кладем номер детали
                mOut.add(mLoc.get(i + 1)); // кладем Х1
                mOut.add(mLoc.get(i + 2)); // кладем У1
                mOut.add(mLoc.get(i + 3));
                mOut.add(mLoc.get(i + 4));
                mOut.add(mLoc.get(i + 5));
                mOut.add(mLoc.get(i + 6));
                mOut.add(mLoc.get(i + 7));
                mOut.add(mLoc.get(i + 8));
                mOut.add(mLoc.get(i + 9));
                mOut.add(mLoc.get(i + 10));
                mOut.add(mLoc.get(i + 11));
                mOut.add(mLoc.get(i + 12));
                mOut.add(mLoc.get(i + 13));
            }
        }
        return mOut; // возвращает массив деталей листа
    }

    /**
     * Width label text: x2 - x1 as a plain number, or in inch mode the string that
     * NameGetterInch.inchDimension returns for the detail number and that width.
     */
    private static String textA (int x1, int x2, int shortNo, boolean inch, ArrayList<String>arrayInch){
        int  dimension =  x2 - x1;
        String displayedDimension;

        // определяем, какой размер выводить - дюйм или метрика
        if(!inch){ // если дюймы не заданы - возвращается строка метрики
            displayedDimension = Integer.toString(dimension);  // конвертнули из целых в строку
        }else{  // если указано считать в дюймах
            displayedDimension = NameGetterInch.inchDimension(
                    shortNo,
                    dimension,
                    arrayInch
            );
        }
    return displayedDimension;
    }


    /**
     * Height label text built from y2 - y1, following the same rules as textA.
     */
    private static String textB (int y1, int y2, int shortNo, boolean inch, ArrayList<String>arrayInch){
        int  dimension =  y2 - y1;
        String displayedDimension;

        // определяем, какой размер выводить - дюйм или метрика
        if(!inch){ // если дюймы не заданы - возвращается строка метрики
            displayedDimension = Integer.toString(dimension);  // конвертнули из целых в строку
        }else{  // если указано считать в дюймах
            displayedDimension = NameGetterInch.inchDimension(
                    shortNo,
                    dimension,
                    arrayInch
            );
        }
        return displayedDimension;
    }

    /**
     * For example, 600 x 300 gives 150, which is capped to 50, and 80 x 40 gives 20. Equal sides
     * take the y branch. A zero or inverted side gives a size of 0 or less.
     */
    private static int textAB (int x1, int y1, int x2, int y2){
        int small;

        int x12 = x2 - x1;
        int y12 = y2 - y1;

        if (x12 >= y12) {// берем половину меньшей стороны
            small = y12 / 2;
        } else {
            small = x12 / 2;
        }
        if (small > 50) {  // если настолько велико получилось ограничим его 50
            small = 50;
        }
    return small;
    }

    private static  int textX(int x1, int x2){

        return (x1+x2)/2;

    }


    private static int textXB(int y1, int y2){

        // The sign is flipped because the label is drawn in the grid turned by rotate(-90), where
        // screen y becomes -x.
        return ((y1+y2)/2)*-1;

    }

    private static  int textY(int y2){

        return (y2-2);

    }


    private static int textYB(int x2){

        return (x2-2);

    }
}
