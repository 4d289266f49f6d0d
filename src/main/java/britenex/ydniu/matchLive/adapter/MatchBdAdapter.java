/*
 * Binds LiveScoreInfo rows into the shared score item layout with the team images hidden, and puts
 * each row's match number before its competition name. A row with no state, or one not yet
 * started, shows the formatted kick-off time and dashes. Any other row shows its full-time score
 * split into two sides, plus its state text. A click reports the view and its current adapter
 * position to the listener.
 */
package britenex.ydniu.matchLive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.common.TimeUtils;
import britenex.ydniu.entity.LiveScoreInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 北京单场比分列表（mode 1 即时 / 2 赛果），赛事名前带场次号。
 */
public class MatchBdAdapter extends RecyclerView.Adapter<MatchBdAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final OnItemClickListener listener;
    private final List<LiveScoreInfo> matches = new ArrayList<>();

    public MatchBdAdapter(Context context, int mode, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Copies the given rows, so later changes to the caller's list are not seen until setData is
     * called again.
     */
    public void setData(List<LiveScoreInfo> list) {
        matches.clear();
        matches.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_live_score_details, null);
        // View.inflate with a null parent gives the view no layout params, so the width is set
        // here to fill the list row.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LiveScoreInfo match = matches.get(position);
        holder.gameName.setText(match.getMatchNumber() + " " + match.getGameName());
        holder.hostTeam.setText(match.getHostName());
        holder.guestTeam.setText(match.getGuestName());
        // Any state that contains the character "未" counts as not started.
        if (match.getMatchState() == null || match.getMatchState().contains("未")) {
            holder.status.setText(TimeUtils.formatMatchTime(match.getMatchTime()));
            holder.hostScore.setText("-");
            holder.guestScore.setText("-");
        } else {
            // A score of "2-1" splits into ["2","1"]. A null score, or one without a dash, leaves
            // fewer than two parts, and both sides fall back to "-".
            String[] score = match.getQcBf() == null ? new String[0] : match.getQcBf().split("-");
            holder.hostScore.setText(score.length > 1 ? score[0] : "-");
            holder.guestScore.setText(score.length > 1 ? score[1] : "-");
            holder.status.setText(match.getMatchState());
        }
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView hostTeam, guestTeam, status, gameName, hostScore, guestScore;

        ViewHolder(View itemView) {
            super(itemView);
            hostTeam = itemView.findViewById(R.id.item_host_team);
            guestTeam = itemView.findViewById(R.id.item_guest_team);
            status = itemView.findViewById(R.id.item_status);
            gameName = itemView.findViewById(R.id.item_game_name);
            hostScore = itemView.findViewById(R.id.item_host_score);
            guestScore = itemView.findViewById(R.id.item_guest_score);
            // The images are hidden once, when the holder is created, so recycled rows never show
            // them.
            itemView.findViewById(R.id.item_host_image).setVisibility(View.GONE);
            itemView.findViewById(R.id.item_guest_image).setVisibility(View.GONE);
        }
    }
}
