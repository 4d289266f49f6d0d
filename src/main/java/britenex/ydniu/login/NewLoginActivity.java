/*
 * Hosts the two login tabs, SMS code and password, in a ViewPager tied to an XTabLayout, passing
 * the caller's finish flag into both fragments and picking the opening tab from the intent.
 * Leaving the screen clears SoftApplication flags.
 */
package britenex.ydniu.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.ContainerActivity;
import britenex.ydniu.R;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.adapter.FragmentViewPagerAdapter;
import britenex.ydniu.common.Common;
import britenex.ydniu.helper.UserInfoHelper;

import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

public class NewLoginActivity extends BaseActivity {
    /**
     * TYPE_KEY selects the opening tab by index (0 code, 1 password); FINISH_KEY matches the key
     * CodeLoginFragment reads from its arguments.
     */
    public static final String TYPE_KEY = "type_key";
    public static final String FINISH_KEY = "finish_key";
    private ViewPager viewPager;
    private XTabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        Common.setStatusBar(this, true);

        UserInfoHelper.getInstance().loadUserInfo();

        viewPager = findViewById(R.id.login_view_pager);
        tabLayout = findViewById(R.id.tabLayout);

        List<Fragment> list = new ArrayList<>();
        boolean finish = getIntent().getBooleanExtra(FINISH_KEY, false);
        Bundle b = new Bundle();
        b.putBoolean(FINISH_KEY, finish);
        CodeLoginFragment codeFrag = new CodeLoginFragment();
        codeFrag.setArguments(b);
        list.add(codeFrag);
        PwdLoginFragment pwdFrag = new PwdLoginFragment();
        // The password tab gets its own copy of the Bundle so the two fragments do not share one
        // arguments object.
        pwdFrag.setArguments(new Bundle(b));
        list.add(pwdFrag);
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), list);
        // Titles are added in fragment order so each tab label matches its page.
        adapter.addTitle("验证码登录");
        adapter.addTitle("密码登录");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        int position = getIntent().getIntExtra(TYPE_KEY, 0);
        viewPager.setCurrentItem(position);

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftApplication.updateChecking = false;
                finish();
            }
        });

        findViewById(R.id.title_right_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewLoginActivity.this, ContainerActivity.class);
                // Uses the same key name as TYPE_KEY, but with a String naming the fragment to
                // show.
                intent.putExtra("type_key", "SwitchAccountsFragment");
                startActivity(intent);
            }
        });
    }


    /**
     * The back key clears both flags before finishing and consumes the event; the back icon clears
     * only updateChecking, and onDestroy clears both on any exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SoftApplication.updateChecking = false;
            SoftApplication.crashReportEnabled = false;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoftApplication.crashReportEnabled = false;
        SoftApplication.updateChecking = false;
    }
}
