/*
 * Shows live score entries in a RecyclerView. refreshData replaces the held list and redraws it.
 * onBindViewHolder fills each row with team names, scores, a status text and, for lottery id 72,
 * team logos. Tapping a row builds a page URL and starts H5NoTitleHtml with it. For lottery id 73
 * the click path reads the shared SoftApplication.jsonConfig to choose between URL variants.
 */
package britenex.ydniu.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.TimeUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.entity.LiveScoreInfo;
import britenex.ydniu.html.H5NoTitleHtml;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * The adapter owns its items list and every row reads from it by position, so the list should only
 * change through refreshData, which also notifies the view.
 */
public class MatchLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<LiveScoreInfo> items = new ArrayList<LiveScoreInfo>();


    public MatchLiveAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears the held list and copies the given entries into it, so later edits to the caller's
     * list do not reach the adapter. It signals a full dataset change because no per-item diff is
     * computed.
     */
    public void refreshData(List<LiveScoreInfo> items1) {
        this.items.clear();
        this.items.addAll(items1);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the layout params set on the item's root are
        // not applied.
        View view = View.inflate(context, R.layout.item_live_score_details, null);
        return new ViewHolder(view);
    }

    //格式化分钟数
    private String formatMinute(String minutes) {
        // A purely numeric state such as "67" becomes "67'". A state equal to 未 becomes an empty
        // string, and any other text is returned unchanged.
        try {
            if (isNumeric(minutes)) {
                return minutes + "'";
            }
            if ("未".equals(minutes)) {
                return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return minutes;
    }

    private boolean isNumeric(String str) {
        // Accepts an optional sign followed by zero or more digits, so "+5" and "-3" also count as
        // numeric. The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile("^[-+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LiveScoreInfo model = items.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.gameNameView.setText(model.getGameName());

        // For lottery id 73 the host name goes into the guest view and the guest name into the
        // host view. Every other id keeps each name in its own view.
        if (model.getLotteryId() == 73) {
            viewHolder.guestTeamView.setText(model.getHostName());
            viewHolder.hostTeamView.setText(model.getGuestName());
        } else {
            viewHolder.guestTeamView.setText(model.getGuestName());
            viewHolder.hostTeamView.setText(model.getHostName());
        }
        // When the state contains 未, both score views show "-" and the status shows the match time
        // formatted by TimeUtils.
        if (model.getMatchState().contains("未")) {
            viewHolder.statusView.setText(TimeUtils.formatMatchTime(model.getMatchTime()));
            viewHolder.guestScoreView.setText("-");
            viewHolder.hostScoreView.setText("-");
        } else {
            // The full score is read as "host-guest", so "2-1" shows 2 for the host and 1 for the
            // guest. With fewer than two parts both score views show "-".
            String[] score = model.getQcBf().split("-");
            if (score.length > 1) {
                viewHolder.guestScoreView.setText(score[1]);
                viewHolder.hostScoreView.setText(score[0]);
            } else {
                viewHolder.guestScoreView.setText("-");
                viewHolder.hostScoreView.setText("-");
            }
            String status = formatMinute(model.getMatchState());
            viewHolder.statusView.setText(status);
        }
        // Logo handling only runs when a host team object is present. For id 72, each team object
        // is turned back into a string and parsed by fastjson to read its LogoFullPath, which
        // Glide then loads into the matching image.
        if (model.getHostTeam() != null) {
            if (model.getLotteryId() == 72) {
                viewHolder.guestImage.setVisibility(View.VISIBLE);
                viewHolder.hostImage.setVisibility(View.VISIBLE);
                JSONObject object = JSON.parseObject(model.getHostTeam().toString());
                Glide.with(context).load(object.getString("LogoFullPath")).into(viewHolder.hostImage);
                JSONObject object1 = JSON.parseObject(model.getGuestTeam().toString());
                Glide.with(context).load(object1.getString("LogoFullPath")).into(viewHolder.guestImage);
            } else {
                viewHolder.guestImage.setVisibility(View.GONE);
                viewHolder.hostImage.setVisibility(View.GONE);
            }
        }
        // The listener captures this row's model, so each rebind replaces it with a listener for
        // the entry now at that position.
        viewHolder.layout.setOnClickListener(view -> {
            openMatchDetail(model, view);
        });

    }

    private void openMatchDetail(LiveScoreInfo info, View view) {
        // A sportsdt match id of 0 leaves the id empty, so the built URL then carries nothing
        // before the infoid part.
        String mathid = "";
        if (info.getSportsdtMatchId() != 0) {
            mathid = info.getSportsdtMatchId() + "";
        }
        if (info.getLotteryId() == 73) {
            MobclickAgent.onEvent(context, "item_live_basketball_data");
            try {
                // With a nonzero is_use_graphql_h5 flag, a state containing 未 opens the analysis
                // URL, and any other state opens that URL with match_analysis swapped for
                // match_situation. A null config or a zero flag opens the analysis URL with
                // EXTRA_MODE set to 1. If getInt throws JSONException, for example because the key
                // is absent, nothing is opened.
                if (SoftApplication.jsonConfig != null && SoftApplication.jsonConfig.getInt("is_use_graphql_h5") != 0) {
                    if (info.getMatchState().contains("未")) {
                        Intent intent = new Intent(context, H5NoTitleHtml.class);
                        intent.putExtra(AppStr.EXTRA_URL, ServerUrl.MATCH_ANALYSIS_URL + mathid + "&infoid=" + info.getInfoId());
                        intent.putExtra(AppStr.EXTRA_TITLE, info.getGameName() + "");
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, H5NoTitleHtml.class);
                        // replaceAll reads match_analysis as a regex, and since it holds no
                        // special characters it matches literally.
                        intent.putExtra(AppStr.EXTRA_URL, ServerUrl.MATCH_ANALYSIS_URL.replaceAll("match_analysis", "match_situation") + mathid + "&infoid=" + info.getInfoId());
                        intent.putExtra(AppStr.EXTRA_TITLE, info.getGameName() + "");
                        context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, H5NoTitleHtml.class);
                    intent.putExtra(AppStr.EXTRA_MODE, 1);
                    intent.putExtra(AppStr.EXTRA_URL, ServerUrl.MATCH_ANALYSIS_URL + mathid + "&infoid=" + info.getInfoId());
                    intent.putExtra(AppStr.EXTRA_TITLE, info.getGameName() + "");
                    context.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Other lottery ids take their URL from ServerUrl.getSituationUrl. When that URL is
            // null or empty, the tap starts nothing and logs no event.
            String url = ServerUrl.getSituationUrl(info.getMatchTime(), info.getYiqiuMatchId(), info.getInfoId(), info.getSportsdtMatchId());
            if (!TextUtils.isEmpty(url)) {
                MobclickAgent.onEvent(context, "item_live_footBall_data");
                Intent intent = new Intent(context, H5NoTitleHtml.class);
                intent.putExtra(AppStr.EXTRA_URL, url);
                intent.putExtra(AppStr.EXTRA_TITLE, info.getGameName() + "");
                context.startActivity(intent);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each child view is looked up once per created row, so binding does not repeat findViewById.
     * The casts require item_live_score_details to declare these ids with these widget types.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView hostTeamView, guestTeamView, statusView, gameNameView;
        TextView guestScoreView, hostScoreView;
        LinearLayout layout;
        ImageView guestImage, hostImage;

        public ViewHolder(View itemView) {
            super(itemView);
            hostTeamView = (TextView) itemView.findViewById(R.id.item_host_team);
            guestTeamView = (TextView) itemView.findViewById(R.id.item_guest_team);
            statusView = (TextView) itemView.findViewById(R.id.item_status);
            gameNameView = (TextView) itemView.findViewById(R.id.item_game_name);
            guestScoreView = (TextView) itemView.findViewById(R.id.item_guest_score);
            hostScoreView = (TextView) itemView.findViewById(R.id.item_host_score);
            hostImage = (ImageView) itemView.findViewById(R.id.item_host_image);
            guestImage = (ImageView) itemView.findViewById(R.id.item_guest_image);
            layout = (LinearLayout) itemView.findViewById(R.id.linear_layout);
        }
    }

}
