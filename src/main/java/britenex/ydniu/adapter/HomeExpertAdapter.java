/*
 * Fills a grid of expert cells, each showing the expert's safe_code and a shared "近N期" label.
 * setData replaces the list and the period together. A tap passes the cell's position and expert
 * to the given ItemClickListener.
 */
package britenex.ydniu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.entity.ExpertsData;
import britenex.ydniu.interf.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页专家格子（每行 4 个）：专家代号和统计期数，点击回调该专家。
 */
public class HomeExpertAdapter extends RecyclerView.Adapter<HomeExpertAdapter.ViewHolder> {

    private final Context context;
    private final ItemClickListener<ExpertsData> listener;
    private final List<ExpertsData> experts = new ArrayList<>();
    /**
     * One value for every row, replaced on each setData.
     */
    private int period;

    public HomeExpertAdapter(Context context, ItemClickListener<ExpertsData> listener) {
        this.context = context;
        this.listener = listener;
    }

    /** period：统计的期数（近 N 期）；type：ExpertFragment 总是传 1 */
    public void setData(List<ExpertsData> list, int period, int type) {
        this.period = period;
        experts.clear();
        experts.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_home_expert_adapter, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ExpertsData expert = experts.get(position);
        holder.name.setText(expert.getSafe_code());
        holder.period.setText("近" + period + "期");
        // The position is read at tap time, not bind time, so a tap after the list shifts still
        // reports the right expert; NO_POSITION means the row is leaving the list, and the tap is
        // ignored.
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) return;
            listener.onItemClick(index, experts.get(index));
        });
    }

    @Override
    public int getItemCount() {
        return experts.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, period;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.home_expert_name);
            period = itemView.findViewById(R.id.home_expert_period);
        }
    }
}
