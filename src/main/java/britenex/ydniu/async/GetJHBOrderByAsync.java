/*
 * Requests the order for one recharge channel id in the background and passes the order JSON to an
 * OnJsonObjectDataListener on the main thread. fetchOrder keeps the parsed order and any server
 * error in task fields, which handleResult then reads. It returns "10000" on success, "10001" on a
 * server error, or "" when the call is null or throws.
 */
package britenex.ydniu.async;

import android.content.Context;
import android.os.AsyncTask;

import britenex.ydniu.async.interf.OnJsonObjectDataListener;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.entity.AppCall;
import britenex.ydniu.http.Pay;

import java.util.concurrent.Executors;

import org.json.JSONObject;

public class GetJHBOrderByAsync
{
    /**
     * 充值接口id
     */
    private int chargeId;

    private Context context;

    /**
     * 获取数据接口
     */
    private OnJsonObjectDataListener listener;


    public GetJHBOrderByAsync(Context context, int chargeId, OnJsonObjectDataListener listener)
    {
        this.chargeId = chargeId;
        this.context = context;
        new GetUserChargeJHBAsync().executeOnExecutor(Executors.newCachedThreadPool(), "");
        this.listener = listener;
    }

    /**
     * 查询用户充值订单
     */
    private class GetUserChargeJHBAsync extends AsyncTask<String, Integer, String> {

        String errorMessage = "";
        JSONObject orderJson;

        @Override
        protected String doInBackground(String... params) {
            return fetchOrder(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String fetchOrder(String... params) {
            try {
                AppCall call = Pay.getJhbOrder(chargeId);
                if (call != null) {
                    if ("".equals(call.Error)) {
                        // call.Result is parsed from its toString() text, so it has to print as a
                        // JSON object. Otherwise the exception leaves orderJson null and the
                        // result code "".
                        orderJson = new JSONObject(call.Result.toString());
                        return "10000";
                    } else {
                        errorMessage = call.Error;
                        return "10001";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            // The listener is called before the toast and on every path, with null unless the
            // order parsed. Only a "10001" result shows the server message.
            listener.onGetData(orderJson);
            if ("10001".equals(result)) {
                ToastUtils.show(context, errorMessage);
            }

        }
    }
}
