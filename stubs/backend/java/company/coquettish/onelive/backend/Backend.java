package company.coquettish.onelive.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own backend: the HTTP services that its URLs name (user and friend on
 * 8080, mapper, order and bill on 8081, payment on 8082, push on 8585, files on 776) and the
 * socket.io chat center on 9092, all in this process with their state in memory. The host names
 * reach it through stubs/hosts (-Djdk.net.hosts.file).
 */
public class Backend {

    static final String DEFAULT_PRICE = "60";
    static final String FILE_HOST = "http://file.app-files.example:776";

    interface Handler {
        Map<String, Object> handle(Request request) throws Exception;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, String> MESSAGES = new HashMap<>();
    static {
        MESSAGES.put("100", "Success");
        MESSAGES.put("101", "The code has been sent to your email");
        MESSAGES.put("102", "Login successful");
        MESSAGES.put("103", "Password changed");
        MESSAGES.put("1001", "Invalid parameters");
        MESSAGES.put("1002", "This email is already registered");
        MESSAGES.put("1003", "This email is not registered");
        MESSAGES.put("1004", "Wrong password");
        MESSAGES.put("1006", "Wrong or expired code");
        MESSAGES.put("1009", "Please log in");
        MESSAGES.put("1012", "Too many code requests, try again later");
        MESSAGES.put("1017", "Your account is frozen until %s");
        MESSAGES.put("1018", "Invalid signature");
        MESSAGES.put("1019", "Not found");
        MESSAGES.put("5013", "Your balance is too low");
        MESSAGES.put("5014", "The payment could not be verified");
    }

    private static final Map<Integer, Map<String, Handler>> ROUTES = new HashMap<>();
    private static final List<HttpServer> SERVERS = new ArrayList<>();
    private static ExecutorService executor;

    // State, guarded by Backend.class.
    static final Map<Integer, User> USERS = new LinkedHashMap<>();
    static final Map<String, byte[]> FILES = new HashMap<>();
    private static int nextId = 1;

    static void route(int port, String path, Handler handler) {
        Map<String, Handler> routes = ROUTES.get(port);
        if (routes == null) {
            routes = new HashMap<>();
            ROUTES.put(port, routes);
        }
        routes.put(path, handler);
    }

    /** Brings the services and the chat center up; a second call while they run does nothing. */
    public static synchronized void start() {
        if (!SERVERS.isEmpty()) {
            return;
        }
        if (ROUTES.isEmpty()) {
            Accounts.routes();
            Services.routes();
        }
        executor = Executors.newCachedThreadPool();
        try {
            for (final int port : ROUTES.keySet()) {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                server.createContext("/", exchange -> {
                    byte[] body;
                    String type = "application/json;charset=UTF-8";
                    int status = 200;
                    try {
                        Request request = new Request(exchange);
                        Handler handler = ROUTES.get(port).get(request.path);
                        if (handler == null && request.path.startsWith("/files/")) {
                            handler = Services::file;
                        }
                        Map<String, Object> reply;
                        synchronized (Backend.class) {
                            User user = USERS.get(parseId(request.headUserId));
                            if (user != null && !user.session.isEmpty() && user.session.equals(request.headSession)) {
                                request.user = user;
                            }
                            reply = handler == null ? null
                                    : request.path.contains("/isLogin/") && request.user == null ? reply("1009", null)
                                    : handler.handle(request);
                        }
                        if (reply == null) {
                            status = 404;
                            body = new byte[0];
                        } else if (reply.containsKey("bytes")) {
                            type = (String) reply.get("type");
                            body = (byte[]) reply.get("bytes");
                            // one byte range "bytes=first-last", as a download in parts asks
                            String range = exchange.getRequestHeaders().getFirst("Range");
                            if (range != null && range.matches("bytes=\\d+-\\d+")) {
                                String[] bounds = range.substring(6).split("-");
                                int first = Integer.parseInt(bounds[0]);
                                int last = Math.min(body.length - 1, Integer.parseInt(bounds[1]));
                                exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + body.length);
                                body = Arrays.copyOfRange(body, first, last + 1);
                                status = 206;
                            }
                        } else {
                            body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                        }
                    } catch (Exception e) {
                        status = 500;
                        body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                    }
                    exchange.getResponseHeaders().set("Content-Type", type);
                    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                });
                server.setExecutor(executor);
                server.start();
                SERVERS.add(server);
            }
        } catch (IOException e) {
            stop();
            throw new IllegalStateException("backend stand-in could not listen", e);
        }
        ChatCenter.start();
    }

