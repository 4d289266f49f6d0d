/*
 * Collects a feedback text and an optional contact, copies them to the clipboard as one plain-text
 * clip, then opens Live800Activity and closes itself. The only check is that the trimmed feedback
 * is not empty.
 */
package britenex.ydniu.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.live800.Live800Activity;

/**
 * 意见反馈。服务端没有提交反馈的接口，所以填写的内容（和选填的联系方式）复制到剪贴板，
 * 再打开在线客服页，由用户粘贴发送给客服。
 */
public class CommitSuggestActivity extends BaseActivity {

    private EditText contentEdit;
    private EditText contactEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_suggest);
        ((TextView) findViewById(R.id.top_back_text)).setText("意见反馈");
        findViewById(R.id.top_ll_back).setOnClickListener(v -> finish());
        contentEdit = findViewById(R.id.suggest_content_edit);
        contactEdit = findViewById(R.id.suggest_contact_edit);
        // Nothing is sent from this page; commit only fills the clipboard and moves on to the chat
        // page.
        findViewById(R.id.suggest_commit_btn).setOnClickListener(v -> commit());
    }

    private void commit() {
        String content = contentEdit.getText().toString().trim();
        // Input made only of whitespace counts as empty after the trim above.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入您的意见或建议", Toast.LENGTH_SHORT).show();
            return;
        }
        String contact = contactEdit.getText().toString().trim();
        String text = "意见反馈：" + content;
        if (!TextUtils.isEmpty(contact)) {
            // The contact is added on a second line only when it is filled in. For example,
            // feedback abc with contact 123 gives 意见反馈：abc, a newline, then 联系方式：123.
            text = text + "\n联系方式：" + contact;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held before; suggest is only the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText("suggest", text));
        Toast.makeText(this, "内容已复制，请粘贴发送给在线客服", Toast.LENGTH_LONG).show();
        startActivity(new Intent(this, Live800Activity.class));
        // Finishing after startActivity means that pressing back on the chat page skips this form.
        finish();
    }
}
