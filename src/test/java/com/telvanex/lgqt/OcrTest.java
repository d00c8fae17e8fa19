/*
 * Drives the LgqtJsObject bridge and the activity's result handling with Robolectric. It checks
 * that takePicture sets the SDK's card type and save path and starts CardsCameraActivity for a
 * result. It also checks that the camera's result becomes a javascript: call to the named
 * callback, or a toast on a wrong side or failure.
 */
package com.telvanex.lgqt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.kernal.passportreader.sdk.CardsCameraActivity;

import kernal.idcard.android.ResultMessage;
import kernal.idcard.camera.CardOcrRecogConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The page's takePicture opens the camera, and the camera's result reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrTest {
    private ActivityController<WebviewActivity> controller;
    private WebviewActivity activity;
    private WebView webView;
    private LgqtJsObject bridge;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(WebviewActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webView);
        bridge = (LgqtJsObject) shadowOf(webView).getJavascriptInterface("androidCamera");
    }

    @After
    public void stop() {
        controller.destroy();
    }

    @Test
    public void takePictureConfiguresSdkAndOpensCamera() {
        // An explicit type of 3 is stored as nMainId. The one-argument call that follows sets it
        // back to 2, the front side.
        bridge.takePicture("cb", 3);
        assertEquals(3, CardOcrRecogConfigure.getInstance().nMainId);
        bridge.takePicture("cb");
        CardOcrRecogConfigure configure = CardOcrRecogConfigure.getInstance();
        assertEquals(2, configure.nMainId);
        // Pictures go to the app's cache directory through OcrPicturePath.
        assertEquals(activity.getCacheDir().getAbsolutePath(), configure.savePath.getSavePicPath());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 0 is how the activity later recognises the camera's result.
        assertEquals(0, started.requestCode);
        assertEquals(CardsCameraActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void recognisedCardReachesThePageCallback() {
        // Recognised fields and picture paths become one JSON string inside javascript:cb('…').
        // The quote in O'Neil arrives as \' so it cannot end the JavaScript string early.
        assertEquals("javascript:cb('{\"name\":\"O\\'Neil\",\"fullPagePath\":\"full.jpg\",\"headPicPath\":\"head.jpg\"}')",
                urlAfterResult(2, new String[]{"full.jpg", "head.jpg"}));
    }

    @Test
    public void wrongSideAndFailedRecognitionAreShown() {
        // Type 3 comes back while 2 was requested, so the page is not called and the last URL is
        // still the login page. A toast asks for the front side instead.
        assertEquals("http://localhost:8080/lgqt/login", urlAfterResult(3, new String[]{"full.jpg"}));
        assertEquals("请拍摄身份证正面（头像面）", ShadowToast.getTextOfLatestToast());

        // A failed capture sends "error" and "strpicpath" extras with no resultbundle.
        Intent failed = new Intent().putExtra("error", "blurred").putExtra("strpicpath", "p.jpg");
        shadowOf(activity).receiveResult(cameraIntent(), Activity.RESULT_OK, failed);
        assertEquals("ocr识别失败：blurred", ShadowToast.getTextOfLatestToast());
        // Even on failure, the page receives the captured picture as fullPagePath.
        assertEquals("javascript:cb('{\"fullPagePath\":\"p.jpg\"}')", shadowOf(webView).getLastLoadedUrl());
    }

    private Intent cameraIntent() {
        // Each helper call starts the camera again, so nMainId is 2 and the callback is cb for
        // every result.
        bridge.takePicture("cb");
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * Builds the result in the shape the activity reads: a "resultbundle" extra holding
     * "resultMessage" and "picpath".
     */
    private String urlAfterResult(int recognisedType, String[] picpath) {
        Intent camera = cameraIntent();
        ResultMessage msg = new ResultMessage();
        msg.ReturnRecogIDCard = recognisedType;
        msg.fieldNames = new String[]{"name"};
        msg.fieldValues = new String[]{"O'Neil"};
        Bundle bundle = new Bundle();
        bundle.putSerializable("resultMessage", msg);
        bundle.putStringArray("picpath", picpath);
        // receiveResult matches the intent from the started camera and delivers RESULT_OK to
        // onActivityResult.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("resultbundle", bundle));
        return shadowOf(webView).getLastLoadedUrl();
    }
}
