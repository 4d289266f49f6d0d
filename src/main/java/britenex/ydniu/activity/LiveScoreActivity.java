/*
 * Runs a live-score screen in which four header tabs each pick a static lottery id, and a
 * ViewPager shows an immediate pager at position 0 and result pagers at other positions. The
 * pagers are built lazily and cached in pagerViews. A header tab pushes its lottery id into every
 * cached pager and rebuilds the page titles. A page swipe records pageIndex, tells each pager
 * whether it is shown and toggles the filter and poster buttons. A broadcast from the filter
 * screen brings chosen match ids and a hidden count, which are kept in the static filterDataList
 * and passed to the visible pager, while a header badge counts followed matches through the static
 * unreadCount.
 */
package britenex.ydniu.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.ScreenUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.db.dao.LiveScoreInfoDao;
import britenex.ydniu.entity.AppCall;
import britenex.ydniu.entity.FilterLiveData;
import britenex.ydniu.entity.Issue;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.fragment.LiveScoreFragment;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.http.Matchs;
import britenex.ydniu.interf.OnRequestResultListener;
import britenex.ydniu.matchLive.pager.MatchAbstractView;
import britenex.ydniu.matchLive.pager.MatchFiltratePage;
import britenex.ydniu.matchLive.pager.MatchImmediatePager;
import britenex.ydniu.matchLive.pager.MatchResultPager;
import britenex.ydniu.utils.CollationUtils;
import britenex.ydniu.view.OnMultiClickListener;
import britenex.ydniu.widget.PagerSlidingTabStrip;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveScoreActivity extends BaseActivity {
    public static final String TAG = "LiveScoreFragment";
    /**
     * Static, so it outlives this activity instance; entries are matched by lottery id plus a 未 or
     * 完 state marker, which the receiver ties to the immediate or result page.
     */
    public static List<FilterLiveData> filterDataList = new ArrayList<>();
    /**
     * Last id string taken from the filter broadcast; an empty value means the filter was cleared.
     */
    static String matchIds = "";
    /**
     * Read through getLotteryId and rewritten only by selectTab, so every pager and request
     * follows the selected header tab.
     */
    public static int lotteryId = 72;
    LiveScoreInfoDao dao;
    private FragmentInteraction fragmentInteraction;
    private LinearLayout posterLayout;
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    String[] titles;
    View topLayout;
    TextView focusNum;
    RelativeLayout mathContainer;
    TextView textFirst;
    TextView textSecond;
    TextView textThree;
    TextView textFour;
    ImageView backButton;
    public int currentTab;
    public TextView selectedTab;
    ImageView filtrateButton;
    /**
     * Filled by requestIssueNo from the issues of lottery 74; it keeps its previous value when the
     * request or parsing fails.
     */
    public static int issueNo = 0;
    LinearLayout filtrateLayout;
    BroadcastReceiver receiver;
    View topBar;
    private static final String ACTION_MATCH_IDS = "android.matchLive.adapter.matchIds";
    /**
     * Hidden-match count from the last filter broadcast; updateTitles shows it only while lottery
     * 72 is selected.
     */
    int hiddenCount = 0;
    /**
     * Set to -1 by onPause so that onResume can tell a return from a first start.
     */
    int resumeState = 0;
    /**
     * Position of the shown pager and the key used for every pagerViews lookup; only onPageChanged
     * changes it.
     */
    int pageIndex = 0;
    Boolean refreshed = false;
    /**
     * Shared badge counter written by updateBadge, updateBadgeFromCall, decrementBadge and the
     * fly-in animation end.
     */
    private static int unreadCount = 0;
    /**
     * Cache keyed by pager position; destroyItem detaches views but never removes them from here,
     * so a pager keeps its state when it is scrolled back in.
     */
    public HashMap<Integer, MatchAbstractView> pagerViews = new HashMap<>();
    /**
     * Reused buffer for PathMeasure.getPosTan, so animation frames do not allocate.
     */
    float[] posTan = new float[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews looks up views, and the views have to exist
        // before bindClicks and setupPager use them.
        setContentView(R.layout.activity_live_score);
        dao = new LiveScoreInfoDao(this);
        Common.initWindow(this, false);
        initViews();
        registerMatchReceiver();

        bindClicks();
        setupPager();
        requestIssueNo();
    }

    private void registerMatchReceiver() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                // Updates the filter entry for the current lottery whose state matches the current
                // page, then hands the ids to the visible pager. An empty id string clears every
                // saved filter and sets liveFilterState to 1; a non-empty one sets it to 2.
                if (action.equals(ACTION_MATCH_IDS)) {

                    // A broadcast without extras is ignored; nothing is changed.
                    if (intent.getExtras() == null) return;
                    String matchIds = intent.getExtras().getString(AppStr.MATCH_IDS);
                    LiveScoreActivity.matchIds = matchIds;
                    // Stored before the empty check so that a later onResume or selectTab shows
                    // the new hidden count in the first title.
                    hiddenCount=intent.getExtras().getInt(AppStr.HIDDEN_COUNT);
                    if (TextUtils.isEmpty(matchIds)) {
                        pagerViews.get(pageIndex).refreshMatchIds(LiveScoreActivity.matchIds);
                        filterDataList.clear();
                        SoftApplication.liveFilterState = 1;
                        return;
                    }
                    SoftApplication.liveFilterState = 2;
                    boolean flag = false;
                    // An entry counts as a match when its lottery id matches and its state agrees
                    // with the page: 未 with an empty issue name (immediate page) or 完 with a
                    // non-empty one. For example, on a result page with an issue name, a 未 entry
                    // is skipped and a 完 entry gets the new ids.
                    if (filterDataList.size() > 0) {
                        for (int i = 0; i < filterDataList.size(); i++) {
                            FilterLiveData data = filterDataList.get(i);

                            if (data.getLotteryId() == getLotteryId()) {
                                if (data.getMatchState().contains("未") && pagerViews.get(pageIndex).getCurrIssueName().length() == 0) {
                                    data.setMatchIds(LiveScoreActivity.matchIds);
                                } else if (data.getMatchState().contains("完") && pagerViews.get(pageIndex).getCurrIssueName().length() > 0) {
                                    data.setMatchIds(LiveScoreActivity.matchIds);
                                } else {
                                    continue;
                                }
                                flag = true;
                            }
                        }
                    }
                    // No matching entry, so a new one is stored with the current issue name and a
                    // state taken from pageIndex (position 0 gives 未).
                    if (!flag) {
                        FilterLiveData data = new FilterLiveData();
                        data.setLotteryId(getLotteryId());
                        data.setMatchIds(LiveScoreActivity.matchIds);
                        data.setCurrName(pagerViews.get(pageIndex).getCurrIssueName());
                        data.setMatchState(pageIndex != 0 ? "完" : "未");
                        filterDataList.add(data);

                    }

                    pagerViews.get(pageIndex).refreshMatchIds(LiveScoreActivity.matchIds);


                }
            }
        };
        // Only the match-ids action is registered, so the action check in onReceive is the only
        // branch that does work.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MATCH_IDS);
        //注册接收器
        registerReceiver(receiver, filter);
    }

    private void initViews() {

        tabStrip = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        topLayout = findViewById(R.id.rl_top);
        focusNum = findViewById(R.id.focus_num);
        mathContainer = findViewById(R.id.rl_math_container);
        textFirst = findViewById(R.id.text_first);
        textSecond = findViewById(R.id.text_second);
        textThree = findViewById(R.id.text_three);
        textFour = findViewById(R.id.text_four);
        backButton = findViewById(R.id.top_ll_back);
        filtrateButton = findViewById(R.id.text_filtrate);
        filtrateLayout = findViewById(R.id.text_filtrate_layout);
        topBar = findViewById(R.id.topBar);
        posterLayout = findViewById(R.id.shengchenghaibao_ll);
    }

    public void setupPager() {
        // titles has to be loaded before the adapter is set, because getCount and getPageTitle
        // read it.
        titles = getResources().getStringArray(R.array.bf_arrayNew);

        updateTitles(hiddenCount);

        focusNum.setVisibility(View.INVISIBLE);
        topBar.setVisibility(View.VISIBLE);
        tabStrip.setIndicatorinFollower(true);
        MyPagerAdapter pagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setSelectedPosition(0);
        // Keeps up to two pages on each side of the current one attached, so neighbouring pagers
        // are not rebuilt while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int index) {
                LogUtils.log(TAG, "当前选择:" + index);
                onPageChanged(index);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        currentTab = 0;
        // Selects the first header tab, which sets lotteryId to 72 and makes the poster button
        // visible.
        selectTab(0, textFirst);

    }

    /**
     * Asks for the issues of lottery 74 and parses data.Issues.Result into an Issue whose name
     * must be numeric; a missing node or a non-numeric name is caught, logged and leaves issueNo
     * unchanged.
     */
    private void requestIssueNo() {
        LogUtils.log(TAG, "获取胜负彩期号");
        new HttpsAsync(LiveScoreActivity.this, GqlRequest.getIssues(74)).execute(new OnRequestResultListener() {

            @Override
            public boolean onResult(boolean isSuccess, String strResult) {
                try {
                    JSONObject ret = JSON.parseObject(strResult);
                    JSONObject data = ret.getJSONObject("data");
                    JSONObject controls = data.getJSONObject("Issues");
                    Issue obj = JSON.parseObject(controls.getString("Result"), Issue.class);
                    issueNo = Integer.parseInt(obj.getName());
                } catch (Exception e) {
                    try {
                        LogUtils.log(TAG, "267" + e.getMessage());
                    } catch (Exception e2) {
                        LogUtils.log(TAG, "272" + e2.getMessage());
                    }
                }
                return false;
            }
        });
    }

    /**
     * Page count follows titles.length, so each entry in the title array yields one page.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Matches by identity because instantiateItem returns the pager's view itself as the
            // key object.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the pager object stays cached in pagerViews.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MatchAbstractView view;
            // A pager is built once per position with the lottery id current at that time; later
            // lottery changes reach it through switchLottery.
            if (pagerViews.get(position) == null) {
                if (position == 0) {
                    view = new MatchImmediatePager(LiveScoreActivity.this, getLotteryId());
                } else {
                    view = new MatchResultPager(LiveScoreActivity.this, getLotteryId());
                }

                pagerViews.put(position, view);
            }
            view = pagerViews.get(position);
            // A View can have only one parent, and addView throws if it is still attached
            // elsewhere, so the cached view is detached from any old container first.
            ViewGroup parent = (ViewGroup) view.getView().getParent();
            if (parent != null)
                parent.removeView(view.getView());
            container.addView(view.getView());
            return view.getView();
        }
    }

    public interface FragmentInteraction {
        void onInteraction();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumeState = -1;
    }

    /**
     * Each cached pager is told whether it is the one at index; the Integer key is unboxed for the
     * comparison.
     */
    public void dispatchPageVisibility(int index) {
        for (Integer key :
                pagerViews.keySet()) {
            MatchAbstractView value = pagerViews.get(key);
            if (index == key) {
                value.onSelected();
            } else {
                value.onUnselected();
            }
        }
    }


    /**
     * A guest is counted from the local focus list in the DAO, while a logged-in user is counted
     * through a remote query; counts above 99 show as "99+", for example 150.
     */
    private void updateBadge() {
        if (!UserInfo.isLogin()) {
            List<?> folEvFocus = dao.getFocusList(getLotteryId());
            String num = "" + folEvFocus.size();
            unreadCount = folEvFocus.size();

            if (folEvFocus.size() > 99)
                num = "99+";
            focusNum.setText(num);
            if (folEvFocus.size() > 0) {
                focusNum.setVisibility(View.VISIBLE);
            } else {
                focusNum.setVisibility(View.INVISIBLE);
            }
        } else {
            Matchs.getFocusMatches(call -> updateBadgeFromCall(call), getLotteryId());
        }

    }

    /**
     * Returns on a reported error and leaves the badge as it was; otherwise the count is local
     * focus entries plus the size of the remote array, for example 3 + 2 = 5. A JSON failure is
     * caught after unreadCount has been set to the local count, so the text stays as it was.
     */
    private void updateBadgeFromCall(AppCall call) {
        try {
            if (call != null) {
                if (!TextUtils.isEmpty(call.Error))
                    return;
                unreadCount = dao.getLocalFocusList(getLotteryId()).size();
                if (call.Result != null && !TextUtils.isEmpty(call.Result.toString())) {
                    resultJson = call.Result.toString();
                    JSONArray json = JSON.parseArray(resultJson);
                    unreadCount += json.size();
                }
                String num = "" + unreadCount;
                if (unreadCount > 99)
                    num = "99+";
                focusNum.setText(num);
                if (unreadCount > 0) {
                    focusNum.setVisibility(View.VISIBLE);
                } else {
                    focusNum.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw remote focus result, kept static and overwritten on each successful call.
     */
    public static String resultJson = "";

    @Override
    public void onResume() {
        super.onResume();
        // Re-initializes the window only after a pause, since onCreate has already done it on
        // first start.
        if (!refreshed && resumeState == -1) {
            Common.initWindow(this, false);
        }
        if (SoftApplication.liveFilterState != 1) {
            // Titles are rebuilt from the stored hidden count and the strip is redrawn so a count
            // set by the filter screen appears on return.
            updateTitles(hiddenCount);
            tabStrip.notifyDataSetChanged();
        } else {
            updateTitles(hiddenCount);
            tabStrip.notifyDataSetChanged();
        }


    }


    private void bindClicks() {
        textFirst.setOnClickListener(this::onFirstTabClick);
        textSecond.setOnClickListener(this::onSecondTabClick);
        textThree.setOnClickListener(this::onThirdTabClick);
        textFour.setOnClickListener(this::onFourthTabClick);
        backButton.setOnClickListener(this::onBackClick);
        // OnMultiClickListener wraps the handler. When the current pager has no matches, a toast
        // is shown instead of a poster.
        posterLayout.setOnClickListener(new OnMultiClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pagerViews.get(pageIndex).getItemCount2()!=0) {
                    Intent intent = new Intent(LiveScoreActivity.this, H5NoTitleHtml.class);
                    // The branch follows the ViewPager's current item, but the issue name is read
                    // from the pager at pageIndex.
                    if (viewPager.getCurrentItem() == 0) {
                        intent.putExtra(AppStr.URL, ServerUrl.baseUrl + "eshop/posters/view?tid=88&no_qrcode=1");
                        startActivity(intent);
                    } else {
                        if (!CollationUtils.isEmpty(pagerViews)) {
                            String str = pagerViews.get(pageIndex).getCurrIssueName();
                            intent.putExtra(AppStr.URL, ServerUrl.baseUrl + "eshop/posters/view?tid=83&jc_open_issue_name=" + str);
                            startActivity(intent);
                        }
                    }
                }else{
                    ToastUtils.show(LiveScoreActivity.this,"当前暂无比赛");
                }
            }
        }));

        filtrateLayout.setOnClickListener(this::onFiltrateClick);
    }

    /**
     * Only the first tab shows the filter button; the other three hide it.
     */
    private void onFirstTabClick(View view) {
        selectTab(0, textFirst);
        filtrateLayout.setVisibility(View.VISIBLE);
        MobclickAgent.onEvent(this, "top_score", "" + getLotteryId());
    }

    private void onSecondTabClick(View view) {
        selectTab(1, textSecond);
        filtrateLayout.setVisibility(View.INVISIBLE);
        MobclickAgent.onEvent(this, "live_score_top", "" + getLotteryId());

    }

    private void onThirdTabClick(View view) {
        selectTab(2, textThree);
        filtrateLayout.setVisibility(View.INVISIBLE);
        MobclickAgent.onEvent(this, "top_score", "" + getLotteryId());
    }

    private void onFourthTabClick(View view) {
        selectTab(3, textFour);
        filtrateLayout.setVisibility(View.INVISIBLE);
        MobclickAgent.onEvent(this, "top_score", "" + getLotteryId());
    }

    private void onBackClick(View view) {
        finish();
    }


    private void onFiltrateClick(View v) {

        // Filtering is refused for lottery 74 and for page positions 2 and 3; for other cases the
        // lottery, page and issue name are passed to the filter screen.
        if (getLotteryId() == 74 || pageIndex == 2 || pageIndex == 3) {
            Toast.makeText(this, "该模块暂无筛选功能", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            Intent intent = new Intent(this, MatchFiltratePage.class);
            intent.putExtra(AppStr.LOTTERY_ID, getLotteryId());
            intent.putExtra(AppStr.PAGE_INDEX, pageIndex);
            intent.putExtra(AppStr.ISSUE_NAME, pagerViews.get(pageIndex).getCurrIssueName());
            startActivity(intent);// 筛选
            // Zero resources turn off the activity transition animation.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null view is a no-op. Otherwise the previous tab is reset, the index is mapped to a
     * lottery id (an index outside 0–3 keeps the old id), the tab is enlarged, titles are rebuilt,
     * and every cached pager is switched to the new lottery.
     */
    public void selectTab(int index, TextView text) {
        if (text == null) {
            return;
        }
        currentTab = index;
        deselectTab(selectedTab);
        switch (index) {
            case 0:
                lotteryId = 72;
                posterLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                lotteryId = 73;
                posterLayout.setVisibility(View.GONE);
                break;
            case 2:
                lotteryId = 45;
                posterLayout.setVisibility(View.GONE);

                break;
            case 3:
                lotteryId = 74;

                posterLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        text.setSelected(true);
        selectedTab = text;
        text.setTextSize(18f);


        // Only lottery 72 shows the hidden-match count in its title; other lotteries get the plain
        // titles.
        if (getLotteryId() == 72) {
            updateTitles(hiddenCount);
        } else {
            updateTitles(0);
        }
        tabStrip.notifyDataSetChanged();

        for (Integer key :
                pagerViews.keySet()) {
            MatchAbstractView value = pagerViews.get(key);
            value.getCurrIssueName();
            value.switchLottery(getLotteryId());
        }

    }


    /**
     * Undoes selectTab's styling, taking the text from 18 back to 15 and clearing the selected
     * state; null is ignored.
     */
    public void deselectTab(TextView view) {
        if (view == null) {
            return;
        }
        view.setTextSize(15f);
        view.setSelected(false);
    }

    public int getLotteryId() {
        return lotteryId;
    }


    /**
     * Defaults to true when the preference has never been written.
     */
    public boolean isMatchLiveEnabled() {
        return PreferencesUtil.getBoolean(this, "match_live_setting", true);
    }

    /**
     * Never goes below zero: at zero the badge is just hidden, and going from 1 to 0 hides it too.
     */
    public void decrementBadge() {

        if (unreadCount == 0) {
            focusNum.setText("0");
            focusNum.setVisibility(View.INVISIBLE);
        } else {
            unreadCount -= 1;
            String num = "" + unreadCount;
            if (unreadCount > 99)
                num = "99+";
            focusNum.setText(num);
            if (unreadCount == 0) {
                focusNum.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void animateToBadge(ImageView centerInfo) {
        // All coordinates are taken in window space and then made relative to mathContainer, where
        // the flying icon is added.
        int[] mParentLocation = new int[2];
        mathContainer.getLocationInWindow(mParentLocation);

        int[] startLoc = new int[2];
        centerInfo.getLocationInWindow(startLoc);
        int[] endLoc = new int[2];
        focusNum.getLocationInWindow(endLoc);
        ImageView flyingIcon = new ImageView(this);
        flyingIcon.setImageDrawable(centerInfo.getDrawable());

        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                ScreenUtils.dp2px(this, 20), ScreenUtils.dp2px(this, 20));
        // Added without layout rules, the 20dp icon sits at the container's top-left, so its
        // translation equals container coordinates.
        mathContainer.addView(flyingIcon, mLayoutParams);

        // 初始化起始位置
        float startX = startLoc[0] - mParentLocation[0] + centerInfo.getWidth() / 2f;
        float startY = startLoc[1] - mParentLocation[1] + centerInfo.getHeight() / 2f;

        // 初始化终止位置
        float toX = endLoc[0] - mParentLocation[0] + focusNum.getWidth() / 3f;
        // The end point is one third across the badge at its top edge, while the start point is
        // the centre of the tapped image.
        float toY = endLoc[1] - mParentLocation[1];


        Path path = new Path();
        path.moveTo(startX, startY);
        // 使用二阶曲线
        path.quadTo((startX + toX) / 2, startY, toX, toY);

        //pathMeasure用来计算贝塞尔曲线的曲线长度和贝塞尔曲线中间插值的坐标，
        // 如果是true，path会形成一个闭环
        PathMeasure pathMeasure = new PathMeasure(path, false);

        //★★★属性动画实现(从0到贝塞尔曲线的长度之间进行插值计算，获取中间过程的距离值)
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        // The animated value is a distance along the curve, going from 0 to its full length over
        // 800 ms at constant speed.
        valueAnimator.setDuration(800);
        // 匀速线性插值器
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener((animator) -> updateFlyPosition(flyingIcon, pathMeasure, animator));
        valueAnimator.start();

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The temporary icon is removed and the counter is raised by one; the badge is
                // always made visible afterwards.
                mathContainer.removeView(flyingIcon);
                unreadCount += 1;
                String num = "";
                if (unreadCount == 0) {
                    num = "1";
                    focusNum.setText(num);
                } else {
                    num = "" + unreadCount;
                    if (unreadCount > 99)
                        num = "99+";
                    focusNum.setText(num);
                }
                focusNum.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * 根据路径上当前点的坐标，设置飞行视图的平移
     */
    private void updateFlyPosition(ImageView view, PathMeasure pathMeasure, ValueAnimator animation) {
        // Turns the animated distance into a point on the curve; the tangent is not needed, so
        // null is passed for it.
        float value = (Float) animation.getAnimatedValue();
        // 获取当前点坐标封装到posTan；
        pathMeasure.getPosTan(value, posTan, null);
        // The translation places the icon's top-left corner on the curve point.
        view.setTranslationX(posTan[0]);
        view.setTranslationY(posTan[1]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each cached pager gets its own teardown before the receiver registered in onCreate is
        // removed.
        for (MatchAbstractView pagerView : pagerViews.values()) {
            pagerView.onDestroy();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * With hidden matches under lottery 72, the first two entries of the current array are
     * overwritten, for example the immediate label plus " 隐藏 3 场 " for 3 hidden matches. In any
     * other case the array is reloaded from resources, which drops earlier edits.
     */
    public void updateTitles(int hiddenCount) {
        if (hiddenCount > 0 && getLotteryId() == 72) {
            titles[0] = getResources().getString(R.string.immediate) + " 隐藏 " + hiddenCount + " 场 ";
            titles[1] = getResources().getString(R.string.result);
        } else {
            titles = getResources().getStringArray(R.array.bf_arrayNew);
        }
    }

    public void onPageChanged(int index) {
        dispatchPageVisibility(index);
        int lotteryId = getLotteryId();
        // Page 1 hides the filter button and page 0 shows it only under lottery 72; other cases
        // keep its current visibility.
        if(index==1){
            filtrateLayout.setVisibility(View.INVISIBLE);
        }
        if (lotteryId == 72 && index == 0) {
            filtrateLayout.setVisibility(View.VISIBLE);
        }
        if (index == 0) {
            MobclickAgent.onEvent(LiveScoreActivity.this, "live_score_pageSelected", "LotteryId: " + getLotteryId() + " immediate");
        } else {
            MobclickAgent.onEvent(LiveScoreActivity.this, "live_score_pageSelected", "LotteryId: " + getLotteryId() + " result");

        }

        // pageIndex is updated only after the pagers are notified, and the poster button is then
        // shown or hidden by the new page's match count, whatever the lottery.
        pageIndex = index;
        if(!CollationUtils.isEmpty(pagerViews)){
            int matchCount = pagerViews.get(pageIndex).getItemCount2();
            posterLayout.setVisibility(matchCount==0?View.GONE:View.VISIBLE);

        }


    }
}
