/*
 * Binds the draw-result list and opens the result list of a lottery when its row is tapped. Each
 * OpenLottery row is drawn one of two ways, chosen by its view type. setData and setLotteries both
 * replace the held list and redraw all rows.
 */
package britenex.ydniu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.entity.OpenLottery;
import britenex.ydniu.opened.JCOpenList;

import java.util.ArrayList;
import java.util.List;

/**
 * 开奖列表。普通行：彩种名、期号、开奖号码；viewType 2 的行是赛果汇总，openNumber 为
 * "总场次,主胜,平,主负,净胜3球以上"。点击打开该彩种的开奖列表。
 */
public class OpenAdapter extends RecyclerView.Adapter<OpenAdapter.ViewHolder> {
    /**
     * Rows with this view type are drawn as result summaries; any other value is drawn as a normal
     * draw row.
     */
    private static final int TYPE_SUMMARY = 2;

    private final Context context;
    private final List<OpenLottery> lotteries = new ArrayList<>();

    public OpenAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<OpenLottery> list) {
        lotteries.clear();
        lotteries.addAll(list);
        notifyDataSetChanged();
    }

    public void setLotteries(List<OpenLottery> list) {
        setData(list);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_open_adapter, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OpenLottery lottery = lotteries.get(position);
        // Both kinds of row use the same layout, so only the text put in the three views differs;
        // a summary row puts its end time where a normal row shows the issue.
        if (lottery.getViewType() == TYPE_SUMMARY) {
            holder.name.setText(lottery.getName());
            holder.issue.setText(lottery.getEndTime());
            holder.number.setText(formatSummary(lottery.getOpenNumber()));
        } else {
            holder.name.setText(lottery.getLotteryName());
            holder.issue.setText("第" + lottery.getName() + "期");
            // Commas in the draw number become spaces, so "01,02,03" shows as "01 02 03"; a null
            // number shows as empty.
            holder.number.setText(lottery.getOpenNumber() == null ? "" : lottery.getOpenNumber().replace(",", " "));
        }
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            // NO_POSITION means the row is no longer bound to an item, so the tap is ignored
            // instead of indexing the list with -1.
            if (index == RecyclerView.NO_POSITION) return;
            openList(lotteries.get(index));
        });
    }

    /**
     * Example: "10,4,3,3,1" gives "共10场  主胜4  平3  主负3  净胜3球以上1". A null value, or fewer than five
     * comma-separated parts, gives an empty string; any parts after the fifth are ignored.
     */
    private String formatSummary(String openNumber) {
        String[] counts = openNumber == null ? new String[0] : openNumber.split(",");
        if (counts.length < 5) {
            return "";
        }
        return "共" + counts[0] + "场  主胜" + counts[1] + "  平" + counts[2] + "  主负" + counts[3] + "  净胜3球以上" + counts[4];
    }

    /**
     * Starts the result list activity for this row's lottery id, using the context given to the
     * constructor.
     */
    private void openList(OpenLottery lottery) {
        Intent intent = new Intent(context, JCOpenList.class);
        Bundle bundle = new Bundle();
        bundle.putInt("LotteryID", lottery.getLotteryId());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return lotteries.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, issue, number;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.open_adapter_name);
            issue = itemView.findViewById(R.id.open_adapter_issue);
            number = itemView.findViewById(R.id.open_adapter_number);
        }
    }
}
