/*
 * A two-button dialog whose buttons forward clicks to listeners supplied by the caller. The
 * listeners may be set before or after show, because the click handlers read the fields only when
 * a click happens.
 */
package britenex.ydniu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import britenex.ydniu.R;

/**
 * Shown after a successful registration: "进入首页" or "设置昵称". The buttons only call their
 * listeners; the caller closes the dialog.
 */
public class ReisgerWarnDialog extends Dialog {

    private View.OnClickListener enterListener;
    private View.OnClickListener setNameListener;

    public ReisgerWarnDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, so this is done in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside are ignored, so the user has to pick one of the two buttons.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reisger_warn);
        if (getWindow() != null) {
            // A transparent window background leaves only the layout's own background visible,
            // without the default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // With no listener set, a click does nothing and the dialog stays open.
        findViewById(R.id.reisger_warn_enter).setOnClickListener(v -> {
            if (enterListener != null) {
                enterListener.onClick(v);
            }
        });
        // Same null guard as the enter button; the dialog is not closed here.
        findViewById(R.id.reisger_warn_set_name).setOnClickListener(v -> {
            if (setNameListener != null) {
                setNameListener.onClick(v);
            }
        });
    }

    public void setOnEnterListener(View.OnClickListener listener) {
        this.enterListener = listener;
    }

    public void setOnSetNameListener(View.OnClickListener listener) {
        this.setNameListener = listener;
    }
}
