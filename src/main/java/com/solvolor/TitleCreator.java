/*
 * Turns zero-based index strings into label strings added to checkBoxCheckedArrayList, built from
 * the given prefixes and 1-based numbers. With every item picked, each gets PD plus its number; a
 * single pick with PDsi 0 gets one PDi 1 PDm arrayLen label. Otherwise each pick is followed by
 * the next one or runs up to arrayLen.
 */
package com.solvolor;

import java.util.ArrayList;

class TitleCreator {
    static void titleCreator(ArrayList<String> checkBoxCheckedArrayPreList, ArrayList<String> checkBoxCheckedArrayList, int arrayLen, String PD, String PDi, String PDm, int PDsi) {
        int a = 0;
        if (checkBoxCheckedArrayPreList.size() == 0) return;
        ArrayList<Integer> a2;
        if (arrayLen == checkBoxCheckedArrayPreList.size()) {
            while (a < checkBoxCheckedArrayPreList.size()) {
                checkBoxCheckedArrayList.add(PD + (Integer.parseInt(checkBoxCheckedArrayPreList.get(a)) + 1));
                a++;
            }
            return;
        }
        if (checkBoxCheckedArrayPreList.size() == 1 && PDsi == 0) {
            checkBoxCheckedArrayList.add(PDi + "1" + PDm + arrayLen);
            return;
        }

        a2 = new ArrayList<>();
        for (int i = 0; i < checkBoxCheckedArrayPreList.size(); i++) {
            a2.add(Integer.parseInt(checkBoxCheckedArrayPreList.get(i)) + 1);
        }

        // Consecutive picks get PD plus their own number; a gap gives a range from this pick to
        // one before the next. For arrayLen 5 and picks 0 and 2 (numbers 1 and 3), this gives
        // PDi1PDm2 and then PDi3PDm5.
        while (a < a2.size() - 1) {
            if ((a2.get(a) + 1) == a2.get(a + 1)) {
                checkBoxCheckedArrayList.add(PD + a2.get(a));
            } else {
                checkBoxCheckedArrayList.add(PDi + a2.get(a) + PDm + (a2.get(a + 1) - 1));
            }
            a += 1;
        }
        if (a2.get(a2.size() - 1) == arrayLen)
            checkBoxCheckedArrayList.add(PD + arrayLen);
        else checkBoxCheckedArrayList.add(PDi + a2.get(a2.size() - 1) + PDm + arrayLen);

    }
}
