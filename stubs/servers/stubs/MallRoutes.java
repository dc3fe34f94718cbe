package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Cloud stand-in: mall paths: community index (banners), goods list (pages of pageSize) and goods detail, from the
 * 60 goods it holds, newest first. The pictures the answers name are on the vendor's image host, stood in here too:
 * every picture is one tiny PNG, and the requests for each are counted. The first good has a video among its detail
 * images: a Taobao video id (VIDEO_ID), whose play URL the Taobao video stand-in answers.
 */
public class MallRoutes {
    public static final String VIDEO_ID = "287461245032.mp4";
    private static final String[] KINDS = {"暖风机", "电热毯", "循环扇", "干衣机", "水暖毯", "冷风扇"};
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final HttpServer images;
    private final Map<String, AtomicInteger> imageRequests = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> goods = new ArrayList<>();

    MallRoutes(CloudServer cloud) throws IOException {
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/img/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/img/".length());
            imageRequests.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
        });
        images.start();
        for (int i = 1; i <= 60; i++) {
            String code = String.format("G%03d", i);
            Map<String, Object> good = new LinkedHashMap<>();
            good.put("code", code);
            good.put("name", "洛拉特" + KINDS[i % KINDS.length] + " " + i + "号");
            good.put("price", (99 + i) + ".00");
            good.put("image", image(code + ".png"));
            good.put("tag", i % 2 == 0 ? "包邮，七天无理由" : "包邮，一年质保，新品");
            goods.add(good);
        }

        cloud.route("/v1/community/index", false, (form, account) -> CloudServer.reply(200, "ok",
                CloudServer.mapOf("banner", urls(image("banner1.png"), image("banner2.png"), image("banner3.png")))));
        cloud.route("/v1/good/goodList", false, (form, account) -> {
            int pageNo = Integer.parseInt(form.getOrDefault("pageNo", "1"));
            int pageSize = Integer.parseInt(form.getOrDefault("pageSize", "10"));
            int from = Math.min(goods.size(), (pageNo - 1) * pageSize);
            List<Map<String, Object>> page = new ArrayList<>(goods.subList(from, Math.min(goods.size(), from + pageSize)));
            return CloudServer.reply(200, "ok", CloudServer.mapOf("data", page));
        });
        cloud.route("/v1/good/goodDetail", false, (form, account) -> {
            Map<String, Object> good = good(form.get("code"));
            if (good == null) {
                return CloudServer.reply(4004, "商品不存在", null);
            }
            String code = (String) good.get("code");
            Map<String, Object> detail = new LinkedHashMap<>(good);
            detail.put("thumb", urls(image(code + "-1.png"), image(code + "-2.png")));
            detail.put("image", "G001".equals(code)
                    ? urls(VIDEO_ID, image(code + "-d1.png"), image(code + "-d2.png"))
                    : urls(image(code + "-d1.png"), image(code + "-d2.png")));
            detail.put("price_taobao", "¥" + good.get("price"));
            detail.put("tag_applet", "小程序专享");
            detail.put("tag_taobao", "天猫旗舰店");
            detail.put("url_taobao", "https://item.taobao.com/item.htm?id=6000000" + code.substring(1));
            return CloudServer.reply(200, "ok", detail);
        });
    }

    private String image(String name) {
        return "http://127.0.0.1:" + images.getAddress().getPort() + "/img/" + name;
    }

    private static List<Map<String, Object>> urls(String... urls) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String url : urls) {
            list.add(CloudServer.mapOf("url", url));
        }
        return list;
    }

    // ---- the stand-in's own calls, for tests ----

    /** a good as the list answers it (code, name, price, image, tag); null when there is none */
    public Map<String, Object> good(String code) {
        for (Map<String, Object> good : goods) {
            if (good.get("code").equals(code)) {
                return good;
            }
        }
        return null;
    }

    public int goodsCount() {
        return goods.size();
    }

    /** how often the picture of this name (e.g. "banner1.png", "G001-d1.png") was fetched */
    public int imageRequests(String name) {
        AtomicInteger count = imageRequests.get(name);
        return count == null ? 0 : count.get();
    }
}
