/*
 * Lets a newly registered user choose a nickname. Back and skip both open MainActivity. Commit
 * checks that the length is 3 to 14 characters, then sends an edit-nickname mutation with the old
 * and new names through GqlQueryAsy. The JSON reply's data.edit_user_nick_name.Error decides the
 * outcome. An empty error updates the cached user info and opens MainActivity; any other value is
 * shown as a message.
 */
package britenex.ydniu.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.MainActivity;
import britenex.ydniu.R;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.async.interf.JsonDataListener;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.http.Mutation;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/*
*   设置昵称界面
* */
public class Register_SetName extends BaseActivity {

    private LinearLayout backLayout;
    private EditText nameEdit;
    private Button commitButton;
    private TextView skipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_name);
        // Must come before setListeners, which attaches listeners to the fields this method
        // assigns.
        initViews();
        setListeners();
    }

    /**
     * 初始化界面
     */
    private void initViews(){
        TextView topText = (TextView)findViewById(R.id.top_back_text);
        topText.setText("");
        backLayout=(LinearLayout) findViewById(R.id.top_ll_back);
        nameEdit=(EditText)findViewById(R.id.reg_edit_setName);
        commitButton=(Button)findViewById(R.id.reg_btn_commit);
        skipText = (TextView)findViewById(R.id.reg_text_skip);
    }

    /**
     * 设置监听
     */
    private void setListeners(){
        // Each view gets its own click instance, but all share one switch on the view id.
        backLayout.setOnClickListener(new click());
        commitButton.setOnClickListener(new click());
        skipText.setOnClickListener(new click());
    }

    /**
     * Builds the mutation from the old and new names and passes it with the listener to
     * GqlQueryAsy; the JSON reply is handled in the listener's getJsonData.
     */
    private void editNickName(String oldNickName, String newNickName, JsonDataListener listener) {
        new GqlQueryAsy(this, Mutation.buildEditUserNickNameQuery(oldNickName, newNickName),
                listener);
    }

    class click implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case R.id.top_ll_back:
                    // Back does not finish this screen; like skip, it starts MainActivity on top
                    // of it.
                    Intent intent = new Intent(Register_SetName.this, MainActivity.class);
                    startActivity(intent);
                break;

                case R.id.reg_text_skip:
                    Intent inSkip = new Intent(Register_SetName.this, MainActivity.class);
                    startActivity(inSkip);
                break;

                case R.id.reg_btn_commit:
                    //提交并保存用户所填写的昵称
                    if(nameEdit.getText().length() < 3 || nameEdit.getText().length() > 14) {
                        Toast.makeText(Register_SetName.this, "最少3个字符最多14个字符", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    loadingDialog.setMessage("");
                    loadingDialog.show();
                    // Captured as final so the callback saves exactly the submitted text even if
                    // the field changes during the request.
                    final String nickName = nameEdit.getText().toString();
                    editNickName(UserInfoHelper.getInstance().getUserInfo().NickName, nickName, new JsonDataListener() {
                        @Override
                        public void getJsonData(String json) {
                            try {
                                // A null or empty reply skips parsing, and only the dialog
                                // dismissal below runs.
                                if (!TextUtils.isEmpty(json)) {
                                    JSONObject joinGroupSqlJSONObject = JSON.parseObject(json);//将返回报文转为json数据
                                    // If "data" or "edit_user_nick_name" is missing, getJSONObject
                                    // returns null and the next call throws; the catch below
                                    // absorbs it.
                                    String error = joinGroupSqlJSONObject.getJSONObject("data").getJSONObject("edit_user_nick_name")
                                            .getString("Error");//json数据转为String
                                    if (TextUtils.isEmpty(error)){
                                        // The cached user is changed in place only on success,
                                        // with NickNameState marking the nickname as set.
                                        UserInfoHelper.getInstance().getUserInfo().NickName = nickName;
                                        UserInfoHelper.getInstance().getUserInfo().NickNameState = true;
                                        Toast.makeText(getApplication(), "", Toast.LENGTH_SHORT).show();//用户名更改成功
                                        Intent intent1 = new Intent(Register_SetName.this, MainActivity.class);
                                        startActivity(intent1);
                                    }else {
                                        ToastUtils.showMessage(getApplication(), error);//用户名更改失败，并提示
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Sits outside the try, so the dialog closes on success, on error, on
                            // an empty reply and on a parse exception.
                            loadingDialog.dismiss();
                        }
                    });
                break;
            }
        }
    }
}
