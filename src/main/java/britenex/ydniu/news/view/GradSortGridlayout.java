/*
 * Four-column grid of TextView items built from a list of names. A click reports the item and its
 * text to one listener. A long press starts a platform drag, but only after setAllowDrag(true).
 * The grid listens to its own drag events, and on a drop it moves the dragged item to the index of
 * the item under the drop point, so the child order is the sort order.
 */
package britenex.ydniu.news.view;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 栏目格子（每行 4 个 TextView）。点击条目回调监听器；允许拖动时长按条目可拖到别的位置。
 */
public class GradSortGridlayout extends GridLayout {

    public interface onItemClickListener {
        void onItemClick(TextView item, String name);
    }

    private onItemClickListener listener;
    private boolean allowDrag;

    public GradSortGridlayout(Context context) {
        this(context, null);
    }

    public GradSortGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
        // The listener is registered on the grid itself, and the drop point is tested against the
        // children's bounds.
        setOnDragListener(this::onDrag);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    /** 是否允许长按拖动排序 */
    public void setAllowDrag(boolean allowDrag) {
        this.allowDrag = allowDrag;
    }

    public void setItemData(List<String> names) {
        removeAllViews();
        // Each item is appended, so the grid keeps the order of the names list.
        for (String name : names) {
            addItem(name, false);
        }
    }

    /** atFirst 为 true 时放在最前面，否则放在最后 */
    public void addItem(String name, boolean atFirst) {
        TextView item = new TextView(getContext());
        item.setText(name);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(14);
        item.setTextColor(Color.parseColor("#333333"));
        item.setBackgroundColor(Color.parseColor("#F2F2F2"));
        // This is 8dp converted to pixels. For example, density 3 gives 24px of vertical padding
        // and a 12px margin on each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        item.setPadding(0, padding, 0, padding);
        // A column weight of 1 with width 0 makes the four columns share the width evenly. Row and
        // column stay UNDEFINED, so items flow into cells in child order.
        LayoutParams params = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f));
        params.width = 0;
        params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
        item.setLayoutParams(params);
        item.setOnClickListener(v -> {
            if (listener != null) {
                // The listener field is read at click time, so a listener set after the items were
                // added still receives clicks. While it is null, clicks do nothing.
                listener.onItemClick(item, item.getText().toString());
            }
        });
        item.setOnLongClickListener(this::startDragItem);
        addView(item, atFirst ? 0 : getChildCount());
    }

    private boolean startDragItem(View item) {
        // Returning false leaves the long press unconsumed when dragging is off.
        if (!allowDrag) return false;
        // The item itself is the drag's local state, which onDrag uses to find it. The clip data
        // carries no content.
        item.startDrag(ClipData.newPlainText("", ""), new DragShadowBuilder(item), item, 0);
        return true;
    }

    /** 放下时把被拖的条目移到放下位置所在条目的位置 */
    private boolean onDrag(View v, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP) {
            View dragged = (View) event.getLocalState();
            // Drags whose item belongs to another parent are ignored.
            if (dragged == null || dragged.getParent() != this) return false;
            Rect rect = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // getHitRect gives the child's bounds in this grid's coordinates, the same space
                // as the drop event's x and y.
                child.getHitRect(rect);
                if (rect.contains((int) event.getX(), (int) event.getY())) {
                    if (child != dragged) {
                        removeView(dragged);
                        // Example: with children A to F, dropping B (index 1) on F (index 5)
                        // removes B, which shifts C to F down to indices 1 to 4, then inserts B at
                        // 5, after F. A drop on a margin matches no child, so nothing moves.
                        addView(dragged, i);
                    }
                    break;
                }
            }
        }
        // Returning true for every event, including ACTION_DRAG_STARTED, keeps the grid receiving
        // the rest of the drag, including the drop.
        return true;
    }
}
