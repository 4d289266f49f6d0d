/*
 * RecyclerView adapter that shows each LotteryData1 entry's name in a single-text cell. setData
 * copies the given list into the adapter's own list and redraws every cell.
 */
package britenex.ydniu.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.entity.LotteryData1;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟选号里的高频彩格子，显示彩种名。
 */
public class SimulationGpAdapter extends RecyclerView.Adapter<SimulationGpAdapter.ViewHolder> {

    private final Context context;
    private final List<LotteryData1> lotteries = new ArrayList<>();

    public SimulationGpAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<LotteryData1> list) {
        lotteries.clear();
        lotteries.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cell is inflated with a null parent and no layout params are set afterwards. The
        // root's XML width and height are therefore not applied, and RecyclerView falls back to
        // the layout manager's default params.
        return new ViewHolder(View.inflate(context, R.layout.item_simulation_gp_adapter, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the name is bound; this adapter attaches no click handling to cells.
        holder.name.setText(lotteries.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return lotteries.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.simulation_gp_name);
        }
    }
}
