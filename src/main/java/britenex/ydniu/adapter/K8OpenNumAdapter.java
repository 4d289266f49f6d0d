/*
 * Shows a list of number strings, one ball per row item. setData swaps in a new list and redraws
 * everything.
 */
package britenex.ydniu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 快乐8 上期开奖号码（20 个球，一行 10 个）。
 */
public class K8OpenNumAdapter extends RecyclerView.Adapter<K8OpenNumAdapter.ViewHolder> {

    private final Context context;
    private final List<String> numbers = new ArrayList<>();

    public K8OpenNumAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is copied, so the caller may reuse or clear its own list afterwards.
     */
    public void setData(List<String> list) {
        numbers.clear();
        numbers.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_k8_open_num_adapter, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each string is shown exactly as given, with no padding or formatting.
        holder.ball.setText(numbers.get(position));
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView ball;

        ViewHolder(View itemView) {
            super(itemView);
            ball = itemView.findViewById(R.id.k8_open_num_ball);
        }
    }
}
