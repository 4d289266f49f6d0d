/*
 * Connects each view field of TalkAdapter.ViewHolder to a child of the row layout by resource id,
 * and clears those fields again on unbind. The constructor does all the lookups in one pass over
 * the given root view and keeps the holder as target. unbind uses that target to null every field
 * it filled, then drops the target so the holder can let go of its views. The ViewHolder
 * constructor's ButterKnife.bind call is what creates this binding, so the lookups run each time a
 * row holder is made.
 */
package britenex.ydniu.talk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.widget.LinearLayoutList;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TalkAdapter$ViewHolder_ViewBinding implements Unbinder {

    /**
     * Holds the bound holder from construction until unbind; a null value here marks bindings that
     * were already cleared.
     */
    private TalkAdapter.ViewHolder target;

    /**
     * Each findRequiredView lookup throws if source has no child with that id or if the child is
     * not of the requested class, so the row layout must contain every id listed here. The quoted
     * field text only labels that error message.
     */
    public TalkAdapter$ViewHolder_ViewBinding(final TalkAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tv_username = Utils.findRequiredViewAsType(source, R.id.item_user_name, "field 'tv_username'", TextView.class);
        target.tv_Praise = Utils.findRequiredViewAsType(source, R.id.item_Praise, "field 'tv_Praise'", TextView.class);
        target.imgPraise = Utils.findRequiredViewAsType(source, R.id.talk_praise_img, "field 'imgPraise'", ImageView.class);
        target.tv_long_time = Utils.findRequiredViewAsType(source, R.id.item_talk_time, "field 'tv_long_time'", TextView.class);
        target.tv_Talk_content = Utils.findRequiredViewAsType(source, R.id.item_talk_content, "field 'tv_Talk_content'", TextView.class);
        target.tv_Talk_count = Utils.findRequiredViewAsType(source, R.id.item_reply_count, "field 'tv_Talk_count'", TextView.class);
        target.imagesRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_image, "field 'imagesRecyclerView'", RecyclerView.class);
        target.ll_replay = Utils.findRequiredViewAsType(source, R.id.talk_reply, "field 'll_replay'", LinearLayout.class);
        target.img_photo = Utils.findRequiredViewAsType(source, R.id.item_talk_photo, "field 'img_photo'", ImageView.class);
        // ll_content is declared as a plain View in the holder, so it is looked up without a type
        // check; viewLine and is_official below work the same way.
        target.ll_content = Utils.findRequiredView(source, R.id.ll_content, "field 'll_content'");
        target.textBagMsg = Utils.findRequiredViewAsType(source, R.id.bag_msg, "field 'textBagMsg'", TextView.class);
        target.textGetType = Utils.findRequiredViewAsType(source, R.id.bag_get_type, "field 'textGetType'", TextView.class);
        target.relativeLayout_bag = Utils.findRequiredViewAsType(source, R.id.item_red_bag, "field 'relativeLayout_bag'", RelativeLayout.class);
        target.isRedBag = Utils.findRequiredViewAsType(source, R.id.item_is_redBag, "field 'isRedBag'", TextView.class);
        target.isSchemes = Utils.findRequiredViewAsType(source, R.id.item_is_schemeShare, "field 'isSchemes'", TextView.class);
        // The list of bet matches is a LinearLayoutList, a custom widget, so the type check here
        // is against that class and not a framework view.
        target.listBetStrList = Utils.findRequiredViewAsType(source, R.id.bag_lotListView, "field 'listBetStrList'", LinearLayoutList.class);
        target.textPassType = Utils.findRequiredViewAsType(source, R.id.talk_item_passType, "field 'textPassType'", TextView.class);
        target.textWinMoney = Utils.findRequiredViewAsType(source, R.id.talk_item_winMoney, "field 'textWinMoney'", TextView.class);
        target.viewLine = Utils.findRequiredView(source, R.id.bag_line, "field 'viewLine'");
        target.layout_scheme = Utils.findRequiredViewAsType(source, R.id.talk_scheme_layout, "field 'layout_scheme'", LinearLayout.class);
        target.adapterState = Utils.findRequiredViewAsType(source, R.id.talk_adapter_state, "field 'adapterState'", TextView.class);
        target.schemeWinMoney = Utils.findRequiredViewAsType(source, R.id.item_scheme_winMoney, "field 'schemeWinMoney'", TextView.class);
        target.tvPreBonus = Utils.findRequiredViewAsType(source, R.id.tv_PreBonus, "field 'tvPreBonus'", TextView.class);
        target.tvJoinEndTime = Utils.findRequiredViewAsType(source, R.id.tv_JoinEndTime, "field 'tvJoinEndTime'", TextView.class);
        target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tvFollow'", TextView.class);
        target.is_official = Utils.findRequiredView(source, R.id.is_official, "field 'is_official'");
        target.tv_quashStatus = Utils.findRequiredViewAsType(source, R.id.tv_quashStatus, "field 'tv_quashStatus'", TextView.class);
        target.layoutContent = Utils.findRequiredViewAsType(source, R.id.item_talk_layout, "field 'layoutContent'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TalkAdapter.ViewHolder target = this.target;
        // A second unbind call fails here instead of quietly doing nothing, so each binding can be
        // released exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before the fields are cleared, so no later call can reach this
        // holder through the binding.
        this.target = null;

        // Every field assigned in the constructor is nulled here, one for one. A field added there
        // must also be cleared here, or the holder keeps that view alive.
        target.tv_username = null;
        target.tv_Praise = null;
        target.imgPraise = null;
        target.tv_long_time = null;
        target.tv_Talk_content = null;
        target.tv_Talk_count = null;
        target.imagesRecyclerView = null;
        target.ll_replay = null;
        target.img_photo = null;
        target.ll_content = null;
        target.textBagMsg = null;
        target.textGetType = null;
        target.relativeLayout_bag = null;
        target.isRedBag = null;
        target.isSchemes = null;
        target.listBetStrList = null;
        target.textPassType = null;
        target.textWinMoney = null;
        target.viewLine = null;
        target.layout_scheme = null;
        target.adapterState = null;
        target.schemeWinMoney = null;
        target.tvPreBonus = null;
        target.tvJoinEndTime = null;
        target.tvFollow = null;
        target.is_official = null;
        target.tv_quashStatus = null;
        target.layoutContent = null;
    }
}
