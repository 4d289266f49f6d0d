/*
 * Finds the fragment's RecyclerView and SmartRefreshLayout inside the given root view and assigns
 * them to its fields; unbind sets both fields back to null. No listeners are attached, so
 * unbinding only drops these references.
 */
package britenex.ydniu.member.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds TalkMessageFragment's list and refresh layout inside the fragment's inflated root view.
 */
public class TalkMessageFragment_ViewBinding implements Unbinder {
    private TalkMessageFragment target;

    public TalkMessageFragment_ViewBinding(TalkMessageFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has a different type, so
        // a layout mismatch fails here, at bind time.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.talk_content_recycle, "field 'recyclerView'", RecyclerView.class);
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_talk_smart, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        TalkMessageFragment target = this.target;
        // target is cleared first, so a second unbind call throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.smartRefreshLayout = null;
    }
}
