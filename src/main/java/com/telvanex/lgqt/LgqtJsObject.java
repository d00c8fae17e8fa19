/*
 * Bridges page JavaScript to the card-recognition camera. A page call stores its JS callback name
 * on the hosting WebviewActivity, configures the recognition settings and starts the camera screen
 * with request code 0. The result comes back through that activity's onActivityResult, which reads
 * the stored callback name, so the context must be that activity.
 */
package com.telvanex.lgqt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.kernal.passportreader.sdk.CardsCameraActivity;
import com.telvanex.ocr.OcrJsInterface;
import com.telvanex.ocr.OcrPicturePath;
import com.telvanex.webview.jsInterface.JsObject;

import kernal.idcard.camera.CardOcrRecogConfigure;
import kernal.idcard.camera.SavePath;

/**
 * 本app专用的JsObject，负责OCR拍照
 *
 */
public class LgqtJsObject extends JsObject implements OcrJsInterface {
    /**
     * Created on the first takePicture, pointing at the app cache directory, and reused by later
     * calls.
     */
    private SavePath ocrSavePath;

    public LgqtJsObject(Context context, WebView webView) {
        super(context, webView);
    }

    @JavascriptInterface
    @Override
    public void takePicture(String ocrCallbackFnName) {
        // The one-argument form always asks for card type 2.
        takePicture(ocrCallbackFnName, 2);
    }

    @JavascriptInterface
    @Override
    public void takePicture(String ocrCallbackFnName, int ocrType) {
        ((WebviewActivity) context).setOcrCallbackFnName(ocrCallbackFnName);
        if (ocrSavePath == null) {
            ocrSavePath = new OcrPicturePath(context.getCacheDir().getAbsolutePath());
        }

        // Settings are set again on every call, so ocrType becomes the main id for this capture,
        // and the sub id is always 0.
        CardOcrRecogConfigure.getInstance().initLanguage(context.getApplicationContext())
                .setSavePath(ocrSavePath)
                .setSaveCut(true)
                .setnMainId(ocrType) // 可传入其他证件
                .setnSubID(0)
                .setSaveFullPic(true)
                .setSaveCut(true)
                .setSaveHeadPic(true)
                .setnCropType(0);
        // 根据页面需要识别的证件类型，传入不同的参数
        Intent intent = new Intent(context, CardsCameraActivity.class);
        ((Activity) context).startActivityForResult(intent, 0);
    }
}
