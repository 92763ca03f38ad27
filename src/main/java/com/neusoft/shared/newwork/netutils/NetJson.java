package com.neusoft.shared.newwork.netutils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class NetJson {
    /**
     * Returns null if JsonData is not a JSON object or lacks the key; the error is only printed.
     */
    public String jsonFromString(String JsonData, String key) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(JsonData);//JsonData是返回来的json数据
            result = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the bean Gson reads from JsonData, or null if JsonData is empty or not JSON of that shape.
     */
    public <T> T beanFromString(String JsonData, Class<T> type) {
        try {
            return new Gson().fromJson(JsonData, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
