/*
 * Registers the user service's handlers and the black-list handlers on port 8080, which Backend's
 * server looks up by path and runs while holding the Backend.class lock, giving r.user a session
 * holder before any path containing /isLogin/ is served. Each handler answers through
 * Backend.reply with a result code. Mailed codes are kept per address in CODES: sendCode checks
 * the address format and whether it is registered, allows five codes per hour-long window, and
 * sets a six-digit value that lasts ten minutes. takeCode uses up a matching code once, for
 * register and bindEmail (through newEmailError) and for updatePwd. Login and updatePwd go through
 * startSession, which gives a fresh UUID session, or 1017 with the thaw time in its message for a
 * frozen account. Uploaded files are stored and dropped through Services.keep and Services.forget.
 */
package company.coquettish.onelive.backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import static company.coquettish.onelive.backend.Backend.reply;

/**
 * Part of the backend stand-in (see Backend): the user service (port 8080): mailed codes, sign-up,
 * login, passwords, profiles and photos; and the friend service's black list on the same port.
 */
class Accounts {

    static final long CODE_LIFE = 10 * 60 * 1000L;
    static final long CODE_WINDOW = 60 * 60 * 1000L;
    static final int CODES_PER_WINDOW = 5;
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The six-digit code mailed to an address, and how many were mailed in the current window. */
    static class Code {
        String value;
        long expires;
        long windowStart;
        int sent;
    }

    static final Map<String, Code> CODES = new HashMap<>();

    static void routes() {
        String user = "/user/";
        Backend.route(8080, user + "userRegister/sendMailCode.do", r -> sendCode(r, false));
        Backend.route(8080, user + "userLogin/sendUpdatePwdCode.do", r -> sendCode(r, true));
        Backend.route(8080, user + "userRegister/validateRegister.do", Accounts::validateRegister);
        Backend.route(8080, user + "userRegister/register.do", Accounts::register);
        Backend.route(8080, user + "userRegister/isLogin/bindEmail.do", Accounts::bindEmail);
        Backend.route(8080, user + "userLogin/userLogin.do", Accounts::login);
        Backend.route(8080, user + "userLogin/updatePwd.do", Accounts::updatePwd);
        Backend.route(8080, user + "userLogin/checkPassword.do", Accounts::checkPassword);
        Backend.route(8080, user + "isLogin/userInfo/getUserCompleteInfo.do", r -> reply("100", r.user.loginInfo(false)));
        Backend.route(8080, user + "userInfo/getProfile.do", Accounts::getProfile);
        Backend.route(8080, user + "isLogin/userInfo/perfectUserInfo.do", Accounts::perfectUserInfo);
        Backend.route(8080, user + "isLogin/userInfo/uploadPhotoAlbum.do", Accounts::uploadPhotoAlbum);
        Backend.route(8080, user + "isLogin/userInfo/uploadCoverOrPortrait.do", Accounts::uploadCoverOrPortrait);
        Backend.route(8080, user + "isLogin/userInfo/deletePhoto.do", Accounts::deletePhoto);
        Backend.route(8080, user + "isLogin/userInfo/updateNickNamePresentation.do", Accounts::updateNickNamePresentation);
        String blacklist = "/friend/blacklist/isLogin/";
        Backend.route(8080, blacklist + "addBlacklist.do", r -> blacklist(r, true));
        Backend.route(8080, blacklist + "removeBlacklist.do", r -> blacklist(r, false));
        Backend.route(8080, blacklist + "getBlacklist.do", Accounts::getBlacklist);
    }

    private static Map<String, Object> sendCode(Request r, boolean forPassword) {
        String email = r.field("email");
        if (!EMAIL.matcher(email).matches()) {
            return reply("1001", null);
        }
        boolean registered = Backend.userByEmail(email) != null;
        if (forPassword && !registered) {
            return reply("1003", null);
        }
        if (!forPassword && registered) {
            return reply("1002", null);
        }
        long now = System.currentTimeMillis();
        Code code = CODES.get(email);
        if (code == null) {
            code = new Code();
            CODES.put(email, code);
        }
        if (now - code.windowStart > CODE_WINDOW) {
            code.windowStart = now;
            code.sent = 0;
        }
        if (code.sent >= CODES_PER_WINDOW) {
            return reply("1012", null);
        }
        code.sent++;
        code.value = String.format("%06d", RANDOM.nextInt(1000000));
        code.expires = now + CODE_LIFE;
        return reply("101", null);
    }

    /** Uses up the mailed code if it matches and has not expired. */
    private static boolean takeCode(String email, String given) {
        Code code = CODES.get(email);
        if (code == null || code.value == null || !code.value.equals(given) || System.currentTimeMillis() > code.expires) {
            return false;
        }
        code.value = null;
        return true;
    }

    /** Whether an email has an account: dataCollection "1" if so, else "0". */
    private static Map<String, Object> validateRegister(Request r) {
        String email = r.field("email");
        if (!EMAIL.matcher(email).matches()) {
            return reply("1001", null);
        }
        return reply("100", Backend.userByEmail(email) == null ? "0" : "1");
    }

    /** The checks that register and bindEmail share: a valid new email, a password, its mailed code. */
    private static Map<String, Object> newEmailError(Request r) {
        String email = r.field("email");
        if (!EMAIL.matcher(email).matches() || r.field("password").isEmpty()) {
            return reply("1001", null);
        }
        if (Backend.userByEmail(email) != null) {
            return reply("1002", null);
        }
        return takeCode(email, r.field("smsCode")) ? null : reply("1006", null);
    }

