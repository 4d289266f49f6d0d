/*
 * Supplies recharge channels for a pay type. The constructor first loads the cached channels from
 * RechargeListDao on the calling thread, then refreshes them from the server in the background. On
 * a successful fetch the shared channels list is replaced, handed to the listener, and then
 * written back to the database by Save2Db. On any failure the listener gets whatever channels
 * holds at that point.
 */
package britenex.ydniu.async;

import android.content.Context;
import android.os.AsyncTask;

import britenex.ydniu.async.interf.GetChannelsListener;
import britenex.ydniu.db.dao.RechargeListDao;
import britenex.ydniu.entity.AppCall;
import britenex.ydniu.entity.RechargePay;
import britenex.ydniu.http.SystemServer;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * 获取充值通道
 */
public class GetReChargeChannelsAsync {

    /**
     *充值通道
     */
    private List<RechargePay> channels = new ArrayList<>();

    private RechargeListDao dao;

    /**
     * 获取数据接口
     */
    private GetChannelsListener listener;

    /**
     * 充值类型
     */
    private int payType;


    public GetReChargeChannelsAsync(Context context, int payType, GetChannelsListener listener) {
        this.payType = payType;
        this.listener = listener;
        dao = new RechargeListDao(context);
        // This replaces the empty list created at the field, so channels holds the database rows
        // until a fetch succeeds.
        channels = dao.queryAll();
        new GetRechargeChannels().executeOnExecutor(Executors.newCachedThreadPool(), "");
    }

    /**
     * 获取充值通道后保存到数据库
     */
    class Save2Db extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            return saveChannels(params);
        }

        protected Integer saveChannels(String... params) {
            try {
                // Rows are deleted before the insert, so the table holds only the latest fetched
                // list.
                dao.deleteAll();
                dao.insertAll(channels);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * 获取充值通道
     */
    private class GetRechargeChannels extends AsyncTask<String, Integer, Integer> {

        String errorMessage;

        @Override
        protected Integer doInBackground(String... params) {
            return fetchChannels(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        protected Integer fetchChannels(String... params) {
            try {
                AppCall call = SystemServer.getRechargeChannels(payType);
                if (call != null) {
                    // A result with UsePool set is handled like an error: the cached list is kept
                    // and errorMessage takes call.Error.
                    if ("".equals(call.Error) && call.Result != null && !call.UsePool) {
                        // The list is cleared before parsing, so an exception partway through the
                        // loop leaves channels with only the entries parsed so far and returns 0.
                        channels.clear();
                        Gson gg = new Gson();
                        String result = gg.toJson(call.Result);
                        JSONArray jsonArray = new JSONArray(result);
                        for (int index = 0; index < jsonArray.length(); index++) {
                            RechargePay channel = new Gson().fromJson(jsonArray.getString(index), RechargePay.class);
                            channels.add(channel);
                        }
                        return 10000;
                    } else {
                        errorMessage = call.Error;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }


        protected void handleResult(Integer result) {
            super.onPostExecute(result);
            // The listener is called before the save starts. Only code 10000 starts Save2Db, so a
            // failed fetch never rewrites the database.
            listener.done(channels);
            if (10000 == result) {
                new Save2Db().executeOnExecutor(Executors.newCachedThreadPool(), "");
            }
        }
    }
}
