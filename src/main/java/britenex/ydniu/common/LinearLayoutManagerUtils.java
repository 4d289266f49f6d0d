/*
 * Builds vertical linear layout managers for RecyclerView lists; createLayoutManager only forwards
 * to create.
 */
package britenex.ydniu.common;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表的 LayoutManager
 */
public class LinearLayoutManagerUtils {

    /**
     * A vertical LinearLayoutManager.
     */
    public static RecyclerView.LayoutManager create(Context context) {
        // The false argument keeps items in normal top-to-bottom order rather than reversed.
        return new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
    }

    public static RecyclerView.LayoutManager createLayoutManager(Context context) {
        return create(context);
    }
}
