package company.coquettish.onelive.backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.net.InetAddress;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the backend stand-in (see Backend): the socket.io chat center (port 9092) through
 * netty-socketio: "login" with "userId,session", "ping123" online status, "videocallevent" (a call
 * with the order's gift list) and "PropsEvent" passed to their touserid, "video" passed to the
 * other party of the order, and "PushMessage" for system messages.
 */
class ChatCenter {

    private static SocketIOServer server;
    /** Logged-in user id to its socket. */
    private static final Map<Integer, SocketIOClient> CLIENTS = new ConcurrentHashMap<>();
    /** Last "ping123" status per user id. */
    private static final Map<Integer, String> STATUS = new ConcurrentHashMap<>();

    static void start() {
        Configuration config = new Configuration();
        config.setHostname(InetAddress.getLoopbackAddress().getHostAddress());
        config.setPort(9092);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addEventListener("login", String.class, (client, data, ack) -> {
            String[] idAndSession = data.split(",", 2);
            int userId = Backend.parseId(idAndSession[0]);
            String isNotrouble;
            synchronized (Backend.class) {
                User user = Backend.USERS.get(userId);
                if (user == null || user.session.isEmpty() || idAndSession.length < 2 || !user.session.equals(idAndSession[1])) {
                    client.sendEvent("login", Collections.singletonMap("expired", true));
                    return;
                }
                isNotrouble = user.isNotrouble;
            }
            SocketIOClient previous = CLIENTS.put(userId, client);
            if (previous != null && !previous.getSessionId().equals(client.getSessionId())) {
                previous.sendEvent("login", Collections.singletonMap("expired", true));
            }
            client.set("userId", userId);
            ack.sendAckData(Collections.singletonMap("isNotrouble", isNotrouble));
        });
        server.addEventListener("ping123", Map.class, (client, data, ack) -> {
            Integer userId = client.get("userId");
            if (userId != null && data.get("status") != null) {
                STATUS.put(userId, String.valueOf(data.get("status")));
            }
            ack.sendAckData(Collections.singletonMap("status", userId == null ? "" : STATUS.get(userId)));
        });
        server.addEventListener("videocallevent", Map.class, (client, data, ack) -> {
            Integer userId = client.get("userId");
            if (userId == null) {
                return;
            }
            synchronized (Backend.class) {
                if ("0".equals(String.valueOf(data.get("type")))) {
                    Services.ended(Backend.parseId(String.valueOf(data.get("orderid"))), userId);
                } else {
                    // the called side's room gets the order's gift list with the call
                    data.put("enjoyCollection", Services.gifts());
                }
            }
            send(Backend.parseId(String.valueOf(data.get("touserid"))), "videocallevent", data);
        });
        server.addEventListener("video", Map.class, (client, data, ack) -> {
            Integer userId = client.get("userId");
            if (userId == null) {
                return;
            }
            int orderId = Backend.parseId(String.valueOf(data.get("orderid")));
            String status = String.valueOf(data.get("status"));
            int otherId;
            synchronized (Backend.class) {
                Services.Order order = Services.ORDERS.get(orderId);
                if (order == null || (order.buyerId != userId && order.sellerId != userId)) {
                    return;
                }
                otherId = order.buyerId == userId ? order.sellerId : order.buyerId;
                if (status.equals("1")) {
                    Services.answered(orderId);
                } else if (status.equals("0") || status.equals("2")) {
                    Services.ended(orderId, userId);
                }
            }
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("orderstatus", status);
            message.put("orderid", String.valueOf(orderId));
            message.put("userid", String.valueOf(userId));
            send(otherId, "video", message);
        });
        server.addEventListener("PropsEvent", Map.class, (client, data, ack) -> {
            if (client.get("userId") != null) {
                send(Backend.parseId(String.valueOf(data.get("touserid"))), "PropsEvent", data);
            }
        });
        server.addDisconnectListener(client -> {
            Integer userId = client.get("userId");
            if (userId != null && CLIENTS.remove(userId, client)) {
                STATUS.remove(userId);
            }
        });
        server.start();
    }

    static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        CLIENTS.clear();
        STATUS.clear();
    }

    static boolean isOnline(int userId) {
        return CLIENTS.containsKey(userId);
    }

    /** A "PushMessage": messgetype 0 account, 1 session, 2 in-call; messgeStatusFlag as ZcallSocketService reads it. */
    static void push(int userId, String messageType, String statusFlag, String message) {
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("messgetype", messageType);
        push.put("messgeStatusFlag", statusFlag);
        push.put("messge", message);
        push.put("messgetime", Services.time(System.currentTimeMillis()));
        send(userId, "PushMessage", push);
    }

    private static void send(int userId, String event, Object data) {
        SocketIOClient client = CLIENTS.get(userId);
        if (client != null) {
            client.sendEvent(event, data);
        }
    }
}
