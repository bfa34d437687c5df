/*
 * Renders a cutting layout of one sheet into an ARGB_4444 bitmap. The sheet sits inside a margin
 * of about a tenth of its shorter side. Each 14-int figure in data is filled with a colour and
 * pattern chosen by its form number, then labelled with its width, height and optional A/B edge
 * markers. Cut lines, dimension chains (metric mode only), the leftover field and the sheet sizes
 * are drawn over the figures. lineCut, lineCutDimL and lineCutDimH turn the points list of 4-int
 * segments into lines or coordinate pairs. The small text helpers size and place labels, some of
 * them in a canvas rotated by -90 degrees.
 */
package com.solvolor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Locale;

class Graph {

    // комплектация из всех данных получив размеры прямоугольника в изображение
    static Bitmap graph(int FULL_B, int FULL_A, int CUT_width, ArrayList<Integer> data, Bitmap im1, Bitmap im2,
                         Bitmap im3, Bitmap im4, Bitmap im5, Bitmap im0, int box_x_Right, int box_x_Left,
                         int box_y_Bottom, int box_y_Top, ArrayList<Integer> points, int pointsWIDTH,
                         ArrayList<String> sizes, Boolean INCHES){

        // Copy taken before the inch scaling below, so the marker flags and inch labels read
        // undivided values; a flag of 5 divided by 10 would become 0 and its marker would vanish
        // if read from data.
        ArrayList<Integer> mt = new ArrayList<>(data);

        // In inch mode every length is integer-divided by 10 to shrink the bitmap, so values under
        // 10 become 0; data and points are the caller's lists and are changed in place.
        if (INCHES){
            FULL_A = FULL_A / 10;
            FULL_B = FULL_B / 10;
            CUT_width = CUT_width / 10;
            pointsWIDTH = pointsWIDTH / 10;
            // A cut width that rounds down to 0 is raised to 2 so cut lines and piece lengths keep
            // a thickness.
            if (pointsWIDTH == 0) pointsWIDTH = 2;
            box_x_Right = box_x_Right / 10;
            box_x_Left = box_x_Left / 10;
            box_y_Bottom = box_y_Bottom / 10;
            box_y_Top = box_y_Top / 10;
            for (int i = 0; i < points.size(); i++) {
                points.set(i, points.get(i) / 10);
            }
            // One figure per 14 ints: slot 0 is the form number, left unscaled because it picks
            // colour and inch text; slots 1 to 4 are left, top, right, bottom; slots 6 to 13 are
            // marker flags. The loop needs the size to be a multiple of 14.
            for (int i=0;i<data.size();i=i+14){ // delim 10
                data.set(i+1,data.get(i+1)/10);
                data.set(i+2,data.get(i+2)/10);
                data.set(i+3,data.get(i+3)/10);
                data.set(i+4,data.get(i+4)/10);
                data.set(i+5,data.get(i+5)/10);
                data.set(i+6,data.get(i+6)/10);
                data.set(i+7,data.get(i+7)/10);
                data.set(i+8,data.get(i+8)/10);
                data.set(i+9,data.get(i+9)/10);
                data.set(i+10,data.get(i+10)/10);
                data.set(i+11,data.get(i+11)/10);
                data.set(i+12,data.get(i+12)/10);
                data.set(i+13,data.get(i+13)/10);
            }
        }

        // Size of bitmap relative (20% valley) to graphical sheet size
        int EXT = Math.min(FULL_A, FULL_B) / 100 * 20;
        // EXT is integer-divided before multiplying: a shorter side of 2800 gives 28*20 = 560, and
        // one under 100 gives 0 with no margin at all.
        Bitmap bitmap_IMG = Bitmap.createBitmap(FULL_A + EXT, FULL_B + EXT, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap_IMG);
        //
        Rect boxFIGURE = new Rect();       // figure rect
        Rect boxRESIZEBITMAP = new Rect();         // image bitmap resize source (for pattern/watermark)
        Rect boxSHEET = new Rect();        // dim sheet
        Rect boxPICTURE = new Rect();      // sheet interior without the cut width
        Rect boxList = new Rect();  // whole image background
        Rect boxPICTURE_FIELD = new Rect();// remaining box field
        //
        Paint paint_BLUE = new Paint();    // box
        paint_BLUE.setColor(Color.BLUE);
        Paint paint_GREEN = new Paint();   // box
        paint_GREEN.setColor(Color.GREEN);
        Paint paint_RED = new Paint();   // box
        paint_RED.setColor(Color.RED);
        Paint paint_MAGENTA = new Paint();   // box
        paint_MAGENTA.setColor(Color.MAGENTA);
        Paint paint_CYAN = new Paint();   // box
        paint_CYAN.setColor(Color.CYAN);
        Paint paint_YELO = new Paint();// box
        paint_YELO.setColor(Color.YELLOW);
        Paint paint_SHEET = new Paint();   // box
        paint_SHEET.setColor(Color.LTGRAY);
        Paint paint_CORNER = new Paint();  // box
        paint_CORNER.setColor(Color.BLACK);
        //
        Paint paint_TEXT = new Paint();    // text
        paint_TEXT.setColor(Color.BLACK);
        Paint paint_TEXTB = new Paint();//BTEXT
        paint_TEXTB.setColor(Color.BLACK);
        Paint paint_TEXTV = new Paint();//BTEXT
        paint_TEXTV.setColor(Color.BLACK);
        Paint paint_PAPER = new Paint();// white background
        paint_PAPER.setColor(Color.WHITE);
        //
        paint_BLUE.setStrokeWidth(1);
        paint_GREEN.setStrokeWidth(1);
        paint_RED.setStrokeWidth(1);
        paint_MAGENTA.setStrokeWidth(1);
        paint_CYAN.setStrokeWidth(1);
        paint_YELO.setStrokeWidth(1);
        paint_CORNER.setStrokeWidth(3);
        paint_TEXT.setStrokeWidth(3);
        paint_TEXTB.setStrokeWidth(3);
        paint_TEXTV.setStrokeWidth(3);
        paint_BLUE.setStyle(Paint.Style.STROKE);
        paint_GREEN.setStyle(Paint.Style.STROKE);
        paint_RED.setStyle(Paint.Style.STROKE);
        paint_MAGENTA.setStyle(Paint.Style.STROKE);
        paint_CYAN.setStyle(Paint.Style.STROKE);
        paint_YELO.setStyle(Paint.Style.STROKE);
        paint_CORNER.setStyle(Paint.Style.STROKE);

        // Margin between bitmap edge and sheet, e.g. 280 for EXT 560; every sheet-relative
        // coordinate from data, points and the box_ arguments is shifted by it.
        int CUT_DISCRIPTOR = EXT / 2;

        int PICTURE_FIELD_X_L = CUT_DISCRIPTOR; // EXT/2
        int PICTURE_FIELD_X_R = EXT / 2 + FULL_A; // +FULL_A
        int PICTURE_FIELD_Y_U = CUT_DISCRIPTOR; // EXT/2
        int PICTURE_FIELD_Y_D = EXT / 2 + FULL_B; // +FULL_B
        
        // Inner outline inset by CUT_width from the sheet edges.
        int BOX_INT_X_L = PICTURE_FIELD_X_L + CUT_width;
        int BOX_INT_X_R = PICTURE_FIELD_X_R - CUT_width;
        int BOX_INT_Y_D = PICTURE_FIELD_Y_D - CUT_width;

        // Half the cut width; the stroke of cut lines (with a floor of 3) and the shift that moves
        // dimension ticks back by half a cut.
        int KROME_THICKNESS = pointsWIDTH / 2;

        boxSHEET.set(CUT_DISCRIPTOR, CUT_DISCRIPTOR, PICTURE_FIELD_X_R, PICTURE_FIELD_Y_D);
        // The top reuses BOX_INT_X_L because the left and top margins are the same value.
        boxPICTURE.set(BOX_INT_X_L, BOX_INT_X_L, BOX_INT_X_R, BOX_INT_Y_D);
        boxList.set(0, 0, FULL_A + EXT, FULL_B + EXT);
        // Leftover field; its right and bottom edges reach CUT_width beyond box_x_Right and
        // box_y_Bottom.
        boxPICTURE_FIELD.set(box_x_Left + CUT_DISCRIPTOR, box_y_Top + CUT_DISCRIPTOR, box_x_Right + CUT_DISCRIPTOR + CUT_width, box_y_Bottom + CUT_DISCRIPTOR + CUT_width);

        // Paper, grey sheet and black inner outline go first so figures paint over them.
        canvas.drawRect(boxList, paint_PAPER);// paper background
        canvas.drawRect(boxSHEET, paint_SHEET);
        canvas.drawRect(boxPICTURE, paint_CORNER);

        for (int i = 0; i < data.size(); i = i + 14) {
            // Both axes are shifted by the same margin because figure coordinates are relative to
            // the sheet corner.
            int PICTURE_LEFT = PICTURE_FIELD_X_L + data.get(i + 1); // vertical
            int PICTURE_TOP = PICTURE_FIELD_Y_U + data.get(i + 2);// horizontal
            int PICTURE_RIGHT = PICTURE_FIELD_X_L + data.get(i + 3);
            int PICTURE_BOTTOM = PICTURE_FIELD_Y_U + data.get(i + 4);

            // ** заполнить параметры текста по картинке
            int textAB = textAB(PICTURE_LEFT, PICTURE_TOP, PICTURE_RIGHT, PICTURE_BOTTOM);
            int textX = textX(PICTURE_LEFT, PICTURE_RIGHT);
            int textY = textY(PICTURE_BOTTOM);
            // Width label text; the height label below is the same for the vertical span.
            String textA = textA(PICTURE_LEFT, PICTURE_RIGHT,data.get(i),INCHES,sizes);
                                      // for Rotate(-90)
            String textB = textB(PICTURE_TOP, PICTURE_BOTTOM,data.get(i),INCHES,sizes);

            // Inch labels come from the unscaled coordinates in mt, so a 600-wide figure is drawn
            // 60 px wide but labelled from 600.
            if (INCHES){
                textA = textA(mt.get(i + 1), mt.get(i + 3), data.get(i), INCHES, sizes);
                textB = textB(mt.get(i + 2), mt.get(i + 4), data.get(i), INCHES, sizes);
            }

            // Height label position, given in the rotated frame used further down.
            int textXB = textXB(PICTURE_TOP, PICTURE_BOTTOM);
            int textYB = textYB(PICTURE_RIGHT);

            boxFIGURE.set(PICTURE_LEFT, PICTURE_TOP, PICTURE_RIGHT, PICTURE_BOTTOM);
            // Crop for the pattern bitmaps, sized from im1 and used for all six images: 15 px
            // trimmed top-left, 50 px right and bottom, then stretched into the figure.
            boxRESIZEBITMAP.set(15, 15, im1.getWidth() - 50, im1.getHeight() - 50);
// Num 1 ------------------------------------------ Окрашивание поля фигуры по номерам цветами
            if (data.get(i) - data.get(i) / 6 * 6 == 1) {
                canvas.drawRect(boxFIGURE, paint_BLUE);
                canvas.drawBitmap(im1, boxRESIZEBITMAP, boxFIGURE, paint_BLUE);
            }
            if (data.get(i) - data.get(i) / 6 * 6 == 2) {
                canvas.drawRect(boxFIGURE, paint_GREEN);
                canvas.drawBitmap(im2, boxRESIZEBITMAP, boxFIGURE, paint_GREEN);
            }
            if (data.get(i) - data.get(i) / 6 * 6 == 3) {
                canvas.drawRect(boxFIGURE, paint_RED);
                canvas.drawBitmap(im3, boxRESIZEBITMAP, boxFIGURE, paint_RED);
            }
            if (data.get(i) - data.get(i) / 6 * 6 == 4) {
                canvas.drawRect(boxFIGURE, paint_MAGENTA);
                canvas.drawBitmap(im4, boxRESIZEBITMAP, boxFIGURE, paint_MAGENTA);
            }
            if (data.get(i) - data.get(i) / 6 * 6 == 5) {
                canvas.drawRect(boxFIGURE, paint_CYAN);
                canvas.drawBitmap(im5, boxRESIZEBITMAP, boxFIGURE, paint_CYAN);
            }
            if (data.get(i) - data.get(i) / 6 * 6 == 0) {
                canvas.drawRect(boxFIGURE, paint_YELO);
                canvas.drawBitmap(im0, boxRESIZEBITMAP, boxFIGURE, paint_YELO);
            }

// NUM 2 ------------------------------------------ НУМ ЗОНА НАДПИСЕЙ РАЗМЕРА

            paint_TEXT.setTextSize(textAB);//textAB
            // Width text is centred on the figure with its baseline 2 px above the bottom edge.
            paint_TEXT.setTextAlign(Paint.Align.CENTER);//CENTER
            canvas.drawText(textA, textX, textY, paint_TEXT);

            canvas.save(); // ------------------------- ROTATE ------------------
            // After rotate(-90) a device point (X, Y) is addressed as (-Y, X); hence textXB is
            // negated and textYB is really an x position. The rotate(90) restores the frame before
            // anything else is drawn.
            canvas.rotate(-90);
            paint_TEXTB.setTextSize(textAB);//textAB
            paint_TEXTB.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(textB, textXB, textYB, paint_TEXTB);
            canvas.rotate(90);

// NUM 3 ------------------------------------------ НУМ ЗОНА ДИМЕНШЕН A B

            paint_TEXTB.setStrokeWidth(4); //4

            // Slots 6 to 9 draw an "A" chevron at the left, top, right and bottom edges, and slots
            // 10 to 13 draw the same shapes with "B". Left edge, with textAB 30 and centre y 100:
            // apex (left, 115), arms to (left+15, 105) and (left+15, 125), letter at (left+22,
            // 125). textAB/3 is integer division.
            if (mt.get(i+6)>0){ //a x1
                float ycentr = (float)(PICTURE_TOP+PICTURE_BOTTOM)/2;
                float half = (float)textAB/2;
                float a = ycentr+half; // ycentr+ytext/2
                float x_end = PICTURE_LEFT+(textAB/2);

                canvas.drawLine(PICTURE_LEFT,a,x_end,ycentr-(textAB/3)+half,paint_TEXTB);

                float hline = ycentr+(textAB/3)+half;

                canvas.drawLine(PICTURE_LEFT,a,x_end,hline,paint_TEXTB);

                paint_TEXTB.setTextSize(textAB);
                canvas.drawText("A",(float)PICTURE_LEFT+half+(textAB/4),hline,paint_TEXTB);
            }

            // Top edge: apex half left of the centre on the top line; arms end half below it,
            // textAB/3 either side, so the chevron points up. The letter baseline sits 1.25*textAB
            // below the top.
            if (mt.get(i+7)>0){ //a y1

                float vline = (float)(PICTURE_RIGHT+PICTURE_LEFT)/2; // x1 + ((x2-x1)/2);
                float half = (float)textAB/2;
                float x = vline-half;
                float y_end = (float)PICTURE_TOP+half;

                canvas.drawLine(x,PICTURE_TOP,vline+(textAB/3)-half,y_end,paint_TEXTB);
                canvas.drawLine(x,PICTURE_TOP,vline-(textAB/3)-half,y_end,paint_TEXTB);

                paint_TEXTB.setTextSize(textAB);
                canvas.drawText("A",x,PICTURE_TOP+textAB+(float)textAB/4,paint_TEXTB);
            }

            // Right edge: apex textAB inside the edge and half above the centre line; arms end
            // half further left, so it points right. With textAB 30 and centre 100: apex
            // (right-30, 85), arms to (right-45, 75) and (right-45, 95).
            if (mt.get(i+8)>0){ //a x2
                float a = PICTURE_RIGHT-textAB;
                float hline = (float)(PICTURE_TOP+PICTURE_BOTTOM)/2;
                float half = (float)textAB/2;
                float x_end = a-half;
                float y = hline-half;

                canvas.drawLine(a,y,x_end,hline-(textAB/3)-half,paint_TEXTB);

                float y_end = hline+(textAB/3)-half;

                canvas.drawLine(a,y,x_end,y_end,paint_TEXTB);

                paint_TEXTB.setTextSize(textAB);
                canvas.drawText("A",x_end-(textAB/3),y_end,paint_TEXTB);
            }

            // Bottom edge: apex half right of centre and textAB above the bottom; arms end half
            // higher, so it points down.
            if (mt.get(i+9)>0){ //a y2

                float vline = (float)(PICTURE_RIGHT+PICTURE_LEFT)/2; // x1 + ((x2-x1)/2);
                float half = (float)textAB/2;
                float x = vline+half;
                float a = PICTURE_BOTTOM-textAB;
                float y_end = a-half;

                canvas.drawLine(x,a,vline-(textAB/3)+half,y_end,paint_TEXTB);
                canvas.drawLine(x,a,vline+(textAB/3)+half,y_end,paint_TEXTB);

                paint_TEXTB.setTextSize(textAB);
                canvas.drawText("A",x+(textAB/3),y_end,paint_TEXTB);
            }

            // Same geometry as the A left marker, so A and B on one edge land in the same place.
            if (mt.get(i+10)>0){ ////b x1

                float ycentr = (float)(PICTURE_TOP+PICTURE_BOTTOM)/2;
                float half = (float)textAB/2;
                float a = ycentr+half; // ycentr+ytext/2
                float x_end = textAB/2+PICTURE_LEFT;

                canvas.drawLine(PICTURE_LEFT,a,x_end,ycentr-(textAB/3)+half,paint_TEXTB);

                float hline = ycentr+(textAB/3)+half;

                canvas.drawLine(PICTURE_LEFT,a,x_end,hline,paint_TEXTB);

                paint_TEXTB.setTextSize(textAB);
                canvas.drawText("B",(float)PICTURE_LEFT+half+(textAB/4),hline,paint_TEXTB);
            }

            // Same shape as the slot 7 top marker, lettered B.
            if (mt.get(i+11)>0){ //b y1

                float vline = (float)(PICTURE_RIGHT+PICTURE_LEFT)/2; // x1 + ((x2-x1)/2);
                float half = (float)textAB/2;
                float x = vline-half;
                float y_end = (float)PICTURE_TOP+half;

                canvas.drawLine(x,PICTURE_TOP,vline+(textAB/3)-half,y_end,paint_TEXTB);
                canvas.drawLine(x,PICTURE_TOP,vline-(textAB/3)-half,y_end,paint_TEXTB);

                paint_TEXTB.setTextSize(textAB);
                canvas.drawText("B",x,PICTURE_TOP+textAB+(float)textAB/4,paint_TEXTB);
            }

            // Same shape as the slot 8 right marker, lettered B.
            if (mt.get(i+12)>0){ //b x2
                float a = PICTURE_RIGHT-textAB;
                float hline = (float)(PICTURE_TOP+PICTURE_BOTTOM)/2;
                float half = (float)textAB/2;
                float x_end = a-half;
                float y = hline-half;

                canvas.drawLine(a,y,x_end,hline-(textAB/3)-half,paint_TEXTB);

                float y_end = hline+(textAB/3)-half;

                canvas.drawLine(a,y,x_end,y_end,paint_TEXTB);

                paint_TEXTB.setTextSize(textAB);
                canvas.drawText("B",x_end-(textAB/3),y_end,paint_TEXTB);
            }

            // Same shape as the slot 9 bottom marker, but the letter is not moved right by
            // textAB/3.
            if (mt.get(i+13)>0){ //b y2

                float vline = (float)(PICTURE_RIGHT+PICTURE_LEFT)/2; // x1 + ((x2-x1)/2);
                float half = (float)textAB/2;
                float x = vline+half;
                float a = PICTURE_BOTTOM-textAB;
                float y_end = a-half;

                canvas.drawLine(x,a,vline-(textAB/3)+half,y_end,paint_TEXTB);
                canvas.drawLine(x,a,vline+(textAB/3)+half,y_end,paint_TEXTB);

                paint_TEXTB.setTextSize(textAB);
                canvas.drawText("B",x,y_end,paint_TEXTB);
            }

        }
        // ------------------------------------- END DRAW RECTANGLE FROM DATA-------------------------

        Paint paint_CUT = new Paint();   // box
        paint_CUT.setColor(Color.BLACK);
        paint_CUT.setStrokeWidth(KROME_THICKNESS);//krome thickness
        // Floor of 3 px, so a cut whose half width is 0 to 2 still shows.
        if (KROME_THICKNESS < 3) paint_CUT.setStrokeWidth(3);
        paint_CUT.setStyle(Paint.Style.STROKE);

        // lineCut returns flat x1, y1, x2, y2 quadruples in sheet coordinates, so each is shifted
        // by the margin here.
        ArrayList<Integer> tmpList = lineCut(points,CUT_width,pointsWIDTH);

        for (int i = 0; i < tmpList.size(); i = i + 4) {
            canvas.drawLine(tmpList.get(i)+CUT_DISCRIPTOR,
                    tmpList.get(i + 1)+CUT_DISCRIPTOR,
                    tmpList.get(i + 2)+CUT_DISCRIPTOR,
                    tmpList.get(i + 3)+CUT_DISCRIPTOR,
                    paint_CUT);
        }

        // Each pair from lineCutDimL is (previous cut x, this cut x).
        if (!INCHES){ // DESCRIPTION LINE DIMENSION A
            Paint paint_DIM_LINE = new Paint();//BTEXT
            paint_DIM_LINE.setColor(Color.BLACK);
            Paint paint_TEXT_DIM_LINE = new Paint();//BTEXT
            paint_TEXT_DIM_LINE.setColor(Color.BLACK);
            paint_TEXT_DIM_LINE.setStrokeWidth(1);

            tmpList = lineCutDimL(points);
            for (int i = 0; i < tmpList.size(); i = i + 2) {
                paint_DIM_LINE.setStrokeWidth(pointsWIDTH);
                if (pointsWIDTH == 0) paint_DIM_LINE.setStrokeWidth(2);
                // Ticks are drawn only when there is more than one pair. They run from the inner
                // bottom outline to half a margin below the sheet, half a cut left of the cut
                // position.
                if (tmpList.size() > 2) {
                    canvas.drawLine(tmpList.get(i + 1) + CUT_DISCRIPTOR-KROME_THICKNESS, BOX_INT_Y_D, tmpList.get(i + 1) + CUT_DISCRIPTOR-KROME_THICKNESS, PICTURE_FIELD_Y_D + CUT_DISCRIPTOR / 2, paint_CUT);
                }
                paint_DIM_LINE.setStrokeWidth(1);
                // Piece length is the gap between cuts minus one cut width: pair (0, 900) with
                // pointsWIDTH 4 prints "896".
                int digRow = (tmpList.get(i + 1) - tmpList.get(i)) - pointsWIDTH;
                String digRow_String = Integer.toString(digRow);
                // Text size is a third of the margin, or a third of the length for short pieces:
                // with margin 280, 896 gets 93 and 150 gets 50.
                if (digRow >= CUT_DISCRIPTOR) {
                    paint_TEXT_DIM_LINE.setTextSize(CUT_DISCRIPTOR / 3);
                } else {
                    paint_TEXT_DIM_LINE.setTextSize(digRow / 3);
                }
                paint_TEXT_DIM_LINE.setTextAlign(Paint.Align.CENTER);
                // Centred on the gap and shifted by the margin, with the baseline half a margin
                // below the sheet; (0, 900) with margin 280 centres at x 730.
                canvas.drawText(digRow_String, tmpList.get(i) + (((tmpList.get(i + 1) - tmpList.get(i)) / 2) + CUT_DISCRIPTOR), PICTURE_FIELD_Y_D + (CUT_DISCRIPTOR / 2), paint_TEXT_DIM_LINE);
            }

            canvas.save();
            // The y chain in the rotated frame: a negated x gives the device y, and
            // PICTURE_FIELD_X_R + margin/2 puts the numbers right of the sheet.
            canvas.rotate(-90);
            tmpList = lineCutDimH(points);
            for (int i = 0; i < tmpList.size(); i = i + 2) {
                paint_DIM_LINE.setStrokeWidth(pointsWIDTH);
                if (pointsWIDTH == 0) paint_DIM_LINE.setStrokeWidth(2);
                if (tmpList.size() > 2) {
                    canvas.drawLine(-(tmpList.get(i + 1) + CUT_DISCRIPTOR-KROME_THICKNESS), BOX_INT_X_R, -(tmpList.get(i + 1) + CUT_DISCRIPTOR-KROME_THICKNESS), PICTURE_FIELD_X_R + CUT_DISCRIPTOR / 2, paint_CUT);
                }
                paint_DIM_LINE.setStrokeWidth(1);
                int digRow = (tmpList.get(i + 1) - tmpList.get(i)) - pointsWIDTH;
                String digRow_String = Integer.toString(digRow);
                if (digRow >= CUT_DISCRIPTOR) {
                    paint_TEXT_DIM_LINE.setTextSize(CUT_DISCRIPTOR / 3);
                } else {
                    paint_TEXT_DIM_LINE.setTextSize(digRow / 3);
                }
                paint_TEXT_DIM_LINE.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(digRow_String, -((tmpList.get(i) + (((tmpList.get(i + 1) - tmpList.get(i)) / 2) + CUT_DISCRIPTOR))), PICTURE_FIELD_X_R + (CUT_DISCRIPTOR / 2), paint_TEXT_DIM_LINE);
            }
            canvas.rotate(90);
        }

        // Leftover field is filled and outlined last, covering any figure or cut inside it.
        canvas.drawRect(boxPICTURE_FIELD, paint_SHEET);
        canvas.drawRect(boxPICTURE_FIELD, paint_CORNER);

        // Description dimension sheet
        int A = box_x_Right - box_x_Left + CUT_width;
        int B = box_y_Bottom - box_y_Top + CUT_width;
        // Uses the leftover size including CUT_width. In inch mode it is divided by 25.4 and
        // printed with two decimals in US grouping, e.g. 1000 gives 39.37''.
        String description_boxSHEET = Integer.toString(A) + " x " + Integer.toString(B);
        if (INCHES) {
            double FA = A/25.4;
            double FB = B/25.4;
            String tmp1 = String.format(Locale.US,"%#,.2f",FA);
            String tmp2 = String.format(Locale.US,"%#,.2f",FB);
            description_boxSHEET = tmp1+"''"+" x "+tmp2+"''";
        }

        // Default A > B
        int x = (box_x_Right - box_x_Left) / 2 + box_x_Left + CUT_width + CUT_DISCRIPTOR;
        int y = (box_y_Bottom - box_y_Top) / 2 + box_y_Top + CUT_width + CUT_DISCRIPTOR;
        // Centre of the field in the rotated frame: x2 is minus the vertical centre less the
        // margin, and y2 is the horizontal centre plus the margin, without the CUT_width shift
        // used in x and y.
        int x2 = -box_y_Top + (-box_y_Bottom + box_y_Top) / 2 - CUT_DISCRIPTOR;
        int y2 = (box_x_Right - box_x_Left) / 2 + box_x_Left + CUT_DISCRIPTOR;

        // Label runs along the longer side: horizontal when A >= B, rotated otherwise; its size
        // comes from textAB, so it is at most 50.
        if (A >= B) {
            paint_TEXT.setTextSize(textAB(box_x_Left, box_y_Top, box_x_Right, box_y_Bottom));
            paint_TEXT.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(description_boxSHEET, x, y, paint_TEXT);
        } else {
            canvas.save();
            canvas.rotate(-90);
            paint_TEXT.setTextSize(textAB(box_x_Left, box_y_Top, box_x_Right, box_y_Bottom));
            paint_TEXT.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(description_boxSHEET, x2, y2, paint_TEXT);
            canvas.rotate(90);
        }

        // Dimension sheet
        String A_cover = Integer.toString(FULL_A);
        String B_cover = Integer.toString(FULL_B);

        if (INCHES){
            // Inch sizes are read as text from sizes, slot 6 for A and slot 5 for B.
            A_cover = sizes.get(6) + "''";
            B_cover = sizes.get(5) + "''";
        }

        // Integer-divided first: EXT 560 gives 5*20 = 100, and EXT under 100 gives 0.
        int textSize = EXT/100*20;
                                                  /// corner
        paint_TEXT.setTextSize(textSize);
        paint_TEXT.setTextAlign(Paint.Align.CENTER);
        // A is centred over the sheet with its baseline three quarters of the margin down, e.g.
        // 210 for margin 280.
        canvas.drawText(A_cover, (FULL_A + EXT) / 2, CUT_DISCRIPTOR - CUT_DISCRIPTOR / 4, paint_TEXT);

        canvas.save();
        canvas.rotate(-90);
        paint_TEXTV.setTextSize(textSize);
        paint_TEXTV.setTextAlign(Paint.Align.CENTER);
        // B is placed the same way in the rotated frame, so it runs up the left margin centred on
        // the bitmap height.
        canvas.drawText(B_cover, (-FULL_B - EXT) / 2, CUT_DISCRIPTOR - CUT_DISCRIPTOR / 4, paint_TEXTV);
        canvas.rotate(90);

        return bitmap_IMG;
    }

