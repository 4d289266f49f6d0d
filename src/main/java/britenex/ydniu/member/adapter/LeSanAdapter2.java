/*
 * Table adapter that splits each string row on @ into up to three columns, using the same row
 * layout as LeSanAdapter. No position is treated specially, so a header row is simply the first
 * string in the list.
 */
package britenex.ydniu.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import britenex.ydniu.R;

import java.util.List;

/**
 * 乐善奖说明表：每行是 "奖级@中奖规则@中奖奖金" 三列，第一行是表头。
 */
public class LeSanAdapter2 extends BaseAdapter {

    private final Context context;
    private final List<String> rows;

    public LeSanAdapter2(Context context, List<String> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.item_le_san_adapter, null);
        // Missing columns are shown empty. "一等奖@@" splits into one element, because String.split
        // drops trailing empty strings, while "一等奖@@5元" keeps an empty middle column. Any text
        // after a third @ is not shown.
        String[] columns = rows.get(position).split("@");
        ((TextView) view.findViewById(R.id.le_san_column1)).setText(columns.length > 0 ? columns[0] : "");
        ((TextView) view.findViewById(R.id.le_san_column2)).setText(columns.length > 1 ? columns[1] : "");
        ((TextView) view.findViewById(R.id.le_san_column3)).setText(columns.length > 2 ? columns[2] : "");
        return view;
    }
}
