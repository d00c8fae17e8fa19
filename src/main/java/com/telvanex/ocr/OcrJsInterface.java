/*
 * Contract through which a web page asks the app to photograph a card for OCR, naming the page
 * function that later receives the result.
 */
package com.telvanex.ocr;

/**
 * 页面调用的OCR拍照接口
 */
public interface OcrJsInterface {
    void takePicture(String ocrCallbackFnName);

    void takePicture(String ocrCallbackFnName, int ocrType);
}
