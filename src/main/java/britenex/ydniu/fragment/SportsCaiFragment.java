/*
 * Shows, under pull-to-refresh, the lotteryId 74 row from the open-number query plus a generated
 * football summary row, and a WebView showing a randomly chosen HTML template. Each onResume, pull
 * and onListRefresh runs loadOpenLotteries, whose callback keeps the first id-74 entry and then
 * starts loadFootballScore for the previous day. parseFootballScore tallies the matches into one
 * row with lotteryId 72 and sortId 97, replaces any earlier such row, sorts the list and hands it
 * to the adapter. The template HTML loads when initViews finds the WebView and again on each pull.
 */
package britenex.ydniu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.BaseFragment;
import britenex.ydniu.R;
import britenex.ydniu.adapter.OpenAdapter;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.LotteryUtils;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.entity.Match;
import britenex.ydniu.entity.OpenLottery;
import britenex.ydniu.helper.WebViewHelper;
import britenex.ydniu.html.Android2Js;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.interf.OnRefreshList;
import britenex.ydniu.interf.OnRequestResultListener;
import britenex.ydniu.interf.ResultListener;
import britenex.ydniu.utils.CollationUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SportsCaiFragment extends BaseFragment implements OnRefreshList {

    public static final String TAG = "SportsCaiFragment";

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    private OpenAdapter adapter;

    private WebView webView;


    private View noDataView;


    /**
     * Shared by both query callbacks: parseOpenLotteries rebuilds it, and parseFootballScore adds
     * the football row to that result.
     */
    private List<OpenLottery> lotteries = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sports_cai, container, false);

        initViews(view);

        adapter = new OpenAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        //设置动画为0
        recyclerView.getItemAnimator().setChangeDuration(0);


        refreshLayout.setEnableLoadMore(false);

        //设置动画为0
        recyclerView.getItemAnimator().setChangeDuration(0);
        // onCreateView starts no query itself; the first load comes from onResume.
        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            refresh(refreshLayout);

        });

        return view;
    }

    private void refresh(RefreshLayout refreshLayout) {
        // The spinner ends after 1000 ms whatever the state of the two requests below, which run
        // alongside each other.
        refreshLayout.finishRefresh(1000);
        loadOpenLotteries();
        loadTemplateHtml();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, so coming back to it refreshes the rows.
        loadOpenLotteries();

    }

    private void sortLotteries() {
        lotteries.size();
        // The sort is stable, so rows with equal sortId keep their insertion order.
        Collections.sort(lotteries, (o1, o2) -> compareBySortId(o1, o2));

    }

    /**
     * Orders by descending sortId; the football row uses sortId 97.
     */
    private static int compareBySortId(OpenLottery left, OpenLottery right) {

        return Integer.compare(right.getSortId(), left.getSortId());
    }

    private void loadOpenLotteries() {
        // GqlQueryAsy passes the response to parseOpenLotteries. On a normal parse the adapter is
        // not updated until the football query answers.
        new GqlQueryAsy(getContext(), GqlRequest.getOpenNumber(), (s) -> parseOpenLotteries(s));

    }

    /**
     * On empty data it shows the no-data view and stops without querying football scores. On an
     * exception it clears the list and pushes the empty list to the adapter.
     */
    private void parseOpenLotteries(String jsonData) {

        try {

            if (TextUtils.isEmpty(jsonData)) {
                noDataView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                return;
            }
            JSONObject jsonObject = JSON.parseObject(jsonData);
            JSONObject jsonData2 = jsonObject.getJSONObject("data");

            JSONArray openLotteryArray = jsonData2.getJSONArray("get_open_number");
            lotteries.clear();


            for (int i = 0; i < openLotteryArray.size(); i++) {
                OpenLottery openLottery = JSON.parseObject(openLotteryArray.getString(i), OpenLottery.class);

                //只保留 lotteryId 为 74 的彩种
                if (openLottery.getLotteryId() == 74) {
                    openLottery.setState(0);
                    openLottery.setSortId(LotteryUtils.getSortId(openLottery.getLotteryId()));
                    lotteries.add(openLottery);
                    // The break keeps only the first matching entry, so any later entry with id 74
                    // is dropped.
                    break;

                }

            }


            // Visibility depends only on the id-74 row; the football row added later does not
            // change it.
            if (CollationUtils.isEmpty(lotteries)) {
                noDataView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            // Runs even when no id-74 row was found, so the football row can still be added,
            // though the list view stays hidden in that case.
            loadFootballScore();

        } catch (Exception e) {
            e.printStackTrace();
            lotteries.clear();
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            adapter.setLotteries(lotteries);
        }

    }

    private void loadFootballScore() {
        // endTime is yesterday as year-month-day. Calendar.add rolls across month and year ends,
        // and MONTH gets one added because Calendar months count from zero.
        Calendar cal = Calendar.getInstance();
        //查询前一天的比赛
        cal.add(Calendar.DAY_OF_MONTH, -1);

        String endTime = cal.get(Calendar.YEAR) +
                "-" + Common.padZero((cal.get(Calendar.MONTH) + 1)) +
                "-" + Common.padZero(cal.get(Calendar.DAY_OF_MONTH));


        // The same endTime string goes to the parser so the row carries the date that was queried.
        // The 72 passed here is also the lotteryId given to the row built from the result.
        new GqlQueryAsy(getContext(), GqlRequest.getLiveScore(endTime, 72), (ds) -> parseFootballScore(endTime, ds));

    }

    /**
     * If data, liveScore or a non-empty matchs array is missing, no row is built, but the list is
     * still sorted and sent to the adapter, so the id-74 row still appears.
     */
    private void parseFootballScore(String endTime, String jsonData) {

        try {

            JSONObject jsonObject = JSON.parseObject(jsonData);
            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null) {
                JSONObject liveScore = data.getJSONObject("liveScore");
                if (liveScore != null) {
                    JSONArray matchArray = liveScore.getJSONArray("matchs");
                    if (matchArray != null && matchArray.size() > 0) {

                        List<Match> matches = JSON.parseArray(matchArray.toJSONString(), Match.class);


                        OpenLottery lottery = new OpenLottery();
                        lottery.setName("竞彩足球");
                        lottery.setEndTime(endTime);
                        lottery.setLotteryId(72);


                        //赛事总数，胜，平，负，净胜球大于3的场数
                        String openNumber = matches.size() + ",";
                        // Example: scores "3-1", "0-4" and an empty one give "3," followed by win
                        // 1, draw 0, loss 1 and margin 1 (0-4 differs by 4), making "3,1,0,1,1".
                        int win = 0, plat = 0, lose = 0, score = 0;
                        for (Match match : matches) {

                            // Matches with no score, or with no hyphen, are left out of the four
                            // tallies.
                            if (TextUtils.isEmpty(match.QcBf)) continue;

                            if (!match.QcBf.contains("-")) continue;


                            String[] socers = match.QcBf.split("-");

                            // A non-numeric or missing part skips that match, but it stays in
                            // the total.
                            int socer, guestSocer;
                            try {
                                socer = Integer.parseInt(socers[0]);
                                guestSocer = Integer.parseInt(socers[1]);
                            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                                continue;
                            }
                            // The first part is compared with the second: larger counts as a win,
                            // equal as a draw ("2-2") and smaller as a loss.
                            if (socer > guestSocer) {
                                win++;
                            } else if (socer == guestSocer) {
                                plat++;
                            } else {
                                lose++;
                            }

                            // A margin of exactly 3, such as "4-1", is not counted; "5-1" is.
                            if (Math.abs(socer - guestSocer) > 3) {
                                score++;
                            }

                        }
                        openNumber += win + "," + plat + "," + lose + "," + score;

                        lottery.setOpenNumber(openNumber);
                        // viewType 2 and sortId 97 mark this row; the descending sort puts it
                        // ahead of any row with a lower sortId.
                        lottery.setViewType(2);
                        lottery.setSortId(97);
                        // Keeps at most one football row, even if several football responses
                        // arrive after a single rebuild of the list.
                        int oldIndex = indexOfLottery(72);
                        if (oldIndex >= 0) {
                            lotteries.remove(oldIndex);
                        }
                        lotteries.add(lottery);
                    }

                }
            }


            sortLotteries();
            adapter.setLotteries(lotteries);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan that returns the first index whose lotteryId matches, or -1 when there is none
     * or the list is empty.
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


    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.swipe_target);
        refreshLayout = view.findViewById(R.id.layout_home_smart);

        webView = view.findViewById(R.id.template_html_web_view);

        noDataView = view.findViewById(R.id.ll_no_data);

        // All WebView setup is skipped when the layout has no such view, and loadTemplateHtml
        // checks for the same case.
        if (webView != null) {
            // Stays hidden until a non-empty template is loaded.
            webView.setVisibility(View.GONE);
            //设置缓存
            WebSettings webSettings =
                    webView.getSettings();
            // Page resources bypass the WebView cache; the template text itself is cached by
            // HttpsAsync in loadTemplateHtml.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setBackgroundColor(ContextCompat.getColor(getContext(),
                    R.color.transparent));
            webView.setBackgroundResource(R.color.white);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    LogUtils.log(TAG, "onReceivedError:" + errorCode);
                    // Both load errors and HTTP errors hide the view instead of leaving an error
                    // page on screen.
                    webView.setVisibility(View.GONE);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                                WebResourceResponse response) {
                    super.onReceivedHttpError(view, request, response);
                    webView.setVisibility(View.GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtils.log(TAG, "shouldOverrideUrlLoading:" + url);
                    // Link handling is handed to WebViewHelper, and its boolean result decides
                    // whether the WebView loads the URL itself.
                    WebViewHelper helper = WebViewHelper.getInstance((Context) getActivity());
                    return helper.handleUrl(getActivity(), view, url);
                }
            });

            // JavaScript is turned on so the template page can run scripts, and the page can reach
            // android2Js through the global name "Android". Its result callback does nothing.
            webSettings.setJavaScriptEnabled(true);
            Android2Js android2Js = new Android2Js(new ResultListener() {
                @Override
                public void resultData(String str) {
                }

            });
            webView.addJavascriptInterface(android2Js, "Android");

            loadTemplateHtml();
        }

    }


    /**
     * Requests the template list with a once-per-day cache, picks one at random and renders its
     * "ejs_body" field. An empty body hides the view.
     */
    private void loadTemplateHtml() {
        if (webView != null) {
            new HttpsAsync(webView.getContext(), GqlRequest.getOpenExpertTemplateHtml())
                    .setUseCache(true).setCacheOncePerDay(true)
                    .execute(new OnRequestResultListener() {
                        @Override
                        public boolean onResult(boolean fromCache, String jsonData) {
                            try {
                                if (android.text.TextUtils.isEmpty(jsonData)) {
                                    LogUtils.log(TAG, "getJsonData:" + jsonData);
                                    return false;
                                }
                                JSONObject jsonObject = JSON.parseObject(jsonData);
                                JSONObject jsonData2 = jsonObject.getJSONObject("data");
                                JSONArray templateHtmlArray = jsonData2.getJSONArray("get_app_open_expert_template_html");


                                if (templateHtmlArray != null && templateHtmlArray.size() > 0) {
                                    // nextInt(size) returns 0 to size-1, for example 0, 1 or 2
                                    // when there are three templates, so each load may show a
                                    // different one.
                                    int index = new Random().nextInt(templateHtmlArray.size());
                                    String templateHtml = templateHtmlArray.getJSONObject(index).getString("ejs_body");
                                    if (!android.text.TextUtils.isEmpty(templateHtml)) {
                                        webView.setVisibility(View.VISIBLE);
                                        // The HTML is passed as plain text, neither base64 nor
                                        // URL-encoded; the charset is UTF-8.
                                        webView.loadDataWithBaseURL(null, templateHtml, "text/html", "UTF-8", null);
                                    } else {
                                        webView.setVisibility(View.GONE);
                                    }
                                    return true;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    });
        }
    }


    @Override
    public void onListRefresh(Object obj) {
        // Only the lottery query reloads here; the template is reloaded only by a pull.
        loadOpenLotteries();

    }


}
