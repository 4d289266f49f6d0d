/*
 * Wires the nine views of one IntelligenceAdapter row into the holder's fields and later releases
 * them. The constructor looks each view up by id in the row's root view and casts it to the
 * field's type. The quoted field name is what ButterKnife reports if a view is missing or has the
 * wrong type. unbind nulls the same fields. It must follow construction and may run only once per
 * binding.
 */
package britenex.ydniu.news;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.R;
import britenex.ydniu.widget.RoundImage;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class IntelligenceAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled. It is set to null by unbind, and that null is what marks the
     * binding as spent.
     */
    private IntelligenceAdapter.ViewHolder target;

    /**
     * source is the row's inflated root view, so every id below must exist inside
     * item_intelligence or the constructor throws.
     */
    public IntelligenceAdapter$ViewHolder_ViewBinding(IntelligenceAdapter.ViewHolder target, View source) {
        this.target = target;

        target.hostTeamImage = Utils.findRequiredViewAsType(source, R.id.host_team_image, "field 'hostTeamImage'", RoundImage.class);
        target.tvHostName = Utils.findRequiredViewAsType(source, R.id.tv_host_name, "field 'tvHostName'", TextView.class);
        target.tvBfName = Utils.findRequiredViewAsType(source, R.id.tv_bf_name, "field 'tvBfName'", TextView.class);
        target.tvBfResultTime = Utils.findRequiredViewAsType(source, R.id.tv_bf_result_time, "field 'tvBfResultTime'", TextView.class);
        target.tvBfResultState = Utils.findRequiredViewAsType(source, R.id.tv_bf_result_state, "field 'tvBfResultState'", TextView.class);
        target.guestTeamImage = Utils.findRequiredViewAsType(source, R.id.guest_team_image, "field 'guestTeamImage'", RoundImage.class);
        target.tvGuestName = Utils.findRequiredViewAsType(source, R.id.tv_guest_name, "field 'tvGuestName'", TextView.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.item_match_layout, "field 'linearLayout'", LinearLayout.class);
        target.layoutState = Utils.findRequiredViewAsType(source, R.id.matching_result_match_states, "field 'layoutState'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        IntelligenceAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and fails here instead of silently nulling
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the views are, while the local copy keeps the holder
        // reachable for the lines below.
        this.target = null;

        target.hostTeamImage = null;
        target.tvHostName = null;
        target.tvBfName = null;
        target.tvBfResultTime = null;
        target.tvBfResultState = null;
        target.guestTeamImage = null;
        target.tvGuestName = null;
        target.linearLayout = null;
        target.layoutState = null;
    }
}
