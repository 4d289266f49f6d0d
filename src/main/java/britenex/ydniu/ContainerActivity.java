/*
 * Hosts a single fragment in container_layout, chosen from the type_key extra. A missing or
 * unknown type closes the page at once.
 */
package britenex.ydniu;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import britenex.ydniu.fragment.SwitchAccountsFragment;

/**
 * 承载单个 Fragment 的页面，Fragment 由 extra "type_key" 的名字决定。
 */
public class ContainerActivity extends BaseActivity {

    private static final String TYPE_KEY = "type_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState != null) {
            // On recreation the fragment manager restores the fragment by itself; adding a new one
            // here would put two in the container.
            return;
        }
        Fragment fragment = createFragment(getIntent().getStringExtra(TYPE_KEY));
        if (fragment == null) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container_layout, fragment)
                .commit();
    }

    private Fragment createFragment(String type) {
        // Matches the exact string. A null extra fails equals and falls through to null.
        if ("SwitchAccountsFragment".equals(type)) {
            return new SwitchAccountsFragment();
        }
        return null;
    }
}
