/*
 * Turns inch text typed by the user into a count at 254 units per inch, rounded up, plus a display
 * label, and returns both as strings. inchTransformer and inchTransformerSingleInt parse through
 * inchToMM, which first tries the text as one decimal number and otherwise reads up to three digit
 * groups. inchTransformerSingle parses through inchToMMsingle, which branches on whether the text
 * has a slash, a point or comma, or neither. Both parsers strip trailing non-digits, treat a
 * missing or zero denominator as 1, and round up with Math.ceil.
 */
package com.solvolor;

import android.util.Log;

import java.util.ArrayList;

class InputOutputInch {
    /**
     * Every parsed value is multiplied by this and rounded up; 1 1/2 gives 381.
     */
    private static double inchValue = 254;

    //переводим строки дюймов в миллиметры подготавливаем для записи
    static String[] inchTransformer(int index, String inchA, String inchB) {
        String[] convertedA = inchToMM(inchA);
        String labelA = convertedA[1];
        String numberA = convertedA[0];
        String[] convertedB = inchToMM(inchB);
        String labelB = convertedB[1];
        String numberB = convertedB[0];
        return new String[]{Integer.toString(index), labelA, labelB, numberA, numberB};
    }

    /**
     * Swaps the pair so the count comes first and the label second.
     */
    static String[] inchTransformerSingle(String inch) {
        String[] converted = inchToMMsingle(inch);
        String label = converted[1];
        String number = converted[0];
        return new String[]{number, label};

    }

    /**
     * inchToMM always puts an integer string in slot 0, so this parse succeeds; text with no
     * readable value gives 0.
     */
    static int inchTransformerSingleInt(String inch) {
        String[] converted = inchToMM(inch);
        return Integer.parseInt(converted[0]);
    }

