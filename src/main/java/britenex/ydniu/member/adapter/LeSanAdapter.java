/*
 * List adapter that fills three text columns per row from a LeSanDetails entry, using its name,
 * content and money. The list is kept as passed, not copied, so the adapter always reads whatever
 * the caller's list currently holds.
 */
package britenex.ydniu.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import britenex.ydniu.R;
import britenex.ydniu.entity.LeSanDetails;

import java.util.List;

/**
 * 乐善奖中奖明细：乐善号码、奖级、奖金。
 */
public class LeSanAdapter extends BaseAdapter {

    private final Context context;
    private final List<LeSanDetails> details;

    public LeSanAdapter(Context context, List<LeSanDetails> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getCount() {
        // A null list given to the constructor fails here with a NullPointerException.
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. All three columns are set on every call, so no text
        // from an earlier position remains. Inflating with a null parent drops the layout root's
        // own layout_* attributes.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.item_le_san_adapter, null);
        LeSanDetails item = details.get(position);
        ((TextView) view.findViewById(R.id.le_san_column1)).setText(item.getName());
        ((TextView) view.findViewById(R.id.le_san_column2)).setText(item.getContent());
        ((TextView) view.findViewById(R.id.le_san_column3)).setText(item.getMoney());
        return view;
    }
}
