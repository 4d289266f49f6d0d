/*
 * Shows a list of short result strings in a RecyclerView, one string per cell. setData copies the
 * given strings into the adapter's own list and redraws, and each bound cell shows the string at
 * its position. The item count follows that list's size.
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

/**
 * 胜负彩开奖号码：14 场的彩果，一格一个。
 */
public class SfOpenNumAdapter extends RecyclerView.Adapter<SfOpenNumAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<String> numbers = new ArrayList<>();

    public SfOpenNumAdapter(Context context) {
        this.context = context;
    }

    /**
     * The caller's list is copied, so later changes to it don't reach the cells until setData runs
     * again; a null list throws.
     */
    public void setData(ArrayList<String> list) {
        numbers.clear();
        numbers.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_sf_open_num_adapter, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Sets the text on every bind, so a reused cell never keeps its previous string.
        holder.numberText.setText(numbers.get(position));
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView numberText;

        ViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.sf_open_num_text);
        }
    }
}
