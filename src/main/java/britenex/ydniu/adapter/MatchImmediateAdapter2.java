/*
 * Shows a RecyclerView list of football match rows for the live and results pages. setData
 * replaces the whole row list and the lottery id, then redraws every row. onBindViewHolder looks
 * at each match's own state to show either the kick-off time or the score, and uses the lottery id
 * to decide whether to load team logos. Clicks go back through the listener given to the
 * constructor, with the row's position at the moment of the click.
 */
package britenex.ydniu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.common.TimeUtils;
import britenex.ydniu.entity.LiveScoreInfo;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞彩足球比分列表（即时页与赛果页共用，mode 1 即时 / 2 赛果；每行按比赛自己的状态显示）。
 */
public class MatchImmediateAdapter2 extends RecyclerView.Adapter<MatchImmediateAdapter2.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    /**
     * Read by onBindViewHolder to decide whether logos are loaded; each setData call replaces it.
     */
    private int lotteryId;
    private final OnItemClickListener listener;
    /**
     * The adapter's own copy of the rows: setData clears and refills it instead of keeping the
     * caller's list.
     */
    private final List<LiveScoreInfo> matches = new ArrayList<>();

    public MatchImmediateAdapter2(Context context, int lotteryId, int mode, OnItemClickListener listener) {
        this.context = context;
        this.lotteryId = lotteryId;
        this.listener = listener;
    }

    /**
     * list must not be null, because addAll on null throws. notifyDataSetChanged rebinds every
     * visible row, so a changed lotteryId also applies to rows already on screen.
     */
    public void setData(List<LiveScoreInfo> list, int lotteryId) {
        this.lotteryId = lotteryId;
        matches.clear();
        matches.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with no parent drops the layout's root size, so the width and height are set
        // here to make each row as wide as the list.
        View view = View.inflate(context, R.layout.item_live_score_details, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LiveScoreInfo match = matches.get(position);
        holder.gameName.setText(match.getGameName());
        holder.hostTeam.setText(match.getHostName());
        holder.guestTeam.setText(match.getGuestName());
        // A missing state, or one containing "未", counts as not started: the status shows the
        // formatted match time and both scores show "-".
        if (match.getMatchState() == null || match.getMatchState().contains("未")) {
            holder.status.setText(TimeUtils.formatMatchTime(match.getMatchTime()));
            holder.hostScore.setText("-");
            holder.guestScore.setText("-");
        } else {
            // qcBf is split on "-". "2-1" gives host 2 and guest 1; a value with no dash, such as
            // "2", or a null value leaves both scores as "-".
            String[] score = match.getQcBf() == null ? new String[0] : match.getQcBf().split("-");
            holder.hostScore.setText(score.length > 1 ? score[0] : "-");
            holder.guestScore.setText(score.length > 1 ? score[1] : "-");
            holder.status.setText(match.getMatchState());
        }
        // 只有竞彩足球带队徽（队伍对象里的 LogoFullPath）
        if (lotteryId == 72 && match.getHostTeam() != null && match.getGuestTeam() != null) {
            holder.hostImage.setVisibility(View.VISIBLE);
            holder.guestImage.setVisibility(View.VISIBLE);
            // Each team object is turned into text and parsed as JSON to read LogoFullPath, and
            // Glide loads that address into the image.
            Glide.with(context).load(JSON.parseObject(match.getHostTeam().toString()).getString("LogoFullPath")).into(holder.hostImage);
            Glide.with(context).load(JSON.parseObject(match.getGuestTeam().toString()).getString("LogoFullPath")).into(holder.guestImage);
        } else {
            // Hiding the images matters because holders are reused: without this, a row that
            // showed logos for one match would keep them for the next.
            holder.hostImage.setVisibility(View.GONE);
            holder.guestImage.setVisibility(View.GONE);
        }
        // The position is read when the click happens, not captured at bind time, so it stays
        // correct if items shift before the click.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    /**
     * Looks up each child view once per created row, so binding does not search the view tree
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView hostTeam, guestTeam, status, gameName, hostScore, guestScore;
        ImageView hostImage, guestImage;

        ViewHolder(View itemView) {
            super(itemView);
            hostTeam = itemView.findViewById(R.id.item_host_team);
            guestTeam = itemView.findViewById(R.id.item_guest_team);
            status = itemView.findViewById(R.id.item_status);
            gameName = itemView.findViewById(R.id.item_game_name);
            hostScore = itemView.findViewById(R.id.item_host_score);
            guestScore = itemView.findViewById(R.id.item_guest_score);
            hostImage = itemView.findViewById(R.id.item_host_image);
            guestImage = itemView.findViewById(R.id.item_guest_image);
        }
    }
}
