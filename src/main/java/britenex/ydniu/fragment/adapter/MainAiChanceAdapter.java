/*
 * Lists LianHongBean predictions as rows with the expert's nickname, a type label, a streak badge,
 * a recent-hit ratio and match details. Those details come from the bean's predictionValueText
 * JSON, parsed into a PredictionViewBean on every bind. setItems replaces the contents of the
 * owned list and redraws. A tap passes the row position and bean to the ItemClickListener supplied
 * at construction.
 */
package britenex.ydniu.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.bean.LianHongBean;
import britenex.ydniu.bean.PredictionViewBean;
import britenex.ydniu.common.TimeUtils;
import britenex.ydniu.interf.ItemClickListener;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class MainAiChanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private boolean           hitOnly;
    private List<LianHongBean> items = new ArrayList<>();

    private ItemClickListener<LianHongBean> clickListener;

    /**
     * The listener may be null, in which case taps are ignored.
     */
    public MainAiChanceAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.clickListener = listener;
    }

    /**
     * Entries are copied into the adapter's own list; a null items argument throws at addAll.
     */
    public void setItems(List<LianHongBean> items, boolean hitOnly) {
        this.items.clear();
        this.hitOnly = hitOnly;
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = View.inflate(context, R.layout.main_item_expert_match_layout, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder    viewHolder    = (ViewHolder) holder;
        LianHongBean lianHongBean = items.get(position);
        if (lianHongBean == null) {
            return;
        }
        LianHongBean.ExpertDTO player = lianHongBean.getExpert();
        if (player != null) {
            viewHolder.expertName.setText(player.getNickName());
        }

        viewHolder.winLose.setText(lianHongBean.getType1());

        // The Integer is unboxed in the test below, so a null maxWinCount throws here; nothing in
        // this method catches it.
        Integer currentWinCount = lianHongBean.getMaxWinCount();

        // Only streaks above 1 get a badge, so 3 shows "3连红". For 0 or 1 the badge is INVISIBLE,
        // which keeps its space in the row.
        if (currentWinCount > 1) {
            viewHolder.lianhongRank.setVisibility(View.VISIBLE);
            viewHolder.lianhongRank.setText(currentWinCount + "连红");
        } else {
            viewHolder.lianhongRank.setVisibility(View.INVISIBLE);
        }

        List<?> currentHit = lianHongBean.getCurrentHit();

        // currentHit must have at least two entries; for example, [10, 7] shows "近10中7".
        viewHolder.jinzhongRank.setText(String.format("近%s中%s", currentHit.get(0), currentHit.get(1)));

        // The JSON is parsed again on each bind, and a null result makes the next line throw.
        PredictionViewBean predictionViewBean = JSON.parseObject(
                lianHongBean.getPredictionValueText(), PredictionViewBean.class);

        String matchTime = predictionViewBean.getMatchTime();
        viewHolder.expertDesc.setText(predictionViewBean.getTitle());

        long time = TimeUtils.toMillis(matchTime);
        viewHolder.itemTime.setText(TimeUtils.formatMillis(time) + "截止");

        // The league name, the formatted match time and the two team names come from the parsed
        // bean, not from the LianHongBean itself.
        viewHolder.winInfo.setText(predictionViewBean.getYiqiuCompetitionShortName() + " " + TimeUtils.formatDateTime(matchTime) + " ");
        viewHolder.winInfo2.setText(predictionViewBean.getYiqiuHostTeamShortName() + "VS" + predictionViewBean.getYiqiuGuestTeamShortName());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is the one from this bind, captured in the listener.
                    clickListener.onItemClick(position, lianHongBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView expertName;
        TextView jinzhongRank;
        TextView lianhongRank;

        TextView expertDesc;
        TextView winLose;

        TextView winInfo;
        TextView winInfo2;
        TextView itemTime;

        TextView expertPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            expertName = itemView.findViewById(R.id.ai_expert_name_tv);
            jinzhongRank = itemView.findViewById(R.id.rank_jinzhong_tv);
            lianhongRank = itemView.findViewById(R.id.rank_lianhong_tv);
            expertDesc = itemView.findViewById(R.id.ai_expert_desc_tv);
            winLose = itemView.findViewById(R.id.ai_expert_win_lose_tv);
            winInfo = itemView.findViewById(R.id.ai_expert_win_info_tv);
            winInfo2 = itemView.findViewById(R.id.ai_expert_win_info_tv2);
            itemTime = itemView.findViewById(R.id.ai_item_time_tv);
            expertPrice = itemView.findViewById(R.id.ai_expert_price_tv);

        }
    }
}
