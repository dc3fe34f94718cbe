package com.lorlator.iot.user;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapBeanTest {
    @Test
    public void numbersInRepliesParse() {
        MapBean reply = GsonUtil.toMap("{\"code\":\"200\",\"price\":\"12.5\",\"msg\":\"ok\"}");
        assertEquals(200, reply.num("code"));
        assertEquals(12.5, reply.double_num("price"), 0);
        assertEquals(-1, reply.num("msg"));
    }
}
