/*
 * Lets the user choose the app's opening option from a three-column grid built from JSON stored in
 * preferences under "app_open_option". selectedOption starts as UserOptionHelper's current option
 * and changes when an item is tapped. It is written back to UserOptionHelper on confirm and again
 * on every dismiss. Because of that, a tapped choice is stored even when the dialog is closed with
 * the back image. A listener passed to setDismissListener runs after that store.
 */
package britenex.ydniu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.common.YDNEventUtils;
import britenex.ydniu.entity.OpenOptionBean;
import britenex.ydniu.helper.UserOptionHelper;
import britenex.ydniu.option.OptionAdapter;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class UserOptionDialog extends Dialog {
    public static final String TAG = "UserOptionDialog";
    /**
     * The default is replaced in onCreate by the helper's current option.
     */
    private String selectedOption = "home";
    private DialogInterface.OnDismissListener dismissListener;

    public UserOptionDialog(Context context) {
        super(context, R.style.optionTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.interest_layout, null);
        setContentView(view);

        ImageView backImageView = view.findViewById(R.id.interest_back);
        RecyclerView recyclerView = view.findViewById(R.id.recycleList);
        TextView confirmTextView = view.findViewById(R.id.confirm);

        String optionString = PreferencesUtil.getString(getContext(), "app_open_option");
        LogUtils.log(TAG, "app_open_option:"+optionString);

        selectedOption = UserOptionHelper.getInstance().getOption();
        // Writes the same value back, so the helper holds exactly what the grid starts with.
        UserOptionHelper.getInstance().setOption(selectedOption);

        // If parsing gives no items, the grid and both click handlers are skipped, and only the
        // dismiss listener is installed.
        List<OpenOptionBean> optionList = JSON.parseArray(optionString,OpenOptionBean.class);

        if (optionList != null && optionList.size() > 0) {
            OptionAdapter adapter = new OptionAdapter(getContext(), (position, code) -> {
                onOptionSelected(confirmTextView, position, code);
            });
            // Marks only the beans whose code equals the current option, and clears the flag on
            // all the others.
            for(OpenOptionBean bean:optionList){
                if(bean.getCode().equals(selectedOption)){
                    bean.setSelected(true);
                }else{
                    bean.setSelected(false);
                }
            }
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerView.setAdapter(adapter);
            adapter.setData(optionList);

            backImageView.setOnClickListener(this::onCloseClick);

            confirmTextView.setOnClickListener(this::onConfirmClick);
        }

        // This takes the dialog's single dismiss listener slot, so outside code hooks in through
        // setDismissListener, which is chained here.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UserOptionHelper.getInstance().setOption(selectedOption);
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    private void onOptionSelected(TextView confirmTextView, int position, String code) {
        selectedOption = code;
        // Highlights the confirm button once any option is tapped; nothing resets it.
        confirmTextView.setSelected(true);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        try {
            UserOptionHelper.getInstance().setOption(selectedOption);
            YDNEventUtils.logOptionEvent(getContext(), selectedOption + "", "");
            dismiss();
            ToastUtils.show(getContext(), "设置成功");
        } catch (Exception e) {
            // Even on failure the dialog closes, and the dismiss listener still stores
            // selectedOption.
            dismiss();
            e.printStackTrace();
        }
    }


    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void show() {
        super.show();
        View decorView = getWindow().getDecorView();
        // The light status bar flag exists only from API 23 (M), so older devices skip both flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
