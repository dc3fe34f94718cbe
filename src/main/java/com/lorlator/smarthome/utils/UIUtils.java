/*
 * Static helpers for the app's Android views and system screens. They cover text setters with
 * fallbacks, lookup tables that turn weather text, scene names and product keys into image or text
 * resources, and device status labels. They also build intents for the Settings, Wi-Fi, Bluetooth
 * and write-settings pages, show and hide the keyboard, scale bitmaps, compute arc end points and
 * guard dialog show/dismiss. No state is kept between calls, and the methods that take a view or
 * Context return early when it is null. The lookups use exact string equality, and apart from
 * setDeviceImage's fallback, a value that matches no branch leaves the view untouched.
 */
package com.lorlator.smarthome.utils;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.common.config.DeviceConfig;
import com.lorlator.smarthome.main.bean.DeviceBean;

import java.util.Timer;
import java.util.TimerTask;

public class UIUtils {
    /**
     * Shortest overload: it passes an empty default and no clearing, so a null or empty value
     * leaves the text the view already shows.
     */
    public static void setStringText(TextView textView, String value) {
        setStringText(textView, value,"",false);
    }
    public static void setStringText(TextView textView, String value,String defaultValue) {

        setStringText(textView, value,defaultValue,false);
    }
    /**
     * Shows the first non-empty of value and defaultValue. When both are null or empty, the view
     * is cleared only if deleteValue is true; otherwise its current text stays. Example: value ""
     * with defaultValue "--" shows "--", while value null, defaultValue null and deleteValue false
     * changes nothing.
     */
    public static void setStringText(TextView textView, String value,String defaultValue,boolean deleteValue) {
        if (textView == null) {
            return;
        }
        if (!TextUtils.isEmpty(value)) {
            textView.setText(value);
        } else {
            if (!TextUtils.isEmpty(defaultValue)) {
                textView.setText(defaultValue);
            } else {
                if (deleteValue) {
                    textView.setText(null);
                }
            }
        }
    }

