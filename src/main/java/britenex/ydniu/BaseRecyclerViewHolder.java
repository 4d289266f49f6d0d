/*
 * Base list-row holder that keeps the row's Context and offers shortcuts that find a child view by
 * id and set its text, visibility, background or click listener. The adapter calls bind, which
 * passes the position to the subclass's bindData.
 */
package britenex.ydniu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项 ViewHolder 的基类：按 id 查找、设置文字、显示隐藏、背景和点击事件。
 */
public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        // Taken from the item view, so subclasses can reach resources without the adapter passing
        // in a Context.
        mContext = itemView.getContext();
    }

    /**
     * 把第 position 项的数据显示到本项上，由子类实现。
     */
    public void bindData(int position) {
    }

    public void bind(int position) {
        bindData(position);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the result is assigned, not here.
        return (T) itemView.findViewById(id);
    }

    public void setText(int id, CharSequence text) {
        TextView textView = findView(id);
        // The id must exist inside itemView; a missing id yields null and this call throws.
        textView.setText(text);
    }

    public void setVisible(int id, boolean visible) {
        // false uses GONE, so the hidden view also gives up its space in the layout.
        findView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackgroundRes(int id, int resId) {
        findView(id).setBackgroundResource(resId);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        findView(id).setOnClickListener(listener);
    }
}
