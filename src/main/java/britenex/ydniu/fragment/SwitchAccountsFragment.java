/*
 * Shows the saved login accounts in a list, lets the user switch to one of them or, in manage
 * mode, delete it, and opens the login screen to add another. onCreateView loads the saved token
 * list once and hands that same list object to ItemAdapter, so removals through the adapter also
 * change what onResume counts. The title's right-hand text view doubles as the manage-mode flag:
 * its selected state is read by every row bind and row click. Switching logs the current session
 * out, clears it, then logs in with the chosen account's stored token and opens MainActivity on
 * success.
 */
package britenex.ydniu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.BaseFragment;
import britenex.ydniu.BaseRecyclerViewHolder;
import britenex.ydniu.MainActivity;
import britenex.ydniu.R;
import britenex.ydniu.async.interf.OnGetDataListener;
import britenex.ydniu.bean.UserTokenBean;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.FilesUtils;
import britenex.ydniu.common.ImageLoadUtils;
import britenex.ydniu.common.LoginUtils;
import britenex.ydniu.common.ScreenUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.common.UserUtil;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.login.NewLoginActivity;
import britenex.ydniu.widget.LoadingDialog;

import java.util.List;

/**
 * @describe: 账户切换界面
 */
public class SwitchAccountsFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "SwitchAccountsFragment";

    private RecyclerView recyclerView;
    /**
     * Its selected state is the manage-mode flag; it is flipped by its own click listener and read
     * when rows are bound and clicked.
     */
    private TextView manageTv;
    private ItemAdapter adapter;
    /**
     * The same list instance as ItemAdapter.accounts, so a row removed after a failed re-login
     * also drops out of the size check in onResume.
     */
    private List<UserTokenBean> tokenBeans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_switch_accounts, container, false);
        Common.setLightStatusBar(getActivity(), true);

        // Routes the back arrow to this fragment's onClick, which finishes the host activity.
        view.findViewById(R.id.title_back_iv).setOnClickListener(this::onClick);
        recyclerView = view.findViewById(R.id.switch_accounts_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        tokenBeans = UserInfoHelper.getInstance().loadTokenBeans();
        adapter = new ItemAdapter(tokenBeans);
        recyclerView.setAdapter(adapter);

        // Opens the login screen to add an account, with the boolean extra finish_key set to true.
        view.findViewById(R.id.add_account_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NewLoginActivity.class);
                intent.putExtra("finish_key", true);
                v.getContext().startActivity(intent);
            }
        });

        // 管理/完成
        manageTv = view.findViewById(R.id.title_right_tv);
        // The first tap shows 完成 and marks the view selected, the next restores 管理 and clears it.
        // Rebinding every row afterwards lets each row that is not the current user switch its
        // button between 使用 and 删除.
        manageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!manageTv.isSelected()){
                    manageTv.setText("完成");
                    manageTv.setSelected(true);
                } else {
                    manageTv.setText("管理");
                    manageTv.setSelected(false);
                }
                adapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manage toggle is shown only when at least two accounts are saved; for example with
        // one saved account size() is 1 and the toggle is hidden. Rows are redrawn on each resume
        // so the current-user marking is refreshed.
        if (tokenBeans.size() < 2) {
            manageTv.setVisibility(View.GONE);
        } else {
            manageTv.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_iv: {
                // getActivity() is null once the fragment is detached, so finishing is skipped
                // then.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            }
        }
    }

    /**
     * Adapter over the shared token list; the view type is ignored and every row uses the same
     * item layout and ViewHolder.
     */
    class ItemAdapter extends RecyclerView.Adapter{

        private List<UserTokenBean> accounts;

        public ItemAdapter(List<UserTokenBean> accounts){
            this.accounts = accounts;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemHolder only ever returns ViewHolder, which extends
            // BaseRecyclerViewHolder.
            bindItemHolder((BaseRecyclerViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return accounts.size();
        }

        public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // Inflating without a parent drops the root's layout params from the XML, so full
            // width, wrapped height and a 16dp top margin, converted to pixels, are set in code.
            View itemView = View.inflate(getContext(), R.layout.switch_account_item_layout, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = ScreenUtils.dp2px(getContext(), 16.0f);
            itemView.setLayoutParams(params);
            return new ViewHolder(itemView);
        }

        public void bindItemHolder(BaseRecyclerViewHolder holder, int position) {
            holder.bind(position);
        }

        class ViewHolder extends BaseRecyclerViewHolder {

            private final ImageView headerIv;
            private final TextView nameTv;
            private final TextView statusTv;
            private final TextView status2Tv;
            /**
             * Each row owns its own loading dialog, shown while a switch is running and dismissed
             * when the auto-login callback answers.
             */
            private final LoadingDialog loadingDialog;

            public ViewHolder(View view) {
                super(view);
                loadingDialog = new LoadingDialog(view.getContext());
                headerIv = view.findViewById(R.id.user_header_iv);
                nameTv = view.findViewById(R.id.user_name_tv);
                statusTv = view.findViewById(R.id.user_status_tv);
                status2Tv = view.findViewById(R.id.user_status2_tv);
            }

            @Override
            public void bind(final int position) {
                final UserTokenBean userToken = accounts.get(position);
                // Shows the nickname, falling back to the account name when the nickname is null
                // or empty.
                nameTv.setText(TextUtils.isEmpty(userToken.getNickName()) ? userToken.getName() : userToken.getNickName());

                String localPath = ImageLoadUtils.getLocalHeadPath(getContext(), userToken.getCode());
                String netPath = ImageLoadUtils.getHeadImageUrl(userToken.getFaceImageCode());
                // A head image already stored on the device for this account's code wins over the
                // network URL; the placeholder is also chosen by that code.
                String imagePath = FilesUtils.isFileExists(localPath) ? localPath : netPath;
                ImageLoadUtils.loadHeadImage(getContext(), headerIv, imagePath, UserUtil.getHeadPlaceholder(userToken.getCode()));

                if (manageTv.isSelected()) {
                    statusTv.setVisibility(View.VISIBLE);
                    status2Tv.setVisibility(View.GONE);
                }
                UserInfo userInfo = UserInfoHelper.getInstance().getUserInfo();
                // The row whose id matches the logged-in user shows only the status label and gets
                // no action; every other row shows the action button styled for the current mode.
                // When no user is logged in, every row takes the else branch.
                if (userInfo != null && userInfo.getId() == userToken.getId()){
                    statusTv.setVisibility(View.VISIBLE);
                    status2Tv.setVisibility(View.GONE);
                } else {
                    statusTv.setVisibility(View.GONE);
                    status2Tv.setVisibility(View.VISIBLE);
                    if (manageTv.isSelected()) {
                        status2Tv.setText("删除");
                        status2Tv.setBackgroundResource(R.drawable.white_radius_50);
                        status2Tv.setTextColor(Color.parseColor("#FF7339"));
                    } else {
                        status2Tv.setText("使用");
                        status2Tv.setBackgroundResource(R.drawable.linear_ff6ff38_ffa04b_r21_bg);
                        status2Tv.setTextColor(Color.WHITE);
                    }
                    // Reattached on every bind so it always refers to this row's current token,
                    // and it reads manage mode at click time rather than bind time.
                    status2Tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (manageTv.isSelected()) {
                                // Deletion is delegated to UserInfoHelper; the redraw then
                                // reflects whatever that leaves in the shared list.
                                UserInfoHelper.getInstance().removeTokenBean(userToken);
                                adapter.notifyDataSetChanged();
                            } else {
                                loadingDialog.showLoading();
                                // The current session is logged out and cleared before re-login,
                                // and the dialog stays up until the reLogin callback dismisses it.
                                LoginUtils loginUtils = new LoginUtils(v.getContext());
                                loginUtils.logout(new OnGetDataListener() {
                                    @Override
                                    public void onGetData(Object result) {
                                        UserInfoHelper.getInstance().clearSession();
                                        userToken.getToken();
                                        reLogin(v.getContext(), userToken);
                                    }
                                });
                            }
                        }
                    });
                }
            }

            /**
             * 重新登录
             */
            private void reLogin(final Context context, final UserTokenBean userToken) {
                LoginUtils loginUtils = new LoginUtils(context);
                loginUtils.autoLogin(userToken.getToken(), new OnGetDataListener() {
                    @Override
                    public void onGetData(Object result) {
                        loadingDialog.dismissLoading();
                        // A null or empty result means success and opens MainActivity. Any other
                        // result is taken as an error message: the account is dropped from storage
                        // and from the shared list, rows are redrawn and the message is toasted.
                        if (result == null || TextUtils.isEmpty(result.toString())) {
                            if (getActivity() != null) {
                                Intent intent = new Intent(getContext(), MainActivity.class);
                                getActivity().startActivity(intent);
                            }
                        } else {
                            UserInfoHelper.getInstance().removeTokenBean(userToken);
                            accounts.remove(userToken);
                            adapter.notifyDataSetChanged();
                            ToastUtils.show(getContext(), result.toString());
                        }
                    }
                });
            }
        }

    }
}
