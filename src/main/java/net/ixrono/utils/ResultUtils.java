/*
 * Turns a JSON response body into a Result that holds its code, msg and data fields. The byte
 * overload decodes with the platform default charset and passes the text to the string overload.
 * Null bytes, or text that is not a JSON object, give null.
 */
package net.ixrono.utils;

import net.ixrono.utils.bean.Result;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultUtils {
    public static Result getResult(byte[] resultByte) {
        if (resultByte == null) {
            return null;
        }
        String resultStr = new String(resultByte);
        return getResult(resultStr);
    }
    public static Result getResult(String resultStr) {
        Result result = null;
        try {
            JSONObject resultObj = new JSONObject(resultStr);
            // A response without "code" gets 0x9. A missing msg or data stays null, and data keeps
            // whatever JSON type it had.
            int code = 0x9;
            if (resultObj.has("code")) {
                code = resultObj.getInt("code");
            }
            String msg = null;
            if (resultObj.has("msg")) {
                msg = resultObj.getString("msg");
            }
            Object data = null;
            if(resultObj.has("data")){
                data = resultObj.get("data");
            }
            result = new Result();
            result.setCode(code);
            result.setMsg(msg);
            result.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
