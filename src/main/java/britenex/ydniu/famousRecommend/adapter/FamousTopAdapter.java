/*
 * Shows UnscrambleInfo titles in a RecyclerView. setData replaces the adapter's own copy of the
 * list and refreshes it, and each bound cell shows only that item's title.
 */
package britenex.ydniu.famousRecommend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.entity.UnscrambleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 名家推荐格子（每行 4 个），显示解读标题。
 */
public class FamousTopAdapter extends RecyclerView.Adapter<FamousTopAdapter.ViewHolder> {

    private final Context context;
    private final List<UnscrambleInfo> infos = new ArrayList<>();

    public FamousTopAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given list instead of keeping it, so the caller must call setData again after
     * changing its list.
     */
    public void setData(List<UnscrambleInfo> list) {
        infos.clear();
        infos.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the inflater does not apply the cell's root layout params.
        return new ViewHolder(View.inflate(context, R.layout.item_famous_top_adapter, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(infos.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.famous_top_title);
        }
    }
}
