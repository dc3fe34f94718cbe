/*
 * Weather tile for the home screen. Once attached, it asks for coarse location permission and, if
 * granted, calls LocationUtils.initAMap. On each "msg_refresh_location" event it requests current
 * conditions for the area code LocationUtils holds from ServerConfig.URL_AMAP_WEATHER. The reply
 * lands in whenWeather, which parses it and fills the icon, temperature, humidity and wind views
 * through helper, choosing the icon with getWeatherImage. EventBus registration spans attach to
 * detach, so refresh events only reach an attached tile.
 */
package com.lorlator.smarthome.main.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;
import com.lorlator.smarthome.common.bean.MessageEvent;
import com.lorlator.smarthome.common.config.ServerConfig;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.LocationUtils;
import com.lorlator.smarthome.utils.O;
import com.lorlator.smarthome.utils.Toast;
import com.lorlator.smarthome.utils.permission.PermissionHelper;
import com.lorlator.smarthome.utils.permission.PermissionResult;
import com.lorlator.smarthome.utils.permission.PermissionsOperator;
import com.lorlator.smarthome.utils.lorlator_http.GsonHelper;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;
import com.lorlator.smarthome.utils.xHttpRequestParams;
import com.lorlator.smarthome.utils.xHttpResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

import java.util.List;

public class WeatherCell extends BaseLinearLayout
{
    public WeatherCell(Context context, AttributeSet attr)
    {
        super(context, attr);
    }

    /**
     * Maps a weather description to an icon by exact string equality, checked top to bottom.
     * Anything unmatched gets the unknown icon, including null, since equals on a literal returns
     * false for null. Matching is whole-string: "雷阵雨" lands on the rain icon, "雷阵雨并伴有冰雹" only
     * matches its own hail branch, and "晴间多云" gets the sunny-cloudy icon rather than the sunny
     * one.
     */
    @DrawableRes
    private int getWeatherImage(String weather){
        //天气：晴、多云、阴、雨、风、雨雪
        if("晴".equals(weather)){
            //晴天显示：晴天
            return R.mipmap.icon_weather_sunny_daytime;
        }
        else if("少云".equals(weather)||"阴".equals(weather))
        {
            //少云、阴显示：阴天
            return R.mipmap.icon_weather_overcast;
        }
        else if("晴间多云".equals(weather))
        {
            return R.mipmap.icon_weather_sunny_cloudy_daytime;
        }
        else if("多云".equals(weather))
        {
            return R.mipmap.icon_weather_cloudy;
        }
        else if("有风".equals(weather) || "平静".equals(weather) || "微风".equals(weather) || "和风".equals(weather) || "清风".equals(weather) || "强风/劲风".equals(weather) || "疾风".equals(weather)
        || "大风".equals(weather) || "烈风".equals(weather) || "风暴".equals(weather) || "狂爆风".equals(weather) || "飓风".equals(weather) || "热带风暴".equals(weather))
        {
            // All wind labels listed above share this one icon; a label not written here exactly
            // falls through to unknown.
            return R.mipmap.icon_weather_wind;
        }
        else if("阵雨".equals(weather) || "雷阵雨".equals(weather) || "小雨".equals(weather) || "中雨".equals(weather) || "大雨".equals(weather) || "暴雨".equals(weather) || "大暴雨".equals(weather)
        || "特大暴雨".equals(weather) || "强阵雨".equals(weather) || "强雷阵雨".equals(weather) || "极端降雨".equals(weather) || "毛毛雨/细雨".equals(weather) || "雨".equals(weather)
        || "小雨-中雨".equals(weather) || "中雨-大雨".equals(weather) || "大雨-暴雨".equals(weather) || "暴雨-大暴雨".equals(weather) || "大暴雨-特大暴雨".equals(weather) || "冻雨".equals(weather))
        {
            // Range labels such as "小雨-中雨" need their own entries because matching is by the whole
            // string, not by its parts.
            return R.mipmap.icon_weather_rain;
        }
        else if("雷阵雨并伴有冰雹".equals(weather))
        {
            return R.mipmap.icon_weather_hail;
        }
        else if("雨雪天气".equals(weather) || "雨夹雪".equals(weather)|| "阵雨夹雪".equals(weather) || "雪".equals(weather) || "阵雪".equals(weather) || "小雪".equals(weather) || "中雪".equals(weather)
        || "大雪".equals(weather) || "暴雪".equals(weather) || "小雪-中雪".equals(weather) || "中雪-大雪".equals(weather) || "大雪-暴雪".equals(weather))
        {
            return R.mipmap.icon_weather_snow;
        }
        else if("浮尘".equals(weather) || "扬沙".equals(weather)|| "沙尘暴".equals(weather) || "强沙尘暴".equals(weather))
        {
            return R.mipmap.icon_weather_sandstorm;
        }
        else if("龙卷风".equals(weather))
        {
            return R.mipmap.icon_weather_tornado;
        }
        else if("雾".equals(weather) || "浓雾".equals(weather)|| "强浓雾".equals(weather) || "轻雾".equals(weather) || "大雾".equals(weather) || "特强浓雾".equals(weather))
        {
            return R.mipmap.icon_weather_fog;
        }
        else if("霾".equals(weather) || "中度霾".equals(weather)|| "重度霾".equals(weather) || "严重霾".equals(weather))
        {
            return R.mipmap.icon_weather_haze;
        }
        else if("热".equals(weather))
        {
            return R.mipmap.icon_weather_hot;
        }
        else if("冷".equals(weather))
        {
            return R.mipmap.icon_weather_cold;
        }
        return R.mipmap.icon_weather_unknown;
    }

