/*
 * Converts between compact hex payload strings and named device attributes, using one fixed layout
 * table per product key. GetParams decodes a payload by reading consecutive fixed-width hex fields
 * in table order. BuildJson wraps that result, together with the device id, into a JSON string.
 * GetPayload goes the other way and encodes one attribute as its table index followed by its
 * value. All lookups go through the static AllProductResolvers list, which is built once when the
 * class loads.
 */
package com.lorlator.iot.devices;

import com.lorlator.iot.base.http.utils.JsonUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class AttributeResolver {

    /**
     * One field of a payload layout: place is its width in hex characters, and key is the
     * attribute name it decodes to. Every entry in the table below uses width 2.
     */
    private static class AttributeResolverAtom {
        private final int place;
        private final String key;

        private AttributeResolverAtom(int place, String key) {
            this.place = place;
            this.key = key;
        }

        public static AttributeResolverAtom Create(int place, String key) {
            return new AttributeResolverAtom(place, key);
        }
    }

    private final String productKey;
    /**
     * A field's position in this list sets its offset when decoding and its index when encoding.
     */
    private final List<AttributeResolverAtom> atoms;

    private static final String PRODUCT_KEY_CLOTHES_DRYER = "0f4927ef968e3cee";

    private static final String PRODUCT_KEY_WARM_WATER_BLANKET = "d920091dde671160";

    private static final String PRODUCT_KEY_HEATER_2020 = "8095e4dce38018b6";

    private static final String PRODUCT_KEY_CHILLI_BLANKET = "bc967443409ff0f7";

    private static final String PRODUCT_KEY_HEATER_OVKOS_2020 = "51dc98d80ca85a68";

    private static final String PRODUCT_KEY_FAN_LABOTON_2021 = "c885a3f68fe117e4";

    private static final String PRODUCT_KEY_PORTABLE_LITHIUM = "65bf5c56c6803666";

    private static final String PRODUCT_KEY_WATER_FAN = "b16be093716359d3";

    /**
     * Each entry pairs a product key with its field order. Lookups stop at the first match, so if
     * a key appeared twice, the later entry could never be reached.
     */
    private static final List<AttributeResolver> AllProductResolvers = Arrays.asList(
            Create(PRODUCT_KEY_CLOTHES_DRYER, Arrays.asList(
                    AttributeResolverAtom.Create(2, "power"),
                    AttributeResolverAtom.Create(2, "warm_clothes"),
                    AttributeResolverAtom.Create(2, "oven_dry"),
                    AttributeResolverAtom.Create(2, "uv_lamp")
            )),
            Create(PRODUCT_KEY_WARM_WATER_BLANKET, Arrays.asList(
                    AttributeResolverAtom.Create(2, "power"),
                    AttributeResolverAtom.Create(2, "reservation"),
                    AttributeResolverAtom.Create(2, "right_wish_temperature"),
                    AttributeResolverAtom.Create(2, "left_wish_temperature"),
                    AttributeResolverAtom.Create(2, "left_water_temperature"),
                    AttributeResolverAtom.Create(2, "right_water_temperature"),
                    AttributeResolverAtom.Create(2, "water_level"),
                    AttributeResolverAtom.Create(2, "left_heat"),
                    AttributeResolverAtom.Create(2, "right_heat")
            )),
            Create(PRODUCT_KEY_HEATER_2020, Arrays.asList(
                    AttributeResolverAtom.Create(2, "power"),
                    AttributeResolverAtom.Create(2, "control_temperature"),
                    AttributeResolverAtom.Create(2, "lock"),
                    AttributeResolverAtom.Create(2, "eoc"),
                    AttributeResolverAtom.Create(2, "current_temperature")
            )),
            Create(PRODUCT_KEY_CHILLI_BLANKET, Arrays.asList(
                    AttributeResolverAtom.Create(2, "power"),
                    AttributeResolverAtom.Create(2, "reservation"),
                    AttributeResolverAtom.Create(2, "wish_temperature"),
                    AttributeResolverAtom.Create(2, "sleep"),
                    AttributeResolverAtom.Create(2, "water_temperature"),
                    AttributeResolverAtom.Create(2, "water_level"),
                    AttributeResolverAtom.Create(2, "heating")
            )),
            Create(PRODUCT_KEY_HEATER_OVKOS_2020, Arrays.asList(
                    AttributeResolverAtom.Create(2, "power"),
                    AttributeResolverAtom.Create(2, "height_heat"),
                    AttributeResolverAtom.Create(2, "low_heat"),
                    AttributeResolverAtom.Create(2, "reservation")
            )),
            Create(PRODUCT_KEY_FAN_LABOTON_2021, Arrays.asList(
                    AttributeResolverAtom.Create(2, "power"),
                    AttributeResolverAtom.Create(2, "angle"),
                    AttributeResolverAtom.Create(2, "mode"),
                    AttributeResolverAtom.Create(2, "wind_speed"),
                    AttributeResolverAtom.Create(2, "reservation"),
                    AttributeResolverAtom.Create(2, "temperature"),
                    AttributeResolverAtom.Create(2, "appointment"),
                    AttributeResolverAtom.Create(2, "battery"),
                    AttributeResolverAtom.Create(2, "lock"),
                    AttributeResolverAtom.Create(2, "buzzer"),
                    AttributeResolverAtom.Create(2, "charging")
            )),
            Create(PRODUCT_KEY_PORTABLE_LITHIUM, Arrays.asList(
                    AttributeResolverAtom.Create(2, "power"),
                    AttributeResolverAtom.Create(2, "reservation"),
                    AttributeResolverAtom.Create(2, "charging"),
                    AttributeResolverAtom.Create(2, "temperature")
            )),
            Create(PRODUCT_KEY_WATER_FAN, Arrays.asList(
                    AttributeResolverAtom.Create(2, "PowerSwitch"),
                    AttributeResolverAtom.Create(2, "WindSpeed"),
                    AttributeResolverAtom.Create(2, "OscillateSwitch"),
                    AttributeResolverAtom.Create(2, "Refrigeration"),
                    AttributeResolverAtom.Create(2, "ReservationTimer"),
                    AttributeResolverAtom.Create(2, "AnionSwitch")
            ))
    );

    /**
     * Returns null for an unknown product key, or when the payload is too short for even the first
     * field. Otherwise the id fills both id and devicename, the decoded fields go under param, and
     * the same map is also passed to addAll on the outer object.
     */
    public static String BuildJson(String id, String productKey, String payload) {
        MapBean param = GetParams(productKey, payload);
        if(param == null || param.isEmpty()) return null;
        MapBean result = MapBean.By("id", id).set("devicename", id);
        result.set("param", param);
        result.addAll(param);
        return JsonUtil.toJson(result);
    }

    /**
     * Scans the list for the resolver whose productKey equals the given one. Objects.equals lets a
     * null key through without throwing; it then matches no entry, and the method returns null.
     */
    public static MapBean GetParams(String productKey, String payload) {
        AttributeResolver resolver = null;
        for (AttributeResolver attributeResolver : AllProductResolvers) {
            if (Objects.equals(productKey, attributeResolver.productKey)) {
                resolver = attributeResolver;
                break;
            }
        }
        if (resolver == null)
            return null;
        return resolver.getParams(payload);
    }

    /**
     * Uses the same lookup as GetParams. Returns null when either the product or the key is
     * unknown.
     */
    public static String GetPayload(String productKey, String key, int value) {
        AttributeResolver resolver = null;
        for (AttributeResolver attributeResolver : AllProductResolvers) {
            if (Objects.equals(productKey, attributeResolver.productKey)) {
                resolver = attributeResolver;
                break;
            }
        }
        if (resolver == null)
            return null;
        return resolver.getPayload(key, value);
    }

    private AttributeResolver(String productKey, List<AttributeResolverAtom> atoms) {
        this.productKey = productKey;
        this.atoms = atoms;
    }

    private static AttributeResolver Create(String productKey, List<AttributeResolverAtom> atoms) {
        return new AttributeResolver(productKey, atoms);
    }

    /**
     * Walks the atoms from left to right and cuts the payload at a running offset. For the clothes
     * dryer, payload 01000A gives power=1, warm_clothes=0 and oven_dry=10. uv_lamp is missing
     * because offset 6 plus width 2 runs past the length of 6.
     */
    private MapBean getParams(String payload) {
        MapBean param = MapBean.Create();
        int offset = 0;
        for (AttributeResolverAtom atom : atoms) {
            // A short payload stops decoding instead of failing, so callers get only the fields
            // that fit. Any characters past the last atom are ignored.
            if ((offset + atom.place) > payload.length())
                break;
            String placePayload = payload.substring(offset, offset + atom.place);
            // Throws NumberFormatException when the slice does not parse as base 16.
            int placeParam = Integer.valueOf(placePayload, 16);
            param.put(atom.key, placeParam);
            offset += atom.place;
        }
        return param;
    }

    /**
     * Encodes the attribute's index as two hex digits, followed by its value in upper case,
     * zero-padded to the atom's width. For the water fan, WindSpeed is index 1, so value 3 gives
     * 01 plus 03, which is 0103.
     */
    private String getPayload(String key, int value) {
        int place = -1;
        for (int i = 0; i < atoms.size(); i++) {
            if (Objects.equals(atoms.get(i).key, key)) {
                place = i;
                break;
            }
        }
        if (place == -1) return null;
        // The width is only a minimum: a value above 255 gives more than two digits, so 256
        // becomes 100.
        String valuePayload = String.format("%0" + atoms.get(place).place + "X", value);
        // This is the list position, not a character offset, so reordering the atoms changes the
        // encoded index.
        String placePayload = String.format("%02X", place);
        return placePayload + valuePayload;
    }

}
