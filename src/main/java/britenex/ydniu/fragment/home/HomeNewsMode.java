/*
 * Lists news articles in a vertical RecyclerView, fetched with a query built by GqlRequest and
 * sent through HttpsAsync on both initData and refresh. The response is read down the path
 * data.getNewsForApp.Result.Rows, and the parsed list is handed to NewAdapter. A second loader
 * reads two sets of best talks and gives the same adapter one fixed talk and one talk picked at
 * random. initView creates the adapter, so it must run before any load.
 */
package britenex.ydniu.fragment.home;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.entity.NewsInfo;
import britenex.ydniu.entity.TalkInfo;
import britenex.ydniu.fragment.adapter.NewAdapter;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.interf.OnRequestResultListener;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Random;

public class HomeNewsMode implements IHomeMode {

    RecyclerView recyclerView;
    NewAdapter adapter;
    private List<NewsInfo> news;
    /**
     * Sent with each news request. With these values, every call asks for page 1 with up to 30
     * rows.
     */
    private int page = 1, pageSize = 30;

    protected Context context;

    public HomeNewsMode(Context context) {
        this.context = context;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.best_goods_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new NewAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Stops the list from dispatching nested scroll events to its parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void initData() {
        //请求文章
        loadNews();
    }

    @Override
    public void refresh() {
        loadNews();
    }

    @Override
    public void release() {
        //ignore
    }

    public void loadNews() {
        String gql = GqlRequest.getNewsForApp("5,6,8,39,64", page, pageSize, 5);
        new HttpsAsync(context,gql).setShowLoading(true).execute(new OnRequestResultListener() {
            @Override
            public boolean onResult(boolean isSuccess, String result) {
                try {
                    // Any non-empty body returns true. A missing data, getNewsForApp or Error key
                    // throws, is caught here, and gives false.
                    if (result != null && result.length() > 0) {
                        com.alibaba.fastjson.JSONObject resultObj = JSON.parseObject(result);
                        com.alibaba.fastjson.JSONObject dataObj = resultObj.getJSONObject("data");
                        com.alibaba.fastjson.JSONObject postObj = dataObj.getJSONObject("getNewsForApp");
                        String eroString = postObj.getString("Error");
                        // Rows are parsed only when Error is empty. Otherwise news keeps its
                        // previous value, which is still passed to the adapter.
                        if (eroString.length() == 0) {
                            com.alibaba.fastjson.JSONObject rowObj = postObj.getJSONObject("Result");
                            news = JSON.parseArray(rowObj.getString("Rows"), NewsInfo.class);
                        }
                        adapter.setNews(news);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * Fills two separate adapter slots: the first row of talk_get_best1 becomes the top talk, and
     * one random row of talk_get_best2 becomes the extra talk.
     */
    private void loadBestTalks() {
        String gql = GqlRequest.getBestTalks();
        // Allows 1 × 60 × 1000 = 60000 ms, one minute, before the request times out.
        new HttpsAsync(context,gql).setShowLoading(true).setTimeout(1 * 60 * 1000L).execute(new OnRequestResultListener() {
            @Override
            public boolean onResult(boolean isSuccess, String result) {
                try {
                    if (result != null && result.length() > 0) {
                        com.alibaba.fastjson.JSONObject resultObj = JSON.parseObject(result);
                        com.alibaba.fastjson.JSONObject dataObj = resultObj.getJSONObject("data");
                        com.alibaba.fastjson.JSONObject rowsObj = dataObj.getJSONObject("talk_get_best1");
                        List<TalkInfo> list = JSON.parseArray(rowsObj.getJSONArray("Rows").toString(), TalkInfo.class);
                        if (list != null && list.size() > 0) {
                            adapter.setTopTalk(list.get(0));
                        }

                        List<TalkInfo> allList = JSON.parseArray(resultObj.getJSONObject("data").getJSONObject("talk_get_best2").getJSONArray("Rows").toString(), TalkInfo.class);
                        if (allList != null && allList.size() > 0) {
                            // nextInt(size) returns 0 to size-1, so with 3 rows, index 0, 1 or 2
                            // is picked with equal chance.
                            Random r = new Random(); // 需要一个Random类对象
                            adapter.setExtraTalk(allList.get(r.nextInt(allList.size())));
                        }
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
