/*
 * Builds one summary line for a sheet, with plain height and length in normal mode, or entries 5
 * and 6 of cuttedLines marked with '' in dimension mode.
 */
package com.solvolor;

import java.util.ArrayList;

class CountOfSheet {
    static String countOfSheet(int sheetHeight, int sheetLength, int sheetCount, String of, String debug, String spaceBetween, String borderCustomer, Boolean useDimension, ArrayList<String> cuttedLines) {

        String countOfSheetString = "";

        if (!useDimension) {
            countOfSheetString = of + sheetHeight + spaceBetween + sheetLength + borderCustomer + sheetCount + debug;
        }


        // In dimension mode with seven or fewer entries, the returned line stays empty.
        if (useDimension && cuttedLines.size() > 6) {

            String lengthInch = cuttedLines.get(6) + "''";
            String heightInch = cuttedLines.get(5) + "''";

            countOfSheetString = of + heightInch + spaceBetween + lengthInch + borderCustomer + sheetCount + debug;
        }

        return countOfSheetString;
    }
}