    /** Stops everything and forgets all state. */
    public static void stop() {
        // the chat center first and outside the lock, which its event threads take
        ChatCenter.stop();
        synchronized (Backend.class) {
            for (HttpServer server : SERVERS) {
                server.stop(0);
            }
            SERVERS.clear();
            if (executor != null) {
                executor.shutdownNow();
            }
            USERS.clear();
            FILES.clear();
            Accounts.CODES.clear();
            Services.clear();
            nextId = 1;
        }
    }

    /** The last code mailed to this address, as its owner would read it in the mail; null if none. */
    public static synchronized String mailedCode(String email) {
        Accounts.Code code = Accounts.CODES.get(email);
        return code == null ? null : code.value;
    }

    /**
     * Registers an account with a completed profile (nickName, sex "1" or "2", age), as sign-up
     * and profile completion would; gives back its user id.
     */
    public static synchronized int addUser(String email, String password, String nickName, String sex, String age) {
        User user = newUser(email, password);
        user.nickName = nickName;
        user.sex = sex;
        user.userAge = age;
        user.perfect = true;
        return user.id;
    }

    /** Credits diamonds to an account, as the service's staff would. */
    public static synchronized void credit(int userId, int diamonds) {
        USERS.get(userId).money += diamonds;
    }

    /** The account's balance. */
    public static synchronized int money(int userId) {
        return USERS.get(userId).money;
    }

    /** Freezes an account until thawTime: its login answers 1017, and the chat center tells its socket. */
    public static synchronized void freeze(int userId, String thawTime) {
        User user = USERS.get(userId);
        user.thawTime = thawTime;
        user.session = "";
        ChatCenter.push(userId, "0", "1", "");
    }

    /**
     * Publishes an update of this version on the file host, as the service's staff would; the
     * version check answers it from then on. Gives back its URL.
     */
    public static synchronized String publish(String fileName, String version, byte[] data) {
        String url = FILE_HOST + "/files/" + fileName;
        FILES.put(url, data);
        Services.update = new String[]{version, url};
        return url;
    }

    /** Sends a system message through the chat center's "PushMessage" event to a user's socket. */
    public static void pushMessage(int userId, String messageType, String statusFlag, String message) {
        ChatCenter.push(userId, messageType, statusFlag, message);
    }

    static User newUser(String email, String password) {
        User user = new User(nextId++, email, password);
        USERS.put(user.id, user);
        return user;
    }

    static User userByEmail(String email) {
        for (User user : USERS.values()) {
            if (email.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    static int parseId(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static Map<String, Object> blackListBean(int blackedId) {
        User blacked = USERS.get(blackedId);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("blacklistId", blackedId);
        bean.put("blacklistedId", blackedId);
        bean.put("nickName", blacked == null ? "" : blacked.nickName);
        bean.put("portrait", blacked == null ? "" : blacked.portrait);
        bean.put("showId", blacked == null ? "" : blacked.showId());
        return bean;
    }

    static Map<String, Object> reply(String code, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("resultCode", code);
        reply.put("resultMessage", MESSAGES.get(code));
        if (data != null) {
            reply.put("dataCollection", data);
        }
        return reply;
    }

    /** One page of a list, with totalPage and currentPage. */
    static Map<String, Object> page(List<?> all, Request request) {
        int pageNo = Math.max(1, request.intField("pageNo", 1));
        int pageSize = Math.max(1, request.intField("pageSize", 20));
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        Map<String, Object> reply = reply("100", new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize))));
        reply.put("totalPage", String.valueOf((all.size() + pageSize - 1) / pageSize));
        reply.put("currentPage", String.valueOf(pageNo));
        return reply;
    }

    static String json(Object value) {
        return GSON.toJson(value);
    }
}
