/*
 * Fills a grid of action cells from MemberAction entries, each with an icon, title and
 * description. A tap reports the action's id to an optional listener.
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
import britenex.ydniu.entity.MemberAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心的功能格子：图标、名称和说明（如“3个方案”）。
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int actionId);
    }

    private final Context context;
    private final List<MemberAction> actions = new ArrayList<>();
    /**
     * Optional; while null, taps do nothing. It is read at tap time, so it can be set after rows
     * are bound.
     */
    private OnItemClickListener listener;

    public ItemAdapter(Context context, List<MemberAction> actions) {
        this.context = context;
        // Copies the entries, so later changes to the caller's list do not reach the adapter.
        this.actions.addAll(actions);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<MemberAction> list) {
        // Replaces the whole list and redraws every row.
        actions.clear();
        actions.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_member_action_adapter, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MemberAction action = actions.get(position);
        holder.icon.setImageResource(action.getResId());
        holder.title.setText(action.getTitle());
        holder.desc.setText(action.getDesc());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Reports the action's own id and not its position, so callers do not depend on
                // the order of the grid.
                listener.onItemClick(action.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title, desc;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.member_action_icon);
            title = itemView.findViewById(R.id.member_action_title);
            desc = itemView.findViewById(R.id.member_action_desc);
        }
    }
}
