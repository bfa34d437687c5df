/*
 * Places copies of one rectangular part on a grid inside a sheet region and appends one 14-integer
 * record per placed part to a shared list. The direction n picks the fill order and the
 * orientation: 1 and 2 fill row by row, 3 and 4 fill column by column, and 2 and 3 lay the part
 * with its sides swapped. List1.list1 later reads the last appended record to find the leftover
 * strip.
 */
package com.solvolor;

import android.util.Log;

import java.util.ArrayList;

class LayoutDetails {
    /**
     * (x0,y0) is the top-left and (x1,y1) the bottom-right of the free region, A by B is the part
     * size, and shovno is the gap between neighbours. Only n values 1 to 4 add records; 0 and any
     * other value leave details unchanged.
     */
    static void det(int x0, int y0, int x1, int y1, int picID, int A, int B, int shovno, int n, int count, ArrayList<Integer> details,
                    int a1, int a2, int a3, int a4, int b1, int b2, int b3, int b4) {
        int x = x0;
        int y = y0;
        int L = x1;
        int H = y1;
        int a = A;
        int b = B;
        Log.d("layout_det", "**************************************************************************кладем координаты в массив - ");
        Log.d("layout_det", "Направлеие - " + n + "  a = " + a + "   b = " + b);
        // count is treated as a total area, so the quota is that area divided by the part area,
        // rounded down. For example, count 5000 with a 30 by 50 part gives 3. A zero side throws
        // ArithmeticException, and a count below one part's area adds nothing.
        int all_count = count /(a * b);
        if (n == 0) {
            return;
        } else if (n == 1) {
            Log.d("layout_det", "1 НАПРАВЛЕНИЕ  Кромка С ПЕРЕВОРОТОМ - " + a1 + " x " + a2 + " x " + a3 + " x " + a4);
            // Adding shovno on both sides reduces the test to y + b <= H, so the last row may end
            // exactly on the edge. Width trace: with x0 0, L 100, a 30 and shovno 5, parts go at x
            // 0, 35 and 70, and x 105 ends the row.
            while (y + b + shovno <= H + shovno) {
                x = x0;
                while (x + a + shovno <= L + shovno) {
                    // The loops keep walking the grid after the quota runs out and only skip the
                    // appends, so the last record is always the last placed part.
                    if (all_count != 0) {
                        // Record layout: picture id, left, top, right, bottom, a constant 1, four
                        // a edge values, then four b edge values.
                        details.add(picID);

                        details.add(x);
                        details.add(y);
                        details.add(x + a);
                        details.add(y + b);

                        details.add(1);

                        // In this direction the edge values are written rotated by one place, with
                        // a4 before a1 and b4 before b1.
                        details.add(a4);
                        details.add(a1);
                        details.add(a2);
                        details.add(a3);

                        details.add(b4);
                        details.add(b1);
                        details.add(b2);
                        details.add(b3);

                        all_count--;
                    }
                    x += a + shovno;
                }
                y = y + b + shovno;

            }
            Log.d("layout_det", "1 и 2 раскладка  ПОСЛЕ ЗАПИСИ В МАССИВ - " + n + "  a = " + a + "   b = " + b);
        } else if (n == 2) { // деталь повернута: ширина b, высота a
            // The part is laid with width b and height a, and the edge values keep their given
            // order.
            while (y + a + shovno <= H + shovno) {
                x = x0;
                while (x + b + shovno <= L + shovno) {
                    if (all_count != 0) {
                        details.add(picID);

                        details.add(x);
                        details.add(y);
                        details.add(x + b);
                        details.add(y + a);

                        details.add(1);
                        details.add(a1);
                        details.add(a2);
                        details.add(a3);
                        details.add(a4);

                        details.add(b1);
                        details.add(b2);
                        details.add(b3);
                        details.add(b4);

                        all_count--;
                    }
                    x = x + b + shovno;
                }
                y = y + a + shovno;
            }
            Log.d("layout_det", "2 раскладка  ПОСЛЕ ЗАПИСИ В МАССИВ - " + n + "  a = " + b + "   b = " + a);
        } else if (n == 3 || n == 4) {
            Log.d("layout_det", "БЕЗ переворота - " + a1 + " x " + a2 + " x " + a3 + " x " + a4);
            if (n == 4) {
                Log.d("layout_det", "Кромка С ПЕРЕВОРОТОМ - " + a1 + " x " + a2 + " x " + a3 + " x " + a4);
                // The swap makes the column loop lay a part of width A and height B, as direction
                // 1 does. The rotation writes the edges in direction 1's order: for a1..a4 =
                // 1,2,3,4 the record gets 4,1,2,3.
                int t;
                t = a;
                a = b; //  меняем местами ширину и высоту
                b = t;

                int z;
                z = a3; //  сдвигаем кромку по кругу
                a3 = a2;
                a2 = a1;
                a1 = a4;
                a4 = z;

                int z1;
                z1 = b2; //  сдвигаем кромку по кругу
                b2 = b1;
                b1 = b4;
                b4 = b3;
                b3 = z1;
            }
            // раскладка по столбцам: сначала вниз по высоте, затем вправо
            while (x + b + shovno <= L + shovno) {
                // Each column restarts at y0. As with the rows, the outer test lets the last
                // column end exactly at L.
                y = y0;
                while (y + a + shovno <= H + shovno) {
                    if (all_count != 0) {
                        details.add(picID);

                        details.add(x);
                        details.add(y);
                        details.add(x + b);
                        details.add(y + a);

                        details.add(1);
                        details.add(a1);
                        details.add(a2);
                        details.add(a3);
                        details.add(a4);

                        details.add(b1);
                        details.add(b2);
                        details.add(b3);
                        details.add(b4);

                        all_count--;
                    }
                    y = y + a + shovno;
                }
                x = x + b + shovno;
            }
            Log.d("layout_det", " 3 и 4 раскладка ПОСЛЕ ЗАПИСИ В МАССИВ - " + n + "  a = " + a + "   b = " + b);
        }
    }

}
