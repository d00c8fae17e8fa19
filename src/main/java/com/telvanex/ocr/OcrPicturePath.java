/*
 * Points the card SDK's picture saving at a directory fixed at construction; getSavePicPath always
 * returns that string unchanged.
 */
package com.telvanex.ocr;

import kernal.idcard.camera.SavePath;

/**
 * OCR照片保存在给定目录下
 */
public class OcrPicturePath extends SavePath {
    private final String dir;

    public OcrPicturePath(String dir) {
        this.dir = dir;
    }

    @Override
    public String getSavePicPath() {
        return dir;
    }
}
