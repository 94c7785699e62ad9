package company.coquettish.onelive.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import company.coquettish.onelive.android.util.DES3;
import company.coquettish.onelive.android.util.download.MD5Util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import static company.coquettish.onelive.backend.Backend.reply;

/**
 * Part of the backend stand-in (see Backend): the mapper, order and bill services (port 8081),
 * payment (8082), push (8585), the file host (776) and the version check (8080): home lists,
 * do-not-disturb, call orders and their history, top-up, uploaded files and updates.
 */
class Services {

    /** The stand-in's Play public key; its private key was never kept, so no purchase signature verifies. */
    static final String GOOGLE_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAu3rwQumbpfqZJ4rJiEz8gPQYpaBHEpM7z4RP04qm9onE"
            + "xAfu1bU3/9eWkrQy/yziT3Mts4HiwMR+4s59y5Nq1Li6M1WlFhuLwt+i1F7lQJ5NA6lIuexBUjlE6lQBjY5UqZ5IfSv0gPkOmua1+egB"
            + "ajygBd9ZnHkGJd9I+Ck1XUtjKzSiPT/ftoN2CIA8bHkuwOOXm+X7/S2mqARnyVztMbrq+XC7r2AzBJbh02upNNrDOd2/LGbWnWE7bDXe"
            + "z+H29RDdwiXF/Xv+wMAMdx9bcm/K3JlnMrowMM3U9JgXkAO9xKVuc3HBt72jrH4QgAS1VEufD2TZPsbHYgS7nTOICwIDAQAB";
    /** Diamonds per 100 units of top-up money. */
    static final String GOOGLE_PERCENT = "100";
    /** The top-up options: id, Play product id, money, price shown. */
    static final String[][] TOP_UPS = {
            {"1", "diamonds_100", "100", "0.99"},
            {"2", "diamonds_500", "500", "4.99"},
            {"3", "diamonds_1000", "1000", "9.99"}};

    /** The gifts that a buyer can send in a call: id, price in diamonds, the colour of its picture. */
    static final int[][] GIFTS = {{1, 10, 0xFFE53935}, {2, 50, 0xFF1E88E5}};
    /** The seller's share of a gift's price, in percent. */
    static final int SELLER_PERCENT = 50;

    /** A call order between a buyer and a seller. */
    static class Order {
        int id;
        int buyerId;
        int sellerId;
        boolean answered;
        boolean ended;
    }

    /** One line of a user's call history. */
    static class CallRecord {
        int id;
        int ownerId;
        int targetId;
        int callFlag;
    }

    static final Map<Integer, Order> ORDERS = new HashMap<>();
    static final List<CallRecord> CALLS = new ArrayList<>();
    /** Top-up orders that addMoney opened: orderId to {userId, money}. */
    static final Map<String, int[]> TOP_UP_ORDERS = new HashMap<>();
    private static int nextOrderId = 1;
    /** The update that Backend.publish put on the file host last: its version and URL; null if none. */
    static String[] update;

    static void clear() {
        update = null;
        ORDERS.clear();
        CALLS.clear();
        TOP_UP_ORDERS.clear();
        nextOrderId = 1;
    }

