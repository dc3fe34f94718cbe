package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cloud stand-in: message-center paths. /v1/message/list takes the message tabs' form field requestDTO
 * ({type, messageType} as the app's map writes it, e.g. "{type=NOTICE, messageType=share}") and answers
 * data.data[] of {title, body, gmtCreate} held for the logged-in user under that messageType
 * ("share", "announcement"; a request without messageType is the device tab: "device").
 */
public class MessageRoutes {
    private final Map<String, List<Map<String, Object>>> messages = new ConcurrentHashMap<>();

    MessageRoutes(CloudServer cloud) {
        cloud.route("/v1/message/list", true, (form, account) ->
                CloudServer.reply(200, "ok", CloudServer.mapOf("data", list(account.phone, messageType(form.get("requestDTO"))))));
    }

    /** a message for the user on one tab: messageType "device", "share" or "announcement"; gmtCreate in ms */
    public synchronized void addMessage(String phone, String messageType, String title, String body, long gmtCreate) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("title", title);
        message.put("body", body);
        message.put("gmtCreate", gmtCreate);
        messages.computeIfAbsent(phone + "/" + messageType, k -> new ArrayList<>()).add(message);
    }

    private synchronized List<Map<String, Object>> list(String phone, String messageType) {
        return new ArrayList<>(messages.getOrDefault(phone + "/" + messageType, new ArrayList<>()));
    }

    private static String messageType(String requestDTO) {
        if (requestDTO != null) {
            for (String pair : requestDTO.replaceAll("[{}]", "").split(",")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("messageType")) {
                    return kv[1];
                }
            }
        }
        return "device";
    }
}