    /**
     * Callback for the weather GET. A transport error shows a toast and stops. Otherwise the reply
     * is parsed into a SmartMap and its status field is checked with O.NEQ against "1" before
     * anything is read.
     */
    private final xHttpResponse whenWeather = new xHttpResponse()
    {
        @Override public void onResponse(Throwable ex, String result)
        {
            if(ex != null)
            {
                Toast.msg("请求失败");
                return;
            }
            SmartMap map = GsonHelper.toMap(result);
            if(O.NEQ("1", map.str("status")))return;
            L.w(map);
            List<SmartMap> list = map.mapList("lives");
            if(O.iE(list))return;
            // Only the first element of lives is used, and get(0) runs only after the O.iE check
            // on that list has passed.
            SmartMap live = list.get(0);
            // One chained helper call updates all four views from the same entry. The wind text
            // joins windpower and winddirection with a slash after a fixed prefix.
            helper.setImageResource(R.id.iv_weather, getWeatherImage(live.str("weather")))
                    .setText(R.id.tv_temperature, O.sD(live.str("temperature"), "N/A", "", "℃"))
                    .setText(R.id.tv_humidity, O.sD(live.str("humidity"), "N/A", "湿度：", "%"))
                    .setText(R.id.tv_wind, "风力/风向：" + live.str("windpower") + "/" + live.str("winddirection"));
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event)
    {
        // Other messages are ignored. Each matching event issues a fresh request, so repeated
        // events mean repeated requests.
        if ("msg_refresh_location".equals(event.getMessage()))
        {
            String adCode = LocationUtils.getInstance().getAdCode();
            // The area code is read when the event arrives, so the query uses whatever location
            // LocationUtils holds at that moment, sent as city alongside the key, base extensions
            // and JSON output.
            SmartMap map = SmartMap.Create().set("key", "YOUR_AMAP_WEB_API_KEY")
                    .set("city", adCode)
                    .set("extensions", "base")
                    .set("output", "JSON");
            // The parameters are wrapped by xHttpRequestParams.By, and the response is delivered
            // to whenWeather.
            x.http().get(xHttpRequestParams.By(ServerConfig.URL_AMAP_WEATHER, map), whenWeather);
        }
    }

    @Override protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, since EventBus rejects a second
        // registration of the same subscriber.
        EventBus.getDefault().register(this);
        final Activity activity = getActivity();
        // This runs on every attach, so reattaching the tile repeats both the permission request
        // and the location start-up.
        PermissionsOperator.Create(activity)
                .need(Manifest.permission.ACCESS_COARSE_LOCATION)
                .request(new PermissionResult()
                {
                    // Receives the permissions still missing. When O.iE holds for that list,
                    // location starts through initAMap, and any exception is printed and reported
                    // with a toast. Otherwise PermissionHelper.TipNeed is shown for the listed
                    // permissions.
                    @Override public void lack(String... permissionList)
                    {
                        if(O.iE(permissionList))
                        {
                            try
                            {
                                LocationUtils.getInstance().initAMap(activity, true);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                Toast.msg("定位失败");
                            }
                        }
                        else
                        {
                            PermissionHelper.TipNeed(activity, permissionList);
                        }
                    }
                });
    }

    @Override protected void onDetachedFromWindow()
    {
        // Unregistering before super stops new refresh events, and the requests they trigger, once
        // the tile leaves its window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
