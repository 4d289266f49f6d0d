// Stand-in for UMeng one-tap login (umverify, not served): click callback of a custom view added
// to the authorization page.
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMCustomInterface {

    void onClick(Context context);
}
