/*
 * Shows a list of LiveScoreInfo matches as rows with team names, kick-off time, an intelligence
 * count and team logos, and opens FootBallDataByH5 when a row is tapped. setData replaces the list
 * and the lottery type together and redraws. onBindViewHolder reads both, so the type set last
 * decides the layout of every row. With type 72, host data fills the host views. With any other
 * type, host and guest trade places, for names and for logos alike.
 */
package britenex.ydniu.news;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.common.ImageLoadUtils;
import britenex.ydniu.common.TimeUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.entity.LiveScoreInfo;
import britenex.ydniu.matchData.FootBallDataByH5;
import britenex.ydniu.widget.RoundImage;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IntelligenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	/**
	 * The adapter's own list. setData copies into it, so later changes to the caller's list show
	 * only after another setData.
	 */
	private List<LiveScoreInfo> items = new ArrayList<>();
	/**
	 * 72 keeps the host on the host side. Any other value mirrors each row and changes the
	 * position extra sent on tap.
	 */
	private int lotteryType;


	public IntelligenceAdapter(Context context, int lotteryType) {
		super();
		this.lotteryType = lotteryType;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// With a null root, the item layout's root layout attributes are not resolved against the
		// RecyclerView at inflation.
		View view = View.inflate(context, R.layout.item_intelligence,null);
		return new ViewHolder(view);
	}


	/**
	 * Both the list and the type change before one full redraw, so no row is drawn with the new
	 * type and old data. A null data throws from addAll.
	 */
	public void setData(List<LiveScoreInfo> data,int lotteryType) {
		this.lotteryType = lotteryType;
		items.clear();
		this.items.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final LiveScoreInfo info = items.get(position);
		ViewHolder viewHolder = (ViewHolder) holder;
		// For example, type 73 puts the host name in tvGuestName and the guest name in tvHostName.
		if (lotteryType == 72)
		{
			viewHolder.tvGuestName.setText(info.getGuestName());
			viewHolder.tvHostName.setText(info.getHostName());
		}else
		{
			viewHolder.tvGuestName.setText(info.getHostName());
			viewHolder.tvHostName.setText(info.getGuestName());
		}

		// Set on every bind, so a recycled holder always shows the time and hides the state
		// layout.
		viewHolder.tvBfResultTime.setVisibility(View.VISIBLE);
		viewHolder.layoutState.setVisibility(View.GONE);
		String time = TimeUtils.formatMatchTime(info.getMatchTime()) + "开赛";
		viewHolder.tvBfResultTime.setText(time);
		String count = " 情报 " + info.getSportsInfoCount();
		viewHolder.tvBfResultState.setText(count);
		// Formatted issue name and match number are joined with no separator, then a space and the
		// game name follow.
		String issue = TimeUtils.formatIssueName(info.getIssueName())+info.getMatchNumber()+" "+info.getGameName();
		viewHolder.tvBfName.setText(issue);
		// The listener holds this row's info. It reads lotteryType when tapped, not when bound, so
		// a later setData changes where an old row leads.
		viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, FootBallDataByH5.class);
				// The info id is sent as a String built by concatenation. The position extra is 4
				// for type 72 and 3 otherwise.
				i.putExtra(AppStr.infoIdKey,""+info.getInfoId());
				i.putExtra(AppStr.lotteryIdUpperKey,info.getLotteryId());
				i.putExtra(AppStr.positionKey,lotteryType == 72 ? 4 : 3);
				context.startActivity(i);
			}
		});

		try {
			// With no host team, neither logo is loaded for this row and both logo views are cleared.
			if (info.getHostTeam() == null){
				viewHolder.hostTeamImage.setImageDrawable(null);
				viewHolder.guestTeamImage.setImageDrawable(null);
				return;
			}
			// The team object goes through Gson to JSON and back into a JSONObject to read
			// LogoFullPath. A missing key, or a null guest team (serialized as null), throws into
			// the catch.
			JSONObject o = new JSONObject(new Gson().toJson(info.getHostTeam()));
			if (lotteryType == 72)
			{
				ImageLoadUtils.loadImage(context, viewHolder.hostTeamImage,  o.getString("LogoFullPath"));
				JSONObject o2 = new JSONObject(new Gson().toJson(info.getGuestTeam()));
				ImageLoadUtils.loadImage(context, viewHolder.guestTeamImage,  o2.getString("LogoFullPath"));
			}else {
				ImageLoadUtils.loadImage(context, viewHolder.guestTeamImage,  o.getString("LogoFullPath"));
				JSONObject o2 = new JSONObject(new Gson().toJson(info.getGuestTeam()));
				ImageLoadUtils.loadImage(context, viewHolder.hostTeamImage,  o2.getString("LogoFullPath"));
			}
		}catch (Exception e){
			// Failures are only printed. The row keeps the text and click listener set above.
			e.printStackTrace();}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Inner, non-static class, so each holder keeps a reference to its adapter.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.host_team_image)
		RoundImage hostTeamImage;
		@BindView(R.id.tv_host_name)
		TextView tvHostName;
		@BindView(R.id.tv_bf_name)
		TextView tvBfName;
		@BindView(R.id.tv_bf_result_time)
		TextView tvBfResultTime;
		@BindView(R.id.tv_bf_result_state)
		TextView tvBfResultState;
		@BindView(R.id.guest_team_image)
		RoundImage guestTeamImage;
		@BindView(R.id.tv_guest_name)
		TextView tvGuestName;
		@BindView(R.id.item_match_layout)
		LinearLayout linearLayout;
		@BindView(R.id.matching_result_match_states)
		LinearLayout layoutState;

		public ViewHolder(View view) {
			super(view);
			// Fills the annotated fields through IntelligenceAdapter$ViewHolder_ViewBinding, which
			// throws if an id is missing from the row.
			ButterKnife.bind(this, view);

		}

	}

}
