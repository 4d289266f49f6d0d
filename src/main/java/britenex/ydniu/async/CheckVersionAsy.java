/*
 * Asks the server for the newest "stable" app version for the given mobile type as soon as an
 * instance is built. It then hands the parsed SystemCheckVersion to the refresh listener. The
 * constructor stores the listener and context before calling requestVersion, because the response
 * callback reads both. The HTTP work is left to HttpsAsync, which calls onResult with the raw
 * response text.
 */
package britenex.ydniu.async;

import android.content.Context;

import britenex.ydniu.entity.SystemCheckVersion;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.interf.OnGetDataRefreshListener;
import britenex.ydniu.interf.OnRequestResultListener;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 检查系统新版本
 */
public class CheckVersionAsy {

    /**
     * 获取数据监听接口
     */
    OnGetDataRefreshListener refreshListener;
    /**
     * 上下文对象
     */
    public Context context;

    /**
     * 更新标志
     */
    public int updateFlag;

    public CheckVersionAsy(Context context, OnGetDataRefreshListener refreshListener, String moblieType) {
        this.refreshListener = refreshListener;
        this.context = context;
        requestVersion(moblieType);
    }

    private void requestVersion(String moblieType) {
        new HttpsAsync(context, GqlRequest.versionQuery("stable", moblieType)).execute(new OnRequestResultListener() {

            // Returns true only when data.update_app_version is present and parses, and in that
            // case the listener gets 0 as its second argument. A missing data object or non-JSON
            // text throws, is printed, and yields false with no listener call.
            @Override
            public boolean onResult(boolean isSuccess, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getJSONObject("data").has("update_app_version")) {
                        Gson gson = new Gson();
                        SystemCheckVersion checkVersion = gson.fromJson(jsonObject.getJSONObject("data").getString("update_app_version"), SystemCheckVersion.class);
                        refreshListener.onRefresh(checkVersion, 0);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }
}
