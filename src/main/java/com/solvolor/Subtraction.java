/*
 * For each 14-value record in detailsCheck, finds detailsAll records with the same first value.
 * Each one whose field 5 is 1 lowers the check record's field 4 by one and clears that flag to 0.
 * It stops once field 4 reaches 0. Both lists are changed in place.
 */
package com.solvolor;

import java.util.ArrayList;
import java.util.Objects;

class Subtraction {

    static void details(ArrayList<Integer> detailsAll, ArrayList<Integer> detailsCheck) {
        for (int i = 0; i < detailsCheck.size(); i = i + 14) {
            for (int j = 0; j < detailsAll.size(); j = j + 14) {
                if (Objects.equals(detailsCheck.get(i), detailsAll.get(j))) {
                    // Example: field 4 is 2 and three matching records have flag 1. The first two
                    // are cleared and the count reaches 0, so the third keeps its flag.
                    if (detailsAll.get(j + 5) == 1) {
                        if (detailsCheck.get(i + 4) == 0) break;
                        detailsCheck.set(i + 4, detailsCheck.get(i + 4) - 1);
                        detailsAll.set(j + 5, 0);
                        if (detailsCheck.get(i + 4) == 0) break;
                    }

                }
            }
        }
    }
}
