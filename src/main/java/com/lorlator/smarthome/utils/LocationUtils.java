/*
 * Holds the latest known location in a lazily created singleton. Its fields start from values
 * saved in preferences. Once initAMap runs, an AMap location client updates them, saves them back
 * and posts a "msg_refresh_location" event after each successful fix. initAMap first tears down
 * any earlier client, so repeated calls leave only one running. isLocationSuccess tells whether a
 * fix has arrived since the last initAMap, not whether saved values exist.
 */
package com.lorlator.smarthome.utils;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.lorlator.smarthome.common.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 地理位置获取类
 */
public class LocationUtils {

    private static LocationUtils instance;

    /**
     * 获取实例单例对象
     */
    public static LocationUtils getInstance() {
        // Created on first call; the constructor restores the last saved location, so getters
        // return it before any fix.
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    //地理位置初始化成功标志
    private boolean isLocationSuccess = false;

    /**
     * @return 地理位置初始化成功标志
     */
    public boolean isLocationSuccess() {
        return isLocationSuccess;
    }

    //防止创建实例
    private LocationUtils() {
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String longitudeStr = PreferencesUtils.getInstance().queryStringValue("currentLongitude");
        String latitudeStr = PreferencesUtils.getInstance().queryStringValue("currentLatitude");
        // Coordinates are parsed only when a saved string is non-empty; otherwise they keep Java's
        // default 0.0.
        if(!TextUtils.isEmpty(longitudeStr)) {
            longitude = Double.valueOf(longitudeStr);
        }
        if(!TextUtils.isEmpty(latitudeStr)) {
            latitude = Double.valueOf(latitudeStr);
        }
        province = PreferencesUtils.getInstance().queryStringValue("currentProvince");
        city = PreferencesUtils.getInstance().queryStringValue("currentCity");
        district = PreferencesUtils.getInstance().queryStringValue("currentDistrict");
        cityCode = PreferencesUtils.getInstance().queryStringValue("currentCityCode");
        adCode = PreferencesUtils.getInstance().queryStringValue("currentAdCode");
    }

    //高德客户端
    private AMapLocationClient AMapClient;

    //高德监听
    private MyAMapLocationListener AMapListener;


    /**
     * 初始化基于高德的地理信息
     * @param isOnceData true:  获取一次经纬度数据，然后定位就停止
     *                   false: 持续获取经纬度数据，当经纬度发生变化时，会不断收到通知
     */
    public void initAMap(Context context, boolean isOnceData) throws Exception {
        // Stopping first releases the earlier client and listener before they are replaced, and
        // clearing the flag makes callers wait for a fresh fix.
        stopAMap();
        isLocationSuccess = false;
        //高德定位合规: 先告知隐私政策并同意, 才能创建定位客户端
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        AMapClient = new AMapLocationClient(context);

        AMapListener = new MyAMapLocationListener();
        AMapClient.setLocationListener(AMapListener);//地理位置定位监听
        // Chooses AMapUtils' single-shot options or its continuous options according to
        // isOnceData.
        AMapClient.setLocationOption(isOnceData ? AMapUtils.getOnceLocationOption() : AMapUtils.getLocationOption());//定位参数
        AMapClient.startLocation(); //启动定位
    }

    /**
     * 停止高德地图定位
     */
    public void stopAMap() {
        // Does nothing before the first initAMap, because no client exists yet.
        if (AMapClient != null ) {
            AMapClient.stopLocation();
            if(AMapListener != null) {
                AMapClient.unRegisterLocationListener(AMapListener);
            }
            AMapClient.onDestroy();
        }
    }

    //经度
    private double longitude;
    //纬度
    private double latitude;
    //省份
    private String province;
    //城市
    private String city;
    //区
    private String district;
    //城市编码
    private String cityCode;
    //地区编号
    private String adCode;

    /**
     * @return 经度
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * @return 纬度
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * @return 省份
     */
    public String getProvince() {
        return province;
    }

    /**
     * @return 城市
     */
    public String getCity() {
        return city;
    }

    /**
     * @return 区
     */
    public String getDistrict() {
        return district;
    }

    /**
     * @return 城市编码
     */
    public String getCityCode() {
        return cityCode;
    }

    /**
     * @return 地区编号
     */
    public String getAdCode() {
        return adCode;
    }

    /**
     * 高德监听
     */
    private class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Null results are ignored; a nonzero error code leaves every field and saved value
            // unchanged and only shows a toast.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {

                    //经度
                    longitude = amapLocation.getLongitude();
                    //纬度
                    latitude = amapLocation.getLatitude();
                    //省份
                    province = amapLocation.getProvince();
                    //城市
                    city = amapLocation.getCity();
                    //区
                    district = amapLocation.getDistrict();
                    //城市编码
                    cityCode = amapLocation.getCityCode();
                    //区域编码
                    adCode = amapLocation.getAdCode();

                    // Coordinates are saved as text via "" + double so that initData can parse
                    // them with Double.valueOf the next time the singleton is created.
                    PreferencesUtils.getInstance().keepShared("currentLongitude", "" + longitude);
                    PreferencesUtils.getInstance().keepShared("currentLatitude", "" + latitude);
                    PreferencesUtils.getInstance().keepShared("currentProvince", province);
                    PreferencesUtils.getInstance().keepShared("currentCity", city);
                    PreferencesUtils.getInstance().keepShared("currentDistrict", district);
                    PreferencesUtils.getInstance().keepShared("currentCityCode", cityCode);
                    PreferencesUtils.getInstance().keepShared("currentAdCode", adCode);

                    // Set before the event is posted, so receivers of "msg_refresh_location"
                    // already see isLocationSuccess as true.
                    isLocationSuccess = true;

                    //发送消息
                    EventBus.getDefault().post(new MessageEvent<>("msg_refresh_location"));
                } else {
                    ToastUtils.showToast("定位失败");
                }
            }
        }
    }
}
