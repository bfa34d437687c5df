/*
 * Holds the data for one listed part: its index, height, width and count as decimal strings, two
 * bitmaps, a selection flag and eight size strings. A caller fills it once through the
 * constructor, and the setters replace single values. Two reads do work instead of only returning
 * a field. The inch getters pass the parsed index and one side, together with the shared
 * dimensions list, to NameGetterInch. getImage rescales the stored bitmap to the part's own width
 * and height.
 */
package com.solvolor;

import android.graphics.Bitmap;

import java.util.ArrayList;

class Part {
    /**
     * index, height and width must hold decimal integers, because getAinch, getBinch and getImage
     * parse them with Integer.parseInt and throw NumberFormatException otherwise; aInch and bInch
     * only keep the last value those getters computed.
     */
    private String index, height, width, number, sizeA1, sizeA2, sizeA3, sizeA4, sizeB1, sizeB2, sizeB3, sizeB4, aInch, bInch;
    private Bitmap bitmap, turnPermission;
    private boolean inchMode;
    private boolean choice;
    private ArrayList<String> dimensions;

    /**
     * choice and inchMode are unboxed into primitive fields, so passing null for either throws
     * NullPointerException; dimensions is kept as the caller's list object, not a copy.
     */
    Part(String index, String height, String width, String number, Bitmap bitmap, Bitmap turnPermission, Boolean choice, String sizeA1, String sizeA2, String sizeA3, String sizeA4, String sizeB1, String sizeB2, String sizeB3, String sizeB4, Boolean inchMode, ArrayList<String> dimensions) {
        this.index = index;
        this.height = height;
        this.width = width;
        this.number = number;
        this.bitmap = bitmap;
        this.turnPermission = turnPermission;
        this.choice = choice;
        this.sizeA1 = sizeA1;
        this.sizeA2 = sizeA2;
        this.sizeA3 = sizeA3;
        this.sizeA4 = sizeA4;
        this.sizeB1 = sizeB1;
        this.sizeB2 = sizeB2;
        this.sizeB3 = sizeB3;
        this.sizeB4 = sizeB4;
        this.inchMode = inchMode;
        this.dimensions = dimensions;
    }

    String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    String getAinch() {
        // Each call recomputes the value from index and height and writes it into aInch, so a
        // value given to setAinch is replaced by the next call.
        return aInch = NameGetterInch.inchDimension(Integer.parseInt(index), Integer.parseInt(height), dimensions);
    }

    public void setAinch(String aInch) {
        this.aInch = aInch;
    }

    String getBinch() {
        // Same as getAinch but with width as the side; the result also overwrites bInch.
        return bInch = NameGetterInch.inchDimension(Integer.parseInt(index), Integer.parseInt(width), dimensions);
    }

    public void setBinch(String bInch) {
        this.bInch = bInch;
    }

    String getA() {
        return height;
    }

    public void setA(String height) {
        this.height = height;
    }

    String getB() {
        return width;
    }

    public void setB(String width) {
        this.width = width;
    }

    String getN() {
        return number;
    }

    public void setN(String number) {
        this.number = number;
    }

    Bitmap getImage() {
        // The scaled result replaces the stored bitmap, so every call scales the previous result
        // again rather than the first image. For width "300" and height "200" this gives 30×20 in
        // inch mode and 300×200 otherwise. In inch mode a side below 10 divides down to 0, and
        // createScaledBitmap throws IllegalArgumentException for a zero size.
        if (inchMode) return bitmap = Bitmap.createScaledBitmap(bitmap, Integer.parseInt(width) / 10, Integer.parseInt(height) / 10, false);
        else
            return bitmap = Bitmap.createScaledBitmap(bitmap, Integer.parseInt(width), Integer.parseInt(height), false);
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    Bitmap getImageTurnPermission() {
        return turnPermission;
    }

    public void setImageTurnPermission(Bitmap turnPermission) {
        this.turnPermission = turnPermission;
    }

    Boolean getChoice() {
        return choice;
    }

    public void setChoice(Boolean choice) {
        this.choice = choice;
    }

    String getA1() {
        return sizeA1;
    }

    public void setA1(String sizeA1) {
        this.sizeA1 = sizeA1;
    }

    String getA2() {
        return sizeA2;
    }

    public void setA2(String sizeA2) {
        this.sizeA2 = sizeA2;
    }

    String getA3() {
        return sizeA3;
    }

    public void setA3(String sizeA3) {
        this.sizeA3 = sizeA3;
    }

    String getA4() {
        return sizeA4;
    }

    public void setA4(String sizeA4) {
        this.sizeA4 = sizeA4;
    }

    String getB1() {
        return sizeB1;
    }

    public void setB1(String sizeB1) {
        this.sizeB1 = sizeB1;
    }

    String getB2() {
        return sizeB2;
    }

    public void setB2(String sizeB2) {
        this.sizeB2 = sizeB2;
    }

    String getB3() {
        return sizeB3;
    }

    public void setB3(String sizeB3) {
        this.sizeB3 = sizeB3;
    }

    String getB4() {
        return sizeB4;
    }

    public void setB4(String sizeB4) {
        this.sizeB4 = sizeB4;
    }
}
