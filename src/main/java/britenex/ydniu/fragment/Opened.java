/*
 * Shows the latest lottery draw results in a vertical list, first from the local cache and then
 * from the network. onCreateView loads cached rows, sorts and displays them, then starts a GraphQL
 * query. The parser rebuilds the shared lotteries list, dropping some rows and adding three
 * placeholder rows when any fast-draw lottery appears. It then requests match issues, and
 * mergeIssues adds those as extra rows. Only that merge step sorts the list by descending sortId,
 * hands it to the adapter and rewrites the whole cache. The isLoading flag lets onResume avoid
 * starting a second request while one is pending.
 */
package britenex.ydniu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.adapter.OpenAdapter;
import britenex.ydniu.async.GetMatchIssuesAsy;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.common.FormatterUtils;
import britenex.ydniu.common.LotteryUtils;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.db.dao.OpenLotteryDao;
import britenex.ydniu.entity.Issue;
import britenex.ydniu.entity.OpenLottery;
import britenex.ydniu.http.GqlRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Opened extends Fragment{
    OpenAdapter adapter;
    TextView titleView;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    private OpenLotteryDao dao;
    /**
     * Shared by the cache load, the parser and the merge; onCreateView replaces it with the DAO's
     * result.
     */
    private List<OpenLottery> lotteries = new ArrayList<>();
    /**
     * Set true when a request starts and false only after a response parses without error.
     */
    private boolean isLoading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.activity_opened_optimize, null);
        initViews(view);
        dao = new OpenLotteryDao(getActivity());

        titleView.setText(getString(R.string.open_details));
        adapter = new OpenAdapter(getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Cached rows are shown immediately so the list is not empty while the network request
        // runs.
        lotteries = dao.queryAll();
        if (lotteries.size() > 0) {
            sortLotteries();
            adapter.setData(lotteries);
        }
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        // The network request runs on every view creation, even when the cache already filled the
        // list.
        requestOpenLotteries();
        return view;
    }

    private void onRefresh(RefreshLayout layout) {
        // The indicator closes after 1000 ms while the new request continues, and an analytics
        // event records the pull.
        layout.finishRefresh(1000);
        requestOpenLotteries();
        MobclickAgent.onEvent(getContext(), "opened", "refresh");
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.text_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.layout_home_smart);
    }

    private void requestMatchIssues() {
        new GetMatchIssuesAsy(getContext(), issues -> mergeIssues(issues));
    }

    /**
     * Each map entry becomes one row: the key is its name and the Issue supplies the end time and
     * lottery id.
     */
    private void mergeIssues(HashMap hashMap) {
        if (hashMap != null && hashMap.size() > 0) {
            Iterator iterator = hashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                OpenLottery lottery = new OpenLottery();
                lottery.setName((String) entry.getKey());
                Issue issue = (Issue) entry.getValue();
                lottery.setEndTime(issue.getIssueName());
                // The open number is five comma-joined counts: total, host win, host flat, host
                // lost, host cold. Totals of 10, 4, 3, 2 and 1 give "10,4,3,2,1". For lottery id
                // 73 the flat slot is forced to 0, giving "10,4,0,2,1".
                lottery.setLotteryId(issue.getLotteryId());

                //前四位分别为   总场次   主胜  主平  主负

                lottery.setOpenNumber(String.valueOf(issue.getTotalCount()) + "," +
                        issue.getHostWin() + "," +
                        (issue.getLotteryId() == 73 ? "0," : issue.getHostFlat() + ",") +
                        issue.getHostLost() + "," + issue.getHostCold() + "");

                // Every merged match row is marked with view type 2.
                lottery.setViewType(2);
                // With the descending sort, id 72 (97) lands ahead of other match rows (96), while
                // id 45 (-3) sinks below every row with a non-negative sortId.
                if (issue.getLotteryId() == 72) {
                    lottery.setSortId(97);
                } else if (issue.getLotteryId() == 45) {
                    lottery.setSortId(-3);
                } else {
                    lottery.setSortId(96);
                }

                // 处理全部替换保证数据唯一性
                int index = indexOfLottery(issue.getLotteryId());
                // Replacing an existing row with the same lottery id keeps ids unique when merges
                // repeat; indexOfLottery returns only the first match.
                if (index != -1) {
                    lotteries.remove(index);
                }
                lotteries.add(lottery);
            }
        }
        // These steps run even for a null or empty map, so the parsed rows are still shown and
        // cached.
        sortLotteries();
        adapter.setData(lotteries);
        // Deleting everything before inserting makes the cache mirror exactly the current list.
        dao.deleteAll();
        dao.insertAll(lotteries);
    }

    /**
     * Linear scan returning the first index with the given id, or -1 for no match or an empty
     * list.
     */
    public int indexOfLottery(int lotteryId) {
        if (lotteries != null && lotteries.size() > 0) {
            for (int i = 0; i < lotteries.size(); i++) {
                if (lotteries.get(i).getLotteryId() == lotteryId) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void sortLotteries() {
        int size = lotteries.size();
        // Collections.sort is stable, so rows with equal sortId keep their insertion order.
        Collections.sort(lotteries, (o1, o2) -> compareBySortId(o1, o2));
    }

    /**
     * Orders rows by descending sortId.
     */
    private static int compareBySortId(OpenLottery arg0, OpenLottery arg1) {

        // Swapping the arguments to Integer.compare yields descending order without subtraction
        // overflow; 97 versus 96 puts the 97 row first.
        return Integer.compare(arg1.getSortId(), arg0.getSortId());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetches only when nothing is displayed and no request is pending.
        if (lotteries.size() == 0 && !isLoading) {
            requestOpenLotteries();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void requestOpenLotteries() {
        isLoading = true;
        new GqlQueryAsy(getContext(), GqlRequest.getOpenNumber(), content -> parseOpenLotteries(content));
    }

    private void parseOpenLotteries(String content) {
        try {
            // An empty response returns before the list is touched, leaving the current rows on
            // screen.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // A missing data or get_open_number level throws here, before the list is cleared, so
            // the catch below leaves the old rows intact.
            com.alibaba.fastjson.JSONArray jsonArray = JSON.parseObject(content).getJSONObject("data").getJSONArray("get_open_number");
            lotteries.clear();
            boolean isDefaultLotteryOpen = false;
            for (int i = 0; i < jsonArray.size(); i++) {
                OpenLottery openLotteryTmp = JSON.parseObject(jsonArray.getString(i), OpenLottery.class);
                if (openLotteryTmp == null)
                    continue;

                // Server rows get state 0, while the placeholder rows added later get state 1.
                openLotteryTmp.setState(0);
                openLotteryTmp.setSortId(LotteryUtils.getSortId(openLotteryTmp.getLotteryId()));
                //快3、11选5、12选5 改用默认数据
                if (openLotteryTmp.getLotteryName().contains("快三") || openLotteryTmp.getLotteryName().contains("快3") ||
                        openLotteryTmp.getLotteryName().contains("11选5") ||
                        openLotteryTmp.getLotteryName().contains("12选5")) {
                    // Any name containing a quick-three, 11-pick-5 or 12-pick-5 marker is dropped
                    // and only raises the flag; id 45 is also dropped here, though a match merge
                    // can add it back.
                    isDefaultLotteryOpen = true;
                } else if (openLotteryTmp.getLotteryId() != 45) {
                    lotteries.add(openLotteryTmp);
                }
            }

            if (isDefaultLotteryOpen) {
                // The three placeholders are added once, however many matching rows the response
                // held.
                addDefaultLotteries();
            }
            isLoading = false;
            // Match issues are requested only after a successful parse; their merge is what sorts,
            // displays and caches the list.
            requestMatchIssues();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds the placeholder rows with ids 1003, 1005 and 10012, all with state 1. Each carries
     * descriptive text as its open number, today's date as its name and an empty open frequency.
     */
    private void addDefaultLotteries() {
        //添加快3、11选5、12选5 默认数据
        OpenLottery kuai3Lottery = new OpenLottery();
        kuai3Lottery.setLotteryId(1003);
        kuai3Lottery.setState(1);
        kuai3Lottery.setSortId(LotteryUtils.getSortId(1003));
        kuai3Lottery.setLotteryName("快3");
        kuai3Lottery.setOpenNumber("江苏 ,河南, 福建等12省开奖信息、走势图");
        kuai3Lottery.setName(FormatterUtils.getCurrentDate());
        kuai3Lottery.setOpenFrequency("");

        OpenLottery eleven5Lottery = new OpenLottery();
        eleven5Lottery.setLotteryId(1005);
        eleven5Lottery.setSortId(LotteryUtils.getSortId(1005));
        eleven5Lottery.setLotteryName("11选5");
        eleven5Lottery.setState(1);
        eleven5Lottery.setOpenNumber("山东,浙江,广东等22省开奖信息,走势图");
        eleven5Lottery.setName(FormatterUtils.getCurrentDate());
        eleven5Lottery.setOpenFrequency("");

        OpenLottery kl12eLottery = new OpenLottery();
        kl12eLottery.setSortId(LotteryUtils.getSortId(10012));
        kl12eLottery.setLotteryName("12选5");
        kl12eLottery.setOpenNumber("浙江,四川,辽宁3省开奖信息、走势图");
        kl12eLottery.setName(FormatterUtils.getCurrentDate());
        kl12eLottery.setOpenFrequency("");
        kl12eLottery.setLotteryId(10012);
        kl12eLottery.setState(1);


        // Appended after the server rows; their final position comes from the sort in mergeIssues.
        lotteries.add(kuai3Lottery);
        lotteries.add(eleven5Lottery);
        lotteries.add(kl12eLottery);
    }

}
