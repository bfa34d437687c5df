/*
 * Finds the strip left free in a sheet region after LayoutDetails.det has filled it.
 */
package com.solvolor;

import java.util.ArrayList;

class List1 {
    static int[] list1(ArrayList<Integer> details, int x0, int y0, int x1, int y1, int rasclad, int shovno) {
        int[] ostatki_sheet = {x0, y0, x1, y1};
        boolean rowWise = rasclad == 1 | rasclad == 2;
        boolean columnWise = rasclad == 4 | rasclad == 3;
        if (details.size()!=0){

            if (rasclad == 0) {
            ostatki_sheet[0] = x0;
            ostatki_sheet[1] = y0;
        } else {
            int size = details.size();
            // With 14-value records, size - 11 and size - 10 are the right and bottom of the last
            // placed part.
            int c = details.get(size - 11); // правый нижний
            int d = details.get(size - 10);
            if (rowWise) {
                //определяем остатки 1, 2
                ostatki_sheet[0] = c + shovno;
                ostatki_sheet[3] = d;
            }else if (columnWise) {
            //определяем остатки 3, 4
            ostatki_sheet[1] = d + shovno;
            ostatki_sheet[2] = c;

        }

        }
        }

        return ostatki_sheet;
    }
}
