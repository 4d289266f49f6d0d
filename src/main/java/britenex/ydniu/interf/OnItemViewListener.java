package britenex.ydniu.interf;

import android.widget.LinearLayout;

/**
 * Click on a view inside a list item.
 */
public interface OnItemViewListener {
    void onClick(LinearLayout view, int position);
}
