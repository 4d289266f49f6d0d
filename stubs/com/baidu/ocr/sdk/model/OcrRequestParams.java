// Stand-in for the Baidu OCR SDK (not served): the parameters of a recognition request.
package com.baidu.ocr.sdk.model;

import java.util.HashMap;
import java.util.Map;

public class OcrRequestParams {

    private final Map<String, String> params = new HashMap<>();

    public void putParam(String key, String value) {
        params.put(key, value);
    }
}