    /**
     * Maps a weather description to one icon by exact match, and many wordings share an icon, as
     * the long wind, rain and snow lists show. Null, or any text that is not listed (even with an
     * extra space), leaves the current image unchanged.
     */
    public static void setWeatherImage(ImageView imageView, String value) {
        if (imageView == null) {
            return;
        }
        if ("晴".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_weather_sunny_daytime);
        } else if ("少云".equals(value)||"阴".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_weather_overcast);
        } else if ("晴间多云".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_weather_sunny_cloudy_daytime);
        } else if ("多云".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_weather_cloudy);
        } else if ("有风".equals(value)||"平静".equals(value)||"微风".equals(value)||
                "和风".equals(value)||"清风".equals(value)||"强风/劲风".equals(value)||
                "疾风".equals(value)||"大风".equals(value)||"烈风".equals(value)||
                "风暴".equals(value)||"狂爆风".equals(value)||"飓风".equals(value)||
                "热带风暴".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_weather_wind);
        } else if ("阵雨".equals(value)||"雷阵雨".equals(value)||"小雨".equals(value)||
                "中雨".equals(value)||"大雨".equals(value)||"暴雨".equals(value)||
                "大暴雨".equals(value)||"特大暴雨".equals(value)||"强阵雨".equals(value)||
                "强雷阵雨".equals(value)||"极端降雨".equals(value)||"毛毛雨/细雨".equals(value)||
                "雨".equals(value)||"小雨-中雨".equals(value)||"中雨-大雨".equals(value)||
                "大雨-暴雨".equals(value)||"暴雨-大暴雨".equals(value)||
                "大暴雨-特大暴雨".equals(value)||"冻雨".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_weather_rain);
        } else if ("雷阵雨并伴有冰雹".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_weather_hail);
        } else if ("雨雪天气".equals(value)||"雨夹雪".equals(value)||"阵雨夹雪".equals(value)||
                "雪".equals(value)||"阵雪".equals(value)||"小雪".equals(value)||
                "中雪".equals(value)||"大雪".equals(value)||"暴雪".equals(value)||
                "小雪-中雪".equals(value)||"中雪-大雪".equals(value)||"大雪-暴雪".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_weather_snow);
        } else if ("浮尘".equals(value)||"扬沙".equals(value)||"沙尘暴".equals(value)||
                "强沙尘暴".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_weather_sandstorm);
        } else if ("龙卷风".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_weather_tornado);
        } else if ("雾".equals(value)||"浓雾".equals(value)||
                "强浓雾".equals(value)||"轻雾".equals(value)||"大雾".equals(value)||
                "特强浓雾".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_weather_fog);
        } else if ("霾".equals(value)||"中度霾".equals(value)||
                "重度霾".equals(value)||"严重霾".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_weather_haze);
        } else if ("热".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_weather_hot);
        } else if ("冷".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_weather_cold);
        } else if ("未知".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_weather_unknown);
        }
    }

    /**
     * Each scene name maps to its own scene icon; a null or unknown name leaves the image
     * unchanged.
     */
    public static void setSceneImage(ImageView imageView, String value) {
        if (imageView == null) {
            return;
        }
        if ("回家".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_scene_home);
        } else if ("出门".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_scene_outdoor);
        } else if ("客厅".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_scene_parlour);
        } else if ("卧室".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_scene_bedroom);
        } else if ("阳台".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_scene_balcony);
        } else if ("书房".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_scene_study);
        } else if ("花园".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_scene_garden);
        } else if ("楼梯".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_scene_stairs);
        } else if ("厨房".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_scene_kitchen);
        } else if ("浴室".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_scene_bathroom);
        } else if ("办公室".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_scene_office);
        } else if ("会议室".equals(value)) {
            imageView.setImageResource(R.mipmap.icon_scene_meeting);
        }
    }

    /**
     * Picks the large product picture by product key, and the last two keys share one drawable. An
     * unknown or null key leaves the image as it was.
     */
    public static void setProductImage(ImageView imageView, String productKey) {
        if (imageView == null) {
            return;
        }
        if ("a1NvKU3Rp4J".equals(productKey)) {
            imageView.setImageResource(R.mipmap.icon_product_fan);
        } else if ("a1CMX4yDuMm".equals(productKey)) {
            imageView.setImageResource(R.mipmap.icon_product_heater);
        } else if ("a1Z9TsXmJwq".equals(productKey)) {
            imageView.setImageResource(R.mipmap.icon_product_lamp);
        } else if ("a1dujBV5MPK".equals(productKey)) {
            imageView.setImageResource(R.drawable.icon_product_anion_fan_2020);
        }else if ("b16be093716359d3".equals(productKey)) {
            imageView.setImageResource(R.drawable.icon_product_anion_fan_2020);
        }
    }

    /**
     * Picks the small device icon. The five keys here are handled directly, and three of them
     * share the small fan icon. Any other key goes to the DeviceConfig lookup.
     */
    public static void setDeviceImage(ImageView imageView, String productKey) {
        if (imageView == null) {
            return;
        }
        if ("a1NvKU3Rp4J".equals(productKey)) {
            imageView.setImageResource(R.mipmap.icon_product_fan_little);
        } else if ("a1CMX4yDuMm".equals(productKey)) {
            imageView.setImageResource(R.mipmap.icon_product_heater_little);
        } else if ("a1Z9TsXmJwq".equals(productKey)) {
            imageView.setImageResource(R.drawable.icon_product_okvos_lamp_little);
        } else if ("a1dujBV5MPK".equals(productKey)) {
            imageView.setImageResource(R.mipmap.icon_product_fan_little);
        } else if ("b16be093716359d3".equals(productKey)) {
            imageView.setImageResource(R.mipmap.icon_product_fan_little);
        } else {
            int resId = DeviceConfig.GetLorlaTorProductIcon(productKey);
            // Android resource ids are never 0, so 0 serves as the no-match result, and the
            // existing image is kept.
            if (resId == 0) return;
            imageView.setImageResource(resId);
        }
    }

    /**
     * Sets the add-device screen background, keyed the same way as setProductImage; the last two
     * keys again share one drawable.
     */
    public static void setAddDeviceImage(ImageView imageView, String productKey) {
        if (imageView == null) {
            return;
        }
        if ("a1NvKU3Rp4J".equals(productKey)) {
            imageView.setImageResource(R.mipmap.bg_add_device_fan);
        } else if ("a1CMX4yDuMm".equals(productKey)) {
            imageView.setImageResource(R.mipmap.bg_add_device_heater);
        } else if ("a1Z9TsXmJwq".equals(productKey)) {
            imageView.setImageResource(R.mipmap.bg_add_device_lamp);
        } else if ("a1dujBV5MPK".equals(productKey)) {
            imageView.setImageResource(R.drawable.bg_add_device_anion_fan_2020);
        } else if ("b16be093716359d3".equals(productKey)) {
            imageView.setImageResource(R.drawable.bg_add_device_anion_fan_2020);
        }
    }

    /**
     * Sets the pairing instruction text for the product. The first, fourth and fifth keys get
     * identical text, and unknown keys leave the view as it is.
     */
    public static void setAddDeviceTip(TextView tipTextView, String productKey) {
        if (tipTextView == null) {
            return;
        }
        if ("a1NvKU3Rp4J".equals(productKey)) {
            tipTextView.setText("同时触摸风扇控制面板上的“开关”和“摇头”按键后，");
        } else if ("a1CMX4yDuMm".equals(productKey)) {
            tipTextView.setText("同时触摸暖风机控制面板上的“加热”和“净化”按键后，");
        } else if ("a1Z9TsXmJwq".equals(productKey)) {
            tipTextView.setText("同时触摸电蚊灯控制面板上的“睡眠”和“省电”按键后，");
        } else if ("a1dujBV5MPK".equals(productKey)) {
            tipTextView.setText("同时触摸风扇控制面板上的“开关”和“摇头”按键后，");
        } else if ("b16be093716359d3".equals(productKey)) {
            tipTextView.setText("同时触摸风扇控制面板上的“开关”和“摇头”按键后，");
        }
    }

    /**
     * Turns a status code into a label and a colour. Code 1 uses value_1479ff, while 0, 3 and 8
     * share value_999999, and any other code leaves the text and colour unchanged. For those four
     * codes context must be non-null, because its resources supply the colour.
     */
    public static void setDeviceStatus(Context context, TextView nameView, int deviceStatus) {
        if (nameView == null) {
            return;
        }
        switch (deviceStatus) {
            case 0:// {"0", "未激活"},
                nameView.setTextColor(context.getResources().getColor(R.color.value_999999));
                nameView.setText("未激活");
                break;
            case 1:// {"1", "在线"},
                nameView.setTextColor(context.getResources().getColor(R.color.value_1479ff));
                nameView.setText("在线");
                break;
            case 3:// {"3", "离线"},
                nameView.setTextColor(context.getResources().getColor(R.color.value_999999));
                nameView.setText("离线");
                break;
            case 8:// {"8", "禁用"},
                nameView.setTextColor(context.getResources().getColor(R.color.value_999999));
                nameView.setText("禁用");
                break;
        }
    }

    /**
     * Returns the nickname if it is non-empty, otherwise the product name, otherwise "". The
     * result is never null. Example: nickname "" and product name "Fan" return "Fan".
     */
    public static String getDeviceNickName(DeviceBean deviceBean) {
        if (deviceBean == null) return "";
        String nickName = deviceBean.getNickName();
        String productName = deviceBean.getProductName();
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        } else if (!TextUtils.isEmpty(productName)) {
            return productName;
        }
        return "";
    }

    public static void openSetting(Context context) {
        if (context == null) return;
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context such as the
        // application; without it, Android rejects starting an activity outside an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openWifi(Context context) {
        if (context == null) return;
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isBleOpen(){
        // getDefaultAdapter returns null on hardware without Bluetooth, and that case is reported
        // as not open.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Turns Bluetooth on directly without asking the user. true only means the adapter accepted
     * the request to start turning on. false comes back when there is no adapter or enable()
     * refuses.
     */
    public static boolean openBle() {
        boolean result = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            result = bluetoothAdapter.enable();
        }
        if (result)  return result;
        return false;
    }

    /**
     * Opens the system Bluetooth settings page rather than switching the radio on itself.
     */
    public static void openBle(Context context) {
        if (context == null) return;
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks the user through the system enable dialog; the answer arrives in the Activity's
     * onActivityResult with this requestCode.
     */
    public static void openBle(Activity context, int requestCode) {
        if (context == null) return;
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Below API 23 the write-settings permission is granted at install time, so it is reported as
     * granted without a check.
     */
    public static boolean canWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            return Settings.System.canWrite(context);
        }
    }

    /**
     * The package: URI opens the write-settings page for this app only. On API levels below 23 the
     * method does nothing.
     */
    public static void openWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (context == null) return;
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Hides the soft keyboard only when the activity has a focused view attached to a window,
     * since hideSoftInputFromWindow needs that window token.
     */
    public static void hideKeyboard(Activity mActivity) {
        if (mActivity != null) {
            View view = mActivity.getCurrentFocus();
            if (view != null) {
                IBinder binder = view.getWindowToken();
                if (binder != null) {
                    InputMethodManager imm = (InputMethodManager)
                            mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED.
                    imm.hideSoftInputFromWindow(binder,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * Toggles the soft keyboard after 200 ms on a Timer thread, which gives a newly shown view
     * time to take focus. Because it toggles, calling it while the keyboard is visible hides it.
     */
    public static void showKeyboard(final Context context) {
        if (context != null) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                    // Cancelling after the single run ends the Timer's background thread.
                    timer.cancel();
                }
            }, 200);
        }
    }

    /**
     * Scales to exactly newWidth by newHeight with separate x and y factors, so the aspect ratio
     * can change, and filtering smooths the result. Example: 100x50 to 200x200 gives factors 2.0
     * and 4.0. bitMap must be non-null.
     */
    public static Bitmap conversionBitmap(Bitmap bitMap, int newWidth, int newHeight) {
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        Matrix matrix = new Matrix();
        // The float cast keeps the fraction; integer division would turn 50/100 into 0.
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);

    }

    /**
     * Adds sweep to start and wraps with % 360, so 300 + 90 gives 30. Java's remainder keeps the
     * dividend's sign, so a negative sum stays negative and falls into the first branch below,
     * where cos and sin still place it correctly.
     */
    public static PointF calcArcEndPointXY(float cirX, float cirY, float radius, float startAngle,float sweepAngle) {
        //圆心X坐标，圆心Y坐标,半径,两个角度之和对360取余作为圆弧角度
        return calcArcEndPointXY(cirX,cirY,radius,(startAngle+sweepAngle)%360);
    }

    /**
     * Returns the point on the circle at angle degrees, measured clockwise from the positive x
     * axis in screen coordinates where y grows downward. Each quadrant reduces the angle to below
     * 90 and applies the signs by hand, and 90, 180 and 270 are set exactly. Example: centre
     * (0,0), radius 10 and angle 120 reduce to 60, giving x = -5 and y ≈ 8.66.
     */
    public static PointF calcArcEndPointXY(float cirX, float cirY, float radius, float angle) {
        //圆心X坐标，圆心Y坐标,半径,圆弧角度

        float posX = cirX;
        float posY = cirY;

        // Example: angle 30 with radius 10 adds about 8.66 to x and 5 to y.
        if (angle < 90) {
            posX += (float) Math.cos((float) (angle * Math.PI / 180)) * radius;
            posY += (float) Math.sin((float) (angle * Math.PI / 180)) * radius;
        } else if (angle == 90) {
            posX = cirX;
            posY = cirY + radius;
        } else if (angle > 90 && angle < 180) {
            angle = (float) (180.0 - angle);
            posX -= (float) Math.cos((float) (angle * Math.PI / 180)) * radius;
            posY += (float) Math.sin((float) (angle * Math.PI / 180)) * radius;
        } else if (angle == 180) {
            posX = cirX - radius;
            posY = cirY;
        } else if (angle > 180 && angle < 270) {
            angle = (float) (angle - 180.0);
            posX -= (float) Math.cos((float) (angle * Math.PI / 180)) * radius;
            posY -= (float) Math.sin((float) (angle * Math.PI / 180)) * radius;
        } else if (angle == 270) {
            posX = cirX;
            posY = cirY - radius;
        } else {
            angle = (float) (360.0 - angle);
            posX += (float) Math.cos((float) (angle *Math.PI/180)) * radius;
            posY -= (float) Math.sin((float) (angle *Math.PI/180)) * radius;
        }
        return new PointF(posX,posY);
    }

    /**
     * context must be an Activity, since it is cast without a check. The dialog is not shown while
     * that Activity is finishing, because its window is going away.
     */
    public static void showDialog(Context context, Dialog dialog) {
        if (context == null) return;
        if (dialog == null) return;
        if (!((Activity)context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Dismisses only a dialog that is showing, using the same unchecked Activity cast as
     * showDialog.
     */
    public static void dismissDialog(Context context, Dialog dialog) {
        if (context == null) return;
        if (dialog == null) return;
        if (!((Activity)context).isFinishing()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Returns fixed values written here rather than reading them from the installed package.
     */
    public static int getVersionCode() {
        int versionCode = 22;
        return versionCode;
    }
    public static String getVersionName() {
        String versionName = "v2.1.2";
        return versionName;
    }
}
