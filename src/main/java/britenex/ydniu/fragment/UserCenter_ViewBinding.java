/*
 * Binds the UserCenter fragment's views from a layout root into its fields and wires click
 * handlers, in the form ButterKnife expects of a binding. The constructor looks up each required
 * id in source, casts it where a typed field is wanted, and for each clickable view keeps it in a
 * private field and attaches a DebouncingOnClickListener that forwards to target.onClick, so one
 * method handles all taps and must tell them apart by view id. unbind reverses this: it nulls the
 * fragment's fields, detaches every listener and drops the stored views, and it may run only once
 * per binding.
 */
package britenex.ydniu.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;

public class UserCenter_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the binding as already
   * cleared.
   */
  private UserCenter target;

  /**
   * Each clickable view is kept here only so unbind can remove its listener; the fragment itself
   * may hold no field for it.
   */
  private View nameView;
  private View descView;
  private View editUserView;
  private View bindMsgView;
  private View memberPhotoView;
  private View vipWxView;
  private View userApplyView;
  private View vipDescView;
  private View drawMoneyView;
  private View rechargeView;
  private View exchangeView;
  private View messageView;
  private View settingView;
  private View serviceView;
  private View suggestView;
  private View interestView;
  private View shareView;
  private View yongjinWalletView;
  private View userManageView;
  private View myCertView;
  private View commissionView;

  /**
   * Utils.findRequiredView and findRequiredViewAsType throw an IllegalStateException naming the
   * quoted field or method when the id is absent from source or the view has the wrong type, so
   * the layout must contain every id used here with a matching view class.
   */
  public UserCenter_ViewBinding(final UserCenter target, View source) {
    this.target = target;

    // Typed lookups that need no listener go straight into the fragment field.
    target.memberRecycler = Utils.findRequiredViewAsType(source, R.id.member_recycler, "field 'memberRecycler'", RecyclerView.class);
    View view;
    // Pattern for a view that is both a field and a click target: find it once, cast it into the
    // field, keep it for unbind, then attach the forwarding listener.
    view = Utils.findRequiredView(source, R.id.member_name, "field 'txt_name' and method 'onClick'");
    target.txt_name = Utils.castView(view, R.id.member_name, "field 'txt_name'", TextView.class);
    nameView = view;
    // ButterKnife's debouncing listener ignores further clicks on any debounced view until the
    // main thread has handled the current one, so a quick double tap runs target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_des_text, "field 'txt_des' and method 'onClick'");
    target.txt_des = Utils.castView(view, R.id.member_des_text, "field 'txt_des'", TextView.class);
    descView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txt_balance = Utils.findRequiredViewAsType(source, R.id.member_txt_balance, "field 'txt_balance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_user, "field 'edit_user' and method 'onClick'");
    // Stored as a plain View, so no cast is done and any view class with this id is accepted.
    target.edit_user = view;
    editUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_bind_msg, "field 'user_bind_msg' and method 'onClick'");
    target.user_bind_msg = Utils.castView(view, R.id.user_bind_msg, "field 'user_bind_msg'", LinearLayout.class);
    bindMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The gold, state, account and VIP views are display-only: bound to fields with no listener.
    target.text_gold = Utils.findRequiredViewAsType(source, R.id.member_txt_gold, "field 'text_gold'", TextView.class);
    target.text_gold2 = Utils.findRequiredViewAsType(source, R.id.member_txt_gold2, "field 'text_gold2'", TextView.class);
    target.layout_user_state1 = Utils.findRequiredViewAsType(source, R.id.layout_user_state1, "field 'layout_user_state1'", LinearLayout.class);
    target.layout_account_2 = Utils.findRequiredViewAsType(source, R.id.layout_account_2, "field 'layout_account_2'", LinearLayout.class);
    target.vip_statue_tv = Utils.findRequiredViewAsType(source, R.id.vip_statue_tv, "field 'vip_statue_tv'", TextView.class);
    target.vip_info_tv = Utils.findRequiredViewAsType(source, R.id.vip_info_tv, "field 'vip_info_tv'", TextView.class);
    target.vip_statue_bg_iv = Utils.findRequiredViewAsType(source, R.id.vip_statue_bg_iv, "field 'vip_statue_bg_iv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.member_photo, "field 'member_photo' and method 'onClick'");
    target.member_photo = Utils.castView(view, R.id.member_photo, "field 'member_photo'", ImageView.class);
    memberPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.lin_un_login = Utils.findRequiredViewAsType(source, R.id.lin_un_login, "field 'lin_un_login'", LinearLayout.class);
    target.memeber_vip = Utils.findRequiredViewAsType(source, R.id.member_vip_user, "field 'memeber_vip'", ImageView.class);
    target.vip_time_tv = Utils.findRequiredViewAsType(source, R.id.vip_time_tv, "field 'vip_time_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vip_wx_rl, "field 'vip_wx_rl' and method 'onClick'");
    target.vip_wx_rl = Utils.castView(view, R.id.vip_wx_rl, "field 'vip_wx_rl'", RelativeLayout.class);
    vipWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.vip_member = Utils.findRequiredViewAsType(source, R.id.vip_member, "field 'vip_member'", TextView.class);
    target.wx = Utils.findRequiredViewAsType(source, R.id.wx, "field 'wx'", TextView.class);
    target.wx_line = Utils.findRequiredViewAsType(source, R.id.wx_line, "field 'wx_line'", TextView.class);
    target.mMsgCountTv = Utils.findRequiredViewAsType(source, R.id.msg_count_tv, "field 'mMsgCountTv'", TextView.class);
    // Like edit_user, mUserApplyIv is typed as a plain View and needs no cast.
    view = Utils.findRequiredView(source, R.id.user_apply_iv, "field 'mUserApplyIv' and method 'onClick'");
    target.mUserApplyIv = view;
    userApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Required but untyped and not clickable; the next lookup casts to
    // com.tencent.smtt.sdk.WebView, not the platform WebView, so the layout must declare that
    // class for this id.
    target.mEShopLl = Utils.findRequiredView(source, R.id.user_eshop_ll, "field 'mEShopLl'");
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.template_html_web_view, "field 'mWebView'", WebView.class);
    // From here on views are bound only for clicks: the fragment gets no field for them, and each
    // view lives only in this binding's private field until unbind.
    view = Utils.findRequiredView(source, R.id.layout_vip_desc_reform, "method 'onClick'");
    vipDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_drawMoney, "method 'onClick'");
    drawMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_recharge, "method 'onClick'");
    rechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_exchange, "method 'onClick'");
    exchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The message, setting, service, suggestion, interest and share entries follow the same
    // click-only pattern and all reach the same onClick.
    view = Utils.findRequiredView(source, R.id.img_message, "method 'onClick'");
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_setting, "method 'onClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_service, "method 'onClick'");
    serviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_suggest, "method 'onClick'");
    suggestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_interest, "method 'onClick'");
    interestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Each new click target added here needs both a private field and a matching detach in unbind,
    // or its listener would outlive the binding.
    view = Utils.findRequiredView(source, R.id.user_yongjinqianbao_ll, "method 'onClick'");
    yongjinWalletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_yonghuguanli_ll, "method 'onClick'");
    userManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_woderuzhu_ll, "method 'onClick'");
    myCertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_zhuanyongjin_ll, "method 'onClick'");
    commissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserCenter target = this.target;
    // A second call throws, because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else marks the binding as cleared even if a later step
    // fails.
    this.target = null;

    // Nulls every field the constructor set, so the fragment keeps no reference to its old view
    // tree; fragment code running after unbind sees null in these fields.
    target.memberRecycler = null;
    target.txt_name = null;
    target.txt_des = null;
    target.txt_balance = null;
    target.edit_user = null;
    target.user_bind_msg = null;
    target.text_gold = null;
    target.text_gold2 = null;
    target.layout_user_state1 = null;
    target.layout_account_2 = null;
    target.vip_statue_tv = null;
    target.vip_info_tv = null;
    target.vip_statue_bg_iv = null;
    target.member_photo = null;
    target.lin_un_login = null;
    target.memeber_vip = null;
    target.vip_time_tv = null;
    target.vip_wx_rl = null;
    target.vip_member = null;
    target.wx = null;
    target.wx_line = null;
    target.mMsgCountTv = null;
    target.mUserApplyIv = null;
    target.mEShopLl = null;
    target.mWebView = null;

    // Each listener captures target, so detaching it and dropping the stored view breaks the link
    // from the view tree back to the fragment.
    nameView.setOnClickListener(null);
    nameView = null;
    descView.setOnClickListener(null);
    descView = null;
    editUserView.setOnClickListener(null);
    editUserView = null;
    bindMsgView.setOnClickListener(null);
    bindMsgView = null;
    memberPhotoView.setOnClickListener(null);
    memberPhotoView = null;
    vipWxView.setOnClickListener(null);
    vipWxView = null;
    userApplyView.setOnClickListener(null);
    userApplyView = null;
    vipDescView.setOnClickListener(null);
    vipDescView = null;
    drawMoneyView.setOnClickListener(null);
    drawMoneyView = null;
    rechargeView.setOnClickListener(null);
    rechargeView = null;
    exchangeView.setOnClickListener(null);
    exchangeView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    serviceView.setOnClickListener(null);
    serviceView = null;
    suggestView.setOnClickListener(null);
    suggestView = null;
    interestView.setOnClickListener(null);
    interestView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    // Order of detaching does not matter; each step only needs its view to be non-null, which the
    // constructor guarantees for every stored view.
    yongjinWalletView.setOnClickListener(null);
    yongjinWalletView = null;
    userManageView.setOnClickListener(null);
    userManageView = null;
    myCertView.setOnClickListener(null);
    myCertView = null;
    commissionView.setOnClickListener(null);
    commissionView = null;
  }
}
