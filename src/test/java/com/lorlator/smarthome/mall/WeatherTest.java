/*
 * Robolectric tests of the home weather cell. AMapLocationStandIn fixes the place MainActivity
 * will locate, and Servers.weather() holds a live report for that place; both are set before the
 * activity is built. The first test waits for the report to fill the temperature, humidity, wind
 * and icon. The second test withholds coarse location, answers the permission request with a
 * denial, and expects a permission dialog and no temperature.
 */
package com.lorlator.smarthome.mall;

import static com.lorlator.Await.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.AMapLocationStandIn;
import stubs.Servers;

/** Issue 7: the weather cell on home, from the located city. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AMapLocationStandIn.class, instrumentedPackages = "com.amap.api.location")
public class WeatherTest {

    /**
     * Reads the text currently shown by a TextView in the activity; the cast fails if the id names
     * a view of another type.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheWeatherOfTheLocatedCity() throws Exception {
        // Coarse location is granted here and withheld in the second test, which is what separates
        // the two paths.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        AMapLocationStandIn.locateAt("广东省", "深圳市", "南山区", "0755", "440305");
        // The report is keyed by 440305, the same value as the last one given to locateAt, which
        // is what links the located place to this report.
        Servers.weather().setLive("440305", "广东", "南山区", "晴", "26", "70", "东南", "≤3");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The report arrives asynchronously, so the test polls on the temperature and checks the
        // other fields only once it shows; 26 with the ℃ suffix gives 26℃.
        until("weather", () -> text(activity, R.id.tv_temperature).equals("26℃"));
        assertEquals("湿度：70%", text(activity, R.id.tv_humidity));
        assertEquals("风力/风向：≤3/东南", text(activity, R.id.tv_wind));
        ImageView icon = activity.findViewById(R.id.iv_weather);
        // getCreatedFromResId gives the resource the drawable was loaded from, here the sunny
        // daytime icon expected for a 晴 report.
        assertEquals(R.mipmap.icon_weather_sunny_daytime, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void refusedLocationAsksForTheSettingAndShowsNoWeather() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AMapLocationStandIn.locateAt("广东省", "深圳市", "南山区", "0755", "440305");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        // Robolectric shows no system permission dialog, so the denial is fed straight into the
        // activity's result callback.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Waits 300 ms so that pending work can run before the test checks that nothing was shown.
        com.lorlator.Await.settle(300);

        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限提示", shadowOf(tip).getTitle().toString());
        // An empty temperature means no weather reached the cell.
        assertEquals("", text(activity, R.id.tv_temperature));
    }
}
