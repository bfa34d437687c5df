package com.solvolor;

import java.util.ArrayList;

class Zona2 {

    static void zona2(ArrayList<Integer> details, ArrayList<Integer> detailsCheckedArray, final int zona2a1, final int zona2b1, final int zona2b2, final int zona2b3, int napr, int tolshina) {
        // Nothing is appended for an empty list or napr 0. Otherwise at least 11 values are
        // needed.
        if (details.size() == 0) return;
        if (napr == 0) return;
        int detai = details.get(details.size() - 11);
        int detbi = details.get(details.size() - 10);
        // For napr 1–2 the 10th value from the end plus tolshina replaces zona2b1: 600 + 16 =
        // 616. For napr 3–4 the 11th value plus tolshina replaces zona2a1.
        int detb0i = ((napr == 1) | (napr == 2)) ? detbi + tolshina : zona2b1;
        int deta0 = ((napr == 3) | (napr == 4)) ? detai + tolshina : zona2a1;
        detailsCheckedArray.add(deta0);
        detailsCheckedArray.add(detb0i);
        detailsCheckedArray.add(zona2b2);
        detailsCheckedArray.add(zona2b3);
    }
}
