/*
 * Turns a card SDK recognition result into a JSON string for the page. It reports through an
 * OcrListner callback, success or failure.
 */
package com.telvanex.ocr;

import org.json.JSONException;
import org.json.JSONObject;

import kernal.idcard.android.ResultMessage;
import kernal.idcard.camera.CardOcrRecogConfigure;

public class OcrUtil {

    public interface OcrListner {
        void onParseRecogResultSuccess(String jsonStr);

        void onParseRecogResultFail(ResultMessage msg);
    }

    /**
     * 识别出的证件类型与要求的类型(nMainId)一致时，把识别的各字段和照片路径
     * (picpath[0]整页照片fullPagePath，picpath[1]头像headPicPath)组成JSON，否则识别失败
     */
    public static void parseRecogResult(ResultMessage msg, String[] picpath, OcrListner listener) {
        // The requested type is read from the shared CardOcrRecogConfigure singleton, so it must
        // have been set before the camera returns. If the back side is recognised as 3 while 2 was
        // requested, this goes straight to failure and no JSON is built.
        if (msg.ReturnRecogIDCard != CardOcrRecogConfigure.getInstance().nMainId) {
            listener.onParseRecogResultFail(msg);
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // Names and values are paired by index, so fieldValues must be at least as long as
            // fieldNames. A repeated name keeps its last value.
            for (int i = 0; i < msg.fieldNames.length; i++) {
                json.put(msg.fieldNames[i], msg.fieldValues[i]);
            }
            // Both paths are optional: a null or empty array adds neither key, and a one-entry
            // array adds only fullPagePath.
            if (picpath != null && picpath.length > 0) {
                json.put("fullPagePath", picpath[0]);
            }
            if (picpath != null && picpath.length > 1) {
                json.put("headPicPath", picpath[1]);
            }
            listener.onParseRecogResultSuccess(json.toString());
        } catch (JSONException e) {
            listener.onParseRecogResultFail(msg);
        }
    }
}
