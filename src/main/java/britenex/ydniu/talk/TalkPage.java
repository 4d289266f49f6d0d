/*
 * Lists the posts of one community section. onCreate reads the section id and name from the
 * intent, sets up the list and requests the best posts asynchronously. showTalks joins the
 * talk_get_best1 and talk_get_best2 rows in that order and keeps those whose MID equals the
 * section id. It shows them, with an empty label or a failure message.
 */
package britenex.ydniu.talk;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.entity.TalkInfo;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.talk.adapter.TalkAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区分区页：标题为分区名，列出该分区（帖子 MID 等于分区 id）的帖子。服务端只有精华帖查询
 * （talk_get_best1 + talk_get_best2），没有按分区的列表，所以从精华帖中筛出本分区的帖子。
 */
public class TalkPage extends BaseActivity {

    private int moduleId;
    private TalkAdapter adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_page);
        // A missing extra gives 0, which matches only posts whose MID is 0.
        moduleId = getIntent().getIntExtra(AppStr.TALK_MODULE_ID, 0);
        ((TextView) findViewById(R.id.top_back_text)).setText(getIntent().getStringExtra(AppStr.TALK_MODULE_NAME));
        findViewById(R.id.top_ll_back).setOnClickListener(v -> finish());
        emptyText = findViewById(R.id.talk_page_empty);
        RecyclerView recyclerView = findViewById(R.id.talk_page_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TalkAdapter(this);
        recyclerView.setAdapter(adapter);
        new GqlQueryAsy(this, GqlRequest.getBestTalks(), this::showTalks);
    }

    private void showTalks(String result) {
        List<TalkInfo> talks = new ArrayList<>();
        try {
            JSONObject data = JSON.parseObject(result).getJSONObject("data");
            List<TalkInfo> all = new ArrayList<>();
            all.addAll(JSON.parseArray(data.getJSONObject("talk_get_best1").getString("Rows"), TalkInfo.class));
            // The two lists are joined without removing duplicates, so a post in both appears
            // twice.
            all.addAll(JSON.parseArray(data.getJSONObject("talk_get_best2").getString("Rows"), TalkInfo.class));
            for (TalkInfo talk : all) {
                if (talk.getMID() == moduleId) {
                    talks.add(talk);
                }
            }
        } catch (Exception e) {
            // Any parse error, including a missing data or best block, clears the list and sets
            // the label to "加载失败". A filter that simply matches nothing shows the label with its
            // layout text.
            e.printStackTrace();
            adapter.setTalks(talks);
            emptyText.setText("加载失败");
            emptyText.setVisibility(View.VISIBLE);
            return;
        }
        adapter.setTalks(talks);
        emptyText.setVisibility(talks.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
