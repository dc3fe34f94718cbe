package stubs;

import com.google.gson.Gson;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plain stand-in for Taobao's H5 API gateway (h5api.m.taobao.com) answering mtop.taobao.cloudvideo.video.queryForH5
 * as JSONP (mtopjsonp1(...)) with the gateway's token rule: a request whose cookie _m_h5_tk / _m_h5_tk_enc is not a
 * token pair this stand-in issued fails (FAIL_SYS_TOKEN_EMPTY / FAIL_SYS_TOKEN_EXOIRED) and gets a new pair in
 * Set-Cookie; a request signed md5(token&t&appKey&data) with a good pair gets the video's cover and mp4 play URL; a
 * wrong sign gets FAIL_SYS_ILLEGAL_ACCESS. A raw socket server: the gateway's query carries the JSON data with its
 * braces unescaped, which com.sun's HttpServer refuses. The video files themselves are not served (the player
 * stand-in plays nothing).
 */
public class TaobaoVideoServer {
    private final Gson gson = new Gson();
    private final ServerSocket socket;
    /** issued _m_h5_tk -> its _m_h5_tk_enc */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Set<String> videos = ConcurrentHashMap.newKeySet();
    private final AtomicInteger requests = new AtomicInteger();

    public TaobaoVideoServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "taobao-h5-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/h5/mtop.taobao.cloudvideo.video.queryforh5/1.0/?";
    }

    /** the gateway knows this video id */
    public void addVideo(String videoId) {
        videos.add(videoId);
    }

    /** every request so far, failed ones included */
    public int requestCount() {
        return requests.get();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                answer(client);
            } catch (IOException ignored) {
            }
        }
    }

    private void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String target = in.readLine().split(" ")[1];
        String cookie = "";
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            if (line.toLowerCase(Locale.ROOT).startsWith("cookie:")) {
                cookie = line.substring("cookie:".length()).trim();
            }
        }
        requests.incrementAndGet();
        Map<String, String> query = parse(target.substring(target.indexOf('?') + 1), "&");
        Map<String, String> cookies = parse(cookie, ";");
        String tk = cookies.getOrDefault("_m_h5_tk", "");
        String data = query.getOrDefault("data", "");

        List<String> setCookies = new ArrayList<>();
        Map<String, Object> answer = new LinkedHashMap<>();
        String ret;
        if (tk.isEmpty() || !tokens.containsKey(tk) || !tokens.get(tk).equals(cookies.get("_m_h5_tk_enc"))) {
            ret = tk.isEmpty() ? "FAIL_SYS_TOKEN_EMPTY::令牌为空" : "FAIL_SYS_TOKEN_EXOIRED::令牌过期";
            String newTk = UUID.randomUUID().toString().replace("-", "") + "_" + (System.currentTimeMillis() + 3_600_000);
            String newEnc = UUID.randomUUID().toString().replace("-", "");
            tokens.put(newTk, newEnc);
            setCookies.add("_m_h5_tk=" + newTk + ";Path=/;Domain=taobao.com;Max-Age=3600");
            setCookies.add("_m_h5_tk_enc=" + newEnc + ";Path=/;Domain=taobao.com;Max-Age=3600");
        } else if (!DigestUtils.md5Hex(tk.split("_")[0] + "&" + query.get("t") + "&" + query.get("appKey") + "&" + data)
                .equals(query.get("sign"))) {
            ret = "FAIL_SYS_ILLEGAL_ACCESS::非法请求";
        } else {
            ret = "SUCCESS::调用成功";
            String videoId = String.valueOf(gson.fromJson(data, Map.class).get("videoId"));
            if (videos.contains(videoId)) {
                String base = "http://127.0.0.1:" + socket.getLocalPort() + "/play/" + videoId.replace(".mp4", "");
                Map<String, Object> mp4 = new LinkedHashMap<>();
                mp4.put("definition", "hd");
                mp4.put("video_url", base + ".mp4");
                answer.put("coverUrl", base + ".jpg");
                answer.put("mp4Resources", List.of(mp4));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("api", "mtop.taobao.cloudvideo.video.queryforh5");
        body.put("data", answer);
        body.put("ret", List.of(ret));
        body.put("v", "1.0");
        byte[] bytes = (query.getOrDefault("callback", "mtopjsonp1") + "(" + gson.toJson(body) + ")")
                .getBytes(StandardCharsets.UTF_8);

        StringBuilder head = new StringBuilder("HTTP/1.1 200 OK\r\nContent-Type: application/json;charset=UTF-8\r\n");
        for (String setCookie : setCookies) {
            head.append("Set-Cookie: ").append(setCookie).append("\r\n");
        }
        head.append("Content-Length: ").append(bytes.length).append("\r\nConnection: close\r\n\r\n");
        OutputStream out = client.getOutputStream();
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    private static Map<String, String> parse(String text, String separator) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split(separator)) {
            String[] kv = pair.trim().split("=", 2);
            if (!kv[0].isEmpty()) {
                map.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }
}
