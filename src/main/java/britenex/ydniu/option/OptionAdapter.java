/*
 * Adapter for a single-choice grid of options. setData copies the caller's beans into its own list
 * and redraws. Each cell shows a name and a selected state taken from its bean. A click marks only
 * that bean selected, redraws every cell and reports the position and code to the listener.
 */
package britenex.ydniu.option;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import britenex.ydniu.R;
import britenex.ydniu.entity.OpenOptionBean;

/**
 * 兴趣版块选择框的格子：每格显示一个版块名称，点击后只选中这一格并回调它的位置和 code。
 */
public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.ViewHolder> {

    private final Context context;
    private final OnOptionClickListener listener;
    private final List<OpenOptionBean> options = new ArrayList<>();

    public OptionAdapter(Context context, OnOptionClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only the list is new; the beans are shared, so the selection flags set by clicks also change
     * the caller's objects.
     */
    public void setData(List<OpenOptionBean> data) {
        options.clear();
        if (data != null) {
            options.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.option_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OpenOptionBean option = options.get(position);
        holder.nameView.setText(option.getName());
        holder.nameView.setSelected(option.isSelected());
        // The position is read when the click happens, not when the cell is bound, so it stays
        // right after items move.
        holder.itemView.setOnClickListener(v -> onOptionClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    private void onOptionClick(int position) {
        // NO_POSITION means the cell has no current place in the data, such as during a pending
        // layout, so the click is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        for (int i = 0; i < options.size(); i++) {
            options.get(i).setSelected(i == position);
        }
        // A full refresh is used because the cell that was selected before also has to redraw.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onOptionClick(position, options.get(position).getCode());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView nameView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.option_name_tv);
        }
    }

    public interface OnOptionClickListener {
        void onOptionClick(int position, String code);
    }
}
