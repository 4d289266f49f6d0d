// Stand-in for the Baidu OCR SDK (not served). The app's access token is granted, but the
// recognition service cannot be reached from here, so every recognition request ends in
// OnResultListener.onError with the SDK's network error. Results are delivered later on the main
// thread, as the real SDK delivers them asynchronously.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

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
                listener.onResult(new AccessToken("local-" + context.getPackageName())));
    }

    /** Custom-template recognition of the image in params; the service can't be reached. */
    public void recognizeCustom(OcrRequestParams params, final OnResultListener<OcrResponseResult> listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(new OCRError(ERROR_SERVICE_UNREACHABLE, "OCR service unreachable")));
    }
}
