/*
 * Lists matches, each with 胜, 平 and 负 buttons, and stores a tap as a map entry in that Match's
 * selectItem list. After each tap and each setData, the adapter recounts picks and shows the
 * number of matches picked. The bet count is shown only when exactly matchCount matches have
 * picks. After a tap, the adapter also calls updateVisibility when the context is a Lottery_14C.
 */
package britenex.ydniu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.entity.Match;
import britenex.ydniu.lottery.Lottery_14C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 胜负彩/任九选号列表：每场比赛选 胜(3) 平(1) 负(0)，选中的存在 Match.getSelectItem() 里。
 * 更新已选场次，选满 matchCount 场时显示注数（各场选项数之积），否则注数为 0。
 */
public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.ViewHolder> {
    private static final String[] TITLES = {"胜", "平", "负"};
    /**
     * The result code per title, in TITLES order, saved for each pick.
     */
    private static final String[] VALUES = {"3", "1", "0"};

    private final Context context;
    private final TextView countText;
    private final TextView betsText;
    /**
     * The exact number of picked matches needed before a bet count is shown.
     */
    private final int matchCount;
    private final List<Match> matches = new ArrayList<>();

    public MatchAdapter(Context context, TextView countText, TextView betsText, int matchCount, int lotteryId) {
        this.context = context;
        this.countText = countText;
        this.betsText = betsText;
        this.matchCount = matchCount;
    }

    /**
     * Recounts right after the refresh so picks already held by the incoming matches count at
     * once.
     */
    public void setData(List<Match> list) {
        matches.clear();
        matches.addAll(list);
        notifyDataSetChanged();
        updateSummary();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_match_pick_child, null);
        // The row is inflated without a parent, so it gets width params here to fill the list.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Match match = matches.get(position);
        holder.number.setText(match.getMatchNumber());
        holder.teams.setText(match.getHostName() + " VS " + match.getGuestName());
        // The holder may be recycled from another match, so its buttons are removed before new
        // ones are added.
        holder.options.removeAllViews();
        for (int i = 0; i < TITLES.length; i++) {
            TextView option = (TextView) View.inflate(context, R.layout.item_match_pick_option, null);
            option.setText(TITLES[i]);
            option.setSelected(findSelected(match, i) != null);
            final int index = i;
            option.setOnClickListener(v -> toggle(match, index, v));
            holder.options.addView(option, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private Map<String, Object> findSelected(Match match, int index) {
        for (Map<String, Object> item : match.getSelectItem()) {
            if (Integer.valueOf(index).equals(item.get("index"))) {
                return item;
            }
        }
        return null;
    }

    private void toggle(Match match, int index, View option) {
        Map<String, Object> selected = findSelected(match, index);
        if (selected != null) {
            match.getSelectItem().remove(selected);
        } else {
            Map<String, Object> item = new HashMap<>();
            item.put("index", index);
            // Saves the result code ("3", "1" or "0") under both title and sp; this adapter has no
            // odds.
            item.put("title", VALUES[index]);
            item.put("sp", VALUES[index]);
            match.getSelectItem().add(item);
        }
        // The button is on after the tap exactly when no entry existed before it.
        option.setSelected(selected == null);
        updateSummary();
        if (context instanceof Lottery_14C) {
            ((Lottery_14C) context).updateVisibility();
        }
    }

    /**
     * count is the number of matches with any pick, and bets is the product of their pick counts.
     */
    private void updateSummary() {
        int count = 0;
        long bets = 1;
        for (Match match : matches) {
            int size = match.getSelectItem().size();
            if (size > 0) {
                count++;
                bets *= size;
            }
        }
        countText.setText(String.valueOf(count));
        // Example: with matchCount 14, fourteen picked matches with two of them having two picks
        // give bets 4. Thirteen picked matches, or fifteen, show 0.
        betsText.setText(String.valueOf(count == matchCount ? bets : 0));
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView number, teams;
        LinearLayout options;

        ViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.match_pick_number);
            teams = itemView.findViewById(R.id.match_pick_teams);
            options = itemView.findViewById(R.id.match_pick_options);
        }
    }
}
