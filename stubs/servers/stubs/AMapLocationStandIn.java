package stubs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Plain stand-in for the AMap location client and service (com.amap.api:location 6.5.1, served), as a Robolectric
 * shadow of AMapLocationClient (needs instrumentedPackages com.amap.api.location). The real client calls AMap's
 * servers as soon as its privacy check passes (device id, config, network location) and fixes the place from cell,
 * Wi-Fi and GPS, none of which this host has. This one keeps the client's rule that making it throws, with the SDK's
 * message, unless updatePrivacyShow(ctx, true, true) and updatePrivacyAgree(ctx, true) came first; startLocation
 * reports, on the main thread, the place a test set with locateAt (none set: nothing, as the real client here).
 */
@Implements(AMapLocationClient.class)
public class AMapLocationStandIn {
    private static boolean privacyShown;
    private static boolean privacyAgreed;
    private static AMapLocation place;

    private AMapLocationListener listener;

    /** the phone is here from now on */
    public static void locateAt(String province, String city, String district, String cityCode, String adCode) {
        place = new AMapLocation("lbs");
        place.setProvince(province);
        place.setCity(city);
        place.setDistrict(district);
        place.setCityCode(cityCode);
        place.setAdCode(adCode);
    }

    @Resetter
    public static void reset() {
        privacyShown = false;
        privacyAgreed = false;
        place = null;
    }

    @Implementation
    protected static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    @Implementation
    protected static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    @Implementation
    protected void __constructor__(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("***确保调用SDK任何接口前先调用更新隐私合规updatePrivacyShow、updatePrivacyAgree两个接口并且参数值都为true，若未正确设置有崩溃风险***");
        }
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void unRegisterLocationListener(AMapLocationListener listener) {
        this.listener = null;
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void startLocation() {
        AMapLocation reported = place;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reported != null && listener != null) {
                listener.onLocationChanged(reported);
            }
        });
    }

    @Implementation
    protected void stopLocation() {
    }
}
