/* Stand-in for the radio catalogue SDK (not served by any registry here); written from this app's calls. */
package com.ximalaya.ting.android.opensdk.model.live.program;

public class Announcer {
    private final String nickName;

    public Announcer(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }
}
