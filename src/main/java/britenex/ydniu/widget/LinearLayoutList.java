/*
 * Vertical LinearLayout that shows every item of a BaseAdapter as a child view, with no scrolling
 * or view reuse. setAdapter moves the observer from the old adapter to the new one, and each
 * change or invalidation the adapter reports rebuilds all children through fillViews.
 */
package britenex.ydniu.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 不滚动的竖直列表：把适配器的每一项依次放进 LinearLayout，适配器数据变化时重建。
 */
public class LinearLayoutList extends LinearLayout {

    private BaseAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public LinearLayoutList(Context context) {
        this(context, null);
    }

    public LinearLayoutList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering first stops the previous adapter's changes from rebuilding this list.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillViews();
    }

    private void fillViews() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so each rebuild asks the adapter for new views for every
            // item.
            addView(adapter.getView(i, null, this));
        }
    }
}