    private static Map<String, Object> register(Request r) {
        Map<String, Object> error = newEmailError(r);
        if (error != null) {
            return error;
        }
        Backend.newUser(r.field("email"), r.field("password"));
        return reply("100", null);
    }

    private static Map<String, Object> bindEmail(Request r) {
        Map<String, Object> error = newEmailError(r);
        if (error != null) {
            return error;
        }
        r.user.email = r.field("email");
        r.user.password = r.field("password");
        return reply("100", null);
    }

    private static Map<String, Object> login(Request r) {
        User user = Backend.userByEmail(r.field("email"));
        if (user == null) {
            return reply("1003", null);
        }
        if (!user.password.equals(r.field("password"))) {
            return reply("1004", null);
        }
        return startSession(user, "102");
    }

    private static Map<String, Object> startSession(User user, String code) {
        if (user.thawTime != null) {
            Map<String, Object> frozen = new LinkedHashMap<>();
            frozen.put("thawTime", user.thawTime);
            Map<String, Object> reply = reply("1017", frozen);
            reply.put("resultMessage", String.format((String) reply.get("resultMessage"), user.thawTime));
            return reply;
        }
        user.session = UUID.randomUUID().toString();
        return reply(code, user.loginInfo(true));
    }

    private static Map<String, Object> updatePwd(Request r) {
        String email = r.field("email");
        User user = Backend.userByEmail(email);
        if (user == null) {
            return reply("1003", null);
        }
        if (r.field("password").isEmpty()) {
            return reply("1001", null);
        }
        if (!takeCode(email, r.field("smsCode"))) {
            return reply("1006", null);
        }
        user.password = r.field("password");
        return startSession(user, "103");
    }

    private static Map<String, Object> checkPassword(Request r) {
        User user = Backend.userByEmail(r.field("email"));
        if (user == null) {
            return reply("1003", null);
        }
        return user.password.equals(r.field("password")) ? reply("100", null) : reply("1004", null);
    }

    private static Map<String, Object> getProfile(Request r) {
        User user = Backend.USERS.get(Backend.parseId(r.field("userId")));
        return user == null ? reply("1019", null) : reply("100", user.homeUser());
    }

    private static Map<String, Object> perfectUserInfo(Request r) {
        String sex = r.field("sex");
        if (r.field("nickName").isEmpty() || !(sex.equals("1") || sex.equals("2")) || r.intField("userAge", -1) < 0) {
            return reply("1001", null);
        }
        if ("2".equals(r.field("type"))) {
            if (r.files.isEmpty()) {
                return reply("1001", null);
            }
            r.user.portrait = Services.keep(r.files.get(0));
        }
        r.user.nickName = r.field("nickName");
        r.user.sex = sex;
        r.user.userAge = r.field("userAge");
        r.user.perfect = true;
        return reply("100", r.user.loginInfo(false));
    }

    private static Map<String, Object> uploadPhotoAlbum(Request r) {
        if (r.files.isEmpty()) {
            return reply("1001", null);
        }
        List<String> urls = new ArrayList<>();
        for (Request.Upload upload : r.files) {
            urls.add(Services.keep(upload));
        }
        r.user.photos.addAll(urls);
        return reply("100", urls);
    }

    /** type "2" sets the cover, "1" the portrait. */
    private static Map<String, Object> uploadCoverOrPortrait(Request r) {
        String type = r.field("type");
        if (r.files.isEmpty() || !(type.equals("1") || type.equals("2"))) {
            return reply("1001", null);
        }
        String url = Services.keep(r.files.get(0));
        if (type.equals("2")) {
            r.user.cover = url;
        } else {
            r.user.portrait = url;
        }
        return reply("100", url);
    }

    /** type "1" removes an album photo, "2" the cover. */
    private static Map<String, Object> deletePhoto(Request r) {
        String path = r.field("photoPath");
        if (r.field("type").equals("2") && !path.isEmpty() && path.equals(r.user.cover)) {
            r.user.cover = "";
        } else if (!(r.field("type").equals("1") && r.user.photos.remove(path))) {
            return reply("1019", null);
        }
        Services.forget(path);
        return reply("100", null);
    }

    private static Map<String, Object> updateNickNamePresentation(Request r) {
        if (r.field("nickName").isEmpty()) {
            return reply("1001", null);
        }
        r.user.nickName = r.field("nickName");
        r.user.presentation = r.field("presentation");
        return reply("100", null);
    }

    private static Map<String, Object> blacklist(Request r, boolean add) {
        int blackedId = Backend.parseId(r.field("blackedId"));
        if (!Backend.USERS.containsKey(blackedId) || blackedId == r.user.id) {
            return reply("1019", null);
        }
        if (add) {
            r.user.blacklist.add(blackedId);
        } else if (!r.user.blacklist.remove(blackedId)) {
            return reply("1019", null);
        }
        return reply("100", null);
    }

    private static Map<String, Object> getBlacklist(Request r) {
        List<Object> beans = new ArrayList<>();
        for (int blackedId : r.user.blacklist) {
            beans.add(Backend.blackListBean(blackedId));
        }
        return Backend.page(beans, r);
    }
}
