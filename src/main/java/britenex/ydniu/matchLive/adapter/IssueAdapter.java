/*
 * Shows issue names as cells and tracks one selected issue by name. setData replaces the list,
 * onBindViewHolder colours each cell from isSelected, and a click stores the clicked name, redraws
 * every cell and then passes the Issue to the listener.
 */
package britenex.ydniu.matchLive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.entity.Issue;

import java.util.ArrayList;
import java.util.List;

/**
 * 期次格子（一行 7 期）。点中的期次高亮并回调；还没点过时最后一期（当前期）高亮。
 */
public class IssueAdapter extends RecyclerView.Adapter<IssueAdapter.ViewHolder> {

    public interface OnIssueClickListener {
        void onIssueClick(Object issue);
    }

    private final Context context;
    private final OnIssueClickListener listener;
    private final List<Issue> issues = new ArrayList<>();
    /**
     * Name of the last clicked issue. It is null until the first click, and while it is null the
     * final position is the highlighted one. Because selection is kept by name, it survives
     * setData whenever the new list holds an issue with the same name.
     */
    private String selectedName;

    public IssueAdapter(Context context, OnIssueClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<Issue> list) {
        issues.clear();
        issues.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Before any click, a three-item list highlights only position 2. After a click, a cell is
     * highlighted only if its name equals selectedName, so no cell is highlighted when that name
     * is not in the list.
     */
    private boolean isSelected(int position) {
        String name = issues.get(position).getName();
        if (selectedName == null) {
            return position == issues.size() - 1;
        }
        return selectedName.equals(name);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_issue_adapter, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Issue issue = issues.get(position);
        holder.issueText.setText(issue.getName());
        boolean selected = isSelected(position);
        holder.issueText.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
        holder.issueText.setBackgroundColor(selected ? Color.parseColor("#ED6331") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens, not captured at bind time, because the
            // holder may have moved since. NO_POSITION means the holder is no longer bound to an
            // item.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            Issue clicked = issues.get(pos);
            selectedName = clicked.getName();
            // A full refresh is needed because both the old and the new highlighted cell change
            // colour.
            notifyDataSetChanged();
            listener.onIssueClick(clicked);
        });
    }

    @Override
    public int getItemCount() {
        return issues.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView issueText;

        ViewHolder(View itemView) {
            super(itemView);
            issueText = itemView.findViewById(R.id.issue_adapter_name);
        }
    }
}
