package com.solvolor;

class Napravlenie {


    /**
     * Chooses how to lay pieces h by l, with kerf deltaR, in the area from start to unwind.
     * Returns 0 if z is 0 or the piece does not fit. Otherwise returns 1 to 4, the layout with the
     * highest fill ratio. deltRot 1 allows only layouts 2 and 3, which keep h along the height; 0
     * allows all four.
     */
    static int napravlenie(int h, int l, int deltaR, int z, int startX, int startY, int unwindX, int unwindY, int deltRot) {

        int interlarB;
        int widhtS = unwindX - startX;// получаем ширину полного куска
        int heigthS = unwindY - startY; // получаем высоту полного куска
        int heigthSK;//размеры сумарного листа

        if (z == 0) {
            return 0;
        }

        if (deltRot == 1) {
            if (h > heigthS) {
                return 0;
            }
            if (l > widhtS) {
                return 0;
            }
        }
        // Without the rotation lock, the longer side is compared with the longer side of the area,
        // so a fit in either orientation passes.
        if (deltRot == 0) {
            int m = Math.max(widhtS, heigthS);
            int l1 = Math.min(widhtS, heigthS);
            int M = Math.max(h, l);
            int L = Math.min(h, l);
            if (M > m) {
                return 0;
            }
            if (L > l1) {
                return 0;
            }
        }
        //нарезка вдоль листа кратчайшей стороной
        float fS1 = 0;
        // The fill ratio is piece area over the area of the strip actually used. Example: area 100
        // by 100, h 30, l 20, kerf 5 gives 3 per row and 4 rows. The strip height is 100, so the
        // ratio is 600*12/10000 = 0.72.
        if (widhtS >= h & heigthS >= l & deltRot == 0) {
            // получаем количество изделий умещающихся в ширину
            int sizeU = (widhtS + deltaR) / (h + deltaR);
            // получаем количество изделий отрезаемых в высоту
            int linS = (heigthS + deltaR) / (l + deltaR);
            // получаем сумарное количество изделий
            heigthSK = linS * (l + deltaR);
            int sizeS = sizeU * linS;

            if (z >= sizeS) {
                fS1 = (float) h * l * sizeS / (heigthSK * widhtS);
            }
            else {
                // When the quantity ends before the area is full, only whole rows count. Fewer
                // than one row uses the height of a single row.
                interlarB = z / sizeU;
                if (interlarB != 0) {
                    //высота суммированного листа
                    heigthSK = interlarB * (l + deltaR);
                    fS1 = (float) h * l * ((float) sizeU * interlarB) / (heigthSK * widhtS);
                } else {
                    fS1 = (float) h * l * z / ((l + deltaR) * widhtS);
                }
            }
        }
        //нарезка вдоль листа повернувшись на 90 градусов
        float fS2 = 0;
        if (widhtS >= l & heigthS >= h) {
            // получаем количество изделий умещающихся в ширину
            int sizeU = (widhtS + deltaR) / (l + deltaR);
            // получаем количество изделий отрезаемых в высоту
            int linS = (heigthS + deltaR) / (h + deltaR);
            // получаем сумарное количество изделий
            heigthSK = linS * (h + deltaR);
            int sizeS = sizeU * linS;

            if (z >= sizeS) {

                fS2 = (float) h * l * sizeS / (heigthSK * widhtS);
            }
             else {
                interlarB = z / sizeU;
                if (interlarB != 0) {
                    //высота суммированного листа
                    heigthSK = interlarB * (h + deltaR);
                    fS2 = (float) h * l * ((float) sizeU * interlarB) / (heigthSK * widhtS);
                } else {
                    fS2 = (float) h * l * z / ((h + deltaR) * widhtS);
                }
            }
        }
        //-------------------------------------------------------------------------------
        // нарезка перпендикулярно длинной стороной листа
            float fS3 = 0;
        // Layouts 3 and 4 count pieces along the height, so the used strip is a width and the
        // ratio divides by heigthS.
        if (heigthS >= h & widhtS >= l) {
            // получаем количество изделий умещающихся в ширину
            int sizeU = (heigthS + deltaR) / (h + deltaR);
            // получаем количество изделий отрезаемых в высоту
            int linS = (widhtS + deltaR) / (l + deltaR);
            // получаем сумарное количество изделий
            int sizeS = sizeU * linS;
            heigthSK = linS * (l + deltaR);
            if (z >= sizeS) {
                fS3 = (float) h * l * sizeS / (heigthSK * heigthS);
            } else {
                interlarB = z / sizeU;
                if (interlarB != 0) {
                    //высота суммированного листа
                    heigthSK = interlarB * (l + deltaR);
                    fS3 = (float) h * l * ((float) sizeU * interlarB) / (heigthSK * heigthS);
                } else {
                    fS3 = (float) h * l * z / ((l + deltaR) * heigthS);
                }
            }
        }
        //---------------------------------------------------------------------------------------
            //нарезка вдоль листа длинной стороной листа
            float fS4 = 0;
        if (heigthS >= l & widhtS >= h & deltRot == 0){
        // получаем количество изделий умещающихся в высоту
        int sizeU = (heigthS + deltaR) / (l + deltaR);
        // получаем количество изделий отрезаемых в ширину
        int linS = (widhtS + deltaR) / (h + deltaR);
        // получаем сумарное количество изделий
        int sizeS = sizeU * linS;
        heigthSK = linS * (h + deltaR);
        if (z >= sizeS) {
            fS4 = (float) h * l * sizeS / (heigthS * heigthSK);
        } else {
            interlarB = z / sizeU;
            if (interlarB != 0) {
                //высота суммированного листа
                heigthSK = interlarB * (h + deltaR);
                fS4 = (float) h * l * ((float) interlarB * sizeU) / (heigthS * heigthSK);
            } else {
                fS4 = (float) h * l * z / (heigthS * (h + deltaR));
            }
        }}
        //------------------------------------------------------------------------------------------

        float maxFS1 = Math.max(fS1, fS2);
        float maxFS2 = Math.max(fS3, fS4);
        float maxFS = Math.max(maxFS1, maxFS2);

        // Ties go to the lower number. If all ratios are 0 this returns 1, not 0.
        if (maxFS == fS1){
            return 1;}
        else if ( maxFS == fS2){
            return 2;}
        else if ( maxFS == fS3){
            return 3;}
        else if (maxFS == fS4) {
            return 4;
        }
        else{
        return 0;
        }}}
