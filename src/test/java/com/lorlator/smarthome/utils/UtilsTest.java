/*
 * Tests of O's helpers and of GsonHelper parsing. sD wraps a value in a prefix and a suffix. As
 * and both MapGet forms return the very same object when it is a subtype of the requested type.
 * list drops null entries of a JSON array.
 */
package com.lorlator.smarthome.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lorlator.smarthome.utils.lorlator_http.GsonHelper;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Rules of the utilities that no job reaches today: O's formatting and typed look-ups, parsing of answers. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void threeArgumentSDFormatsWithPrefixAndSuffix() {
        assertEquals("湿度：70%", O.sD("70", "湿度：", "%"));
    }

    @Test
    public void aValueOfASubtypeOfTheAskedTypeIsTaken() {
        SmartMap data = GsonHelper.toMap("{\"data\":{\"id\":\"1000\"}}");
        Object inner = data.get("data");
        assertSame(inner, O.As(inner, Map.class));
        assertSame(inner, O.MapGet(data, "data", Map.class));
        // This MapGet form is given a HashMap instance instead of a class, yet it still returns
        // the parsed map itself.
        assertSame(inner, O.MapGet(data, "data", new HashMap<String, Object>()));
    }

    @Test
    public void aNullInAnAnswersArrayIsSkipped() {
        assertEquals(Arrays.asList("a", "b"), GsonHelper.toMap("{\"data\":[\"a\",null,\"b\"]}").list("data"));
    }
}
