/*
 * Keeps the message text, confirm label and button visibility in fields, and applyTexts copies
 * them to the views. Each setter stores its value and calls applyTexts, which does nothing until
 * onCreate has found the views. onCreate then calls applyTexts once, so values set before show
 * still appear. Both buttons close the dialog without reporting which one was pressed.
 */
package britenex.ydniu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import britenex.ydniu.R;

/**
 * A message with a confirm and a cancel button; both close the dialog. The setters may be
 * called before show().
 */
public class WarnDialog extends Dialog {

    /**
     * Shown when setContent is never called.
     */
    private String content = "";
    /**
     * While null, the confirm button keeps the label from the layout.
     */
    private String confirmText;
    private boolean confirmVisible = true;
    private boolean cancelVisible = true;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;

    public WarnDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_warn);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        contentView = findViewById(R.id.warn_dialog_content);
        confirmView = findViewById(R.id.warn_dialog_confirm);
        cancelView = findViewById(R.id.warn_dialog_cancel);
        confirmView.setOnClickListener(v -> dismiss());
        cancelView.setOnClickListener(v -> dismiss());
        // Pushes any values set before the views existed.
        applyTexts();
    }

    public void setContent(String content) {
        this.content = content;
        applyTexts();
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        applyTexts();
    }

    public void setConfirmVisible(boolean visible) {
        this.confirmVisible = visible;
        applyTexts();
    }

    public void setCancelVisible(boolean visible) {
        this.cancelVisible = visible;
        applyTexts();
    }

    private void applyTexts() {
        // Before onCreate the views are null, so values are only stored and appear once onCreate
        // runs.
        if (contentView == null) {
            return;
        }
        contentView.setText(content);
        // Once a label is set, a later setConfirmText(null) does not restore the layout's label;
        // the previous text stays.
        if (confirmText != null) {
            confirmView.setText(confirmText);
        }
        // GONE rather than INVISIBLE, so a hidden button also frees its space.
        confirmView.setVisibility(confirmVisible ? View.VISIBLE : View.GONE);
        cancelView.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
    }
}
