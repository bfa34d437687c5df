/*
 * Converts between a millimetre value and its inch text through a flat string table of seven
 * entries per record: id, first mm value, its inch text, second mm value, its inch text.
 * inchDimension returns the inch text for a matching id and mm value, or an empty string;
 * mmDimension does the reverse, or returns 0.
 */
package com.solvolor;

import java.util.ArrayList;

class NameGetterInch {
    static String inchDimension(int id,int mmValue, ArrayList<String> sizes){
        String fine = "";
        for (int i =0;i<sizes.size();i=i+7){

            if((Integer.parseInt(sizes.get(i)))==id){
                if (mmValue==(Integer.parseInt(sizes.get(i+1)))){

                    fine=sizes.get(i+2);
                    break;
                }else if (mmValue==(Integer.parseInt(sizes.get(i+3)))){

                    fine=sizes.get(i+4);
                    break;
                }
            }else{
                fine="";
            }
        }
        return fine;
    }
    static int mmDimension(int id,String inchValue, ArrayList<String> sizes){
        int fine = 0;
        for (int i =0;i<sizes.size();i=i+7){

            if((Integer.parseInt(sizes.get(i)))==id){
                if (inchValue.equals(sizes.get(i+2))){

                    fine=(Integer.parseInt(sizes.get(i+1)));
                    break;
                }else if (inchValue.equals(sizes.get(i+4))){

                    fine=(Integer.parseInt(sizes.get(i+3)));
                    break;
                }
            }else{
                fine=0;
            }
        }
        return fine;
    }
}
