/*
 * Shows a list of lottery draw results. loadLotteries fetches them with cache reads and writes
 * enabled, keeps entries whose lottery id is above 500, and sets each one's state to 0 and its
 * sort key. It sorts them by that key in descending order and hands them to QuanGuoAdapter. A
 * reload happens on every onResume, on pull-to-refresh and on onListRefresh, and each one reuses
 * the single lotteries list. An empty result swaps the list for an empty-state view. A floating
 * button jumps back to the top and shows or hides depending on scroll direction.
 */
package britenex.ydniu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.adapter.QuanGuoAdapter;
import britenex.ydniu.common.LotteryUtils;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.entity.OpenLottery;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.interf.OnRefreshList;
import britenex.ydniu.interf.OnRequestResultListener;
import britenex.ydniu.utils.CollationUtils;
import britenex.ydniu.view.OnMultiClickListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiFanCaiFragment extends Fragment implements OnRefreshList {

    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    private QuanGuoAdapter adapter;
    private View goToTopView;
    private View emptyView;
    /**
     * Cleared and refilled on each successful response, then passed to the adapter.
     */
    private List<OpenLottery> lotteries = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_di_fan_cai, container, false);
        bindViews(view);
        adapter = new QuanGuoAdapter(getActivity(), true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // A change duration of zero lets refreshed rows redraw in place, without the default
        // cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only jumps larger than 100 px in one callback count. Scrolling down shows the
                // button and scrolling up hides it: dy = -150 hides it, while dy = 50 leaves it as
                // it is.
                if (Math.abs(dy) > 100) {
                    goToTopView.setVisibility(dy < 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
        // 刷新
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener((OnRefreshListener) (RefreshLayout layout) -> {
            //更新数据
            layout.finishRefresh(1000);
            loadLotteries();
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current whenever the user comes back to this
        // page.
        loadLotteries();
    }

    private void sortLotteries() {
        lotteries.size();
        // Higher sortId comes first: keys 3, 7, 5 end up as 7, 5, 3. Collections.sort is stable,
        // so equal keys keep the order of the response.
        Collections.sort(lotteries, (OpenLottery lottery, OpenLottery other) -> {
            if (lottery.getSortId() > other.getSortId()) {
                return -1;
            } else if (lottery.getSortId() < other.getSortId()) {
                return 1;
            } else {
                return 0;
            }
        });
    }

    private void loadLotteries() {
        HttpsAsync httpsAsync = new HttpsAsync(this, GqlRequest.openNumberForLocal());
        httpsAsync.setUseCache(true);
        httpsAsync.setSaveCache(true);
        httpsAsync.execute(new OnRequestResultListener() {
            @Override
            public boolean onResult(boolean isOk, String result) {

                try {
                    // An empty result shows the empty view but leaves the adapter's previous rows
                    // untouched.
                    if (TextUtils.isEmpty(result)) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        return false;
                    }
                    JSONObject jsonObject = JSON.parseObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The rows are read from data.ydn_open_number_for_local. A missing key throws,
                    // the catch below handles it, and the old list stays on screen.
                    JSONArray jsonArray = data.getJSONArray("ydn_open_number_for_local");

                    lotteries.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        OpenLottery lottery = JSON.toJavaObject(item, OpenLottery.class);
                        // Only ids above 500 are kept: 501 passes and 500 is dropped. Each kept
                        // entry gets state 0 and a sort key from LotteryUtils.
                        if (lottery.getLotteryId() > 500) {
                            lottery.setState(0);
                            lottery.setSortId(LotteryUtils.getSortId(lottery.getLotteryId()));
                            lotteries.add(lottery);
                        }
                    }
                    // Which view is visible depends on the filtered list, so a response where
                    // every id is 500 or below also shows the empty view.
                    if (CollationUtils.isEmpty(lotteries)) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    sortLotteries();
                    adapter.setLotteries(lotteries);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.swipe_target);
        refreshLayout = view.findViewById(R.id.layout_home_smart);
        goToTopView = view.findViewById(R.id.go_to_top_iv);
        emptyView = view.findViewById(R.id.ll_no_data);
        // The click is wrapped in OnMultiClickListener, and the null check skips the scroll if the
        // list is not bound.
        goToTopView.setOnClickListener(new OnMultiClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }));
    }

    @Override
    public void onListRefresh(Object obj) {
        loadLotteries();
    }
}
