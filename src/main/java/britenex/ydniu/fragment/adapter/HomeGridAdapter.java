/*
 * Shows GridData entries as tiles with an icon, a title and an optional tag badge, and routes a
 * tap by the entry's target_url. A value starting with "http" goes to IntentUtils.openGridLink.
 * Any other value is matched against a fixed set of keys, and each key starts a native activity or
 * an H5 page built from ServerUrl.baseUrl. Both routes log an item_grid_click event to
 * MobclickAgent first.
 */
package britenex.ydniu.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.activity.LiveScoreActivity;
import britenex.ydniu.common.IntentUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.entity.GridData;
import britenex.ydniu.html.H5Activity;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.html.TrendMissHtml;
import britenex.ydniu.more.SimulationActivity;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context          context;
    List<GridData> items = new ArrayList<>();

    public HomeGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list do
     * not affect it. A null argument throws at addAll.
     */
    public void setItems(List<GridData> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = View.inflate(context, R.layout.item_home_gird_view, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        GridData   data       = items.get(position);
        // An empty or null icon URL falls back to the bundled resource id; otherwise the remote
        // icon is loaded.
        if(android.text.TextUtils.isEmpty(data.getIcon())){
            Glide.with(context).load(data.getResId()).into(viewHolder.itemLogo);
        }else{
            Glide.with(context).load(data.getIcon()).into(viewHolder.itemLogo);
        }
        viewHolder.itemTitle.setText(data.getTitle());
        String tag = data.getTag();
        if(!android.text.TextUtils.isEmpty(tag)){
            viewHolder.newTabText.setText(tag);
            viewHolder.newTabText.setVisibility(View.VISIBLE);
            // Only the four listed tags choose a background. Any other tag is still shown, with
            // the background the view already had.
            switch (tag){
                case "热门":
                    viewHolder.newTabText.setBackgroundResource(R.drawable.remen_item_bg);
                    break;
                case "上新":
                    viewHolder.newTabText.setBackgroundResource(R.drawable.item_new_bg);
                    break;
                case "常用":
                case "推荐":
                    viewHolder.newTabText.setBackgroundResource(R.drawable.tuijian_item_bg);
                    break;
            }
        }else {
            viewHolder.newTabText.setVisibility(View.GONE);
        }
        // The lambda captures this bind's data, so a recycled tile always opens its current entry.
        viewHolder.itemLayout.setOnClickListener((View v)->{
            onGridItemClick(data, v);
        });
    }

    private void onGridItemClick(GridData gridData, View view) {
        String targetUrl = gridData.getTarget_url();
        // A null or empty target makes the tap do nothing and log nothing.
        if(TextUtils.isEmpty(targetUrl)){
            return;
        }
        // "https" links also start with "http", so they take the openGridLink route.
        if(!targetUrl.startsWith("http")){
            MobclickAgent.onEvent(context, "item_grid_click", gridData.getTarget_url());
            // The keys must match exactly. An unknown key is still logged as an event but opens
            // nothing.
            switch (gridData.getTarget_url()){
                case "simulation":
                    Intent intent = null;
                    // A stored mnxh_url preference, when non-empty, sends the tap to that page
                    // instead of SimulationActivity.
                    String mnxhUrl = PreferencesUtil.getString(context, "mnxh_url");
                    if(TextUtils.isEmpty(mnxhUrl)){
                        intent = new Intent(context, SimulationActivity.class);
                        context.startActivity(intent);
                    }else{
                        intent = new Intent(context, H5NoTitleHtml.class);
                        intent.putExtra(AppStr.pathKey, mnxhUrl);
                        context.startActivity(intent);
                    }
                    break;
                case "live":
                    intent = new Intent(context, LiveScoreActivity.class);
                    context.startActivity(intent);
                    break;
                case "calculation":
                    intent = new Intent(context, H5NoTitleHtml.class);
                    intent.putExtra(AppStr.pathKey, ServerUrl.baseUrl + "find/calculation/kl8.html");
                    context.startActivity(intent);
                    break;
                case "eshop":
                    intent = new Intent(context, H5Activity.class);
                    intent.putExtra(AppStr.pathKey, ServerUrl.baseUrl + "eshop?zq");
                    context.startActivity(intent);
                    break;
                case "chartMain":
                    intent = new Intent(context, TrendMissHtml.class);
                    // The trend page also gets a fixed title, passed under titleKey.
                    intent.putExtra(AppStr.pathKey, ServerUrl.baseUrl + "app_chart");
                    intent.putExtra(AppStr.titleKey, "走势遗漏");
                    context.startActivity(intent);
                    break;
            }
        }else {
            MobclickAgent.onEvent(context, "item_grid_click", targetUrl);
            IntentUtils.openGridLink(context, gridData);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitle;
        ImageView itemLogo;

        View itemLayout;
        TextView newTabText;

        public ViewHolder(View itemView) {
            super(itemView);
            itemTitle = itemView.findViewById(R.id.item_grid_title);
            itemLogo = itemView.findViewById(R.id.item_grid_logo);
            itemLayout = itemView.findViewById(R.id.layout_item_grid);
            newTabText = itemView.findViewById(R.id.new_tab_tv);
        }
    }
}
