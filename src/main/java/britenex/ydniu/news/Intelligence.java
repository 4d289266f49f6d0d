/*
 * Lists matches for one of two lotIds, 72 or 73, fetched 15 at a time through a GraphQL liveScore
 * query. The two top buttons switch sportType, reset to page 1 and request again, and
 * pull-to-refresh also restarts at page 1. Scrolling within two items of the end requests the next
 * page, but only after a full page came back. Each response is parsed into LiveScoreInfo objects
 * appended to one list, which is cleared on page 1, and the whole list is handed to the adapter.
 */
package britenex.ydniu.news;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.entity.LiveScoreInfo;
import britenex.ydniu.http.GqlRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Intelligence extends BaseActivity {

    @BindView(R.id.swipe_target)
    RecyclerView recycleIntelligence;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.top_intelligence_bb)
    TextView topIntelligenceBb;
    @BindView(R.id.top_intelligence_fb)
    TextView topIntelligenceFb;


    private int sportType = 72; // 72,足球 73,篮球
    private int pageNumber = 1;
    private List<LiveScoreInfo> matches = new ArrayList<LiveScoreInfo>();
    private boolean hasMore = false;
    private IntelligenceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligence);
        ButterKnife.bind(this);
        // Dismissed in handleResponse once the first reply arrives.
        loadingDialog.show();

        topIntelligenceFb.setText("");
        topIntelligenceBb.setText("");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleIntelligence.setLayoutManager(layoutManager);

        // The adapter starts with the initial sportType; handleResponse passes the current one
        // with each data set.
        adapter = new IntelligenceAdapter(this, sportType);
        recycleIntelligence.setAdapter(adapter);

        updateSportSelection();
        // 设置滚动监听器
        recycleIntelligence.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                int visibleItemCount = recyclerView.getChildCount();
                // 检查是否滑动到底部
                if (lastVisibleItem >= totalItemCount - 2) {
                    if (visibleItemCount > 0 && hasMore) {
                        // 加载更多数据；回复到来前不再请求下一页
                        hasMore = false;
                        // hasMore stays false until handleResponse sets it from the reply's size,
                        // so repeated scroll events cannot request the same page twice.
                        pageNumber = pageNumber + 1;
                        requestMatches();
                    }
                }
            }
        });

        // Swipe load-more only stops its own indicator; paging is driven by the scroll listener
        // above.
        swipeToLoadLayout.setOnLoadMoreListener(() -> Intelligence.this.finishLoadMore());
        swipeToLoadLayout.setOnRefreshListener(() -> Intelligence.this.refreshData());
    }

    private void finishLoadMore() {
        swipeToLoadLayout.setLoadingMore(false);
    }

    private void refreshData() {
        pageNumber = 1;
        requestMatches();
        // The refresh indicator is cleared here, not in handleResponse.
        swipeToLoadLayout.setRefreshing(false);
    }

    private void updateSportSelection() {
        topIntelligenceFb.setSelected(false);
        topIntelligenceBb.setSelected(false);
        // Both known types restart at page 1; any other value keeps pageNumber but still requests.
        switch (sportType) {
            case 72:
                pageNumber = 1;
                topIntelligenceFb.setSelected(true);
                break;
            case 73:
                pageNumber = 1;
                topIntelligenceBb.setSelected(true);
                break;
        }
        requestMatches();
    }

    private String buildQuery() {
        // Pages of 15 rows, e.g. page 3 gives offset 30 and limit 15, sorted by issue name then
        // match number.
        int offset = (pageNumber - 1) * 15;
        int limit = 15;
        return "lotId:" + sportType +
                ",matchState:\"未\"," +
                "offset:" + offset + "," +
                "limit:" + limit + "," +
                "order:[[\"IssueName\",\"ASC\"],[\"MatchNumber\",\"ASC\"]]";
    }

    private void requestMatches() {
        new GqlQueryAsy(this, GqlRequest.liveScore(buildQuery()), s -> {
            Intelligence.this.handleResponse(s);
        });
    }

    private void handleResponse(String response) {
        // Dismissed before parsing so the dialog closes even when the reply cannot be parsed.
        loadingDialog.dismiss();
        try {
            JSONObject json = new JSONObject(response);
            JSONObject dataObject = json.getJSONObject("data");
            JSONObject liveScoreObject = dataObject.getJSONObject("liveScore");
            JSONArray matchesArray = liveScoreObject.getJSONArray("matchs");

            if (pageNumber == 1) {
                matches.clear(); // 如果是第一页，清除现有数据
            }

            // Exactly 15 rows means another page may exist. A shorter reply stops paging, and if
            // the total is a multiple of 15 the next reply has 0 rows and stops it.
            hasMore = matchesArray.length() == 15; // 判断是否有更多数据

            for (int i = 0; i < matchesArray.length(); i++) {
                LiveScoreInfo match = new Gson().fromJson(matchesArray.getString(i), LiveScoreInfo.class);
                matches.add(match);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter always receives the full accumulated list, not just the new page.
        adapter.setData(matches, sportType);
    }

    @OnClick({R.id.top_ll_back, R.id.top_intelligence_fb, R.id.top_intelligence_bb})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_intelligence_fb:
                // Switching type resets to page 1; the old type's matches stay in the list until
                // the page-1 reply clears it.
                sportType = 72;
                loadingDialog.show();
                updateSportSelection();
                break;
            case R.id.top_intelligence_bb:
                sportType = 73;
                loadingDialog.show();
                updateSportSelection();
                break;
            case R.id.top_ll_back:
                finish();
                break;
        }
    }
}
