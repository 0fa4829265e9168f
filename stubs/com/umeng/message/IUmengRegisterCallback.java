// Stand-in for the Umeng push SDK (com.umeng.message.IUmengRegisterCallback), which Maven Central does not serve.
package com.umeng.message;

/**
 * Result of {@link PushAgent#register}.
 */
public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
