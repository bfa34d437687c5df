package com.solvolor;

import java.util.ArrayList;

class CountOfSheet {
    /**
     * Builds the sheet counter label from caller-supplied text pieces.
     */
    static String countOfSheet(int allSheets, int currentSheet, int max, String of, String debug, String spaceBetween, String borderCustomer, Boolean useDimension, ArrayList<String> cuttedLines) {

        String countOfSheetString = "";

        if (!useDimension) {
            countOfSheetString = of + allSheets + spaceBetween + currentSheet + borderCustomer + max + debug;
        }


        // In dimension mode, entries 5 and 6 of cuttedLines are required. With 6 or fewer entries,
        // an empty string is returned.
        if (useDimension && cuttedLines.size() > 6) {

            String bottomRight = cuttedLines.get(6) + "''";
            String topLeft = cuttedLines.get(5) + "''";

            countOfSheetString = of + topLeft + spaceBetween + bottomRight + borderCustomer + max + debug;
        }

        return countOfSheetString;
    }
}
