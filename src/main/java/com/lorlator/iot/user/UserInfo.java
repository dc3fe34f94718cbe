/*
 * Immutable snapshot of the signed-in user's profile, stored field by field in preferences. Write
 * overwrites all five keys at once, and Read rebuilds a snapshot from them, returning null when no
 * profile is stored. Blank strings and gender 0 are the defaults for unset keys.
 */
package com.lorlator.iot.user;

import android.util.Log;

import com.lorlator.iot.base.http.utils.SPUtils;

public class UserInfo {

    private static final String nick_name_key = "nick_name_key";
    private static final String telphone_key = "telphone_key";
    private static final String avatar_key = "avatar_key";
    private static final String mobile_location_code_key = "mobile_location_code_key";
    private static final String gender_key = "gender_key";

    public final String nick_name; // 昵称
    public final String telphone; // 手机号码
    public final String avatar; // 头像
    public final String mobile_location_code; // 手机号归属地
    public final int gender; // 性别

    /**
     * Private, so instances come only from Read.
     */
    private UserInfo(String nick_name
                , String telphone
                , String avatar
                , String mobile_location_code
                , int gender
    ) {
        this.nick_name = nick_name;
        this.telphone = telphone;
        this.avatar = avatar;
        this.mobile_location_code = mobile_location_code;
        this.gender = gender;
    }

    static void Write(
            String nick_name
            , String telphone
            , String avatar
            , String mobile_location_code
            , int gender
    ) {
        Log.i("xzx", "[UserInfo::Write]:nick_name=" + nick_name
                + ", telphone=" + telphone
                + ", avatar=" + avatar
                + ", mobile_location_code=" + mobile_location_code
                + ", gender=" + gender);
        // Every field is rewritten, so callers that update one field pass the current values of
        // the rest, as UserPathDataFilter does.
        SPUtils.put(nick_name_key, nick_name);
        SPUtils.put(telphone_key, telphone);
        SPUtils.put(avatar_key, avatar);
        SPUtils.put(mobile_location_code_key, mobile_location_code);
        SPUtils.put(gender_key, gender);
    }

    static UserInfo Read() {
        String nick_name = SPUtils.get(nick_name_key, "");
        String telphone = SPUtils.get(telphone_key, "");
        String avatar = SPUtils.get(avatar_key, "");
        String mobile_location_code = SPUtils.get(mobile_location_code_key, "");
        int gender = SPUtils.get(gender_key, 0);
        // Both name and phone empty means no profile, which is the state Auth.UnBindIotAccount
        // leaves by writing blanks; either one alone is enough for a snapshot.
        if (telphone.length() == 0 && nick_name.length() == 0) {
            return null;
        }
        return new UserInfo(nick_name, telphone, avatar, mobile_location_code, gender);
    }
}
