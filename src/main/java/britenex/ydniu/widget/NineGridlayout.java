/*
 * ViewGroup that places up to nine adapter views in square cells separated by a 4 dp gap. Cell
 * size is always a third of the inner width; exactly four children use two columns and so form a
 * 2×2 block of the same cell size. onMeasure and onLayout share columns() and cellSize(), so
 * measured height and child positions agree.
 */
package britenex.ydniu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import britenex.ydniu.adapter.NineGridAdapter;

/**
 * 九宫格图片：每行三格（正好四张时每行两格），格子为正方形。
 */
public class NineGridlayout extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private final int gap;
    private OnItemClickListerner onItemClickListerner;

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListerner(OnItemClickListerner listener) {
        this.onItemClickListerner = listener;
    }

    public void setAdapter(NineGridAdapter adapter) {
        removeAllViews();
        // Items past the ninth are not added.
        int count = Math.min(adapter.getCount(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            final int index = i;
            View child = adapter.getView(i, null);
            // The listener field is read at click time, so one set after setAdapter still receives
            // clicks.
            child.setOnClickListener(v -> {
                if (onItemClickListerner != null) {
                    onItemClickListerner.onItemClick(v, index);
                }
            });
            addView(child);
        }
    }

    private int columns() {
        return getChildCount() == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        return (width - getPaddingLeft() - getPaddingRight() - 2 * gap) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int cell = cellSize(width);
        // Ceiling division: 5 children in 3 columns give 2 rows.
        int rows = (count + columns() - 1) / columns();
        // Clamped to 0 for the children, since a width below padding plus gaps makes the cell
        // negative.
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(cell, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Example at density 2 with 330 px width and no padding: gap 8, cell (330−16)/3 = 104, so
        // two rows are 2·104 + 8 = 216 px high.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            // Row-major placement; with four children the fourth goes to column 1, row 1, at (112,
            // 112) in the example above.
            int left = getPaddingLeft() + (i % columns) * (cell + gap);
            int top = getPaddingTop() + (i / columns) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    public interface OnItemClickListerner {
        void onItemClick(View view, int index);
    }
}
