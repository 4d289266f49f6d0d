/*
 * Sends an image to the OCR SDK's custom-template recognition and blocks until a callback or a
 * timeout. It returns one JSON shape in every case: errorCode and errorMsg, plus data when the
 * service sent it. The SDK callback fills a one-slot array and releases a latch. The calling
 * thread waits on that latch for up to TIMEOUT_SECONDS. convert renames the service's fields, and
 * error builds the failure replies.
 */
package britenex.ydniu.utils;

import britenex.ydniu.SoftApplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 彩票图片识别（百度自定义模板文字识别，经由 OCR SDK）。必须在子线程调用：提交图片并等待 SDK 回调，
 * 返回 OcrBean 格式的 JSON：{errorCode, errorMsg, data:{ret:[{wordName, word}], templateName}}。
 */
public class OcrUtils {
    private static final int TIMEOUT_SECONDS = 15;

    /**
     * @param base64Image Base64 编码的 JPEG 图片
     */
    public static String recognize(String base64Image) {
        // A one-slot array lets the callback, which may run on another thread, pass back its
        // result. The latch makes the write visible to the waiting thread.
        final String[] reply = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        OcrRequestParams params = new OcrRequestParams();
        params.putParam("image", base64Image);
        OCR.getInstance(SoftApplication.getAppContext()).recognizeCustom(params, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                // If convert throws, for example on text that is not JSON, countDown is skipped
                // and the caller waits until the timeout.
                reply[0] = convert(result.getJsonRes());
                latch.countDown();
            }

            @Override
            public void onError(OCRError error) {
                reply[0] = error(error.getErrorCode(), error.getMessage());
                latch.countDown();
            }
        });
        try {
            // After a timeout, a late callback still writes reply, but nothing reads it.
            if (!latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                // Code -9 is used for both timeout and interruption.
                return error(-9, "识别超时");
            }
            return reply[0];
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so code further up the thread still sees it.
            Thread.currentThread().interrupt();
            return error(-9, "识别被中断");
        }
    }

    /** 把识别接口的返回（error_code、error_msg、data.ret[].word_name/word、data.templateName）转为 OcrBean 格式 */
    private static String convert(String reply) {
        JSONObject source = JSON.parseObject(reply);
        JSONObject result = new JSONObject();
        // A missing error_code is read as 0.
        result.put("errorCode", source.getIntValue("error_code"));
        result.put("errorMsg", source.getString("error_msg"));
        JSONObject sourceData = source.getJSONObject("data");
        if (sourceData != null) {
            JSONObject data = new JSONObject();
            JSONArray ret = new JSONArray();
            JSONArray sourceRet = sourceData.getJSONArray("ret");
            // Without ret, data holds an empty ret array instead of omitting it.
            if (sourceRet != null) {
                for (int i = 0; i < sourceRet.size(); i++) {
                    JSONObject item = sourceRet.getJSONObject(i);
                    JSONObject word = new JSONObject();
                    word.put("wordName", item.getString("word_name"));
                    word.put("word", item.getString("word"));
                    ret.add(word);
                }
            }
            data.put("ret", ret);
            data.put("templateName", sourceData.getString("templateName"));
            // data is added only when the service sent it.
            result.put("data", data);
        }
        return result.toJSONString();
    }

    private static String error(int code, String message) {
        JSONObject result = new JSONObject();
        result.put("errorCode", code);
        result.put("errorMsg", message);
        return result.toJSONString();
    }
}
