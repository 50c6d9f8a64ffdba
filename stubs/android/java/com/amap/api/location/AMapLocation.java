// Stand-in for the AMap location SDK: a platform Location with its source, error and address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** 1 GPS, 5 network (Wi-Fi/cell), 4 cached (passive); 0 when there is no fix. */
    int locationType;
    /** 0 on success, 12 without location permission, 4 when no provider has a fix. */
    int errorCode;
    String address = "", country = "", province = "", city = "", district = "", street = "",
            cityCode = "", adCode = "", aoiName = "";

    AMapLocation(Location l) {
        super(l);
    }

    AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    public int getLocationType() { return locationType; }

    public int getErrorCode() { return errorCode; }

    public String getAddress() { return address; }

    public String getCountry() { return country; }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getDistrict() { return district; }

    public String getStreet() { return street; }

    public String getCityCode() { return cityCode; }

    public String getAdCode() { return adCode; }

    public String getAoiName() { return aoiName; }
}