    /**
     * Considers segments whose end matches the first segment's end and reads their y starts (slot
     * 1). Each value differing from the last taken (starting at 0) prepends the pair (last, new),
     * newest first. Example: y starts 0, 700, 700, 1400 give [700, 1400, 0, 700]; empty points
     * give an empty list.
     */
    private static ArrayList<Integer> lineCutDimH(ArrayList<Integer> points){

        ArrayList<Integer> result = new ArrayList<>();

        if (points.size()>0){
            int x2 = points.get(2);
            int y2 = points.get(3);

            int tmp1 = 0;

            for(int i=0;i<points.size();i+=4){
                x2 = points.get(i+2);
                y2 = points.get(i+3);
                // & evaluates both comparisons; only segments ending where the first segment ends
                // pass.
                if (x2==points.get(2)&y2==points.get(3)){
                    if (points.get(i+1)!=tmp1){
                        result.add(0,tmp1);
                        result.add(1,points.get(i+1));
                        tmp1 = points.get(i+1);
                    }
                    // ДВИГАЕМ Y координату только
                }
            }
        }

        return result;
    }

    /**
     * Same as lineCutDimH but over x starts (slot 0).
     */
    private static ArrayList<Integer> lineCutDimL(ArrayList<Integer> points){

        ArrayList<Integer> result = new ArrayList<>();

        if (points.size()>0){
            int x2 = points.get(2); // get next one point of coordinates
            int y2 = points.get(3);

            int tmp = 0;

            for(int i=0;i<points.size();i+=4){
                x2 = points.get(i+2);
                y2 = points.get(i+3);
                if (x2==points.get(2)&y2==points.get(3)){
                    if (points.get(i)!=tmp){
                        result.add(0,tmp);
                        result.add(1,points.get(i));
                        tmp = points.get(i);
                    }
                }

            }
        }

        return result;
    }

