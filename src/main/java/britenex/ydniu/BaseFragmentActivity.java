package britenex.ydniu;

import androidx.fragment.app.FragmentActivity;

/**
 * 以 Fragment 为主要内容的页面的基类。
 */
public class BaseFragmentActivity extends FragmentActivity {
}
