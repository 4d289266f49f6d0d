/*
 * Lists past draws, one row per OpenedNumber, showing its name with "期" appended and its
 * comma-separated numbers spaced out. setData swaps in a new list and redraws.
 */
package britenex.ydniu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.entity.OpenedNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * 快乐8 历史开奖：期号和开奖号码。
 */
public class K8OpenNumberHistoryAdapter extends RecyclerView.Adapter<K8OpenNumberHistoryAdapter.ViewHolder> {

    private final Context context;
    private final List<OpenedNumber> openedNumbers = new ArrayList<>();

    public K8OpenNumberHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<OpenedNumber> list) {
        openedNumbers.clear();
        openedNumbers.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_k8_open_number_history_adapter, null);
        // Inflated without a parent, the root gets no layout params from the XML; setting them
        // here makes each row fill the list's width.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OpenedNumber openedNumber = openedNumbers.get(position);
        holder.issue.setText(openedNumber.getName() + "期");
        // Example: "03,17,42" is shown as "03 17 42".
        holder.numbers.setText(openedNumber.getOpenNumber().replace(",", " "));
    }

    @Override
    public int getItemCount() {
        return openedNumbers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView issue, numbers;

        ViewHolder(View itemView) {
            super(itemView);
            issue = itemView.findViewById(R.id.k8_history_issue);
            numbers = itemView.findViewById(R.id.k8_history_numbers);
        }
    }
}
