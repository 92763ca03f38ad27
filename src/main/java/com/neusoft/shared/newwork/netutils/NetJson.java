package com.neusoft.shared.newwork.netutils;

import org.json.JSONException;
import org.json.JSONObject;

public class NetJson {
    /**
     * Returns null if JsonData is not a JSON object or lacks the key; the error is only printed.
     */
    public String jsonFromString(String JsonData, String data) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(JsonData);//JsonData是返回来的json数据
            result = jsonObject.getString(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
