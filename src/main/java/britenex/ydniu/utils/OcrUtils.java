package britenex.ydniu.utils;

import britenex.ydniu.SoftApplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 彩票图片识别（百度自定义模板文字识别）。必须在子线程调用：先由 OCR SDK 取得 access token，
 * 再提交图片，返回 OcrBean 格式的 JSON：{errorCode, errorMsg, data:{ret:[{wordName, word}], templateName}}。
 */
public class OcrUtils {
    private static final String RECOGNISE_URL = "https://aip.baidubce.com/rest/2.0/solution/v1/iocr/recognise";
    private static final int TIMEOUT_SECONDS = 15;

    /**
     * @param base64Image Base64 编码的 JPEG 图片
     */
    public static String recognize(String base64Image) {
        final String[] token = new String[1];
        final JSONObject failure = new JSONObject();
        final CountDownLatch latch = new CountDownLatch(1);
        OCR.getInstance(SoftApplication.getAppContext()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                token[0] = result.getAccessToken();
                latch.countDown();
            }

            @Override
            public void onError(OCRError error) {
                failure.put("errorCode", error.getErrorCode());
                failure.put("errorMsg", error.getMessage());
                latch.countDown();
            }
        }, SoftApplication.getAppContext());
        try {
            if (!latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                return error(-9, "获取识别授权超时");
            }
            if (token[0] == null) {
                return failure.toJSONString();
            }
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(RECOGNISE_URL + "?access_token=" + token[0])
                    .post(new FormBody.Builder().add("image", base64Image).build())
                    .build();
            Response response = client.newCall(request).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return error(-9, "网络错误");
                }
                return convert(response.body().string());
            } finally {
                response.close();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return error(-9, "识别被中断");
        } catch (Exception e) {
            e.printStackTrace();
            return error(-9, "网络错误");
        }
    }

    /** 把识别接口的返回（error_code、error_msg、data.ret[].word_name/word、data.templateName）转为 OcrBean 格式 */
    private static String convert(String reply) {
        JSONObject source = JSON.parseObject(reply);
        JSONObject result = new JSONObject();
        result.put("errorCode", source.getIntValue("error_code"));
        result.put("errorMsg", source.getString("error_msg"));
        JSONObject sourceData = source.getJSONObject("data");
        if (sourceData != null) {
            JSONObject data = new JSONObject();
            JSONArray ret = new JSONArray();
            JSONArray sourceRet = sourceData.getJSONArray("ret");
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
