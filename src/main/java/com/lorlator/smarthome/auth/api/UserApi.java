/*
 * Request for changing the user's nickname.
 */
package com.lorlator.smarthome.auth.api;

import com.lorlator.smarthome.utils.lorlator_http.LorlaTorCallback;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorHttpUtil;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;

/**
 * 用户资料
 */
public class UserApi {
    /**
     * 修改昵称, 签名里带回 nickname
     */
    public static void EditNickName(String nickname, LorlaTorCallback callback) {
        // The nickname goes both in the request body and in the signs.
        LorlaTorHttpUtil.request("/v1/user/editNickName",
                SmartMap.Create().set("nickname", nickname),
                SmartMap.Create().set("nickname", nickname), callback, true);
    }
}
