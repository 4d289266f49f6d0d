/*
 * Abstract source for the nine-grid image layout: a subclass gives the cell count and, for each
 * position, the image address, the item, its id and the view to show.
 */
package britenex.ydniu.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 九宫格图片（widget.NineGridlayout）的适配器：数量、每格的图片地址和每格的视图由使用者给出。
 */
public abstract class NineGridAdapter {

    protected Context context;
    protected List<String> list;

    public NineGridAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public abstract int getCount();

    public abstract String getUrl(int position);

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    public abstract View getView(int position, View view);
}
