/*
 * Fetches the current issue of one lottery through a GqlRequest query and hands the resulting
 * CurrIssue to the listener on the main thread. fetchCurrIssue returns a status code: 10000 on
 * success, 10001 when there is no Issues array, and 10003 on any exception. It leaves the parsed
 * issue and the error text in the task's fields, which handleResult then reads. The request uses
 * the application instance from SoftApplication, while the stored context is used only for the
 * error toast.
 */
package britenex.ydniu.async;

import android.content.Context;
import android.os.AsyncTask;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.async.interf.OnGetDataListener;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.entity.CurrIssue;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.Https;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;

import java.util.concurrent.Executors;

public class GetCurrIssueAsync {

    /**
     * 数据回调函数
     */
    private OnGetDataListener listener;

    /**
     * 彩种id
     */
    private int lotteryId;

    private Context context;


    public GetCurrIssueAsync(Context context, int lotteryId, OnGetDataListener listener) {
        this.listener = listener;
        this.lotteryId = lotteryId;
        this.context = context;
        new GetCurrIssue().executeOnExecutor(Executors.newCachedThreadPool(), "");
    }

    private class GetCurrIssue extends AsyncTask<String, Integer, Integer> {
        public final String TAG = GetCurrIssue.class.getSimpleName();
        private CurrIssue currentIssue;
        String errorMessage;

        @Override
        protected Integer doInBackground(String... params) {
            return fetchCurrIssue(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        protected Integer fetchCurrIssue(String... params) {
            try {
                // The query is built for lotteryId with 1 as its second argument, and only the
                // first element of the returned array is used below.
                String queryStr = GqlRequest.currIssueQuery(lotteryId, 1);
                LogUtils.logDebug(TAG, "queryStr:" + queryStr);
                String jsonResult = Https.postQuery(SoftApplication.getInstance(), queryStr, false);
                LogUtils.logDebug(TAG, "result:" + jsonResult);
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(jsonResult);
                JSONArray array = json.getJSONObject("data").getJSONArray("Issues");
                if (array != null) {
                    Gson gson = new Gson();
                    // An empty Issues array makes get(0) throw, which goes to the catch and
                    // returns 10003 with currentIssue still null.
                    currentIssue = gson.fromJson(array.get(0).toString(), CurrIssue.class);
                    return 10000;
                } else {
                    errorMessage = "请求错误";
                    return 10001;
                }
            } catch (Exception e) {
                LogUtils.logDebug(TAG, "error:" + e.toString());
                errorMessage = "请求错误";
                return 10003;
            }
        }

        protected void handleResult(Integer result) {
            super.onPostExecute(result);
            // Every code but 10000 shows errorMessage, which is set on the 10001 and 10003 paths.
            if (10000 != result) {
                ToastUtils.show(context, errorMessage);
            }
            // currentIssue stays null on the 10001 and 10003 paths, so the listener receives null
            // after a failure.
            listener.onGetData(currentIssue);
        }
    }
}
