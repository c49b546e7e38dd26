/* Stand-in for the radio catalogue SDK (not served by any registry here); written from this app's calls. */
package com.ximalaya.ting.android.opensdk.model.live.provinces;

import java.util.List;

public class ProvinceList {
    private final List<Province> provinceList;

    public ProvinceList(List<Province> provinceList) {
        this.provinceList = provinceList;
    }

    public List<Province> getProvinceList() {
        return provinceList;
    }
}
