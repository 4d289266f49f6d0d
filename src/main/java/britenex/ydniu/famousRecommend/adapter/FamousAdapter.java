/*
 * Binds UrscrambleFamous items to RecyclerView rows, optionally preceded by one header view. When
 * a header is set, headerCount shifts every data position by one, and getItemViewType gives
 * position 0 to the header. onBindViewHolder fills the author, the price and a fresh set of match
 * rows. Clicking a row opens FamousNewsDetails with the plan's dbNo when the user is logged in;
 * otherwise it starts the one-tap login.
 */
package britenex.ydniu.famousRecommend.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.entity.UrscrambleFamous;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.famousRecommend.FamousNewsDetails;
import britenex.ydniu.login.UMengOneLogin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 名家方案列表（可带一个头部视图）：作者、售价和推荐的比赛；点击（需登录）打开方案详情。
 */
public class FamousAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    private final List<UrscrambleFamous> famousList = new ArrayList<>();
    private View headerView;

    public FamousAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces any earlier header instead of adding a second one. It refreshes everything, because
     * every item position moves by one.
     */
    public void addHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen. A null list throws in addAll.
     */
    public void setData(List<UrscrambleFamous> list) {
        famousList.clear();
        famousList.addAll(list);
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // An anonymous holder wraps the header view as it is; nothing is bound to it later.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        View view = View.inflate(context, R.layout.item_famous_adapter, null);
        // Inflating without a parent drops the root layout params, so full-width params are set
        // here. Without them the row would only wrap its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ItemHolder)) return;
        ItemHolder itemHolder = (ItemHolder) holder;
        // Subtracting headerCount maps the adapter position to a list index; with a header,
        // position 3 reads item 2.
        UrscrambleFamous famous = famousList.get(position - headerCount());
        itemHolder.author.setText(famous.getAuthor_name());
        itemHolder.price.setText((int) famous.getPlan_salePrice() + "牛币");
        // A recycled holder still carries rows from an earlier item, so they are cleared before
        // the new rows are added.
        itemHolder.matches.removeAllViews();
        try {
            // 每场推荐含 homeTeam、guestTeam、leagueName、raceNo
            JSONArray items = JSON.parseArray(famous.getPlan_forecastItems());
            for (int i = 0; i < items.size(); i++) {
                View row = View.inflate(context, R.layout.item_match_famous_jc, null);
                ((TextView) row.findViewById(R.id.host)).setText(items.getJSONObject(i).getString("homeTeam"));
                ((TextView) row.findViewById(R.id.guest)).setText(items.getJSONObject(i).getString("guestTeam"));
                ((TextView) row.findViewById(R.id.division)).setText(items.getJSONObject(i).getString("leagueName"));
                ((TextView) row.findViewById(R.id.num)).setText(items.getJSONObject(i).getString("raceNo"));
                itemHolder.matches.addView(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener captures this bind's item, so a recycled row's click always follows its
        // latest data.
        itemHolder.itemView.setOnClickListener(v -> openDetails(famous));
    }

    private void openDetails(UrscrambleFamous famous) {
        if (UserInfo.isLogin()) {
            Intent intent = new Intent(context, FamousNewsDetails.class);
            intent.putExtra(AppStr.dbNoKey, famous.getDbNo());
            context.startActivity(intent);
        } else {
            UMengOneLogin.getInstance().login(context, null);
        }
    }

    @Override
    public int getItemCount() {
        // Header plus items; one header and five items give six positions.
        return headerCount() + famousList.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView author, price;
        LinearLayout matches;

        ItemHolder(View itemView) {
            super(itemView);
            author = itemView.findViewById(R.id.famous_author);
            price = itemView.findViewById(R.id.famous_price);
            matches = itemView.findViewById(R.id.famous_matches);
        }
    }
}
