// Stand-in for UMeng one-tap login (umverify, not served): results of environment checks and token
// requests, each a JSON string read with UMTokenRet.fromJson.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
