// Stand-in for the Easemob chat SDK 2.x (outside chat service, not served by the registry): the answer of a call to the chat server.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
