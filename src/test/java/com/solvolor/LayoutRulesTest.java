package com.solvolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

/** The automatic layout's rules, on part lists sent the way MainActivity.startR2 sends them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutRulesTest {

    /**
     * The rule checker: parts[id - 1] = {height, length, count, grain}. Every piece is laid out as
     * often as counted, inside the sheet less the clamp shift, the clearance d from every other
     * piece on its sheet (so none overlap), its sides those of its part, a grain part never turned
     * (its height along the sheet height).
     */
    static void check(Main2Activity a, int[][] parts) {
        int[] laid = new int[parts.length], counts = new int[parts.length];
        for (int p = 0; p < parts.length; p++) counts[p] = parts[p][2];
        for (ArrayList<Integer> s : a.sheets) {
            for (int i = 0; i < s.size(); i += 14) {
                int[] p = parts[s.get(i) - 1];
                laid[s.get(i) - 1]++;
                int x0 = s.get(i + 1), y0 = s.get(i + 2), x1 = s.get(i + 3), y1 = s.get(i + 4);
                String at = "piece " + s.subList(i, i + 5);
                assertTrue(at + " inside", x0 >= a.z && y0 >= a.z && x1 <= a.L - a.z && y1 <= a.H - a.z);
                boolean upright = y1 - y0 == p[0] && x1 - x0 == p[1];
                assertTrue(at + " sizes", upright || (p[3] == 0 && y1 - y0 == p[1] && x1 - x0 == p[0]));
                for (int j = i + 14; j < s.size(); j += 14) {
                    assertTrue(at + " apart from " + s.subList(j, j + 5), s.get(j + 1) >= x1 + a.d || s.get(j + 3) + a.d <= x0
                            || s.get(j + 2) >= y1 + a.d || s.get(j + 4) + a.d <= y0);
                }
            }
        }
        assertArrayEquals("pieces laid per part", counts, laid);
    }

    /** Main2Activity started as startR2 starts it, for parts[id - 1] = {height, length, count, grain}. */
    static Main2Activity layout(int h, int l, int z, int d, int[][] parts) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int p = 0; p < parts.length; p++) {
            list.addAll(Arrays.asList(p + 1, 0, parts[p][0], parts[p][1], parts[p][2], parts[p][3], 0, 0, 0, 0, 0, 0, 0, 0));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("hImport", h).putExtra("lImport", l).putExtra("zImport", z).putExtra("dImport", d)
                .putExtra("startMarker", true).putExtra("inchMode", false).putIntegerArrayListExtra("list", list);
        return Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
    }

    @Test
    public void partsThatFillTheSheetExactly() {
        // the sheet less the clamp shift, once per sheet: two identical sheets share one entry
        int[][] whole = {{1000, 2000, 2, 1}};
        Main2Activity a = layout(1020, 2020, 10, 5, whole);
        check(a, whole);
        assertEquals(Arrays.asList(1, 10, 10, 2010, 1010), a.sheets.get(0).subList(0, 5));
        assertEquals(2, a.sheets.size());
        assertEquals(Arrays.asList("Sheets 1 – 2"), a.sheetTitle);
        assertEquals(1, a.fnames.size());
        // four pieces with the clearance between them fill the sheet to its edges
        int[][] quarters = {{495, 995, 4, 0}};
        a = layout(1000, 2000, 0, 10, quarters);
        check(a, quarters);
        assertEquals(1, a.sheets.size());
        assertEquals(Arrays.asList("Sheet 1"), a.sheetTitle);
    }

    @Test
    public void theStripBesideAWholeBlockIsFilled() {
        // two rows of 450 x 450 leave 100 x 900 beside them: the upright 800 x 100 goes there
        int[][] parts = {{450, 450, 4, 0}, {800, 100, 1, 1}};
        Main2Activity a = layout(1000, 1000, 0, 0, parts);
        check(a, parts);
        assertEquals(1, a.sheets.size());
    }

    @Test
    public void theLargestBlockComesFirstAmongManyParts() {
        // seven small parts typed before the large one: its block is the largest, so it is laid first
        int[][] parts = {{100, 100, 1, 0}, {100, 100, 1, 0}, {100, 100, 1, 0}, {100, 100, 1, 0}, {100, 100, 1, 0},
                {100, 100, 1, 0}, {100, 100, 1, 0}, {500, 500, 1, 0}};
        Main2Activity a = layout(1000, 1000, 0, 0, parts);
        check(a, parts);
        assertEquals(8, (int) a.sheets.get(0).get(0));
    }

    @Test
    public void mixedListOnSeveralSheets() {
        // 600 x 400 with grain would fit six to the sheet turned, but only five upright
        int[][] parts = {{2000, 800, 5, 0}, {1200, 300, 10, 0}, {720, 560, 12, 1}, {600, 400, 31, 1}, {350, 90, 40, 0}};
        Main2Activity a = layout(2070, 2800, 10, 4, parts);
        check(a, parts);
        assertTrue(a.sheets.size() > 2);
        assertEquals(a.fnames.size(), a.sheetTitle.size());
        assertEquals(a.fnames.size(), a.sheetDetailList.size());
    }
}
