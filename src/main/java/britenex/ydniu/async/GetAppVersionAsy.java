/*
 * Fetches the system app version in the background and stores it in the static
 * SoftApplication.appVersionInfo, then notifies the listener on the main thread. The listener is
 * passed null, so callers read the version from SoftApplication after the callback. On failure the
 * previous value there is left unchanged.
 */
package britenex.ydniu.async;

import android.os.AsyncTask;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.async.interf.OnGetDataListener;
import britenex.ydniu.entity.AppCall;
import britenex.ydniu.entity.AppVersionBean;
import britenex.ydniu.http.SystemServer;

import com.google.gson.Gson;

import java.util.concurrent.Executors;

/**
 * 获取系统app版本信息
 */
public class GetAppVersionAsy {

    /**
     * 获取数据接口
     */
    OnGetDataListener listener;

    public GetAppVersionAsy(OnGetDataListener listener) {

        this.listener = listener;
        new GetAppVersion().executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 获取系统APP版本信息
     */
    private class GetAppVersion extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return fetchAppVersion(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            handleResult(result);
        }

        protected Void fetchAppVersion(Void...params) {
            try {
                AppCall call = SystemServer.getAppVersion();
                if (call != null && "".equals(call.Error)) {
                    Gson gson = new Gson();
                    // call.Result is serialised back to JSON and parsed again, which turns the
                    // untyped result into an AppVersionBean.
                    AppVersionBean appVersionBean = gson.fromJson(gson.toJson(call.Result), AppVersionBean.class);
                    if (appVersionBean != null)
                        SoftApplication.appVersionInfo = appVersionBean;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void handleResult(Void result) {
            super.onPostExecute(result);
            // A null listener is allowed: the fetch still runs and only the static field is
            // updated.
            if (listener != null) {
                listener.onGetData(null);
            }
        }
    }
}
