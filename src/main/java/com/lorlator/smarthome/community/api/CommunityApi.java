/*
 * Static wrappers that send community requests through LorlaTorHttpUtil. Each one names an
 * endpoint path, builds its parameters in a SmartMap and passes the caller's callback along.
 */
package com.lorlator.smarthome.community.api;

import com.lorlator.smarthome.utils.lorlator_http.SmartMap;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorCallback;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorHttpUtil;

public class CommunityApi {
    //商品列表
    public static void getGoodsList(int pageIndex, String field, String order, LorlaTorCallback callback) {
        // Pages are fixed at 50 items; field and order are sent as given to choose the sort.
        LorlaTorHttpUtil.request("/v1/good/goodList",
                SmartMap.Create()
                        .set("pageNo", pageIndex)
                        .set("pageSize", 50)
                        .set("field", field)
                        .set("order", order),
                callback, false);
    }

    public static void getBannerList(LorlaTorCallback callback) {
        LorlaTorHttpUtil.request("/v1/community/index", callback);
    }

    public static void getGoodsDetail(String code, LorlaTorCallback callback) {
        LorlaTorHttpUtil.request("/v1/good/goodDetail",
                SmartMap.Create().set("code", code),
                callback);
    }
}
