/*
 * Adapter for the match-day strip. setData copies the given list and redraws. Each row shows the
 * date, weekday and match count, and a tap reports the row's current position to the listener. The
 * highlight follows each item's isCurrDay flag, and the adapter keeps no selection of its own. The
 * caller moves the highlight by updating the items and calling setData again.
 */
package britenex.ydniu.matchLive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.entity.BdIssueMatchDay;

import java.util.ArrayList;
import java.util.List;

/**
 * 北单期次的比赛日横条：日期、星期和当天场数，选中的那天高亮。
 */
public class BdMatchDayAdapter extends RecyclerView.Adapter<BdMatchDayAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final OnItemClickListener listener;
    /**
     * The adapter's own copy of the items; changes to the caller's list show only after setData.
     */
    private final List<BdIssueMatchDay> days = new ArrayList<>();

    public BdMatchDayAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces every item, so an empty list clears the strip.
     */
    public void setData(List<BdIssueMatchDay> list) {
        days.clear();
        days.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_bd_match_day_adapter, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BdIssueMatchDay day = days.get(position);
        holder.dayText.setText(day.getMatchTime() + " " + day.getMatchWeek());
        holder.countText.setText(day.getMatchCount() + "场");
        // Both texts take the same color, and every bind sets it again, so a recycled row never
        // keeps an old highlight.
        int color = day.isCurrDay() ? Color.parseColor("#ED6331") : Color.parseColor("#333333");
        holder.dayText.setTextColor(color);
        holder.countText.setTextColor(color);
        // The position is read at tap time, so it stays current after the list changes. It can be
        // RecyclerView.NO_POSITION while the row is being removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView dayText, countText;

        ViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.bd_match_day_date);
            countText = itemView.findViewById(R.id.bd_match_day_count);
        }
    }
}
