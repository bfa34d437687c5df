/*
 * Picks candidate anchor points on an axis-aligned polyline given as a flat list of x, y pairs.
 * coordintor first expands the polyline into unit-step points with allPoints. It then collects
 * vertices from sliding windows of three: first vertices on the start row, last vertices on the
 * end column, and three kinds of corners. It keeps only those whose box, offsetX by offsetY plus
 * spaceBetween, stays within maxW and maxH and holds no expanded contour point. The result is
 * again a flat x, y list, possibly empty.
 */
package com.solvolor;

import android.util.Log;

import java.util.ArrayList;

class Coordinator {
    /**
     * Returns a lone vertex unchanged when it fits, an empty list for exactly two vertices, and
     * for three or more the vertices that pass all three rules. A vertex can appear more than
     * once, because checks in different windows can each add it.
     */
    static ArrayList<Integer> coordintor(ArrayList<Integer> coordinates, int offsetY, int offsetX, int maxW, int maxH,
                                         int endCoord, int startCoord, int spaceBetween, int nBars) {
        Log.d("points", "********************************************************* ПОШЛА ПРОВЕРКА НА точки и углы ");

for ( int ax = 0; ax<coordinates.size(); ax=ax+2
) {
    Log.d("points", " ВХОДНОЙ массив на превью " + String.valueOf(coordinates.get(ax)) + "   Y =" + String.valueOf(coordinates.get(ax + 1)));
}

        ArrayList<Integer> candidatePoints = new ArrayList<>();


        ArrayList<Integer> unBrockenCoord = new ArrayList<>();

        ArrayList<Integer> pointsOfContour = allPoints(coordinates);

        // A lone point gets only the bounds test, with no spaceBetween margin and no contour test;
        // if it does not fit, neither branch applies and the empty list is returned.
        if ((coordinates.size() / 2 == 1)) {

            if (coordinates.get(0) + offsetX > maxW || coordinates.get(1) + offsetY > maxH) {
                Log.d("points", " мелкий массив точек, первичный ");
            } else {
                candidatePoints.add(coordinates.get(0));
                candidatePoints.add(coordinates.get(1));
                return candidatePoints;
            }
        }
        if (( coordinates.size() / 2 >= 3) ) {


            // Windows advance by one vertex (two list slots): with 4 vertices they start at slots
            // 0 and 2, so each vertex is first, middle or last in at most one window.
            for (int i = 0; i < coordinates.size() - 4; ) {


                int xOne = coordinates.get(i);
                int yOne = coordinates.get(i + 1);
                int xTwo = coordinates.get(i + 2);
                int yTwo = coordinates.get(i + 3);
                int xThree = coordinates.get(i + 4);
                int yThree = coordinates.get(i + 5);

                // Only a window's first vertex is compared with startCoord and only its third with
                // endCoord, so the last two vertices are never tested against startCoord and the
                // first two never against endCoord.
                if (yOne == startCoord) {
                    unBrockenCoord.add(xOne);
                    unBrockenCoord.add(yOne);
                    Log.d("points", " Первая точка в ломанной " + xOne + "  Y=" + yOne);
                }
                if (xThree == endCoord) {
                    unBrockenCoord.add(xThree);
                    unBrockenCoord.add(yThree);
                    Log.d("points", " Последняя точка в ломанной " + xThree + "  Y=" + yThree);
                }

                // Each corner test needs a horizontal segment into the middle vertex and a
                // vertical one out of it: leftward then increasing y, rightward then increasing y,
                // or leftward then decreasing y. A rightward run followed by decreasing y adds
                // nothing.
                if (  (xOne >xTwo &&xTwo == xThree&&yOne == yTwo&&yTwo <yThree))
                    {
                    unBrockenCoord.add(xTwo);
                    unBrockenCoord.add(yTwo);
                    Log.d("points", " ВНУТРЕННИЙ УГОЛ " + xTwo + "  Y=" + yTwo);
                }

                if ((xOne < xTwo && xTwo == xThree && yOne == yTwo && yTwo < yThree)) {
                    unBrockenCoord.add(xTwo);
                    unBrockenCoord.add(yTwo);
                    Log.d("points", " ВНЕШНИЙ ВЕРХНИЙ УГОЛ " + xTwo + "  Y=" + yTwo);
                }

                if ((xOne > xTwo && xTwo == xThree && yOne == yTwo && yTwo > yThree)) {
                    unBrockenCoord.add(xTwo);
                    unBrockenCoord.add(yTwo);
                    Log.d("points", " ВНЕШНИЙ НИЖНИЙ ПЕРЕДНИЙ УГОЛ " + xTwo + "  Y=" + yTwo);
                }

                i = i + 2;
            }

            for ( int z = 0; z <unBrockenCoord.size(); z=z+2) {

                Log.d("points", " ********** ДО ПРОВЕРКИ coordintor " + unBrockenCoord.get(z) + "   Y =" + unBrockenCoord.get(z + 1));

            }
            Log.d("points", " ДО ПРОВЕРКИ размер" + unBrockenCoord.size());

            for (int i = 0; i < unBrockenCoord.size(); i = i + 2) {

                int XfirstPoint = unBrockenCoord.get(i);
                int YfirstPoint = unBrockenCoord.get(i + 1);

                // Worked case: point (100, 50) with offsetX 30, offsetY 20 and spaceBetween 5
                // gives stop (135, 75). With maxW 120 the X test compares 135 > 125 and fails, the
                // same as 100 + 30 > 120, so spaceBetween cancels out of the bounds tests and only
                // widens the contour box.
                int XfirstStopPoint = XfirstPoint + offsetX + spaceBetween;
                int YfirstStopPoint = YfirstPoint + offsetY + spaceBetween;

                boolean firstRuleCheck = true;
                boolean secondRuleCheck = true;
                boolean thirdRuleCheck = true;

                Log.d("points", " ДАННЫЕ НА ПРОВЕРКУ ПЕРВАЯ точка " + " XfirstPoint: " + XfirstPoint + "  YfirstPoint: " + YfirstPoint);

                if (XfirstStopPoint > maxW + spaceBetween) {

                    Log.d("points", " ПРОВЕРКА не пройдена -вышли за лист по X ");
                    firstRuleCheck = false;
                }
                if (YfirstStopPoint > maxH + spaceBetween) {

                    Log.d("points", " ПРОВЕРКА не пройдена -вышли за лист по Y");
                    secondRuleCheck = false;
                }

                // Comparisons are strict, so contour points on the box edges pass, including the
                // candidate itself and segments running along its own row or column; the scan
                // stops at the first point strictly inside.
                for (int j = 0; j < pointsOfContour.size(); j = j + 2) {

                    int Xtrace = pointsOfContour.get(j);
                    int Ytrace = pointsOfContour.get(j + 1);
                    if (Xtrace > XfirstPoint && Xtrace < XfirstStopPoint &&
                            Ytrace > YfirstPoint && Ytrace < YfirstStopPoint) {
                        Log.d("points", " ПРОВЕРКА не пройдена -ПЕРЕСЕЧЕНИЕ ЛОМАНОЙ с деталью");
                        thirdRuleCheck = false;
                        break;
                    }
                }
                if (firstRuleCheck && secondRuleCheck && thirdRuleCheck) {
                    Log.d("points", " заменяем на нули 2 позиции x и y");

                    candidatePoints.add(XfirstPoint);
                    candidatePoints.add(YfirstPoint);
                }
            }
        }

        for (int qq = 0; qq<candidatePoints.size(); qq=qq+2
        ) {
            Log.d("points", " ПОСЛЕ ПРОВЕРКИ и удаления 0 coordintor " + candidatePoints.get(qq) + "   Y =" + candidatePoints.get(qq + 1));

        }
        Log.d("points", " ПОСЛЕ ПРОВЕРКИ размер" + candidatePoints.size());
        return candidatePoints;
    }

