/*
 * Shows a pull-to-refresh list of draw results for every lottery except lotteryId 74, built from
 * two chained GraphQL requests. loadOpenLotteries fills the shared lotteries list from the
 * open-number query and then calls loadCurrentIssues. That second call copies next-issue fields
 * onto matching rows, sorts them, applies the four checkbox display flags to the adapter and hands
 * it the list. A pull to refresh and onListRefresh both restart the chain without cache. The
 * checkboxes restore their state from SpUtils, and each change updates the adapter, saves the flag
 * and logs an analytics event.
 */
package britenex.ydniu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.BaseFragment;
import britenex.ydniu.R;
import britenex.ydniu.adapter.QuanGuoAdapter;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.LotteryUtils;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.entity.OpenLottery;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.interf.OnRefreshList;
import britenex.ydniu.interf.OnRequestResultListener;
import britenex.ydniu.utils.CollationUtils;
import britenex.ydniu.utils.SpUtils;
import britenex.ydniu.view.OnMultiClickListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class QuanGuoCaiFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, OnRefreshList {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    private QuanGuoAdapter adapter;

    private CheckBox jiangZhiCheckBox;
    private CheckBox kaiJiHaoCheckBox;
    private CheckBox gongNengRuKouCheckBox;
    private CheckBox zhuangJiaCheckBox;

    private View noDataView;
    private View goToTopView;

    /**
     * Shared by both request callbacks: the first clears and refills it, and the second enriches
     * and sorts it in place. The adapter is given this same list object.
     */
    private List<OpenLottery> lotteries = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quan_guo_cai, container, false);

        initViews(view);

        adapter = new QuanGuoAdapter(getActivity(), true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a scroll of more than 100 pixels in one callback changes the button. A dy
                // of 150 (moving down the list) shows it, a dy of -150 hides it, and a dy of 40
                // leaves it as it was.
                if (Math.abs(dy) > 100) {
                    goToTopView.setVisibility(dy < 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
        //设置动画为0
        recyclerView.getItemAnimator().setChangeDuration(0);

        // If this fragment instance kept its list across a view rebuild, the old rows are sorted
        // and shown at once instead of waiting for the network.
        if (lotteries.size() > 0) {
            sortLotteries();
            adapter.setLotteries(lotteries);
        }

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            refresh(refreshLayout);

        });


        // The first load after the view is built never uses the cache.
        loadOpenLotteries(false);

        return view;
    }

    private void refresh(RefreshLayout refreshLayout) {
        // finishRefresh(1000) ends the spinner after a fixed 1000 ms delay and does not wait for
        // the request started next, so the list can change after the spinner is gone.
        refreshLayout.finishRefresh(1000);
        loadOpenLotteries(false);
    }

    @Override
    public void onResume() {

        super.onResume();


    }

    private void sortLotteries() {
        lotteries.size();
        // Collections.sort is stable, so rows with equal sortId keep the order in which they were
        // parsed.
        Collections.sort(lotteries, (o1, o2) -> compareBySortId(o1, o2));
    }

    /**
     * Orders by descending sortId, so entries with a higher sortId are moved ahead of lower ones.
     */
    private static int compareBySortId(OpenLottery left, OpenLottery right) {
        return Integer.compare(right.getSortId(), left.getSortId());
    }

    /**
     * Runs the open-number query and, on success, replaces the list contents and then chains
     * loadCurrentIssues with the same useCache flag, so both requests make the same caching
     * choice. An empty response leaves the list alone and returns false. An exception is printed
     * and also returns false.
     */
    private void loadOpenLotteries(boolean useCache) {
        new HttpsAsync(this, GqlRequest.getOpenNumber())
                .setUseCache(useCache)
                .setCacheInterval(60 * 1000)
                .execute(new OnRequestResultListener() {
                    @Override
                    public boolean onResult(boolean fromCache, String jsonData) {
                        try {

                            if (!TextUtils.isEmpty(jsonData)) {
                                JSONObject jsonObject = JSON.parseObject(jsonData);
                                JSONObject jsonData2 = jsonObject.getJSONObject("data");

                                JSONArray openLotteryArray = jsonData2.getJSONArray("get_open_number");
                                lotteries.clear();


                                for (int i = 0; i < openLotteryArray.size(); i++) {
                                    OpenLottery openLottery = JSON.parseObject(openLotteryArray.getString(i), OpenLottery.class);

                                    //lotteryId 74 由 SportsCaiFragment 展示
                                    if (openLottery != null && openLottery.getLotteryId() != 74) {
                                        // Every kept row starts with state 0 and a sortId looked
                                        // up from its lotteryId, which sortLotteries then orders
                                        // by.
                                        openLottery.setState(0);
                                        openLottery.setSortId(LotteryUtils.getSortId(openLottery.getLotteryId()));
                                        lotteries.add(openLottery);
                                    }

                                }

                                // The second request starts only after the list is rebuilt,
                                // because its results are merged into these rows by lotteryId.
                                loadCurrentIssues(useCache);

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
     * Fetches the current issue of each lottery and merges it into the existing rows. An empty
     * response only shows the no-data view and leaves the adapter untouched.
     */
    private void loadCurrentIssues(boolean useCache) {

        new HttpsAsync(this, GqlRequest.getCurrentIssueSzc())
                .setUseCache(useCache)
                .setCacheInterval(60 * 1000)
                .execute(new OnRequestResultListener() {
                    @Override
                    public boolean onResult(boolean fromCache, String jsonData) {
                        try {

                            if (TextUtils.isEmpty(jsonData)) {

                                noDataView.setVisibility(View.VISIBLE);
                                return false;

                            }
                            JSONObject jsonObject = JSON.parseObject(jsonData);
                            JSONObject jsonData2 = jsonObject.getJSONObject("data");

                            JSONArray currentIssueArray = jsonData2.getJSONArray("get_current_issue_szc");
                            for (int i = 0; i < currentIssueArray.size(); i++) {
                                OpenLottery openLottery = JSON.parseObject(currentIssueArray.getString(i), OpenLottery.class);

                                // Each current-issue entry is checked against every row. A row
                                // whose lotteryId matches no entry keeps whatever next-issue
                                // values it already had.
                                for (int j = 0; j < lotteries.size(); j++) {
                                    OpenLottery ls = lotteries.get(j);
                                    if (ls.getLotteryId() == openLottery.getLotteryId()) {
                                        ls.setNextIssue(openLottery.getName());
                                        ls.setNextFirstNumber(openLottery.getFirstNumber());
                                        ls.setNextTestNumber(openLottery.getTestNumber());
                                    }

                                    LogUtils.log("AAA", "openLottery:" + ls.getNextFirstNumber());
                                }
                            }

                            sortLotteries();

                            // The flags are read from the checkboxes, whose state came from
                            // SpUtils or from later user changes, so a reload keeps the display
                            // the user chose.
                            adapter.setShowDrawNumbers(kaiJiHaoCheckBox.isChecked());
                            adapter.setShowPrizePool(jiangZhiCheckBox.isChecked());
                            adapter.setShowFunctions(gongNengRuKouCheckBox.isChecked());
                            adapter.setShowExperts(zhuangJiaCheckBox.isChecked());

                            adapter.setLotteries(lotteries);
                            // The no-data view is visible from initViews onward and is hidden only
                            // here, once at least one row exists.
                            if (CollationUtils.isEmpty(lotteries)) {
                                noDataView.setVisibility(View.VISIBLE);
                            } else {
                                noDataView.setVisibility(View.GONE);
                            }


                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return false;
                    }
                });
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.swipe_target);
        refreshLayout = view.findViewById(R.id.layout_home_smart);
        jiangZhiCheckBox = view.findViewById(R.id.show_jiangzhi_cb);
        kaiJiHaoCheckBox = view.findViewById(R.id.show_kaijihao_cb);
        gongNengRuKouCheckBox = view.findViewById(R.id.show_gongnengrukou_cb);
        zhuangJiaCheckBox = view.findViewById(R.id.show_zhuangjia_cb);

        noDataView = view.findViewById(R.id.ll_no_data);

        // Starts visible so that an empty screen shows the placeholder until loadCurrentIssues
        // finds rows.
        noDataView.setVisibility(View.VISIBLE);
        // Each flag defaults to true when nothing was saved. These keys match the ones written in
        // onCheckedChanged.
        jiangZhiCheckBox.setChecked(SpUtils.getBoolean("mShowJiangChiCb", true));
        kaiJiHaoCheckBox.setChecked(SpUtils.getBoolean("mShowKaiJiHaoCb", true));
        gongNengRuKouCheckBox.setChecked(SpUtils.getBoolean("mShowGongNengCb", true));
        zhuangJiaCheckBox.setChecked(SpUtils.getBoolean("mShowZhuangJiaCb", true));

        goToTopView = view.findViewById(R.id.go_to_top_iv);
        goToTopView.setOnClickListener(new OnMultiClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView != null)
                    recyclerView.scrollToPosition(0);
            }
        }));


        // Listeners are attached after the setChecked calls above, so restoring saved state fires
        // no callback. This matters because initViews runs before onCreateView creates the adapter
        // that onCheckedChanged uses.
        gongNengRuKouCheckBox.setOnCheckedChangeListener((compoundButton, b) -> onCheckedChanged(compoundButton, b));
        kaiJiHaoCheckBox.setOnCheckedChangeListener((compoundButton, b) -> onCheckedChanged(compoundButton, b));
        jiangZhiCheckBox.setOnCheckedChangeListener((compoundButton, b) -> onCheckedChanged(compoundButton, b));
        zhuangJiaCheckBox.setOnCheckedChangeListener((compoundButton, b) -> onCheckedChanged(compoundButton, b));

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        HashMap<String, String> map = new HashMap();
        // Defaults to the prize-pool key, so that box, and any other id that reaches here, is
        // logged under it. The other cases overwrite it.
        String type = "mShowJiangChiCb";
        switch (compoundButton.getId()) {
            case R.id.show_jiangzhi_cb:
                adapter.setShowPrizePool(b);
                SpUtils.putBoolean("mShowJiangChiCb", b);
                break;
            case R.id.show_kaijihao_cb:
                adapter.setShowDrawNumbers(b);
                SpUtils.putBoolean("mShowKaiJiHaoCb", b);
                type = "mShowKaiJiHaoCb";
                break;
            case R.id.show_gongnengrukou_cb:
                adapter.setShowFunctions(b);
                SpUtils.putBoolean("mShowGongNengCb", b);
                type = "mShowGongNengCb";
                break;
            case R.id.show_zhuangjia_cb:
                adapter.setShowExperts(b);
                SpUtils.putBoolean("mShowZhuangJiaCb", b);
                type = "mShowZhuangJiaCb";
                break;
        }
        map.put("type", type);
        map.put("checked", b + "");
        // Logs the event "open_page_checked" with the key and "true" or "false". For example,
        // unchecking the draw-numbers box sends type "mShowKaiJiHaoCb" and checked "false".
        MobclickAgent.onEvent(getContext(), "open_page_checked", map);
        // Redraws lotteries.size() items, starting at adapter position 1.
        adapter.notifyItemRangeChanged(1, lotteries.size());
    }

    @Override
    public void onListRefresh(Object obj) {
        // Refreshes triggered from outside also bypass the cache.
        loadOpenLotteries(false);

    }


}