    //переводим строки дюймов в миллиметры
    private static String[] inchToMMsingle(String inch){

        Log.d("myClassSingle", "inch   " + inch);

        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        StringBuilder sb3 = new StringBuilder();

        // proba marks a slash and probaTochka a point or comma. When both appear, the fraction
        // branch runs, because the decimal branch needs proba false.
        char[] chars = inch.toCharArray();
        ArrayList<String> listChar = new ArrayList<>();
        boolean proba = false;
        boolean probaTochka = false;
        for (char c : chars) {
            listChar.add(String.valueOf(c));
            if (String.valueOf(c).equals("/")) {
                proba = true;
            }

            if (String.valueOf(c).equals(".")) {
                probaTochka = true;
            }
            if (String.valueOf(c).equals(",")) {
                probaTochka = true;
            }
        }

        Log.d("myClassSingle", "listChar.size   " + listChar.size());



        //убираем знаки в конце строки
        boolean allOK = true;

        // Scans from the end until it meets a digit and never reaches index 0, so 12.5'' becomes
        // 12.5.
        for (int i = listChar.size()-1; i > 0; i--) {
            try {
                int b = Integer.parseInt(listChar.get(i));
                allOK = true;
            } catch (NumberFormatException e) {
                listChar.remove(i);
                allOK = false;
                continue;
            }

            if (allOK){

                break;
            }

        }

        Log.d("myClassSingle", "listChar.size ПОСЛЕ убирания знаков  "+listChar.size());


        //обрабатываем отдельно числа до точки до баллов особые и после

        if (probaTochka && !proba) {
            ArrayList<String> stringList2 = new ArrayList<>();
            // Moves the digits after the last point or comma into stringList2, keeping their
            // order, and removes that separator. The digits left before it form the whole part:
            // 12.5 splits into 12 and 5.
            for (int i = listChar.size()-1; i > 0; i--) {
                try {
                    String b = Integer.toString(Integer.parseInt(listChar.get(i)));
                    stringList2.add(0,b);
                    Log.d("myClassSingle", "ПИШЕМ   "+listChar.get(i));
                    listChar.remove(i);

                } catch (NumberFormatException e) {

                    Log.d("myClassSingle", "УДАЛЯЕМ   "+listChar.get(i));
                    listChar.remove(i);
                    break;
                }
            }
            //пишем балы (наши после запятой)

            for (String s : stringList2) {
                sb2.append(s);
            }

            //пишем простые числа дюймов
            for (String s : listChar) {
                try {
                    int b = Integer.parseInt(s);
                    sb1.append(b);
                   Log.d("myClassSingle", "ПИШЕМ ПЕРВОЕ число  "+s);
                } catch (NumberFormatException e) {
                }
            }

            // The label always uses a comma, whatever separator was typed, while the value is
            // parsed with a point. For 0,3: 0.3 * 254 = 76.2, which rounds up to 77, with the
            // label 0,3''.
            String textTextT = sb1.toString()+","+sb2.toString();
            Log.d("myClassSingle", "textText   "+textTextT);
            double findNumberMMTF = 0;
            try {
                Double provT = Double.valueOf(sb1.toString()+"."+sb2.toString());
                findNumberMMTF = provT*inchValue;
            }catch (NumberFormatException e) {
                // The count stays 0 and the label becomes none''.
                textTextT = "none";
            }

            double findNumberD = Math.ceil(findNumberMMTF);

            Log.d("myClassSingle", "findNumberMM  "+findNumberMMTF);
            findNumberMMTF = findNumberD;

            return new String[]{String.valueOf((int) findNumberMMTF),textTextT+"\'\'"};

        }

        String firstNumberT = "0";
        String firstNumber;
        String denominator;
        if (proba) {
            ArrayList<String> stringList2 = new ArrayList<>();
            // Takes everything after the last slash as the denominator and removes the slash, so 1
            // 1/2 leaves 1, space, 1.
            for (int i = listChar.size() - 1; i > 0; i--) {
                if (listChar.get(i).equals("/")) {
                    listChar.remove(i);
                    break;
                }
                stringList2.add(0, listChar.get(i));
                listChar.remove(i);
            }

            for (String s : stringList2) {
                sb3.append(s);
            }


            denominator = sb3.toString();
            stringList2.clear();

            Log.d("myClassSingle", "ПОСЛЕ числа ПОД ЧЕРТОЙ listChar.size()   "+listChar.size());

            //числитель - цифры перед чертой
            try{
                int b = listChar.size() - 1;
                // An empty list leaves the numerator empty, which parses as 0 below.
                if(b >= 0) {
                    // If the character before '/' is not a digit, it stays in place and the
                    // numerator parses as 0. Digits before it join it: 11/16 has the numerator 11.
                    firstNumberT = Integer.toString(Integer.parseInt(listChar.get(listChar.size() - 1)));
                    listChar.remove(listChar.size() - 1);
                    while (listChar.size() > 0 && Character.isDigit(listChar.get(listChar.size() - 1).charAt(0))) {
                        firstNumberT = listChar.remove(listChar.size() - 1) + firstNumberT;
                    }
                }else {
                    firstNumberT = "";
                }
            }catch (NumberFormatException e) {

            }

            Log.d("myClassSingle", "ПЕРЕД ПЕРВЫМ числом listChar.size()   "+listChar.size());

            //остальные цифры - целая часть
            for (String s : listChar) {

                try{
                    int b = Integer.parseInt(s);
                    sb1.append(b);
                }catch (NumberFormatException e) {

                }
            }

            firstNumber = sb1.toString();
            Log.d("myClassSingle", "firstNumber  " + firstNumber);

            stringList2.clear();
        } else {
            // With no slash and no separator, the remaining text must parse as one number. 12''
            // gives 12 * 254 = 3048 and the label 12''. Zero or unparsable text returns 0 and ---.
            StringBuilder sb4 = new StringBuilder();
            for (String s : listChar) {
                sb4.append(s);
            }

            String answ = sb4.toString();
            Log.d("myClassSingle", " inch после преобразования   " + answ);
            double inchValueD = 0;
            try {
                inchValueD = Double.valueOf(answ);
            }catch (NumberFormatException e) {
                inchValueD = 0;
            }

            double answd = inchValueD*inchValue;
            double findNumberD = Math.ceil(answd);

            if(inchValueD > 0){
                Log.d("myClassSingle", " ВЕРНУЛИ число из предвартильной темы   " + findNumberD);
                return new String[]{String.valueOf((int) findNumberD),answ+"\'\'"};
            } else {
                return new String[]{"0","---"};
            }


        }

        String textText3;
        float findNumberMM3;
        int firstNumberT3 = 0;
        try {
            firstNumberT3 = Integer.parseInt(firstNumber);
        }catch (NumberFormatException e) {

        }
        int remainderT3 = 0;
        try {
            remainderT3 = Integer.parseInt(firstNumberT);
        }catch (NumberFormatException e) {

        }
        int denominatorT3 = 1;
        try {
            denominatorT3 = Integer.parseInt(denominator);
        }catch (NumberFormatException e) {

        }
        // Keeps the division below defined: 2/0 is read as 2/1.
        if(denominatorT3 == 0){
            denominatorT3 = 1;
        }

        textText3 = ""+firstNumberT3+" "+remainderT3+"/"+denominatorT3;

        Log.d("myClassSingle", "textText   "+textText3);



        // With no whole part the label shows only the fraction: 3/4 gives 3/4'' and 3 * 254 / 4 =
        // 190.5, rounded up to 191.
        if (firstNumberT3 == 0 ){
            textText3 = ""+remainderT3+"/"+denominatorT3;
        }

        // 1 1/2 gives 1 * 254 + 1 * 254 / 2 = 381.
        findNumberMM3 = (float) (firstNumberT3 * inchValue + remainderT3 * inchValue / denominatorT3);
        float findNumberD = (float) Math.ceil(findNumberMM3);
        Log.d("myClassSingle", "findNumberMM  "+findNumberMM3);
        return new String[]{String.valueOf((int) findNumberD),textText3+"\'\'"};

    }

