/*
 * Lets the user trade a typed redeem code for account credit. A commit click shows the inherited
 * loadingDialog and starts a background task, which calls User.getUseCouponByUserCode with the
 * code and the current user's Code. Back on the UI thread, the task hides the dialog, shows any
 * server error as a toast, and on success shows a dialog with the credited amount. Confirming
 * opens MainActivity with position 2, and cancelling closes this screen.
 */
package britenex.ydniu.recharge;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.MainActivity;
import britenex.ydniu.R;
import britenex.ydniu.common.DialogUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.entity.AppCall;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.http.User;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * 兑换码
 */
public class RedeemCode extends BaseActivity {

    @BindView(R.id.top_back_text)
    TextView topBackText;
    @BindView(R.id.edit_redeem_code)
    EditText editRedeemCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_code);
        ButterKnife.bind(this);
        topBackText.setText(getString(R.string.redeem_code_charge));
    }

    @OnClick({R.id.redeem_code_commit, R.id.top_ll_back})
    public void onViewClicked(View view) {
         switch (view.getId()){
             case R.id.redeem_code_commit:
                 // An empty field never starts a request; the user only gets a toast.
                 if(editRedeemCode.getText().length() > 0){
                     loadingDialog.show();
                     // Each click builds a new task because an AsyncTask instance can be executed
                     // only once.
                     new GetUseCouponByUserCode().execute(editRedeemCode.getText().toString());
                 }else{
                     ToastUtils.show(this,"");
                 }
                 break;

             case R.id.top_ll_back:
                 finish();
                 break;
        }
    }

    private class GetUseCouponByUserCode extends AsyncTask<String, Void, String> {
        /**
         * Set on the background thread by redeemCode and read on the UI thread in showResult;
         * staying empty means the server reported no error.
         */
        String errorMessage = "";

        @Override
        protected String doInBackground(String... params) {
            return redeemCode(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }


        /**
         * Gives back Result as text only when the call returns an AppCall whose Error is empty.
         * Otherwise it stores the error or swallows the exception and returns null, so showResult
         * still hides the dialog.
         */
        protected String redeemCode(String... params) {
            try {
                AppCall appcall = User.getUseCouponByUserCode(params[0], UserInfoHelper.getInstance().getUserInfo().Code);
                if (appcall != null) {
                    if (appcall.Error.length() == 0) {
                        return appcall.Result.toString();
                    } else {
                        errorMessage = appcall.Error;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showResult(String result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            // redeemCode never yields both a non-null result and an error, so at most one of the
            // toast and the success dialog appears.
            if (errorMessage.length() > 0) {
                ToastUtils.show(RedeemCode.this, errorMessage);
            }
            if (result != null) {
                // For example, a result of "10" shows "10元彩金已充值到你的账户!".
                DialogUtils.showDialog(RedeemCode.this, result+"元彩金已充值到你的账户!", "", "", new DialogUtils.DialogTextClick() {
                    @Override
                    public void onConfirm() {
                        // Only cancel finishes this activity; after confirm it stays under
                        // MainActivity on the back stack.
                        Intent intentMain = new Intent(RedeemCode.this,MainActivity.class);
                        intentMain.putExtra("position",2);
                        startActivity(intentMain);
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
            }
        }
    }
}
