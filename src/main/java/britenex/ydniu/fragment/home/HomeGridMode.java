/*
 * Shows a five-column grid of shortcut entries on the home page. initData fills the grid with ten
 * built-in entries right away, then requests a server list. On success, the server entries replace
 * the built-in ones completely. refresh repeats the same request without the loading indicator.
 * initView must run before initData, because initData sets up the RecyclerView that initView
 * finds.
 */
package britenex.ydniu.fragment.home;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.entity.BannerInfo;
import britenex.ydniu.entity.GridData;
import britenex.ydniu.fragment.adapter.HomeGridAdapter;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.interf.OnRequestResultListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class HomeGridMode implements IHomeMode {
    RecyclerView recyclerView;
    private  HomeGridAdapter adapter;
    /**
     * Holds the built-in entries at first, then the server entries once a request succeeds. The
     * same list instance is passed to the adapter each time.
     */
    List<GridData> items = new ArrayList<>();
    protected Context context;

    public HomeGridMode(Context context) {
        this.context = context;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.item_grid_content);
    }

    @Override
    public void initData() {
        // Ten built-in entries are shown at once so the grid has content while the request runs;
        // with 5 columns they fill two rows.
        items.clear();
        items.add(createItem(R.mipmap.ic_zoushitu, "走势图", "chartMain"));
        items.add(createItem(R.mipmap.ic_yiloubiao, "遗漏表", "https://m.chart.lottery.example/zoushi/kl8_xjbzs/"));
        items.add(createItem(R.mipmap.ic_jixuandashi, "奖金计算", ServerUrl.baseUrl + "find/calculation"));
        items.add(createItem(R.mipmap.ic_monixuanhao, "模拟选号", "simulation"));
        items.add(createItem(R.mipmap.ic_jixuandashi, "机选大师", ""));
        items.add(createItem(R.mipmap.ic_shouzhizhangben, "收支账本", ServerUrl.baseUrl + "eshop/tools/ledger"));
        items.add(createItem(R.mipmap.ic_dianzhufuwu, "店主服务", ServerUrl.baseUrl + "eshop?zq"));
        items.add(createItem(R.mipmap.ic_shujuyanjiu, "数据研究", ServerUrl.baseUrl + "model/bigdata"));
        items.add(createItem(R.mipmap.ic_zuqiuzhuanjia, "足球专家", ServerUrl.baseUrl + "jczq/index"));
        items.add(createItem(R.mipmap.ic_zuqiubifen, "足球比分", "live"));

        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeGridAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setItems(items);

        // Only this first request shows the loading indicator; refresh calls the same method with
        // false.
        requestItems(true);
    }

    /**
     * Built-in entries carry a drawable resource id. Server entries built in requestItems carry an
     * icon URL and a tag instead.
     */
    private GridData createItem(int res, String name, String url) {
        GridData entity = new GridData();
        entity.setResId(res);
        entity.setTitle(name);
        entity.setTarget_url(url);
        return entity;
    }

    @Override
    public void refresh() {
        requestItems(false);
    }

    @Override
    public void release() {
        //ignore
    }

    private void requestItems(boolean loading) {
        new HttpsAsync(context, GqlRequest.getArticleBanner("一定牛首页2", "")).setShowLoading(loading).setCacheEnabled(true).execute(new OnRequestResultListener() {
            @Override
            public boolean onResult(boolean isSucceed, String result) {
                try {
                    if (result == null || result.length() <= 0) {
                        return false;
                    }
                    com.alibaba.fastjson.JSONObject jsonData = JSON.parseObject(result);
                    JSONArray jsonData1 = jsonData.getJSONObject("data").getJSONArray("article_banner");
                    // On an empty list, a null body, a parse failure or an exception, the entries
                    // already shown stay in place.
                    if (jsonData1 == null || jsonData1.size() == 0) {
                        LogUtils.log(TAG, "116 Error response result");
                        return false;
                    }
                    List<BannerInfo> items1 = JSON.parseArray(jsonData1.toString(), BannerInfo.class);
                    if (items1 == null) {
                        LogUtils.log(TAG, "126 Error parsing");
                        return false;
                    }
                    // A successful response replaces every current entry instead of merging with
                    // them, so from then on the grid shows only server entries.
                    items.clear();
                    for (BannerInfo dataM : items1) {
                        GridData entity = new GridData();
                        entity.setTitle(dataM.title);
                        entity.setTarget_url(dataM.article_target_url);
                        entity.setIcon(dataM.banner_image_url);
                        entity.setTag(dataM.keywords);
                        items.add(entity);
                    }
                    adapter.setItems(items);

                    return true;
                } catch (Exception e) {
                    LogUtils.log(TAG, "Exception" + e.getMessage());
                    return false;
                }
            }
        });
    }
    public static final String TAG = "HomeGridMode";
}
