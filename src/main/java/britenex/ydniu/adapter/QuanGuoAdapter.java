/*
 * Feeds a RecyclerView with one row per OpenLottery, optionally preceded by a header row whose
 * WebView shows an HTML template fetched from the server. setLotteries replaces the backing list
 * and redraws every row. The show* setters only change flags that are read at bind time, so they
 * take effect on the next bind. When experts are shown, binding a row with no cached expert list
 * starts loadExperts, which stores a trimmed list in expertsByLottery and then asks for that row
 * to be rebound. Row clicks and the function buttons open H5 pages or the open-list screen, or
 * send a broadcast, all built from the bound lottery.
 */
package britenex.ydniu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.BaseRecyclerViewHolder;
import britenex.ydniu.R;
import britenex.ydniu.bean.ExpertDataBean;
import britenex.ydniu.common.GlideImgCacheManager;
import britenex.ydniu.common.ImageLoadUtils;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.NewBallUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.entity.OpenLottery;
import britenex.ydniu.helper.WebViewHelper;
import britenex.ydniu.html.Android2Js;
import britenex.ydniu.html.DefaultMethod;
import britenex.ydniu.html.H5NativeBar;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.interf.OnRequestResultListener;
import britenex.ydniu.opened.JCOpenList;
import britenex.ydniu.utils.CollationUtils;
import britenex.ydniu.view.OnMultiClickListener;
import britenex.ydniu.widget.XCFlowLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class QuanGuoAdapter extends RecyclerView.Adapter  {

    /**
     * View types returned by getItemViewType. TYPE_HEADER is used only for position 0, and only
     * when the adapter was built with hasHeader.
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_ITEM = 1;
    public final static String logTag = "QuanGuoAdapter";
    /**
     * The adapter owns this list; setLotteries copies into it. When a header exists, lottery i
     * sits at adapter position i + 1.
     */
    List<OpenLottery> lotteries;
    Context context;
    /**
     * The four show flags are read in ViewHolder.bindData, so rows already on screen keep their
     * old state until they are rebound.
     */
    private boolean showPrizePool =true;
    private boolean showDrawNumbers =false;
    private boolean showFunctions = false;
    private boolean showExperts = false;
    private boolean hasHeader = false;
    /**
     * Trimmed expert lists keyed by lottery id. Any stored key, even one holding an empty list,
     * stops further loads for that lottery, because bind only loads when get returns null.
     */
    private Map<Integer, List<ExpertDataBean>> expertsByLottery = new HashMap<>();

    public QuanGuoAdapter(Context context,boolean hasHeader) {
        lotteries = new ArrayList<>();
        this.context = context;
        this.hasHeader = hasHeader;
        // Stable ids come from getItemId below.
        setHasStableIds(true);
    }

    public void setShowExperts(boolean showExperts) {
        this.showExperts = showExperts;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the position alone, not from the lottery at that slot. With a header,
        // position 0 gets id 1 and position 3 gets id 4.
        return hasHeader? position+1 : position;
    }

    public void setShowPrizePool(boolean showPrizePool) {
        this.showPrizePool = showPrizePool;
    }
    public void setShowDrawNumbers(boolean showDrawNumbers) {
        this.showDrawNumbers = showDrawNumbers;
    }


    public void setShowFunctions(boolean showFunctions) {
        this.showFunctions = showFunctions;
    }
    /**
     * newLotteries must not be null. Its elements are copied, so later changes to the caller's
     * list are not seen until setLotteries is called again.
     */
    public void setLotteries(List<OpenLottery> newLotteries) {
        lotteries.clear();
        lotteries.addAll(newLotteries);
        LogUtils.logDebug(logTag,"refresh" + newLotteries.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0 && hasHeader){
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    /**
     * Fetches the newest experts for one lottery through a cached request (cache once per day,
     * interval 6000L). It keeps at most five of them, stores them under lotteryId, then rebinds
     * the adapter position passed in. position must be an adapter position, not a list index.
     */
    private void loadExperts(int lotteryId,int position){

        new HttpsAsync(context, GqlRequest.getNewExpert(lotteryId))
                .setUseCache(true)
                .setCacheOncePerDay(true)
                .setCacheInterval(6000L)
                .execute(new OnRequestResultListener() {
                    @Override
                    public boolean onResult(boolean isOutTime,String json) {
                        LogUtils.logDebug(logTag,"getNewExpert" + lotteryId);

                        // An empty response returns false and stores nothing, so the next bind of
                        // this row starts another load.
                        if (!TextUtils.isEmpty(json)) {
                            JSONObject data2 = JSON.parseObject(json);
                            JSONObject data = data2.getJSONObject("data");
                            JSONObject o2 = data.getJSONObject("get_new_expert");
                            // A non-empty Error field is shown as a toast. Nothing is stored, so a
                            // later bind asks again.
                            String error = o2.getString("Error");
                            if(!TextUtils.isEmpty(error)){
                                ToastUtils.show(context,error);
                                return false;
                            }
                            JSONArray arr = o2.getJSONArray("new_expert");
                            List<ExpertDataBean> expertDataBeans = JSON.parseArray(arr.toJSONString(), ExpertDataBean.class);
                            final ArrayList<ExpertDataBean> experDataBeanList = new ArrayList<ExpertDataBean>();
                            // With more than five entries, the loop skips any entry whose
                            // nick_name equals the first kept one, keeps only entries with a
                            // non-empty label_rate, and stops at five. Example: names A, A, B, C,
                            // D, E, F, all rated, give A, B, C, D, E. With five or fewer entries,
                            // all are kept without filtering.
                            if(expertDataBeans.size() > 5){
                                for (int i = 0; i < expertDataBeans.size(); i++) {
                                    ExpertDataBean dd=expertDataBeans.get(i);
                                    if(experDataBeanList.size() > 0){

                                        if(experDataBeanList.get(0).nick_name.equals(dd.nick_name) ){
                                            continue;
                                        }
                                    }

                                    if(!TextUtils.isEmpty(dd.label_rate))
                                    {
                                        experDataBeanList.add(dd);
                                    }
                                    if(experDataBeanList.size()>=5)
                                    {
                                        break;
                                    }
                                }
                            }else{
                                experDataBeanList.addAll(expertDataBeans);
                            }
                            // For lottery ids 39 and 5, the second element of each expert's play
                            // list is replaced with a fixed label. That list therefore needs at
                            // least two elements, and the nested grid later shows this element.
                            for (ExpertDataBean dataBean: experDataBeanList) {
                                if(lotteryId==39||lotteryId==5) {
                                    dataBean.play.set(1, "命中");
                                }
                            }
                            // An empty result is stored too, which prevents any further load for
                            // this lottery id.
                            expertsByLottery.put(lotteryId, experDataBeanList);
                            // The row refresh is posted rather than called directly, so it runs on
                            // a later pass of the current thread's Looper. new Handler() requires
                            // the callback thread to have a Looper.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyItemChanged(position);
                                }
                            });
                            return true;
                        }
                        return false;
                    }
                });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseRecyclerViewHolder) holder,position);
    }

    /**
     * Both branches set MATCH_PARENT width because inflating with a null parent leaves the root
     * view without layout params.
     */
    public BaseRecyclerViewHolder createHolder(ViewGroup parent, int viewType){
        BaseRecyclerViewHolder baseHolder;
        View contactView;

        if(viewType == TYPE_HEADER){
            contactView = View.inflate(context, R.layout.quanguo_header_item_layout, null);
            contactView.setLayoutParams(new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            baseHolder = new ViewHeaderHolder(contactView);
        }else {
            contactView = View.inflate(context, R.layout.quanguo_item_layout, null);
            contactView.setLayoutParams(new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            baseHolder = new ViewHolder(contactView);
        }

        return baseHolder;
    }

    public void bindViewHolder(BaseRecyclerViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // The header adds one slot to the lottery count.
        return hasHeader? lotteries.size() + 1 : lotteries.size();
    }

    /**
     * Binds one lottery row and serves as the click handler for that row's function buttons.
     */
    class ViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener
    {

        public ViewHolder(View contactView) {
            super(contactView);
        }

        @Override
        public void bindData(int positionTo) {
            // Converts the adapter position to an index in lotteries by removing the header slot.
            int position = hasHeader? positionTo - 1 : positionTo;
            // The last row gets 200 px of bottom padding. Other rows reset their bottom padding to
            // match the top, so a recycled holder does not keep the extra space.
            if(position == lotteries.size() -1){
                itemView.setPadding(itemView.getPaddingLeft(),itemView.getPaddingTop(),itemView.getPaddingRight(),200);
            }else {
                itemView.setPadding(itemView.getPaddingLeft(),itemView.getPaddingTop(),itemView.getPaddingRight(),itemView.getPaddingTop());
            }
            final OpenLottery lottery = lotteries.get(position);
            setText(R.id.item_lottery_title,lottery.getLotteryName());
            setText(R.id.item_lottery_issue,lottery.getName() + "期");
            setText(R.id.item_openTime,lottery.getOpenFrequency());

            // The nested grid has two columns and is given at most the first two cached experts,
            // through CollationUtils.subList.
            RecyclerView recyclerView = findView(R.id.item_zhuanjia_recycler_view);
            if(showExperts){
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new GridLayoutManager(context,2));
                List<ExpertDataBean> e = expertsByLottery.get(lottery.getLotteryId());
                if(!CollationUtils.isEmpty(e)){
                    List<ExpertDataBean> expertDataBeans = CollationUtils.subList(e, 2);
                    recyclerView.setAdapter(new ZhuanJiaAdapter(expertDataBeans));
                }else {
                    recyclerView.setAdapter(null);
                    // the whole list is refreshed at the adapter position once loaded
                    if(e == null){
                        // Passes the adapter position, not the list index, because loadExperts
                        // hands it to notifyItemChanged.
                        loadExperts(lottery.getLotteryId(),positionTo);
                    }
                }
            }else {
                recyclerView.setVisibility(View.GONE);
            }
            setVisible(R.id.item_gongneng_ll,showFunctions);
            LinearLayout ll_kj = findView(R.id.zhongjiang_ll);
            
            // Lottery id 8 stacks this block vertically. Every other id lays it out horizontally,
            // which also undoes the vertical setting on a recycled holder.
            if(lottery.getLotteryId()==8)
            {
                ll_kj.setOrientation(LinearLayout.VERTICAL);
            }
            else{
                ll_kj.setOrientation(LinearLayout.HORIZONTAL);
            }
            // The prize pool row is visible only when the pool is positive and showPrizePool is
            // set.
            if(lottery.getPrizePool()>0){
                setVisible(R.id.item_jiangchi_ll,showPrizePool);
                setText(R.id.item_jiangchi_tv, OpenLottery.convertAmount(lottery.getPrizePool()));
            }else{
                setVisible(R.id.item_jiangchi_ll,false);
            }
            LinearLayout item_kaiji_ll = findView(R.id.item_kaiji_ll);
            
            // Shows the row only when a next first number exists and showDrawNumbers is set.
            if(!TextUtils.isEmpty(lottery.getNextFirstNumber())) {
                setVisible(R.id.item_kaiji_ll,showDrawNumbers);
                String issue = lottery.getNextIssue();
                item_kaiji_ll.setGravity(Gravity.RIGHT);
                // The title uses the last three characters of the next issue, so issue "1234567"
                // gives "567". The issue must have at least three characters.
                setText(R.id.item_kaiji_title_tv,issue.substring(issue.length() - 3) + "期开机号：");
                XCFlowLayout xcFlowLayout = findView(R.id.item_kaiji_number_tv);
                NewBallUtils.showTestNumber(context,xcFlowLayout,lottery.getNextFirstNumber(),lottery.getLotteryId());
            }else{
                setVisible(R.id.item_kaiji_ll,false);
            }
            // Only ids 6 and 63 show the test-number row. They also switch the row above to left
            // gravity, overriding the right gravity set a few lines earlier.
            if(lottery.getLotteryId() == 6 || lottery.getLotteryId() == 63) {
                setVisible(R.id.item_shiji_ll,showDrawNumbers);
                item_kaiji_ll.setGravity(Gravity.LEFT);
                if(!TextUtils.isEmpty(lottery.getNextTestNumber())){
                    String issue = lottery.getNextIssue();
                    setText(R.id.item_shiji_title_tv,issue.substring(issue.length() - 3) + "期试机号：");
                    XCFlowLayout xcFlowLayout1 = findView(R.id.item_shiji_number_tv);
                    NewBallUtils.showTestNumber(context,xcFlowLayout1,lottery.getNextTestNumber(),lottery.getLotteryId());
                }else{
                    // With no next test number, the title falls back to the last three characters
                    // of the current issue name, and the numbers fall back to getTestNumber.
                    String issue1 = lottery.getName();
                    setText(R.id.item_shiji_title_tv,issue1.substring(issue1.length() - 3) + "期试机号：");
                    XCFlowLayout xcFlowLayout1 = findView(R.id.item_shiji_number_tv);
                    NewBallUtils.showTestNumber(context,xcFlowLayout1,lottery.getTestNumber(),lottery.getLotteryId());
                }
            }else{
                setVisible(R.id.item_shiji_ll,false);
            }
            XCFlowLayout xcFlowLayout = findView(R.id.item_open_ball);
            // The live icon starts visible and is hidden only in the final else branch, i.e. for
            // ids outside the three listed groups.
            setVisible(R.id.item_play_live_iv,true);

            // Ids 2, 15, 74 and 75 render through showMatchResult. Every other id renders through
            // showOpenNumber with its lottery id.
            if(lottery.getLotteryId() == 5 || lottery.getLotteryId() == 6
                    || lottery.getLotteryId() == 39
                  || lottery.getLotteryId() == 13
                    || lottery.getLotteryId() == 3 || lottery.getLotteryId() == 63
                    || lottery.getLotteryId() == 64) {
                NewBallUtils.showOpenNumber(context,xcFlowLayout,lottery.getOpenNumber(),lottery.getLotteryId());
            }else if(lottery.getLotteryId() == 2 || lottery.getLotteryId() == 15
                    || lottery.getLotteryId() == 74 || lottery.getLotteryId() == 75){
                NewBallUtils.showMatchResult(context,xcFlowLayout,lottery.getOpenNumber());
            }
            else if(lottery.getLotteryId() == 8){
                NewBallUtils.showOpenNumber(context,xcFlowLayout,lottery.getOpenNumber(),lottery.getLotteryId());
            }
            else{
                setVisible(R.id.item_play_live_iv,false);
                NewBallUtils.showOpenNumber(context,xcFlowLayout,lottery.getOpenNumber(),lottery.getLotteryId());
            }
            // Row tap: logs an analytics event, then opens a configured H5 page if one exists,
            // otherwise the JCOpenList screen.
            itemView.setOnClickListener(new OnMultiClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context,"opened","item_LotteryId " + lottery.getLotteryId());
                    // Only ids below 400 try the configured page; higher ids always go to
                    // JCOpenList.
                    if(lottery.getLotteryId() < 400){
                        Intent intent = new Intent(context, H5NoTitleHtml.class);
                        String name = lottery.getName();
                        // Drops leading zeros from a numeric issue, e.g. "0012" becomes "12". A
                        // non-numeric name is kept as it is.
                        try {
                            int i = Integer.parseInt(name);
                            name = String.valueOf(i);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // The preference "open_url" holds a JSON object keyed by lottery code.
                        // Each value is a format string that receives the issue name.
                        String url = PreferencesUtil.getString(context,"open_url");
                        if(!TextUtils.isEmpty(url)){
                            JSONObject data2 = JSON.parseObject(url);
                            url = data2.getString(lottery.getLotteryCode());
                            if(!TextUtils.isEmpty(url)){
                                intent.putExtra(AppStr.EXTRA_URL, String.format(url,name));
                                context.startActivity(intent);
                                return;
                            }
                        }
                    }
                    // Reached when the id is 400 or more, when no preference is saved, or when the
                    // saved object has no entry for this lottery code.
                    Intent intent = new Intent(context, JCOpenList.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("LotteryID", lottery.getLotteryId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }));
            // The five buttons all route to onClick below, which tells them apart by view id.
            setOnClickListener(R.id.item_zhuan_jia_tv,this::onClick);
            setOnClickListener(R.id.item_zhoushi_tv,this::onClick);
            setOnClickListener(R.id.item_yilou_tv,this::onClick);
            setOnClickListener(R.id.item_caizhong_tv,this::onClick);
            setOnClickListener(R.id.item_play_live_iv,this::onClick);
        }

        @Override
        public void onClick(View v) {
            // The lottery is looked up by the holder's position at click time, not by the lottery
            // captured during bind.
            int position = hasHeader ? getAdapterPosition() - 1 : getAdapterPosition();
            OpenLottery lottery = lotteries.get(position);
            int id = v.getId();
            if(id == R.id.item_play_live_iv){
                // 直播开奖
                Intent intent = new Intent(context, H5NativeBar.class);
                intent.putExtra(AppStr.EXTRA_TITLE, "直播开奖");
                // Ids 3, 39, 63 and 64 share one live page; every other id gets the default page.
                switch (lottery.getLotteryId()){
                    case 3:
                    case 39:
                    case 63:
                    case 64:
                        intent.putExtra(AppStr.EXTRA_URL, "https://appstatic.sporttery.cn/dl/h5/live/index/index.html");
                        break;
                    default:
                        intent.putExtra(AppStr.EXTRA_URL, "http://www.cwl.gov.cn/ygkj/kjzb/");
                }
                context.startActivity(intent);
            }else if(id == R.id.item_zhoushi_tv){
                MobclickAgent.onEvent(context,"opened_gongneng","zoushi");
                Intent intent = new Intent(context, H5NoTitleHtml.class);
                // The trend, omission and experts buttons build their page URL from
                // ServerUrl.baseUrl, a fixed path segment and the lottery code.
                intent.putExtra(AppStr.EXTRA_URL, ServerUrl.baseUrl + "zoushi/" + lottery.getLotteryCode() + "_xjbzs/");
                context.startActivity(intent);
            }else if(id == R.id.item_yilou_tv){
                MobclickAgent.onEvent(context,"opened_gongneng","yilou");
                Intent intent = new Intent(context, H5NoTitleHtml.class);
                intent.putExtra(AppStr.EXTRA_URL, ServerUrl.baseUrl + "yilou/" + lottery.getLotteryCode() + "/");
                context.startActivity(intent);
            }else if(id == R.id.item_zhuan_jia_tv){
                MobclickAgent.onEvent(context,"opened_gongneng","experts");
                Intent intent = new Intent(context, H5NoTitleHtml.class);
                intent.putExtra(AppStr.EXTRA_URL, ServerUrl.baseUrl + "experts/" + lottery.getLotteryCode());
                context.startActivity(intent);
            }else if(id == R.id.item_caizhong_tv){
                MobclickAgent.onEvent(context,"opened_gongneng","caizhong");
                // This button opens no activity. It broadcasts the lottery code under
                // AppStr.typeKey with a fixed action string, for a registered receiver to handle.
                Intent intent1 = new Intent();
            	intent1.setAction("android.H5Fragment.home");
                intent1.putExtra(AppStr.typeKey, lottery.getLotteryCode());
                context.sendBroadcast(intent1);
            }
        }
    }

    /**
     * Header row holding a WebView that stays hidden until a template body loads, and that hides
     * again on any load or HTTP error.
     */
    class ViewHeaderHolder extends BaseRecyclerViewHolder  {

        private final WebView webView;

        public ViewHeaderHolder(View itemView) {
            super(itemView);
            webView = (WebView) itemView.findViewById(R.id.template_html_web_view);
            webView.setVisibility(View.GONE);
            WebSettings webSettings = webView.getSettings();
            // Caching is turned off in the WebView; the template itself is cached by HttpsAsync.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
            webView.setBackgroundResource(R.color.white);
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtils.logDebug(logTag,"shouldOverrideUrlLoading:" + url);
                    // URL handling is delegated to WebViewHelper. A true result means the WebView
                    // does not load the URL itself.
                    return  WebViewHelper.getInstance((Context) ViewHeaderHolder.this.mContext).handleUrl(ViewHeaderHolder.this.mContext,view,url);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    // A cached image response is served first. When it returns null, the default
                    // loading path handles the request.
                    GlideImgCacheManager imgCacheManager = new GlideImgCacheManager();
                    LogUtils.logDebug(logTag,"shouldInterceptRequest:" + url);
                    WebResourceResponse response = imgCacheManager.getCachedResponse(view, url);
                    return  response != null ? response : super.shouldInterceptRequest(view,url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    LogUtils.logDebug(logTag,"onReceivedError:" + errorCode);
                    webView.setVisibility(View.GONE);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    webView.setVisibility(View.GONE);
                }
            });
            // JavaScript is enabled, and Android2Js, carrying a DefaultMethod, is exposed to page
            // scripts under the name "Android".
            webSettings.setJavaScriptEnabled(true);
            Android2Js android2Js = new Android2Js(webView);
            android2Js.addMethod(new DefaultMethod(webView));
            webView.addJavascriptInterface(android2Js, "Android");
        }

        @Override
        public void bindData(int positionTo) {
            // The template is requested again on every bind of the header.
            if(webView!=null) {
                loadTemplate();
            }
        }

        private void loadTemplate() {
            if(webView == null){
                return;
            }
            new HttpsAsync(mContext,GqlRequest.getOpenExpertTemplateHtml())
                    .setUseCache(true)
                    .setCacheOncePerDay(true)
                    .execute(new OnRequestResultListener() {
                        @Override
                        public boolean onResult(boolean isOutTime,String json) {
                            try {
                                // An empty response is only logged. The method then returns false
                                // and leaves the WebView's visibility unchanged.
                                if (android.text.TextUtils.isEmpty(json)) {
                                    LogUtils.logDebug(logTag,"getJsonData:" + json);
                                } else {
                                    JSONObject data = JSON.parseObject(json);
                                    JSONObject jsonObject = data.getJSONObject("data");
                                    JSONArray arr = jsonObject.getJSONArray("get_app_open_expert_template_html");
                                    // A missing or empty template array also leads to returning
                                    // false without touching the WebView.
                                    if(arr != null && arr.size() > 0){
                                        // show one of the returned templates at random
                                        JSONObject o = arr.getJSONObject(new Random().nextInt(arr.size()));
                                        String htmlData = o.getString("ejs_body");
                                        if(!android.text.TextUtils.isEmpty(htmlData)){
                                            webView.setVisibility(View.VISIBLE);
                                            // The body is passed as plain UTF-8 text, not URL-encoded data.
                                            webView.loadDataWithBaseURL(null,htmlData,"text/html","UTF-8",null);
                                        }else{
                                            webView.setVisibility(View.GONE);
                                        }
                                        // Returns true once a template was picked, even when its
                                        // body was empty and the WebView was hidden.
                                        return true;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    });
        }
    }


    /**
     * Adapter for the nested two-column expert grid. It keeps the list reference it is given.
     */
    class ZhuanJiaAdapter extends RecyclerView.Adapter {

        private List<ExpertDataBean> experts;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((BaseRecyclerViewHolder) holder,position);
        }

        public ZhuanJiaAdapter(List<ExpertDataBean> experts) {
            this.experts = experts;
        }

        public BaseRecyclerViewHolder createHolder(ViewGroup parent, int viewType){
            BaseRecyclerViewHolder baseHolder;
            View contactView = View.inflate(context, R.layout.zhuangjia_item_layout, null);
            // ViewHolder here resolves to ZhuanJiaAdapter.ViewHolder below, which shadows the
            // outer row holder of the same name.
            baseHolder = new ViewHolder(contactView);
            return baseHolder;
        }

        public void bindViewHolder(BaseRecyclerViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return experts != null ? experts.size() : 0;
        }

        class ViewHolder extends BaseRecyclerViewHolder {

            public ViewHolder(View contactView) {
                super(contactView);
            }

            @Override
            public void bindData(int position) {
                final ExpertDataBean expert = experts.get(position);
                // The avatar loads from img_url and falls back to a fixed mipmap.
                ImageLoadUtils.loadAvatar(context,(ImageView) findView(R.id.expert_header_iv),expert.img_url,R.mipmap.constellation_12);
                setText(R.id.expert_play_result_tv,expert.label_rate);
                setText(R.id.expert_name_tv,expert.nick_name);
                // Reads the second play element, which loadExperts replaces with a fixed label for
                // ids 39 and 5.
                setText(R.id.expert_play_tv,expert.play.get(1) + "：");

                itemView.setOnClickListener(new OnMultiClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context,"opened_expert_item", "index:" + position);
                        Intent intent = new Intent(context, H5NoTitleHtml.class);
                        // The first character of href is dropped before it is appended to baseUrl,
                        // so "/a/b" becomes baseUrl + "a/b".
                        intent.putExtra(AppStr.EXTRA_URL, ServerUrl.baseUrl + expert.href.substring(1));
                        context.startActivity(intent);
                    }
                }));
            }
        }
    }
}
