/* Stand-in for the radio catalogue SDK (not served by any registry here); written from this app's calls. */
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {
    void onSuccess(T t);

    void onError(int code, String message);
}
