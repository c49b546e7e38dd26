/* Stand-in for the radio catalogue SDK (not served by any registry here); written from this app's calls. */
package com.ximalaya.ting.android.opensdk.model.live.radio;

import java.util.List;

public class RadioList {
    private final List<Radio> radios;

    public RadioList(List<Radio> radios) {
        this.radios = radios;
    }

    public List<Radio> getRadios() {
        return radios;
    }
}
