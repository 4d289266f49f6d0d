/*
 * Shows each group's matches in an expandable list, one row of six buttons per match: 胜平负 first,
 * then the three 让 outcomes. Button i shows the i-th value of the match's comma-separated sp
 * string. A tap adds or removes a map entry in the Match's own selectItem list. Each tap and each
 * setData then recounts picks over all groups, updates the count and money views and
 * DismountTicket_Zq.count, and after a tap calls updateVisibility on a Lottery_FootBall context.
 */
package britenex.ydniu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.R;
import britenex.ydniu.common.DismountTicket_Zq;
import britenex.ydniu.entity.Match;
import britenex.ydniu.entity.MatchParent;
import britenex.ydniu.lottery.Lottery_FootBall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 竞彩足球混合过关选号列表：胜平负和让球胜平负。
 * 每组是一天的比赛，每场比赛一排选项（选项 i 的赔率是 Match.getSp() 里的第 i 个值）。
 * 选中的选项存在 Match.getSelectItem() 里（index、title、sp），并更新已选场次和金额（2 元 × 各场选项数之积）。
 */
public class FootBallAdapter extends BaseExpandableListAdapter {
    /**
     * Index i stands for both the label and the i-th sp value, so sp must list odds in this same
     * six-item order.
     */
    private static final String[] TITLES = {"胜", "平", "负", "让胜", "让平", "让负"};

    private final Context context;
    private final TextView moneyText;
    private final TextView countText;
    /**
     * Holds copies of the caller's group references; the Match objects, and so their picks, are
     * shared.
     */
    private final List<MatchParent> groups = new ArrayList<>();

    /**
     * The count view comes before the money view in this argument list, so passing them in the
     * other order swaps what each shows.
     */
    public FootBallAdapter(Context context, TextView countText, TextView moneyText) {
        this.context = context;
        this.moneyText = moneyText;
        this.countText = countText;
    }

    /**
     * Recounts right after the refresh so picks already stored in the incoming matches are
     * reflected.
     */
    public void setData(List<MatchParent> list, int playType) {
        groups.clear();
        groups.addAll(list);
        notifyDataSetChanged();
        updateSummary();
    }

    /** 清掉列表（页面销毁时） */
    public void clear() {
        // Does not call updateSummary, so the count and money views and DismountTicket_Zq.count
        // keep their last values.
        groups.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildobj(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.item_match_pick_group, null);
        MatchParent group = groups.get(groupPosition);
        ((TextView) view.findViewById(R.id.match_pick_group_title)).setText(group.getName() + " 共" + group.getChildren().size() + "场比赛");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.item_match_pick_child, null);
        Match match = groups.get(groupPosition).getChildobj(childPosition);
        ((TextView) view.findViewById(R.id.match_pick_number)).setText(match.getMatchNumber());
        ((TextView) view.findViewById(R.id.match_pick_teams)).setText(match.getHostName() + " VS " + match.getGuestName());
        LinearLayout options = view.findViewById(R.id.match_pick_options);
        // A reused view still carries the old match's buttons, so they are removed before six new
        // ones are added.
        options.removeAllViews();
        String[] titles = TITLES;
        String[] sps = match.getSp() == null ? new String[0] : match.getSp().split(",");
        for (int i = 0; i < titles.length; i++) {
            // With an sp of "2.10,3.05,3.40", the three 让 buttons have no value and show "-".
            String sp = i < sps.length ? sps[i] : "-";
            TextView option = (TextView) View.inflate(context, R.layout.item_match_pick_option, null);
            option.setText(titles[i] + " " + sp);
            option.setSelected(findSelected(match, i) != null);
            final int index = i;
            // Captures the current match and its sp; safe on recycling because the buttons are
            // recreated on each bind.
            option.setOnClickListener(v -> toggle(match, index, titles[index], sp, v));
            // Zero width with weight 1 splits the row evenly among the six buttons.
            options.addView(option, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private Map<String, Object> findSelected(Match match, int index) {
        for (Map<String, Object> item : match.getSelectItem()) {
            // Comparing through Integer.valueOf needs the stored "index" to be an Integer, as
            // toggle puts it.
            if (Integer.valueOf(index).equals(item.get("index"))) {
                return item;
            }
        }
        return null;
    }

    private void toggle(Match match, int index, String title, String sp, View option) {
        Map<String, Object> selected = findSelected(match, index);
        if (selected != null) {
            match.getSelectItem().remove(selected);
        } else {
            Map<String, Object> item = new HashMap<>();
            item.put("index", index);
            item.put("title", title);
            item.put("sp", sp);
            match.getSelectItem().add(item);
        }
        // selected is the state before the tap, so a missing entry means the button is now on.
        option.setSelected(selected == null);
        updateSummary();
        if (context instanceof Lottery_FootBall) {
            ((Lottery_FootBall) context).updateVisibility();
        }
    }

    /**
     * A match counts once it has any pick, and its pick count multiplies into bets; money is bets
     * × 2. Example: picks of 1, 2 and 2 on three matches give count 3, bets 4, money 8; with
     * nothing picked, money is 0 even though bets starts at 1.
     */
    private void updateSummary() {
        int count = 0;
        long bets = 1;
        for (MatchParent group : groups) {
            for (Match match : group.getChildren()) {
                int size = match.getSelectItem().size();
                if (size > 0) {
                    count++;
                    bets *= size;
                }
            }
        }
        DismountTicket_Zq.count = count;
        countText.setText(String.valueOf(count));
        if (moneyText != null) {
            moneyText.setText(String.valueOf(count == 0 ? 0 : bets * 2));
        }
    }
}
