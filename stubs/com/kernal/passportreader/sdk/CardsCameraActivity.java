// Stand-in for the Kernal OCR SDK's camera screen (a device's SDK, not served). The real screen films the card,
// recognises it and returns RESULT_OK with the bundle "resultbundle" ("resultMessage": a ResultMessage, "picpath":
// the full picture's path, then the head picture's), or with "error" and "strpicpath" when recognition failed.
// This plain screen has no camera: it shows nothing and returns no result.
package com.kernal.passportreader.sdk;

import android.app.Activity;

public class CardsCameraActivity extends Activity {
}