    /**
     * First tries the text as a float, with its trailing marks dropped and a comma taken as the
     * decimal point (12.5'' and 12,5 both read 12.5). A positive value returns the text without
     * its marks as the label. Otherwise up to three digit groups are read: whole, numerator,
     * denominator.
     */
    private static String[] inchToMM(String inch){

        float inchValueD = 0;
        // The stripped text is used only for this float attempt. The digit-group scan below starts
        // again from the full text and does its own trailing strip.
        String plain = inch.replaceAll("\\D+$", "");
        try {
            inchValueD = Float.valueOf(plain.replace(',', '.'));
        }catch (NumberFormatException e) {
            inchValueD = 0;
        }
        // 0.3 gives 76.2, rounded up to 77, with the label 0.3.
        float inchValueFloat = (float) Math.ceil(inchValueD*inchValue);
        if(inchValueD > 0){
            Log.d("myClass", " ВЕРНУЛИ число из предвартильной темы   " + inchValueFloat);
            return new String[]{String.valueOf((int) inchValueFloat),plain};
        }



        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        StringBuilder sb3 = new StringBuilder();

        char[] chars = inch.toCharArray();
        ArrayList<String> listChar = new ArrayList<>();
        for (char c : chars) {
            listChar.add(String.valueOf(c));
        }
        Log.d("myClass", "listChar.size   "+listChar.size());



        //убираем знаки в конце строки
        boolean allOK = true;

        // The same trailing strip as in inchToMMsingle.
        for (int i = listChar.size()-1; i > 0; i--) {
            try {
                int b = Integer.parseInt(listChar.get(i));
                allOK = true;
            } catch (NumberFormatException e) {
                listChar.remove(i);
                allOK = false;
                continue;
            }

            if (allOK){

                break;
            }

        }

        Log.d("myClass", "listChar.size после чистки последних знаков   "+listChar.size());

        //первое число
        int lastIndex = 0;
        // The first run of digits goes into sb1, and lastIndex ends on the character after it. If
        // the run reaches the end of the text, lastIndex falls back to checkCountLast. That is the
        // last non-digit seen before the run, or 0 if there was none.
        int checkCountLast = 0;
        boolean proba = false;
        while (true) {
            if (lastIndex >= listChar.size()) {
                lastIndex = checkCountLast;
                break;
            }
            try {
                sb1.append(Integer.parseInt(listChar.get(lastIndex)));
                proba = true;
            } catch (NumberFormatException e) {
                if(proba){
                    break;
                }
                checkCountLast = lastIndex;
            }
            lastIndex++;
        }
        Log.d("myClass", "lastIndex 1   " + lastIndex);
        String firstNumber = sb1.toString();

        //второе число
        int lastIndex2 = lastIndex;
        // The second run is read from where the first stopped. If it reaches the end, lastIndex2
        // falls back to the last non-digit before it. For 3/4 that is the slash at 1, so
        // lastIndex2 equals lastIndex. For 1 1/2 the run stops at the slash, and lastIndex2
        // becomes 3.
        checkCountLast = lastIndex2;
        proba = false;
        while (true) {
            if (lastIndex2 >= listChar.size()) {
                lastIndex2 = checkCountLast;
                break;
            }
            try {
                sb2.append(Integer.parseInt(listChar.get(lastIndex2)));
                proba = true;
            } catch (NumberFormatException e) {
                if(proba){
                    break;
                }
                checkCountLast = lastIndex2;
            }
            lastIndex2++;
        }
        Log.d("myClass", "lastIndex 2   " + lastIndex2);
        String remainder = sb2.toString();

        //третье число (знаменатель)
        proba = false;
        // The scan starts at lastIndex2, so a second run that reached the end is read again. 3/4
        // gets the denominator 4, and 1 1/2 reads the 2 after the slash.
        checkCountLast = lastIndex2;
        for (int i = lastIndex2; i < listChar.size(); i++) {
            try {
                sb3.append(Integer.parseInt(listChar.get(i)));
                proba = true;
                checkCountLast = i;
            } catch (NumberFormatException e) {
                if(proba){
                    break;
                }
            }
        }
        Log.d("myClass", "lastIndex 3   "+checkCountLast);

        String denominator = sb3.toString();
        int firstNumberT = 0;
        try {
            firstNumberT = Integer.parseInt(firstNumber);
        }catch (NumberFormatException e) {

        }
        int remainderT = 0;
        try {
            remainderT = Integer.parseInt(remainder);
        }catch (NumberFormatException e) {

        }
        int denominatorT = 1;
        try {
            denominatorT = Integer.parseInt(denominator);
        }catch (NumberFormatException e) {

        }
        if(denominatorT == 0){
            denominatorT = 1;
        }

        String textText;
        // Equal indices mean only two groups were found, shown as a plain fraction. 1 1/2 has 1
        // and 3, so all three groups appear.
        if(lastIndex == lastIndex2){
            textText = ""+firstNumberT+"/"+remainderT;
        }else {
            textText = ""+firstNumberT+" "+remainderT+"/"+denominatorT;
        }

        // Both indices are 0 when the text is a single digit group, such as 0, or holds no digits;
        // the label is then just the first number.
        if (lastIndex == 0 && lastIndex2 == 0){
            textText = Integer.toString(firstNumberT);
        }
        Log.d("myClass", "textText  "+textText);

        float findNumberMM = 0;
        float findNumberMM2 = 0;

        if(lastIndex == 0 && lastIndex2 == 0){
            findNumberMM = (float)(firstNumberT * inchValue);
            findNumberMM2 = (float) Math.ceil(findNumberMM);
            Log.d("myClass", "БЕЗ ЦЕЛОГО только дробь findNumberMM  "+findNumberMM);
            return new String[]{String.valueOf((int) findNumberMM2),textText};
        }
        // For 3/4: 3 * 254 / 4 = 190.5, rounded up to 191. In this case denominatorT holds the
        // same digits as remainderT.
        if (lastIndex == lastIndex2) {
            findNumberMM = (float) (firstNumberT * inchValue / denominatorT);
            findNumberMM2 = (float) Math.ceil(findNumberMM);
            Log.d("myClass", "БЕЗ ЦЕЛОГО только дробь findNumberMM  "+findNumberMM);

            return new String[]{String.valueOf((int) findNumberMM2),textText};
        }
        // For 1 1/2: 1 * 254 + 1 * 254 / 2 = 381.
        findNumberMM = (float) (firstNumberT * inchValue + remainderT * inchValue / denominatorT);
        findNumberMM2 = (float) Math.ceil(findNumberMM);

        Log.d("myClass", "findNumberMM  "+findNumberMM);
        return new String[]{String.valueOf((int) findNumberMM2),textText};
    }


}
