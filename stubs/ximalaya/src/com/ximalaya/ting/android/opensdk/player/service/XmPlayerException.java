/* Stand-in for the radio catalogue SDK (not served by any registry here); written from this app's calls. */
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {
    public XmPlayerException(String message) {
        super(message);
    }
}
