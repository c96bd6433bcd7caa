/*
 * Turns an SKUData into a JSON string with the keys "sku" and "fulfilledCount", and parses such a
 * string back into a new SKUData; both directions return null for null input.
 */
package com.garlerix.notepad.licence;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class SKUDataJSON {

    private static final String TAG = "sku DATA JSON";

    private static final String FULFILLED_COUNT = "fulfilledCount";

    private static final String SKU = "sku";


    public static String toJSON(SKUData data) {

        if (data == null) {

            return null;

        }

        JSONObject obj = new JSONObject();

        try {

            obj.put(SKU, data.getSKU());

            obj.put(FULFILLED_COUNT, data.getFulfilledCount());

        } catch (JSONException e) {

            // The error is only logged, and the string returned still holds whatever fields were
            // put before the failure.
            Log.e(TAG, "toJSON: " + "ERROR serializing: " + data);

        }

        return obj.toString();

    }


    public static SKUData fromJSON(String json) {

        if (json == null) {

            return null;

        }

        SKUData data = null;

        try {

            JSONObject obj = new JSONObject(json);

            String sKU = obj.getString(SKU);

            int fulfilledCount = obj.getInt(FULFILLED_COUNT);

            data = new SKUData(sKU);

            data.setFulfilledCount(fulfilledCount);


        } catch (JSONException e) {

            // Bad text and missing or mistyped keys throw before data is assigned, so the caller
            // receives null.
            e.printStackTrace();

        }


        return data;

    }
}
