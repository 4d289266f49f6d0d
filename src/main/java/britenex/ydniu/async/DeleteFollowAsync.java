/*
 * Sends a request to remove the follows listed in followIds as soon as the object is built, then
 * reports the removed ids to OnGetDataListener on the main thread. deleteFollow passes a string
 * code to handleResult. The code is "10000" for success, "10001" for a server error (with its
 * message kept in errorMessage), and "" when the call is null or throws.
 */
package britenex.ydniu.async;

import android.content.Context;
import android.os.AsyncTask;

import britenex.ydniu.async.interf.OnGetDataListener;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.entity.AppCall;
import britenex.ydniu.http.User;

import java.util.concurrent.Executors;

public class DeleteFollowAsync {

    /**
     * 关注ids
     */
    private String followIds;

    /**
     * 获取数据接口
     */
    private OnGetDataListener listener;

    private Context context;

    public DeleteFollowAsync(Context context, String followIds, OnGetDataListener listener) {
        this.listener = listener;
        this.followIds = followIds;
        this.context = context;
        new DeleteFollowItem().executeOnExecutor(Executors.newCachedThreadPool(), "");
    }

    /**
     * 取消关注
     */
    private class DeleteFollowItem extends AsyncTask<String, Integer, String> {

        String errorMessage = "";
        String deletedIds = "";

        @Override
        protected String doInBackground(String... params) {
            return deleteFollow(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String deleteFollow(String... params) {
            try {
                // The last character of followIds is dropped before sending, so "3,7," goes out as
                // "3,7". An empty followIds makes substring(0, -1) throw, which lands in the catch
                // and returns "".
                AppCall call = User.deleteFollows(followIds.substring(0, followIds.length() - 1));
                if (call != null) {
                    if ("".equals(call.Error)) {
                        deletedIds = followIds.substring(0, followIds.length() - 1);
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
            if ("10000".equals(result)) {
                // Only the success path clears AppStr.unusedStrKey. deletedIds is set only on that
                // path, so the listener below receives "" after any other result.
                AppStr.unusedStrKey = "";
            } else {
                ToastUtils.show(context, errorMessage);
            }
            listener.onGetData(deletedIds);
        }
    }
}
