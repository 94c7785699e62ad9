package company.coquettish.onelive.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in (see Backend): an account, held in memory, with the JSON shapes that
 * the app's LoginInfo and HomeUser read.
 */
class User {

    final int id;
    final long registered = System.currentTimeMillis();
    String email;
    String password;
    String session = "";
    String nickName = "";
    String presentation = "";
    String sex = "";
    String userAge = "";
    String city = "";
    String portrait = "";
    String cover = "";
    final List<String> photos = new ArrayList<>();
    int money;
    String userPrice = Backend.DEFAULT_PRICE;
    String isNotrouble = "1";
    boolean perfect;
    String thawTime;
    String pushToken = "";
    String withdrawalEmail = "";
    final Set<Integer> blacklist = new LinkedHashSet<>();
    int answeredCalls;

    User(int id, String email, String password) {
        this.id = id;
        this.email = email;
        this.password = password;
    }

    String showId() {
        return String.valueOf(100000 + id);
    }

    /** LoginInfo's fields; strings throughout, as LoginInfo declares them. */
    Map<String, Object> loginInfo(boolean withSession) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("loginType", "2");
        info.put("id", String.valueOf(id));
        if (withSession) {
            info.put("session", session);
        }
        info.put("portraitVo", portrait);
        info.put("nickName", nickName);
        info.put("showId", showId());
        info.put("isNotrouble", isNotrouble);
        info.put("isPerfect", perfect ? "2" : "1");
        info.put("city", city);
        info.put("beDislike", "0");
        info.put("beLikes", "0");
        info.put("coverVo", cover);
        info.put("email", email == null ? "" : email);
        info.put("facebookId", "");
        info.put("isVideoAudit", "0");
        info.put("money", String.valueOf(money));
        info.put("photos", new ArrayList<>(photos));
        info.put("presentation", presentation);
        info.put("pushToken", pushToken);
        info.put("sex", sex);
        info.put("twitterId", "");
        info.put("userAge", userAge);
        info.put("userPrice", userPrice);
        List<Object> blackList = new ArrayList<>();
        for (int blackedId : blacklist) {
            blackList.add(Backend.blackListBean(blackedId));
        }
        info.put("blackList", blackList);
        return info;
    }

    /**
     * HomeUser's fields. isNotrouble there is the home card's state: 2 online (available, "1",
     * and connected), 3 do not disturb ("0") or offline. Its photos hold the cover first ("" if
     * none), then the album, as the profile screens read them.
     */
    Map<String, Object> homeUser() {
        List<String> coverAndAlbum = new ArrayList<>();
        coverAndAlbum.add(cover);
        coverAndAlbum.addAll(photos);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", id);
        user.put("userId", String.valueOf(id));
        user.put("showId", showId());
        user.put("nickName", nickName);
        user.put("sex", sex.isEmpty() ? 0 : Integer.parseInt(sex));
        user.put("userAge", userAge);
        user.put("city", city);
        user.put("coverVo", cover.isEmpty() ? portrait : cover);
        user.put("portraitVo", portrait);
        user.put("photos", coverAndAlbum);
        user.put("presentation", presentation);
        user.put("userPrice", userPrice);
        user.put("beLikes", "0");
        user.put("beDislike", "0");
        user.put("isNotrouble", "1".equals(isNotrouble) && ChatCenter.isOnline(id) ? 2 : 3);
        return user;
    }
}