    // подготовка данных о кроме(кромке) по поверхности
    private static ArrayList<Integer> lineCut(ArrayList<Integer> points,int CUT_width,int pointsWIDTH){

        ArrayList<Integer> result = new ArrayList<>();

        // Half the cut width, used to move each cut line back onto the gap before its start
        // coordinate.
        int MIDDLE_WIDTH = (pointsWIDTH)/2;

            if (points.size()>0){
                // x1 - 0 , y1 - 1 , x2 - 2, y2 - 3 <<<
                int x1 = points.get(0);
                // Start of the first segment; a cut is drawn only if it lies past this point on
                // its axis.
                int y1 = points.get(1);
                int x2 = points.get(2); // get next one point of coordinates
                int y2 = points.get(3);

                for(int i = 0; i<points.size(); i+=4){
                    x2 = points.get(i+2);
                    y2 = points.get(i+3);
                    if (x2==points.get(2)&y2==points.get(3)){
                        int px = points.get(i);
                        int py = points.get(i+1);

                        // With pointsWIDTH 4 and first segment (0, 0, 2800, 2070), segment (0,
                        // 600, 2800, 2070) yields the horizontal line (0, 598)-(2800, 598). No
                        // vertical line is drawn because 0-2 is not past x1.
                        if (py-MIDDLE_WIDTH>y1){
                            // Inserting at indices 0 to 3 prepends each quadruple intact, so the
                            // list is newest first but stays in groups of four.
                            result.add(0,px);
                            result.add(1,py-MIDDLE_WIDTH);
                            result.add(2,x2);
                            result.add(3,py-MIDDLE_WIDTH);
                        }
                        if (px-MIDDLE_WIDTH>x1){
                            result.add(0,px-MIDDLE_WIDTH);
                            result.add(1,py);
                            result.add(2,px-MIDDLE_WIDTH);
                            result.add(3,y2);
                        }
                    }
                }
            }

        return result;
    }

