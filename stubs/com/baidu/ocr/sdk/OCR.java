// Stand-in for the Baidu OCR SDK (not served). The recognition service cannot be reached from
// here, so getting an access token always ends in OnResultListener.onError, delivered later on
// the main thread as the real SDK delivers its results asynchronously.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

public class OCR {

    /** Error code reported when the OCR service cannot be reached. */
    public static final int ERROR_SERVICE_UNREACHABLE = 283504;

    private static OCR instance;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(new OCRError(ERROR_SERVICE_UNREACHABLE, "OCR service unreachable")));
    }
}
