/*
 * Reads only city from the query, and key, extensions and output are ignored, so a request without
 * a valid key still gets weather, unlike AMap, which rejects it.
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plain stand-in for the AMap weather REST API (restapi.amap.com/v3/weather/weatherInfo, extensions=base): answers
 * the live weather it holds for the city adcode asked (status "1", lives[0]); a city it holds none for gets AMap's
 * parameter error (status "0", INVALID_PARAMS).
 */
public class AmapWeatherServer {
    private final Gson gson = new Gson();
    private final HttpServer server;
    /** adcode -> the "lives" item */
    private final Map<String, Map<String, Object>> lives = new ConcurrentHashMap<>();

    public AmapWeatherServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v3/weather/weatherInfo", exchange -> {
            String city = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : (query == null ? "" : query).split("&")) {
                if (pair.startsWith("city=")) {
                    city = URLDecoder.decode(pair.substring("city=".length()), StandardCharsets.UTF_8);
                }
            }
            Map<String, Object> live = lives.get(city);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", live == null ? "0" : "1");
            answer.put("count", live == null ? "0" : "1");
            answer.put("info", live == null ? "INVALID_PARAMS" : "OK");
            answer.put("infocode", live == null ? "20000" : "10000");
            if (live != null) {
                answer.put("lives", List.of(live));
            }
            byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v3/weather/weatherInfo?";
    }

    /** the live weather of a city, as AMap reports it (e.g. "晴", "26", "70", "东南", "≤3") */
    public void setLive(String adcode, String province, String city, String weather, String temperature,
                        String humidity, String windDirection, String windPower) {
        Map<String, Object> live = new LinkedHashMap<>();
        live.put("province", province);
        live.put("city", city);
        live.put("adcode", adcode);
        live.put("weather", weather);
        live.put("temperature", temperature);
        live.put("winddirection", windDirection);
        live.put("windpower", windPower);
        live.put("humidity", humidity);
        // A fixed report time for every city and call, unlike AMap, which gives the time the data
        // was published.
        live.put("reporttime", "2024-06-01 12:00:00");
        lives.put(adcode, live);
    }
}
