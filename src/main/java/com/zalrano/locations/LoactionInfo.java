/*
 * Copies one AMap location result into plain public fields that are easy to read elsewhere. The
 * constructor takes the source type, coordinates, accuracy, altitude and address parts from the
 * AMapLocation and keeps the original object in locationObject. LocationUtils builds one of these
 * for each successful fix and stores it on the application.
 */
package com.zalrano.locations;

import com.amap.api.location.AMapLocation;

public class LoactionInfo {
    public enum LocationType {
        LOCATION_TYPE_FIX_CACHE(4, "缓存"),
        LOCATION_TYPE_GPS(1, "GPS"), LOCATION_TYPE_OFFLINE(8, "离线"), LOCATION_TYPE_SAME_REQ(2, "上一次"),
        LOCATION_TYPE_WIFI(5, "WIFI"), LOCATION_TYPE_ERROR(-1, "未知");
        /**
         * flg is matched against the code that AMapLocation.getLocationType() returns, and info is
         * the text label kept with each constant.
         */
        int flg;
        String info;

        LocationType(int flg, String info) {
            this.flg = flg;
            this.info = info;
        }

        /**
         * Scans the constants in order and returns the first whose flg equals type. A code with no
         * match falls back to LOCATION_TYPE_ERROR, so 4 gives LOCATION_TYPE_FIX_CACHE while 3
         * gives LOCATION_TYPE_ERROR.
         */
        public static LocationType getType(int type) {
            for (LocationType t : LocationType.values())
                if (t.flg == type) return t;

            return LOCATION_TYPE_ERROR;

        }

    }

    public AMapLocation locationObject = null;
    //获取定位结果来源
    public LocationType locationType = LocationType.LOCATION_TYPE_ERROR;
    //获取精度信息
    public float accuracy = 0;
    //获取海拔
    public double altitude = 0;
    //获取纬度
    public double latitude = 0;
    //获取经度
    public double longitude = 0;

    //获取地址信息
    public String addr;
    //获取国家信息
    public String country;
    //获取省信息
    public String province;
    //获取城市信息
    public String city;
    //获取城区信息
    public String district;
    //获取街道信息
    public String street;
    //获取城市编码
    public String cityCode;
    //获取地区编码
    public String adCode;
    //获取当前定位点的AOI信息
    public String aoiName;


    /**
     * location must not be null, because it is dereferenced straight away to fill every field.
     */
    public LoactionInfo(AMapLocation location) {
        locationObject = location;
        locationType = LocationType.getType(location.getLocationType());

        altitude = location.getAltitude();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();

        addr = location.getAddress();
        country = location.getCountry();
        province = location.getProvince();
        city = location.getCity();
        district = location.getDistrict();
        street = location.getStreet();
        cityCode = location.getCityCode();
        adCode = location.getAdCode();
        aoiName = location.getAoiName();
    }
}
