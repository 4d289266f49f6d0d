/*
 * Shows the full expert scheme list. onCreate sets up the list and adapter, then starts a
 * background thread that fetches the list and hands the call to the UI thread. There, showFamous
 * converts the call's Result into UrscrambleFamous objects and fills the adapter. The empty view
 * appears whenever that step yields no items.
 */
package britenex.ydniu.famousRecommend;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.entity.AppCall;
import britenex.ydniu.entity.UrscrambleFamous;
import britenex.ydniu.famousRecommend.adapter.FamousAdapter;
import britenex.ydniu.http.Unscramble;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部名家方案：旧接口 Unscramble.getFamousList(1, 0, 1)（中奖率榜）的方案列表，点开看方案详情。
 */
public class FamousAllNews extends BaseActivity {
    private FamousAdapter adapter;
    private View emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_all_news);
        setTitleName("名家推荐");
        findViewById(R.id.top_ll_back).setOnClickListener(v -> finish());
        emptyText = findViewById(R.id.famous_all_empty);
        RecyclerView recyclerView = findViewById(R.id.famous_all_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FamousAdapter(this);
        recyclerView.setAdapter(adapter);
        // The network call runs off the main thread, and only the view update is posted back
        // through runOnUiThread.
        new Thread(() -> {
            AppCall call = Unscramble.getFamousList(1, 0L, 1);
            runOnUiThread(() -> showFamous(call));
        }).start();
    }

    private void showFamous(AppCall call) {
        List<UrscrambleFamous> list = new ArrayList<>();
        if (call != null && call.Result != null) {
            try {
                // Result is serialized and parsed again to bind it to UrscrambleFamous. On a parse
                // failure the list stays empty, so the screen shows the empty view instead of
                // crashing.
                list = JSON.parseArray(JSON.toJSONString(call.Result), UrscrambleFamous.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter.setData(list);
        emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
