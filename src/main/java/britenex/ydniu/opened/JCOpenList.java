/*
 * Shows the recent opened issues of one lottery, or hands three lottery ids to LotteryDetail and
 * closes. onCreate sets up the title, list and empty label, then starts an asynchronous Issues
 * query for ISSUE_COUNT issues. onIssuesLoaded keeps issues that have an open number, gives them
 * to the adapter and shows the empty label when none remain.
 */
package britenex.ydniu.opened;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.adapter.K8OpenNumberHistoryAdapter;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.common.LotteryUtils;
import britenex.ydniu.entity.OpenedNumber;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.matchData.LotteryDetail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个彩种的历史开奖（extra LotteryID）：Issues 查询最近 30 期已开奖的期号和开奖号码。
 * 竞彩足球、竞彩篮球、北单没有开奖号码，交给 LotteryDetail 显示赛果。
 */
public class JCOpenList extends BaseActivity {
    private static final int ISSUE_COUNT = 30;

    private K8OpenNumberHistoryAdapter adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives id 0, which takes the normal list path.
        int lotteryId = getIntent().getIntExtra("LotteryID", 0);
        // These ids are shown by LotteryDetail. finish() removes this activity from the back
        // stack, and return stops the layout from being set up.
        if (lotteryId == 72 || lotteryId == 73 || lotteryId == 45) {
            Intent intent = new Intent(this, LotteryDetail.class);
            intent.putExtra("id", lotteryId);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_jc_open_list);
        setTitleName(LotteryUtils.getLotteryName(this, lotteryId) + "开奖");
        findViewById(R.id.top_ll_back).setOnClickListener(v -> finish());
        emptyText = findViewById(R.id.open_list_empty);
        RecyclerView recyclerView = findViewById(R.id.open_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new K8OpenNumberHistoryAdapter(this);
        recyclerView.setAdapter(adapter);
        // The result comes back through onIssuesLoaded.
        new GqlQueryAsy(this, GqlRequest.buildOpenedIssuesQuery(lotteryId, ISSUE_COUNT), this::onIssuesLoaded);
    }

    /**
     * data.Issues[] {name, openNumber}；没有开奖号码的期不显示。
     */
    private void onIssuesLoaded(String json) {
        List<OpenedNumber> issues = new ArrayList<>();
        // If data or Issues is missing, the NullPointerException is caught here and an empty list
        // is shown.
        try {
            JSONArray array = JSON.parseObject(json).getJSONObject("data").getJSONArray("Issues");
            for (OpenedNumber issue : JSON.parseArray(array.toJSONString(), OpenedNumber.class)) {
                if (!TextUtils.isEmpty(issue.getOpenNumber())) {
                    issues.add(issue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on failure too, so old rows are replaced and the empty label appears.
        adapter.setData(issues);
        emptyText.setVisibility(issues.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