    /**
     * Groups are separated by a null in an x slot, and the separator's paired slot is skipped with
     * it. The method returns the pairs of group number sheet, where group 0 holds the pairs before
     * the first null.
     */
    private static ArrayList<Integer> coordinatesOfSheet(ArrayList<Integer> coordinates, int sheet) {

        ArrayList<Integer> coordinatesOfSheet = new ArrayList<>();

        int index = 0;
        for (int i = 0; i < coordinates.size(); i = i + 2) {
            if (coordinates.get(i) == null) {
                index++;
            }

            if (coordinates.get(i) != null && index == sheet) {
                coordinatesOfSheet.add(coordinates.get(i));
                coordinatesOfSheet.add(coordinates.get(i + 1));

            }
        }

        return coordinatesOfSheet;
    }

    // Все точки отрезков ломаной с шагом 1
    private static ArrayList<Integer> allPoints(ArrayList<Integer> coordinatesOfSheet) {

        // Each segment adds its start and every unit step toward its end, but not the end itself,
        // so the polyline's last vertex is never added: (0, 0) to (0, 3) gives (0, 0), (0, 1), (0,
        // 2). Diagonal and zero-length segments add nothing.
        ArrayList<Integer> pointsOfSheet = new ArrayList<>();

        // The size - 2 bound with step 2 visits each pair of consecutive vertices; a single vertex
        // gives an empty list.
        for (int i = 0; i < coordinatesOfSheet.size() - 2; i = i + 2) {

            int firstX = coordinatesOfSheet.get(i);
            int firstY = coordinatesOfSheet.get(i + 1);

            int secondX = coordinatesOfSheet.get(i + 2);
            int secondY = coordinatesOfSheet.get(i + 3);

            if (firstX == secondX && firstY < secondY) {

                for (int y = firstY; y < secondY; y++) {
                    pointsOfSheet.add(firstX);
                    pointsOfSheet.add(y);
                }

                Log.d("points", " ломанная вниз X: " + pointsOfSheet.get(pointsOfSheet.size() - 2) + "   Y:" + pointsOfSheet.get(pointsOfSheet.size() - 1));
            }

            if (firstX == secondX && firstY > secondY) {

                for (int y = firstY; y > secondY; y--) {
                    pointsOfSheet.add(firstX);
                    pointsOfSheet.add(y);

                }

                Log.d("points", " ломанная вверх " + pointsOfSheet.get(pointsOfSheet.size() - 2) + "   Y:" + pointsOfSheet.get(pointsOfSheet.size() - 1));
            }

            if (firstX > secondX && firstY == secondY) {

                for (int x = firstX; x > secondX; x--) {
                    pointsOfSheet.add(x);
                    pointsOfSheet.add(firstY);
                }

                Log.d("points", " ломанная влево " + pointsOfSheet.get(pointsOfSheet.size() - 2) + "   Y:" + pointsOfSheet.get(pointsOfSheet.size() - 1));
            }

            if (firstX < secondX && firstY == secondY) {

                for (int x = firstX; x < secondX; x++) {
                    pointsOfSheet.add(x);
                    pointsOfSheet.add(firstY);
                }

                Log.d("points", " ломанная вправо " + pointsOfSheet.get(pointsOfSheet.size() - 2) + "   Y:" + pointsOfSheet.get(pointsOfSheet.size() - 1));
            }
        }

        Log.d("points", " allPoints " + pointsOfSheet.size());
        return pointsOfSheet;
    }
}