    static void routes() {
        Backend.route(8081, "/mapper/matchHotList.do", r -> homeList(r, false));
        Backend.route(8081, "/mapper/matchNewPerson1u0", r -> homeList(r, true));
        Backend.route(8081, "/mapper/notrouble1u0.do", Services::notrouble);
        Backend.route(8081, "/order/createOrder1u0.do", Services::createOrder);
        Backend.route(8081, "/bill/getCallHistory.do", Services::callHistory);
        Backend.route(8081, "/order/isLogin/videoEnjoy.do", Services::videoEnjoy);
        String pay = "/payment/pay/";
        Backend.route(8082, pay + "isLogin/getTopUpList.do", Services::topUpList);
        Backend.route(8082, pay + "isLogin/getGoogleKey.do", r -> reply("100", DES3.encryptThreeDES(GOOGLE_PUBLIC_KEY)));
        Backend.route(8082, pay + "isLogin/addMoney.do", Services::addMoney);
        Backend.route(8082, pay + "isLogin/getUserMoney.do", Services::userMoney);
        Backend.route(8082, pay + "GoogleVerify/googlePayVerify.do", Services::googlePayVerify);
        Backend.route(8082, "/payment/withdrawal/isLogin/haveWithdrawalEmail.do", Services::withdrawalEmail);
        Backend.route(8082, "/payment/withdrawal/isLogin/getWithdrawalInfo.do", Services::withdrawalInfo);
        Backend.route(8082, "/payment/withdrawal/isLogin/withdrawal.do", Services::withdrawal);
        Backend.route(8082, "/payment/withdrawal/isLogin/unbindWithdrawalEmail.do", r -> {
            r.user.withdrawalEmail = "";
            return reply("100", null);
        });
        Backend.route(8585, "/send/storeAccount.do", Services::storeAccount);
        Backend.route(8080, "/user/appVersion/checkVersion.do", Services::checkVersion);
        Backend.route(776, "/app/protocol/register.html", r -> bytes("text/html;charset=UTF-8",
                ("<html><head><meta charset=\"UTF-8\"><title>Terms of use</title></head><body>"
                        + "<h3>Terms of use</h3><p>By signing up you agree to use the service lawfully and to respect"
                        + " the other users.</p><button onclick=\"window.android.returnpage()\">OK</button>"
                        + "</body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    /** Keeps an uploaded file and gives back its URL on the file host. */
    static String keep(Request.Upload upload) {
        String name = upload.fileName;
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String url = Backend.FILE_HOST + "/files/" + UUID.randomUUID() + extension;
        Backend.FILES.put(url, upload.data);
        return url;
    }

    static void forget(String url) {
        Backend.FILES.remove(url);
    }

    static Map<String, Object> file(Request r) {
        byte[] data = Backend.FILES.get(Backend.FILE_HOST + r.path);
        String type = r.path.endsWith(".png") ? "image/png" : r.path.endsWith(".jpg") || r.path.endsWith(".jpeg")
                ? "image/jpeg" : "application/octet-stream";
        return data == null ? null : bytes(type, data);
    }

    private static Map<String, Object> bytes(String type, byte[] data) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("type", type);
        reply.put("bytes", data);
        return reply;
    }

    /** Hot list: every completed profile, most answered calls first; new list: the sex asked for, newest first. */
    private static Map<String, Object> homeList(Request r, boolean newList) {
        String key = r.field("ownId") + r.field("pageNo") + r.field("pageSize") + (newList ? r.field("sex") + "mapper" : "chat");
        if (!MD5Util.md5(key).equals(r.field("key"))) {
            return reply("1018", null);
        }
        int ownId = Backend.parseId(r.field("ownId"));
        List<User> users = new ArrayList<>();
        for (User user : Backend.USERS.values()) {
            if (user.perfect && user.id != ownId && (!newList || user.sex.equals(r.field("sex")))) {
                users.add(user);
            }
        }
        if (newList) {
            Collections.reverse(users);
        } else {
            users.sort((a, b) -> b.answeredCalls - a.answeredCalls);
        }
        List<Object> homeUsers = new ArrayList<>();
        for (User user : users) {
            homeUsers.add(user.homeUser());
        }
        return Backend.page(homeUsers, r);
    }

    private static Map<String, Object> notrouble(Request r) {
        String key = r.field("userId") + r.field("sex") + r.field("flag") + "notrouble";
        User user = Backend.USERS.get(Backend.parseId(r.field("userId")));
        if (!MD5Util.md5(key).equals(r.field("key"))) {
            return reply("1018", null);
        }
        if (user == null || !(r.field("flag").equals("0") || r.field("flag").equals("1"))) {
            return reply("1001", null);
        }
        user.isNotrouble = r.field("flag");
        return reply("100", user.isNotrouble);
    }

    private static Map<String, Object> createOrder(Request r) throws IOException {
        String key = r.field("sellerId") + r.field("buyerId") + r.field("sellerSex") + "order";
        if (!MD5Util.md5(key).equals(r.field("key"))) {
            return reply("1018", null);
        }
        User seller = Backend.USERS.get(Backend.parseId(r.field("sellerId")));
        User buyer = Backend.USERS.get(Backend.parseId(r.field("buyerId")));
        if (seller == null || buyer == null || seller == buyer) {
            return reply("1019", null);
        }
        float price = Float.parseFloat(seller.userPrice);
        if (buyer.money < price) {
            return reply("5013", null);
        }
        Order order = new Order();
        order.id = nextOrderId++;
        order.buyerId = buyer.id;
        order.sellerId = seller.id;
        ORDERS.put(order.id, order);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", order.id);
        json.put("redisOrderId", order.id);
        json.put("buyerId", buyer.id);
        json.put("sellerId", seller.id);
        json.put("unitPrice", price);
        json.put("unitPriceDto", price);
        json.put("buyerOwnMoney", (float) buyer.money);
        json.put("createTime", time(System.currentTimeMillis()));
        json.put("min", String.valueOf((int) (buyer.money / price)));
        json.put("cut", "0");
        json.put("sellerAge", seller.userAge);
        json.put("sellerCity", seller.city);
        json.put("sellerSex", seller.sex);
        json.put("enjoyCollection", gifts());
        return reply("100", json);
    }

    /** An order's gift list with ChatEnjoy's fields; each picture is a solid square on the file host. */
    static List<Object> gifts() throws IOException {
        List<Object> gifts = new ArrayList<>();
        for (int[] gift : GIFTS) {
            String url = Backend.FILE_HOST + "/files/gift" + gift[0] + ".png";
            if (!Backend.FILES.containsKey(url)) {
                BufferedImage picture = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
                int[] pixels = new int[48 * 48];
                Arrays.fill(pixels, gift[2]);
                picture.setRGB(0, 0, 48, 48, pixels, 0, 48);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(picture, "png", png);
                Backend.FILES.put(url, png.toByteArray());
            }
            Map<String, Object> enjoy = new LinkedHashMap<>();
            enjoy.put("id", gift[0]);
            enjoy.put("money", gift[1]);
            enjoy.put("picSmallUrl", url);
            gifts.add(enjoy);
        }
        return gifts;
    }

    /**
     * A gift sent by the buyer of an open order: the buyer pays its price, the seller is credited
     * her share and told by a "PushMessage" with flag 9 and "enjoyId,proportion".
     */
    private static Map<String, Object> videoEnjoy(Request r) {
        Order order = ORDERS.get(Backend.parseId(r.field("orderId")));
        int[] gift = null;
        for (int[] each : GIFTS) {
            if (String.valueOf(each[0]).equals(r.field("enjoyId"))) {
                gift = each;
            }
        }
        if (order == null || order.ended || order.buyerId != r.user.id || gift == null) {
            return reply("1001", null);
        }
        if (r.user.money < gift[1]) {
            return reply("5013", null);
        }
        r.user.money -= gift[1];
        Backend.USERS.get(order.sellerId).money += gift[1] * SELLER_PERCENT / 100;
        ChatCenter.push(order.sellerId, "0", "9", gift[0] + "," + SELLER_PERCENT);
        return reply("100", String.valueOf(r.user.money));
    }

    /** The chat center saw the called side answer. */
    static void answered(int orderId) {
        Order order = ORDERS.get(orderId);
        if (order != null && !order.ended) {
            order.answered = true;
        }
    }

    /**
     * The chat center saw the call end; both sides get a line in their history: the buyer dialled
     * (0), the seller answered (1), missed it (2) or refused it (3).
     */
    static void ended(int orderId, int byUserId) {
        Order order = ORDERS.get(orderId);
        if (order == null || order.ended) {
            return;
        }
        order.ended = true;
        if (order.answered) {
            Backend.USERS.get(order.sellerId).answeredCalls++;
        }
        CALLS.add(record(order.buyerId, order.sellerId, 0));
        CALLS.add(record(order.sellerId, order.buyerId, order.answered ? 1 : byUserId == order.sellerId ? 3 : 2));
    }

    private static CallRecord record(int ownerId, int targetId, int callFlag) {
        CallRecord record = new CallRecord();
        record.id = CALLS.size() + 1;
        record.ownerId = ownerId;
        record.targetId = targetId;
        record.callFlag = callFlag;
        return record;
    }

    /** A user's calls, newest first, with CallLogInfo's fields. */
    private static Map<String, Object> callHistory(Request r) {
        int userId = Backend.parseId(r.field("userId"));
        List<Object> lines = new ArrayList<>();
        for (int i = CALLS.size() - 1; i >= 0; i--) {
            CallRecord record = CALLS.get(i);
            if (record.ownerId != userId) {
                continue;
            }
            User target = Backend.USERS.get(record.targetId);
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("id", record.id);
            line.put("targetId", String.valueOf(record.targetId));
            line.put("nickName", target.nickName);
            line.put("headUrl", target.portrait);
            line.put("sex", target.sex);
            line.put("price", target.userPrice);
            line.put("callFlag", record.callFlag);
            line.put("status", 2);
            lines.add(line);
        }
        return Backend.page(lines, r);
    }

    private static Map<String, Object> topUpList(Request r) {
        List<Object> topUps = new ArrayList<>();
        for (String[] option : TOP_UPS) {
            Map<String, Object> topUp = new LinkedHashMap<>();
            topUp.put("id", option[0]);
            topUp.put("productId", option[1]);
            topUp.put("topUpMoney", option[2]);
            topUp.put("showMoney", option[3]);
            topUp.put("currency", "USD");
            topUp.put("orderDescribe", option[2] + " diamonds");
            topUps.add(topUp);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("google", GOOGLE_PERCENT);
        info.put("topUp", topUps);
        return reply("100", info);
    }

    private static String[] topUp(String id) {
        for (String[] option : TOP_UPS) {
            if (option[0].equals(id)) {
                return option;
            }
        }
        return null;
    }

    /** Opens a top-up order; the body and the answer are DES3-encoded JSON. */
    private static Map<String, Object> addMoney(Request r) {
        JsonObject body = new JsonParser().parse(DES3.decryptThreeDES(r.field("body"))).getAsJsonObject();
        String money = body.get("money").getAsString();
        String topUpId = body.get("topUpId").getAsString();
        if (!MD5Util.md5(r.user.id + money + "top-up" + topUpId).equals(body.get("cipher").getAsString())) {
            return reply("1018", null);
        }
        String[] option = topUp(topUpId);
        if (option == null || !option[2].equals(money)) {
            return reply("1001", null);
        }
        String orderId = UUID.randomUUID().toString().replace("-", "");
        TOP_UP_ORDERS.put(orderId, new int[]{r.user.id, Integer.parseInt(money)});
        JsonObject answer = new JsonObject();
        answer.addProperty("orderId", orderId);
        return reply("100", DES3.encryptThreeDES(answer.toString()));
    }

    private static Map<String, Object> userMoney(Request r) {
        Map<String, Object> own = new LinkedHashMap<>();
        own.put("money", String.valueOf(r.user.money));
        return reply("100", own);
    }

    /**
     * Credits a top-up only for purchase data signed with the Play key (SHA1withRSA) that names
     * the open order's product.
     */
    private static Map<String, Object> googlePayVerify(Request r) throws Exception {
        if (r.user == null) {
            return reply("1009", null);
        }
        JsonObject body = new JsonParser().parse(DES3.decryptThreeDES(r.field("body"))).getAsJsonObject();
        String signedData = body.get("signedDate").getAsString();
        int[] order = TOP_UP_ORDERS.get(body.get("orderId").getAsString());
        if (order == null || order[0] != r.user.id || !String.valueOf(order[1]).equals(body.get("money").getAsString())) {
            return reply("5014", null);
        }
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(GOOGLE_PUBLIC_KEY)));
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(key);
        signature.update(signedData.getBytes(StandardCharsets.UTF_8));
        boolean valid;
        try {
            valid = signature.verify(Base64.getDecoder().decode(body.get("dataSignature").getAsString()));
        } catch (RuntimeException | java.security.SignatureException e) {
            valid = false;
        }
        JsonObject purchase = valid ? new JsonParser().parse(signedData).getAsJsonObject() : null;
        String[] option = null;
        for (String[] each : TOP_UPS) {
            if (String.valueOf(order[1]).equals(each[2])) {
                option = each;
            }
        }
        if (purchase == null || option == null || !purchase.has("productId") || !option[1].equals(purchase.get("productId").getAsString())) {
            return reply("5014", null);
        }
        TOP_UP_ORDERS.remove(body.get("orderId").getAsString());
        r.user.money += order[1] * Integer.parseInt(GOOGLE_PERCENT) / 100;
        return reply("100", String.valueOf(r.user.money));
    }

    private static Map<String, Object> withdrawalEmail(Request r) {
        String email = r.field("email");
        if (!email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) {
            return reply("1001", null);
        }
        r.user.withdrawalEmail = email;
        return reply("100", email);
    }

    /** The withdrawal screen's balance and bound email, as RedEnvelope's fields. */
    private static Map<String, Object> withdrawalInfo(Request r) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("withdrawalEmail", r.user.withdrawalEmail);
        info.put("withdrawalMoney", String.valueOf(r.user.money));
        return reply("100", info);
    }

    /** Pays the whole balance out to the bound email. */
    private static Map<String, Object> withdrawal(Request r) {
        if (r.user.withdrawalEmail.isEmpty()) {
            return reply("1001", null);
        }
        if (r.user.money <= 0) {
            return reply("5013", null);
        }
        r.user.money = 0;
        return reply("100", null);
    }

    /** VersionInfo's fields: the published update, or the asking app's own version ("cv" in its head) when none is. */
    private static Map<String, Object> checkVersion(Request r) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("latestVersion", update == null ? r.headVersion : update[0]);
        info.put("versionDescribe", update == null ? "" : "Version " + update[0] + " is out.");
        info.put("updateUrl", update == null ? "" : update[1]);
        info.put("updateWay", "1");
        return reply("100", info);
    }

    private static Map<String, Object> storeAccount(Request r) {
        String key = r.field("id") + r.field("token") + r.field("type") + r.field("language");
        if (!MD5Util.md5(key).equals(r.field("key"))) {
            return reply("1018", null);
        }
        User user = Backend.USERS.get(Backend.parseId(r.field("id")));
        if (user == null) {
            return reply("1019", null);
        }
        user.pushToken = r.field("token");
        return reply("100", null);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