    // размер шрифта в зависимости от размерности поля Фигуры (size field)
    private static int textAB(int x1, int y1, int x2, int y2){

        int a=0;

        // Half the shorter side, capped at 50: 600x400 gives 50 and 60x80 gives 30; an inverted
        // figure gives 0 or less.
        if ((x2 - x1) >= (y2 - y1)) {
            a = (y2 - y1) / 2;
        } else {
            a = (x2 - x1) / 2;
        }
        if (a > 50) a = 50;  // max size textSize default

        return a;
    }

    private static int textX(int x1, int x2) {
        // Horizontal midpoint, rounded down by integer division.
        return (x1 + x2) / 2;
    }
    private static String textA(int x1, int x2, int NumForm, boolean INCHES, ArrayList<String> sizes){
        // Plain integer span; in inch mode NameGetterInch.inchDimension builds the text from the
        // form number, the span and sizes.
        int a = x2 - x1;
        String A = Integer.toString(a);

        if (INCHES){
            A = NameGetterInch.inchDimension(NumForm, a, sizes);
        }

        return A;
    }
    private static int textXB(int y1, int y2) {
        // Negated vertical midpoint, which becomes the device y once the canvas is rotated by -90.
        return ((y1 + y2) / 2 * -1); // Rotate(-90)
    }
    private static String textB(int y1, int y2, int NumForm, boolean INCHES, ArrayList<String> sizes){
        // Height counterpart of textA.
        int a = y2 - y1;
        String B = Integer.toString(a);

        if (INCHES){
            B = NameGetterInch.inchDimension(NumForm, a, sizes);
        }

        return B;
    }
    private static int textYB(int y1) {
        // In the rotated frame this is the device x, putting the height label 2 px inside the
        // right edge.
        return y1 - 2;
    }
    private static int textY(int y2) {
        // Baseline 2 px above the figure's bottom edge.
        return y2 - 2;
    }
}
