/*
 * Chooses, among pieces described in a flat integer list, the one whose layout in a free rectangle
 * covers the most area. For each piece still to be cut, Napravlenie.napravlenie picks a cutting
 * direction, then choice simulates laying pieces in rows or columns from the rectangle's start
 * corner, spaced by deltaR, and records the piece id, the direction and the covered area. The
 * records are sorted by area and the largest is returned as {id, direction, area}, or all zeros
 * when no piece fits.
 */
package com.solvolor;

import java.util.ArrayList;

class MaxSquare {

    /**
     * Each piece takes 14 list slots: id at offset 0, sizes at 2 and 3, remaining count at 4 and
     * rotation flag at 5. With open equal to 0, the scan stops at the first piece that gets a
     * direction.
     */
    static int[] choice(int startX,int startY,int finishX, int finishY, int deltaR, ArrayList<Integer> sheetList, int open){
        int napr = 0,idB = 0, maxS = 0;
        ArrayList<Integer> exelent = new ArrayList<>();
        for (int i = 0; i < sheetList.size(); i=i+14) {
            //обработка поиска поверхности с максимальной плошадью
            idB = sheetList.get(i);
            int h = sheetList.get(i + 2);
            int l = sheetList.get(i + 3);
            int z = sheetList.get(i + 4);
            int rot = sheetList.get(i + 5);

            if (z != 0) {
                napr = Napravlenie.napravlenie(h, l, deltaR, z, startX, startY, finishX, finishY, rot);

                int hS = 0; //суммированное изделие
                int vS = startY; // координаты открытого пространства
                int gS = startX;
                int sS = 0;

                //разрезается вдоль  1-е направление
                if (napr == 1) {
                    out:
                    while ((vS + l + deltaR) <= finishY + deltaR) {
                        int q = 0;
                        while ((gS + h + deltaR) <= finishX + deltaR & z != 0) {
                            hS++;
                            z--;
                            q++;
                            gS = gS + h + deltaR; }
                        //уменьшение колличества вырезаемого изделия в строке
                        if (z < q) {
                            // Stops before a row that could only be partly filled: with z of 5 and
                            // three pieces per row, the first row leaves 2, fewer than 3, so hS
                            // stays 3.
                            break out;
                        }
                        //цикл кроя по ширине
                        vS = vS + l + deltaR;
                        gS = startX;
                    }
                    exelent.add(idB);
                    exelent.add(napr);
                    //добавление максимальной площади
                    sS = hS * h * l;
                    exelent.add(sS);
                }
                //разрезается перпендикулярно  2-е напрвление
                else if (napr == 2) {
                    out:
                    while ((vS + h + deltaR) <= finishY + deltaR) {
                        int q = 0;
                        while ((gS + l + deltaR) <= finishX + deltaR & z != 0) {
                            hS++;
                            z--;
                            q++;
                            gS = gS + l + deltaR; }
                        if (z < q) {
                            break out;
                        }
                        vS = vS + h + deltaR;
                        gS = startX;
                    }

                    exelent.add(idB);
                    exelent.add(napr);
                    sS = hS * h * l;
                    exelent.add(sS);

                } else if (napr == 3 | napr == 4) {
                    gS = startX;
                    int h1, l1;
                    if (napr == 4) {
                        h1 = h;
                        l1 = l;
                    } else {
                        h1 = l;
                        l1 = h;
                    }
                    out:
                    while ((gS + h1 + deltaR) <= finishX + deltaR) {
                        int q = 0;
                        while ((vS + l1 + deltaR) <= finishY + deltaR & z != 0) {
                            hS++;
                            z--;
                            q++;
                            vS = vS + l1 + deltaR; }
                        if (z < q) {
                            break out;
                        }
                        gS = gS + h1 + deltaR;
                        vS = startY;
                    }

                    exelent.add(idB);
                    exelent.add(napr);
                    sS = hS * h * l;
                    exelent.add(sS);
                }
                if (napr != 0 && open == 0) {
                    break;
                }
            }
        }
        if (exelent.size()>=6){
            //сортировка троек по убыванию площади, проход на каждую тройку
            for (int pass = 0; pass < exelent.size() / 3; pass++) {
                boolean trigger = false;
                for (int j = 0; j + 5 < exelent.size(); j = j + 3) {
                    // Only a strictly smaller area causes a swap, so pieces with equal areas keep
                    // their scan order and the earlier one wins.
                    if (exelent.get(j + 2) < exelent.get(j + 5)) {
                        int a = exelent.get(j);
                        int b = exelent.get(j + 1);
                        int c = exelent.get(j + 2);
                        exelent.set(j,exelent.get(j + 3));
                        exelent.set(j + 1,exelent.get(j + 4));
                        exelent.set(j + 2,exelent.get(j + 5));
                        exelent.set(j + 3,a);
                        exelent.set(j + 4,b);
                        exelent.set(j + 5,c);
                        trigger=true;
                    }
                }
                if (!trigger) {
                    break;
                }
            }
        }


        // After sorting, the first triple has the largest area; this loop reads only that triple,
        // however many triples there are.
        for (int l = 0; l < exelent.size(); l = l+3){

            if (exelent.size()>0){
                idB = exelent.get(0);
                napr = exelent.get(1);
                maxS = exelent.get(2);}
        }
        if (exelent.size()==0){

            idB = 0;
            napr = 0;
            maxS = 0;
        }
        return new int[]{idB,napr,maxS};
    }
}
