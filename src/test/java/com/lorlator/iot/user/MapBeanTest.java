/*
 * Checks how MapBean reads numbers out of replies that GsonUtil parses from JSON text. String
 * values that parse as an int or double give that number, and values that don't parse give -1 from
 * num and 0 from long_num.
 */
package com.lorlator.iot.user;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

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
        // "ok" is not a number, so num gives -1.
        assertEquals(-1, reply.num("msg"));
    }

    @Test
    public void decimalsBigNumbersAndNullsInRepliesGiveDefaults() {
        MapBean reply = GsonUtil.toMap("{\"rate\":\"2.5\",\"size\":\"3000000000\"}");
        assertEquals(-1, reply.num("rate"));
        // 3000000000 exceeds Integer.MAX_VALUE (2147483647), so num gives -1 for it just as for
        // the decimal 2.5.
        assertEquals(-1, reply.num("size"));
        assertEquals(0, reply.long_num("rate"));
        // toList keeps a JSON null as a null element instead of dropping it.
        assertEquals(Arrays.asList("a", null), GsonUtil.toList("[\"a\",null]"));
    }
}
