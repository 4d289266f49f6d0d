/*
 * Connects the fields of a reward-detail row's HolderView to the text views in its layout, and
 * later clears them. The constructor fills all four fields at once; unbind sets them to null and
 * may run only once.
 */
package britenex.ydniu.adapter;

import android.view.View;
import android.widget.TextView;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the four text views of one reward-detail row to HolderView.
 */
public class RewardDetailAdapter$HolderView_ViewBinding implements Unbinder {
    private RewardDetailAdapter.HolderView target;

    public RewardDetailAdapter$HolderView_ViewBinding(RewardDetailAdapter.HolderView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or is not a TextView, so a layout
        // mismatch shows up as soon as the row is bound.
        target.text_name = Utils.findRequiredViewAsType(source, R.id.reward_details_name, "field 'text_name'", TextView.class);
        target.text_money = Utils.findRequiredViewAsType(source, R.id.reward_details_money, "field 'text_money'", TextView.class);
        target.text_time = Utils.findRequiredViewAsType(source, R.id.reward_details_time, "field 'text_time'", TextView.class);
        target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    }

    @Override
    public void unbind() {
        RewardDetailAdapter.HolderView target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text_name = null;
        target.text_money = null;
        target.text_time = null;
        target.tv_count = null;
    }
}
