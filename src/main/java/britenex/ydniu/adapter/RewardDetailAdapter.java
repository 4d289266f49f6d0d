/*
 * Lists reward records, each row showing a name, an amount, a reformatted time and, when a total
 * exists, a finished/total count. setDetails copies the given records into the adapter's own list
 * and redraws every row.
 */
package britenex.ydniu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.common.FormatterUtils;
import britenex.ydniu.entity.RewardDetails;
import britenex.ydniu.helper.UserInfoHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class RewardDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<RewardDetails> details = new ArrayList<>();
	private Context context;

	public RewardDetailAdapter(Context context)
	{
		this.context=context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View contactView = View.inflate(context, R.layout.liistitem_rewarddetails, null);
		return new HolderView(contactView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		HolderView holderView = (HolderView) holder;
		RewardDetails rewardDetails = details.get(position);
		// An empty record name falls back to the current user's name from UserInfoHelper.
		holderView.text_name.setText(TextUtils.isEmpty(rewardDetails.getName())?
				UserInfoHelper.getInstance().getUserInfo().getName(): rewardDetails.getName());
		holderView.text_money.setText(rewardDetails.getMoney() + "元");
		// The init time is converted from SOURCE_FORMAT to TARGET_FORMAT.
		holderView.text_time.setText(FormatterUtils.convertFormat(rewardDetails.getInitTime(),
				FormatterUtils.SOURCE_FORMAT,FormatterUtils.TARGET_FORMAT));
		// When the total is zero the count text is cleared, so a recycled row does not keep an
		// earlier record's count.
		if(rewardDetails.getTotal()!=0)
			holderView.tv_count.setText(rewardDetails.getFinishCount()+"/"+rewardDetails.getTotal()+"个");
		else
			holderView.tv_count.setText("");
	}

	@Override
	public int getItemCount() {
		return details == null ? 0 : details.size();
	}

	/**
	 * details must not be null. Its elements are copied into this adapter's own list.
	 */
	public void setDetails(List<RewardDetails> details) {
		this.details.clear();
		this.details.addAll(details);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0. Stable ids are never turned on here, so these ids are not relied
		// on.
		return 0;
	}

	class HolderView extends RecyclerView.ViewHolder{
		@BindView(R.id.reward_details_name)
		TextView text_name;
		@BindView(R.id.reward_details_money)
		TextView text_money;
		@BindView(R.id.reward_details_time)
		TextView text_time;

		@BindView(R.id.tv_count)
		TextView tv_count;
		public HolderView(View itemView) {
			super(itemView);
			// ButterKnife fills the four annotated TextViews from itemView.
			ButterKnife.bind(this,itemView);
		}
	}
}
