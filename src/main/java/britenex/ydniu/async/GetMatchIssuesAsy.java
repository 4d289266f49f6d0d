/*
 * Fetches football match issues for lottery id 72 and returns the first one in a map keyed by the
 * lottery_footBall string resource. The map goes to this class's own OnGetDataListener on the main
 * thread. fetchMatchIssues runs in the background, parseIssues turns the server result into Issue
 * objects, and handleResult passes the map on. The map is empty when nothing parses or the context
 * is null.
 */
package britenex.ydniu.async;

import android.content.Context;
import android.os.AsyncTask;

import britenex.ydniu.R;
import britenex.ydniu.entity.AppCall;
import britenex.ydniu.entity.Issue;
import britenex.ydniu.http.Matchs;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMatchIssuesAsy {

    /**
     * 回调函数
     */
    private OnGetDataListener listener;
    /**
     * 上下文
     */
    Context context;

    public GetMatchIssuesAsy(Context context, OnGetDataListener listener) {
        this.listener = listener;
        this.context = context;
        new GetMatchIssues().executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 获取比赛期
     */
    class GetMatchIssues extends AsyncTask<Void, Integer, HashMap<String, Issue>> {

        @Override
        protected HashMap<String, Issue> doInBackground(Void... params) {
            return fetchMatchIssues(params);
        }

        @Override
        protected void onPostExecute(HashMap<String, Issue> result) {
            handleResult(result);
        }

        protected HashMap<String, Issue> fetchMatchIssues(Void... params) {
            // The same id, 72, is set on the kept issue below; the second argument passed here is
            // 1.
            AppCall call = Matchs.getMatchIssues(72, 1);
            List<Issue> issues = parseIssues(call);
            HashMap<String, Issue> issueMap = new HashMap<>();
            if (issues != null && issues.size() > 0) {
                issues.get(0).setLotteryId(72);
                // Without a context the resource key cannot be read, so the map is left empty even
                // when issues were parsed.
                if (context != null) {
                    issueMap.put(context.getResources().getString(R.string.lottery_footBall), issues.get(0));
                }
            }
            return issueMap;
        }

        protected void handleResult(HashMap<String, Issue> result) {
            super.onPostExecute(result);
            if (listener != null)
                listener.onGetData(result);
        }
    }

    private List<Issue> parseIssues(AppCall call) {
        try {
            if (call != null && "".equals(call.Error) && call.Result != null) {
                Gson gson = new Gson();
                String result = gson.toJson(call.Result);
                List<Issue> issues = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(result);// 以期id为键的json对象
                // The result is an object whose keys are issue ids, so each key becomes its
                // Issue's id through Integer.parseInt. An empty object gives null from names(),
                // which throws on length() and makes the method return null.
                JSONArray jsonArray = jsonObject.names();
                for (int index = 0; index < jsonArray.length(); index++) {
                    String id = jsonArray.getString(index);
                    Issue issue = gson.fromJson(jsonObject.getString(id), Issue.class);
                    issue.setId(Integer.parseInt(id));
                    issues.add(issue);
                }
                return issues;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface OnGetDataListener {
        /**
         * 获取数据后的回调函数
         *
         * @param matchIssues 比赛期
         */
        void onGetData(HashMap<String, Issue> matchIssues);
    }
}
