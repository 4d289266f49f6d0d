/*
 * Feeds a ListView of bet matches, one row per match showing its number, both teams and the chosen
 * result. setData sets the rows and the state in one call. getCount then limits how many rows the
 * list asks for, so with state 0 only the first rows are built.
 */
package britenex.ydniu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import britenex.ydniu.R;
import britenex.ydniu.entity.BetMatches;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子里分享的方案：每行一场比赛（场次、主队 vs 客队、所选结果）。state 0 时只显示前 2 场，1 时全部显示。
 */
public class TalkSchemeAdapter extends BaseAdapter {
    /**
     * Number of rows shown while state is 0.
     */
    private static final int collapsedCount = 2;

    private final Context context;
    private final List<BetMatches> matches = new ArrayList<>();
    private int state;

    public TalkSchemeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<BetMatches> list, int state) {
        this.state = state;
        matches.clear();
        matches.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Examples: state 0 with 5 matches gives 2, and with 1 match gives 1; any other state
        // shows all 5.
        return state == 0 ? Math.min(collapsedCount, matches.size()) : matches.size();
    }

    @Override
    public Object getItem(int position) {
        return matches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused as it is; its three text views are looked up again on
        // every call.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.item_talk_scheme_adapter, null);
        BetMatches match = matches.get(position);
        ((TextView) view.findViewById(R.id.talk_scheme_number)).setText(match.getMatchNumber());
        ((TextView) view.findViewById(R.id.talk_scheme_teams)).setText(match.getHostName() + " vs " + match.getGuestName());
        ((TextView) view.findViewById(R.id.talk_scheme_selection)).setText(match.getBetContent());
        return view;
    }
}
