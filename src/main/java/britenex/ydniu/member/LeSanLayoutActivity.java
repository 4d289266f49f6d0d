/*
 * Shows a user's 乐善 prize details together with a fixed prize table. loadData runs before
 * initViews, so the detail list parsed from the intent's "data" JSON array and the hard-coded
 * explanation rows already exist when the two adapters are built. If nothing was parsed, the
 * no-data layout is shown.
 */
package britenex.ydniu.member;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.entity.LeSanDetails;
import britenex.ydniu.member.adapter.LeSanAdapter;
import britenex.ydniu.member.adapter.LeSanAdapter2;
import britenex.ydniu.widget.NoScrollListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LeSanLayoutActivity extends BaseActivity {

    LinearLayout backLayout,noDataLayout;
    NoScrollListView contentList,explainList;
    TextView titleView;
    LeSanAdapter detailAdapter;
    LeSanAdapter2 explainAdapter;
    /**
     * Filled by loadData before the adapters are created, so the lists are complete when each
     * adapter receives its list.
     */
    private List<LeSanDetails> detailItems = new ArrayList<>();
    private List<String> explainItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesan);
        loadData();
        initViews();
    }
    private void initViews() {
        titleView = (TextView)findViewById(R.id.top_back_text);
        titleView.setText(getString(R.string.leSanCode));
        backLayout = (LinearLayout) findViewById(R.id.top_ll_back);
        noDataLayout = (LinearLayout)findViewById(R.id.leShan_noData);
        contentList = (NoScrollListView) findViewById(R.id.contentView);
        explainList = (NoScrollListView) findViewById(R.id.leSAnExplain);
        explainAdapter = new LeSanAdapter2(LeSanLayoutActivity.this,explainItems);
        detailAdapter = new LeSanAdapter(LeSanLayoutActivity.this,detailItems);
        contentList.setAdapter(detailAdapter);
        contentList.setDivider(null);
        explainList.setDivider(null);
        explainList.setAdapter(explainAdapter);

        // Shown when no detail rows were parsed; nothing here hides it again.
        if (detailItems.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LeSanLayoutActivity.this.finish();
            }
        });
    }

    private void loadData() {
        String data = "";
        if(getIntent().getExtras() != null){
            data = getIntent().getExtras().getString("data");
        }
        try {
            // A missing extra leaves data as "", which JSONArray rejects; the exception is caught
            // and the list stays empty. Elements before a bad element stay added, because each one
            // is parsed by Gson into LeSanDetails on its own.
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                LeSanDetails item = new Gson().fromJson(jsonArray.getString(i), LeSanDetails.class);
                detailItems.add(item);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        // Each row packs three columns joined by '@': prize tier, winning rule and prize amount,
        // with this first row as the header.
        explainItems.add("奖级@中奖规则@中奖奖金");
        explainItems.add("乐善一等奖@5+2@5000");
        explainItems.add("乐善二等奖@5+1@1000");
        explainItems.add("乐善三等奖@5+0，4+2@500");
        explainItems.add("乐善四等奖@4+1,3+2@50");
        explainItems.add("乐善五等奖@4+0,3+1,2+2@5");
        explainItems.add("乐善六等奖@3+0,1+2,2+1,0+2@3");
    }
}
