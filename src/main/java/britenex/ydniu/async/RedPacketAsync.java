package britenex.ydniu.async;

import android.content.Context;
import android.text.TextUtils;

import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.entity.RedPacketInfo;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.Mutation;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Red packets of the talk pages: reads the state of a packet and grabs it. Both replies carry
 * {Error, Result}; an Error is shown as a toast.
 */
public class RedPacketAsync {

    private static final String TAG = "RedPacketAsync";
    private final Context context;

    public RedPacketAsync(Context context) {
        this.context = context;
    }

    /**
     * The listener always gets called, with null when the state could not be read.
     */
    public void requestInfo(String rpCode, final GrabInfo listener) {
        GqlQueryAsy.queryAsync(context, GqlRequest.redPacketInfo(rpCode), json -> {
            RedPacketInfo info = null;
            JSONObject reply = readReply(json, "talk_get_red_packet");
            if (reply != null) {
                info = JSON.parseObject(reply.getString("Result"), RedPacketInfo.class);
            }
            listener.getInfo(info);
        });
    }

    /**
     * The listener is called only when the grab succeeded, with the amount received.
     */
    public void grab(String rpCode, final GrabRedPacketMoney listener) {
        GqlQueryAsy.queryAsync(context, Mutation.buildTakeRedPacketQuery(rpCode), json -> {
            JSONObject reply = readReply(json, "talk_take_red_packet");
            if (reply != null) {
                listener.getMoney(reply.getDoubleValue("Result"));
            }
        });
    }

    /**
     * data.<field> when its Error is empty; otherwise null, after showing the Error.
     */
    private JSONObject readReply(String json, String field) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject reply = JSON.parseObject(json).getJSONObject("data").getJSONObject(field);
            String error = reply.getString("Error");
            if (!TextUtils.isEmpty(error)) {
                ToastUtils.show(context, error);
                return null;
            }
            return reply;
        } catch (Exception e) {
            LogUtils.logError(TAG, field + ": " + e.getMessage());
            return null;
        }
    }

    public interface GrabInfo {
        void getInfo(RedPacketInfo info);
    }

    public interface GrabRedPacketMoney {
        void getMoney(double money);
    }
}
