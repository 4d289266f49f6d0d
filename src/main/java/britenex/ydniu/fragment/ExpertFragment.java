/*
 * Shows one home-screen page: a four-column grid of at most eight predictions for one chosen
 * expert. The content argument carries JSON with two expert arrays whose keys match the two
 * segment tab titles. bindViews parses it, fills three name views with the first three experts of
 * the selected tab, and sets expertKey and period from the first of them. Tab changes and name
 * clicks update expertKey and period and call loadExpertList, whose callback stores long replies
 * in preferences and hands the trimmed list to HomeExpertAdapter. hasCachedData reads those stored
 * replies to decide whether a selection can go ahead without network.
 */
package britenex.ydniu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.BaseFragment;
import britenex.ydniu.R;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.adapter.HomeExpertAdapter;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.db.dao.HomeTabTitleDao;
import britenex.ydniu.entity.ExpertInfoBean;
import britenex.ydniu.entity.ExpertsData;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.interf.OnRequestResultListener;
import britenex.ydniu.interf.ResultListener;
import britenex.ydniu.view.TabLayout.SegmentTabLayout;
import britenex.ydniu.view.TabLayout.listener.OnTabSelectListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "ExpertFragment";
    SegmentTabLayout tabLayout;
    TextView expertNameView1;
    TextView expertNameView2;
    TextView expertNameView3;
    RecyclerView expertList;

    List<String> tabTitles;
    HomeExpertAdapter expertAdapter;

    int savedTab = 0;
    HomeTabTitleDao homeTabTitleDao;

    /**
     * Parsed from the "杀码" and "推胆" arrays of the content argument. Every lookup below reads
     * indices 0 to 2, so each list needs at least three entries.
     */
    List<ExpertInfoBean> killExperts;
    List<ExpertInfoBean> recommendExperts;
    private String expertJson = "";
    private int pageType = 0;
    private String title = "";
    ResultListener resultListener;
    /**
     * Index of the selected segment tab: 0 for "杀码", otherwise "推胆". hasCachedData and the click
     * handlers use it to choose between killExperts and recommendExperts.
     */
    int currentTab = 0;
    /**
     * Together with expertKey, this names the expert whose list is wanted. The request callback
     * compares its own arguments against these two fields to tell a current reply from one for an
     * older selection; hasCachedData also overwrites them.
     */
    int period = 0;
    String expertKey = "";
    /**
     * Holds the list last handed to the adapter, trimmed to at most eight items; each current
     * reply replaces it.
     */
    List<ExpertsData> dataList = new ArrayList<>();
    ImageView loadingBar;

    private List<TextView> expertNameViews = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = View.inflate(getContext(), R.layout.title_tab_fragment, null);
        // bindViews must run first, because it parses the content argument and sets the expertKey
        // and period that initFromArguments then requests.
        bindViews(convertView);
        initFromArguments();

        return convertView;
    }

    /**
     * 从Fragment初始化时的Bundle读取参数
     */
    private void initFromArguments() {
        if (getArguments() != null) {
            homeTabTitleDao = new HomeTabTitleDao(getContext());
            title = getArguments().getString(AppStr.KEY_TITLE);
            pageType = getArguments().getInt(AppStr.KEY_TYPE, 0);
            // Requests with the values bindViews set; if parsing failed there, both fields keep
            // their initial values.
            requestExperts(title, expertKey, period);
            LogUtils.logDebug(TAG, "初始化" + title);
            // loadExpertList shows the loading bar and calls requestExperts with the same
            // arguments, so two requests are started here.
            loadExpertList(title, expertKey, period);
        } else {
            LogUtils.logDebug(TAG, "getArguments欠缺处理");
        }

    }

    /**
     * content must be a JSON object with "杀码" and "推胆" arrays of at least three experts each.
     * title becomes part of every request and of the preference key under which replies are
     * stored.
     */
    public static ExpertFragment newInstance(String content, String title, int pageType) {
        Bundle args = new Bundle();
        ExpertFragment fragment = new ExpertFragment();
        args.putString(AppStr.KEY_CONTENT, content);
        args.putString(AppStr.KEY_TITLE, title);
        args.putInt(AppStr.KEY_TYPE, pageType);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Finds the views and sets up the grid and tabs. It then parses the content argument into the
     * two expert lists and shows the first tab's experts as selected.
     */
    public void bindViews(View convertView) {
        tabLayout = (SegmentTabLayout) convertView.findViewById(R.id.ek_tv1);
        expertNameView1 = (TextView) convertView.findViewById(R.id.ekh_tv4);
        expertNameView2 = (TextView) convertView.findViewById(R.id.ekh_tv3);
        expertNameView3 = (TextView) convertView.findViewById(R.id.ekh_tv2);
        expertNameViews.add(expertNameView1);
        expertNameViews.add(expertNameView2);
        expertNameViews.add(expertNameView3);
        // These go to the empty onClick. A View keeps a single click listener, so the ones set at
        // the end of this method replace them.
        expertNameView1.setOnClickListener(this::onClick);
        expertNameView2.setOnClickListener(this::onClick);
        expertNameView3.setOnClickListener(this::onClick);

        expertList = (RecyclerView) convertView.findViewById(R.id.ek_recyclerview);
        loadingBar = (ImageView) convertView.findViewById(R.id.home_loadingBar);
        Glide.with(this)
                .load(getResources().getDrawable(R.drawable.nngif))
                .into(loadingBar);
        // Four columns; with at most eight items shown, the grid has at most two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        expertList.setLayoutManager(layoutManager);
        // A click on a grid item passes its ExpertsData to openExpertPage.
        expertAdapter = new HomeExpertAdapter(getContext(), (index, bean) -> openExpertPage(index, bean));
        expertList.setAdapter(expertAdapter);
        tabTitles = new ArrayList<>();
        tabTitles.add("杀码");
        tabTitles.add("推胆");
        // The two titles are also the JSON keys read below.
        tabLayout.setTabData(tabTitles);

        tabLayout.setCurrentTab(0);
        currentTab = tabLayout.getCurrentTab();
        // Any parse failure, missing array or list shorter than three lands in the catch. The tab
        // listener is registered only if the failure comes after it, and the name views may stay
        // partly unfilled.
        try {
            if (getArguments() != null) {
                expertJson = getArguments().getString(AppStr.KEY_CONTENT);
            }
            JSONObject jsonObject = JSON.parseObject(expertJson);
            JSONArray killCodes = jsonObject.getJSONArray("杀码");
            JSONArray recommendCodes = jsonObject.getJSONArray("推胆");
            killExperts = JSON.parseArray(killCodes.toString(), ExpertInfoBean.class);
            recommendExperts = JSON.parseArray(recommendCodes.toString(), ExpertInfoBean.class);
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                // Moves the selection to the first expert of the new tab and requests its list.
                // Unlike the name clicks, no cache or network check is made here.
                @Override
                public void onTabSelect(int position) {
                    currentTab = position;
                    selectFirstTab();
                    if (currentTab == 0) {
                        expertKey = killExperts.get(0).getKey();
                        period = killExperts.get(0).getQs();
                        expertNameView1.setText(killExperts.get(0).getName());
                        expertNameView2.setText(killExperts.get(1).getName());
                        expertNameView3.setText(killExperts.get(2).getName());
                    } else {
                        expertKey = recommendExperts.get(0).getKey();
                        period = recommendExperts.get(0).getQs();
                        expertNameView1.setText(recommendExperts.get(0).getName());
                        expertNameView2.setText(recommendExperts.get(1).getName());
                        expertNameView3.setText(recommendExperts.get(2).getName());
                    }
                    loadExpertList(title, expertKey, period);
                }

                @Override
                public void onTabReselect(int position) {

                }

                // Before the tab changes, this loads the target tab's first expert into expertKey,
                // period and the three name views. hasCachedData is evaluated against the target
                // tab, and currentTab is restored afterwards.
                @Override
                public Boolean onTabInterceptSelect(int position) {
                    if (position == 0) {
                        expertKey = killExperts.get(0).getKey();
                        period = killExperts.get(0).getQs();
                        expertNameView1.setText(killExperts.get(0).getName());
                        expertNameView2.setText(killExperts.get(1).getName());
                        expertNameView3.setText(killExperts.get(2).getName());
                    } else {
                        expertKey = recommendExperts.get(0).getKey();
                        period = recommendExperts.get(0).getQs();
                        expertNameView1.setText(recommendExperts.get(0).getName());
                        expertNameView2.setText(recommendExperts.get(1).getName());
                        expertNameView3.setText(recommendExperts.get(2).getName());
                    }
                    int previousTab = currentTab;
                    currentTab = position;
                    // source 1 only changes the debug message. hasCachedData writes expertKey and
                    // period again from the target tab's first expert, the same values set above.
                    Boolean cached = hasCachedData(0, 1);
                    currentTab = previousTab;
                    return cached;
                }


            });

            // The starting state shows the "杀码" tab with its first expert both selected and
            // targeted.
            expertNameView1.setText(killExperts.get(0).getName());
            expertNameView2.setText(killExperts.get(1).getName());
            expertNameView3.setText(killExperts.get(2).getName());
            selectFirstTab();
            expertKey = killExperts.get(0).getKey();
            period = killExperts.get(0).getQs();
        } catch (Exception ex) {
            LogUtils.logDebug(TAG, "row 189" + ex.getMessage());
        }
        // These replace the listeners set above; each handler checks the stored data and the
        // network before it switches expert.
        expertNameView1.setOnClickListener(view -> onFirstExpertClick(view));
        expertNameView2.setOnClickListener(view -> onSecondExpertClick(view));
        expertNameView3.setOnClickListener(view -> onThirdExpertClick(view));

    }

    /**
     * Builds the expert page URL from the item's type1, safe_code and type3 and opens it in
     * H5NoTitleHtml. Example: type1 "a", safe_code "b" and type3 "c" give baseUrl +
     * "experts/a/expert-b-c".
     */
    private void openExpertPage(int position, ExpertsData expertsData) {
        String url = ServerUrl.baseUrl + "experts/" + expertsData.getType1() + "/expert-" + expertsData.getSafe_code() + "-" + expertsData.getType3();
        Intent intent = new Intent(getContext(), H5NoTitleHtml.class);
        intent.putExtra(AppStr.KEY_URL, url);
        getContext().startActivity(intent);
    }

    /**
     * The switch goes ahead when a stored list for this expert exists or the network is up.
     * Otherwise the handler toasts and returns with the selection unchanged, though hasCachedData
     * has already set expertKey and period to this expert.
     */
    private void onFirstExpertClick(View view) {
        if (!hasCachedData(0, 0)) {
            if (!SoftApplication.isNetworkAvailable()) {
                ToastUtils.show(getContext(), "网络不可用,请先检查网络!");
                return;
            }
        }
        if (!expertNameView1.isSelected()) {
            expertNameView2.setSelected(false);
            expertNameView3.setSelected(false);
            expertNameView1.setSelected(true);
        }
        // Writes the same key and period hasCachedData wrote, taken from the current tab's list.
        if (currentTab == 0) {
            expertKey = killExperts.get(0).getKey();
            period = killExperts.get(0).getQs();
        } else {
            expertKey = recommendExperts.get(0).getKey();
            period = recommendExperts.get(0).getQs();
        }
        loadExpertList(title, expertKey, period);
    }


    /**
     * Same flow as onFirstExpertClick, for index 1 of the current tab's list.
     */
    private void onSecondExpertClick(View view) {
        if (!hasCachedData(1, 0)) {
            if (!SoftApplication.isNetworkAvailable()) {
                ToastUtils.show(getContext(), "网络不可用,请先检查网络!");
                return;
            }
        }
        if (!expertNameView2.isSelected()) {
            expertNameView1.setSelected(false);
            expertNameView3.setSelected(false);
            expertNameView2.setSelected(true);
        }
        if (currentTab == 0) {
            expertKey = killExperts.get(1).getKey();
            period = killExperts.get(1).getQs();
        } else {
            expertKey = recommendExperts.get(1).getKey();
            period = recommendExperts.get(1).getQs();
        }
        loadExpertList(title, expertKey, period);
    }

    /**
     * Same flow as onFirstExpertClick, for index 2 of the current tab's list.
     */
    private void onThirdExpertClick(View view) {
        if (!hasCachedData(2, 0)) {
            if (!SoftApplication.isNetworkAvailable()) {
                ToastUtils.show(getContext(), "网络不可用,请先检查网络!");
                return;
            }
        }

        if (!expertNameView3.isSelected()) {
            expertNameView1.setSelected(false);
            expertNameView2.setSelected(false);
            expertNameView3.setSelected(true);
        }

        if (currentTab == 0) {
            expertKey = killExperts.get(2).getKey();
            period = killExperts.get(2).getQs();
        } else {
            expertKey = recommendExperts.get(2).getKey();
            period = recommendExperts.get(2).getQs();
        }
        loadExpertList(title, expertKey, period);
    }


    /**
     * Has no body; the name views end up with the lambda listeners set at the end of bindViews.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter before the view goes away. expertAdapter itself is only cleared in
        // onDestroy.
        expertList.setAdapter(null);
        super.onDestroyView();
    }

    private void loadExpertList(String title, String expertKey, int period) {
        loadingBar.setVisibility(View.VISIBLE);
        requestExperts(title, expertKey, period);
    }

    /**
     * Sends GqlRequest.indexExpertsList through HttpsAsync with its cache options on. The callback
     * keeps its own copies of title, expertKey and period, which is how it knows which selection a
     * reply belongs to.
     */
    private void requestExperts(String title, String expertKey, int period) {
        loadingBar.setVisibility(View.VISIBLE);
        HttpsAsync async = new HttpsAsync(getContext(), GqlRequest.indexExpertsList(title, expertKey, period));
        async.setUseCache(true).setCacheOncePerDay(true).execute(new OnRequestResultListener() {
            @Override
            public boolean onResult(boolean isOnTime, String datas) {
                // A reply is current only while both key and period still match the fields.
                // String.valueOf lets a null key compare as "null" instead of throwing. Example:
                // the request is for key k and period 5, then the user picks another expert; the
                // reply for k and 5 leaves the loading bar alone and is only stored.
                boolean isCurrent = String.valueOf(expertKey).equals(String.valueOf(ExpertFragment.this.expertKey))
                        && period == ExpertFragment.this.period;
                if (isCurrent) {
                    loadingBar.setVisibility(View.GONE);
                }
                try {

                    if (!TextUtils.isEmpty(datas)) {
                        JSONObject jObject = JSON.parseObject(datas);
                        JSONObject dataJO = jObject.getJSONObject("data");
                        JSONArray expertListJa = dataJO.getJSONArray("get_index_experts_list");
                        // Only lists longer than 8 are stored, also when the reply is stale.
                        // Example key: title "T", expertKey "k", period 5 gives "Tk5".
                        // hasCachedData builds the same key. The untrimmed response is stored,
                        // which is why its size check is also "more than 8".
                        if (expertListJa.size() > 8) {
                            PreferencesUtil.putString(getContext(), title + expertKey + period, datas);
                        }
                        // Stale replies stop here after storing, so they never replace dataList.
                        if (!isCurrent) {
                            return true;
                        }
                        dataList.clear();
                        dataList = JSON.parseArray(expertListJa.toString(), ExpertsData.class);
                        // Only lists longer than 8 are trimmed.
                        // Removal runs from the end until 8 remain. Example: 12 items removes
                        // indices 11, 10, 9 and 8, leaving 0..7. Lists of 8 or fewer are shown
                        // whole.
                        if (dataList.size() > 8) {
                            for (int i = dataList.size() - 1; i >= 0; i--) {
                                if (dataList.size() != 8) {
                                    dataList.remove(i);
                                } else {
                                    break;
                                }
                            }
                        }
                        // The analytics call and the adapter update run on the UI thread through
                        // the hosting activity.
                        getActivity().runOnUiThread(this::reportRequestStep);
                        return true;
                    } else {
                        // An empty reply only notifies resultListener when one is set. If the
                        // reply was current, the loading bar is already hidden.
                        if (resultListener != null) {
                            ToastUtils.showMessage(getContext(), "网络错误,请求失败");
                            resultListener.resultData("");
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure, such as a missing data object or array, is reported to
                    // the Umeng event home_expert_native with the message and the base URL. The
                    // method then returns false.
                    if (resultListener != null) {
                        resultListener.resultData("");
                    }
                    LogUtils.logDebug(TAG, "434 隐藏首页专家预测" + e.getMessage());
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("error", "error:" + e.getMessage() + "-function:getExpertsList-codeRow:473" + "url:" + ServerUrl.baseUrl);
                    MobclickAgent.onEvent(getContext(), "home_expert_native", map);
                }
                return false;
            }


            // Sends the list size and period to the same analytics event, then passes the trimmed
            // list to the adapter. The field period equals the captured one here, because only
            // current replies get this far.
            private void reportRequestStep() {
                Map<String, String> map = new HashMap<>();
                map.put("step", "step:1-访问网络" + "-dataListSize:" + dataList.size() + "-ps:" + ExpertFragment.this.period);
                MobclickAgent.onEvent(getContext(), "home_expert_native", map);
                // The period passed is the one that was requested.
                expertAdapter.setData(dataList, period, 1);
            }
        });
    }

    /**
     * Marks the first expert name as selected and clears the other two. It does not change the
     * segment tab.
     */
    private void selectFirstTab() {
        expertNameView2.setSelected(false);
        expertNameView3.setSelected(false);
        expertNameView1.setSelected(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter was already detached from the RecyclerView in onDestroyView.
        expertAdapter = null;
        LogUtils.logDebug(TAG, "关闭页面MainActivity---" + title);
    }

    @Override
    public void onPause() {
        super.onPause();
        savedTab = -1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns whether a stored reply with more than eight items exists for the expert at position
     * 0, 1 or 2 of the current tab's list. It also sets expertKey and period to that expert. Any
     * other position returns false and leaves both fields alone. source only appears in the
     * position-0 debug message.
     */
    public boolean hasCachedData(int position, int source) {
        if (position == 0) {
            if (currentTab == 0) {
                expertKey = killExperts.get(0).getKey();
                period = killExperts.get(0).getQs();
            } else {
                expertKey = recommendExperts.get(0).getKey();
                period = recommendExperts.get(0).getQs();
            }
            // The key is built the same way as in requestExperts: title, key and period joined.
            // Nothing here catches a parse error, so stored text that is not the expected JSON
            // throws out of this method.
            String dataJsonString = PreferencesUtil.getString(getContext(), title + expertKey + period);

            if (!TextUtils.isEmpty(dataJsonString)) {
                JSONObject jObject = JSON.parseObject(dataJsonString);
                JSONObject dataJO = jObject.getJSONObject("data");
                JSONArray expertListJa = dataJO.getJSONArray("get_index_experts_list");
                List<ExpertsData> dataList = JSON.parseArray(expertListJa.toString(), ExpertsData.class);

                // Example: a stored list of 12 returns true. A list of 8 or fewer falls through to
                // false, and requestExperts never stores one that short.
                if (dataList.size() > 8) {
                    LogUtils.logDebug(TAG, "本地数据存在0-" + source);
                    return true;
                }
            }

        } else if (position == 1) {
            if (currentTab == 0) {
                expertKey = killExperts.get(1).getKey();
                period = killExperts.get(1).getQs();
            } else {
                expertKey = recommendExperts.get(1).getKey();
                period = recommendExperts.get(1).getQs();
            }
            String dataJsonString = PreferencesUtil.getString(getContext(), title + expertKey + period);
            if (!TextUtils.isEmpty(dataJsonString)) {
                JSONObject jObject = JSON.parseObject(dataJsonString);
                JSONObject dataJO = jObject.getJSONObject("data");
                JSONArray expertListJa = dataJO.getJSONArray("get_index_experts_list");
                List<ExpertsData> dataList = JSON.parseArray(expertListJa.toString(), ExpertsData.class);
                if (dataList.size() > 8) {
                    LogUtils.logDebug(TAG, "本地数据存在1");
                    return true;
                }
            }

        } else if (position == 2) {
            if (currentTab == 0) {
                expertKey = killExperts.get(2).getKey();
                period = killExperts.get(2).getQs();
            } else {
                expertKey = recommendExperts.get(2).getKey();
                period = recommendExperts.get(2).getQs();
            }
            String dataJsonString = PreferencesUtil.getString(getContext(), title + expertKey + period);
            if (!TextUtils.isEmpty(dataJsonString)) {

                JSONObject jObject = JSON.parseObject(dataJsonString);
                JSONObject dataJO = jObject.getJSONObject("data");
                JSONArray expertListJa = dataJO.getJSONArray("get_index_experts_list");
                List<ExpertsData> dataList = JSON.parseArray(expertListJa.toString(), ExpertsData.class);
                if (dataList.size() > 8) {
                    LogUtils.logDebug(TAG, "本地数据存在2");
                    return true;
                }
            }
        }
        return false;
    }
}
