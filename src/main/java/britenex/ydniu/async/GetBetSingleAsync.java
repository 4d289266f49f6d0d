/*
 * Loads the bet records of one issue of one lottery in the background and passes them to
 * OnPrintDetailsListener on the main thread. The constructor saves the three query values before
 * starting the task, since fetchBetSingles reads them from the outer fields. The result travels
 * from doInBackground to handleResult as a List<PrintDetail2>, or as null when anything fails.
 */
package britenex.ydniu.async;

import android.os.AsyncTask;

import britenex.ydniu.async.interf.OnPrintDetailsListener;
import britenex.ydniu.entity.AppCall;
import britenex.ydniu.entity.PrintDetail2;
import britenex.ydniu.http.Scheme;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class GetBetSingleAsync {


    /**
     * 获取的期
     */
    private int issueId;

    /**
     * 彩种id
     */
    private int lotteryId;

    /**
     * 显示条数
     */
    private int pageSize;

    /**
     * 获取数据接口
     */
    private OnPrintDetailsListener listener;

    public GetBetSingleAsync(int lotteryId, int issueId, int pageSize, OnPrintDetailsListener listener) {
        this.listener = listener;
        this.lotteryId = lotteryId;
        this.pageSize = pageSize;
        this.issueId = issueId;
        new GetBetSingleById().executeOnExecutor(Executors.newCachedThreadPool(), "");
    }

    /**
     * 获取注单
     */
    private class GetBetSingleById extends AsyncTask<String, Integer, List<PrintDetail2>> {

        @Override
        protected List<PrintDetail2> doInBackground(String... params) {
            return fetchBetSingles(params);
        }

        @Override
        protected void onPostExecute(List<PrintDetail2> result) {
            handleResult(result);
        }

        protected List<PrintDetail2> fetchBetSingles(String... params) {
            try {
                // Scheme.getBetSingles takes the page size before the issue id, which is not the
                // order in which the constructor receives them.
                AppCall call = Scheme.getBetSingles(lotteryId, pageSize,issueId);
                if (call != null && "".equals(call.Error) && call.Result != null) {
                    Gson gson = new Gson();
                    String result = gson.toJson(call.Result);
                    // The result object is round-tripped through JSON so its Rows field can be
                    // read as a string and parsed with a TypeToken into a typed list. A missing
                    // Rows key throws, and the method then returns null.
                    JSONObject infoJson = new JSONObject(result);
                    String rowJsonStr = infoJson.getString("Rows");
                    List<PrintDetail2> betSingles = gson.fromJson(rowJsonStr, new TypeToken<List<PrintDetail2>>() {
                    }.getType());
                    return betSingles;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void handleResult(List<PrintDetail2> result) {
            super.onPostExecute(result);
            // The listener is called even when result is null, so it has to handle a failed load.
            listener.onGetDetails(result);
        }
    }
}
