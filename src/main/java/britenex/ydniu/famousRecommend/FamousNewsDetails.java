/*
 * Loads one expert scheme identified by the dbNo extra. A background thread fetches the three
 * rankings in turn, and findPlan searches each one for a matching dbNo. showPlan then fills in the
 * author, price and match rows on the UI thread. The search stops at the first ranking that holds
 * the plan; if none holds it, only the empty view is shown.
 */
package britenex.ydniu.famousRecommend;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.entity.AppCall;
import britenex.ydniu.entity.UrscrambleFamous;
import britenex.ydniu.http.Unscramble;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 名家方案详情（extra dbNo）。旧接口没有单独的详情调用，就在 Unscramble.getFamousList 的三个榜
 * （1 中奖率、2 盈利、3 将帅）里按 dbNo 找到该方案，显示作者、售价和推荐的比赛。
 */
public class FamousNewsDetails extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_news_details);
        setTitleName("方案详情");
        findViewById(R.id.top_ll_back).setOnClickListener(v -> finish());
        String dbNo = getIntent().getStringExtra(AppStr.dbNoKey);
        new Thread(() -> {
            UrscrambleFamous found = null;
            // The found == null test ends the loop early. A plan in tab 1 costs one request, while
            // one only in tab 3 costs three. A null dbNo still issues all three requests, because
            // findPlan rejects it only after each call.
            for (int tab = 1; tab <= 3 && found == null; tab++) {
                found = findPlan(Unscramble.getFamousList(1, 0L, tab), dbNo);
            }
            final UrscrambleFamous famous = found;
            runOnUiThread(() -> showPlan(famous));
        }).start();
    }

    /**
     * Returns the first item whose dbNo equals the target. It returns null when the call, its
     * Result or dbNo is null, when nothing matches, or when Result fails to parse.
     */
    private static UrscrambleFamous findPlan(AppCall call, String dbNo) {
        if (call == null || call.Result == null || dbNo == null) {
            return null;
        }
        try {
            for (UrscrambleFamous famous : JSON.parseArray(JSON.toJSONString(call.Result), UrscrambleFamous.class)) {
                if (dbNo.equals(famous.getDbNo())) {
                    return famous;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void showPlan(UrscrambleFamous famous) {
        if (famous == null) {
            findViewById(R.id.famous_detail_empty).setVisibility(View.VISIBLE);
            return;
        }
        ((TextView) findViewById(R.id.famous_detail_author)).setText(famous.getAuthor_name());
        ((TextView) findViewById(R.id.famous_detail_price)).setText((int) famous.getPlan_salePrice() + "牛币");
        LinearLayout matches = findViewById(R.id.famous_detail_matches);
        // A parse failure or a bad item stops adding rows but keeps the rows already added; the
        // author and price stay shown.
        try {
            // 每场推荐含 homeTeam、guestTeam、leagueName、raceNo（同 FamousAdapter）
            JSONArray items = JSON.parseArray(famous.getPlan_forecastItems());
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                View row = View.inflate(this, R.layout.item_match_famous_jc, null);
                ((TextView) row.findViewById(R.id.host)).setText(item.getString("homeTeam"));
                ((TextView) row.findViewById(R.id.guest)).setText(item.getString("guestTeam"));
                ((TextView) row.findViewById(R.id.division)).setText(item.getString("leagueName"));
                ((TextView) row.findViewById(R.id.num)).setText(item.getString("raceNo"));
                matches.addView(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
