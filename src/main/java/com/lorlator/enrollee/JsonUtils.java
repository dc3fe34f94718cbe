/*
 * Static helpers that parse the whole JSON string again on every call, read one key and return a
 * fallback instead of throwing: -1 for ints, false for booleans and an empty string for strings.
 */
package com.lorlator.enrollee;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * A parse failure, a missing key or a non-numeric value all yield -1, so a real -1 cannot be
     * told apart from absence.
     */
    public static int getIntFromJsonStr(String jsonStr,String name){
        int i=-1;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            i=jsonObject.getInt(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public static boolean getBooleanFromJsonStr(String jsonStr,String name){
        boolean b=false;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            b=jsonObject.getBoolean(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public static String getStringFromJsonStr(String jsonStr,String name){
        String s="";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            s=jsonObject.getString(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A JSON null, or the literal text null, comes back as the string "null" and is turned
        // into an empty string here.
        if(s.equals("null")){
            s="";
        }
        return s;
    }


}
