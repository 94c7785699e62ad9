/*
 * Holds the account data returned after login and moves it through a Parcel: the session, profile
 * text and images, money, social ids, flags, photos and a list of BlackListBean entries. Almost
 * every value is kept as a String, including flags and numbers, so callers parse them. getNickName
 * and getPresentation clean their values on the way out, but writeToParcel writes the raw fields,
 * so that cleanup never changes what is stored or carried. The Parcel constructor must read in
 * exactly the order writeToParcel writes, which ends with blackList and then thawTime.
 */
package company.coquettish.onelive.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import company.coquettish.onelive.android.util.StringUtils;

import java.util.ArrayList;

/**
 * 登录后返回的 LoginInfo
 */

public class LoginInfo implements Parcelable {

    /**
     * loginType, id and session are written first and read first; their positions in the parcel
     * follow writeToParcel, not this list of fields.
     */
    private String loginType;
    private String id;
    private String session;
    private String portraitVo;
    private String nickName;
    private String showId;
    /**
     * Flag-like and numeric fields such as isNotrouble, isPerfect, isVideoAudit, money, sex,
     * userAge and userPrice are all strings, and this class never parses them.
     */
    private String isNotrouble;
    private String isPerfect;
    private String city;
    private String beDislike;
    private String beLikes;
    private String coverVo;
    private String email;
    private String facebookId;
    private String isVideoAudit;
    private String money;
    /**
     * photos is carried as a string list, and blackList as a list of Parcelable BlackListBean
     * items.
     */
    private ArrayList<String> photos;
    private String presentation;
    private String pushToken;
    private String sex;
    private String twitterId;
    private String userAge;
    private String userPrice;
    /**
     * thawTime is declared first here but is written last, after blackList; writeToParcel, not
     * declaration order, sets its place in the parcel.
     */
    private String thawTime;
    /**
     * After a Parcel round trip this list is never null, because the Parcel constructor allocates
     * it before reading.
     */
    private ArrayList<BlackListBean> blackList;

    public String getThawTime() {
        return thawTime;
    }

    public void setThawTime(String thawTime) {
        this.thawTime = thawTime;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getPortraitVo() {
        return portraitVo;
    }

    public void setPortraitVo(String portraitVo) {
        this.portraitVo = portraitVo;
    }

    public String getNickName() {
        // Trims the name, then passes it through StringUtils.replaceAllBlack; null stays null.
        return nickName == null ? null : StringUtils.replaceAllBlack(nickName.trim());
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getIsNotrouble() {
        return isNotrouble;
    }

    public void setIsNotrouble(String isNotrouble) {
        this.isNotrouble = isNotrouble;
    }

    public String getIsPerfect() {
        return isPerfect;
    }

    public void setIsPerfect(String isPerfect) {
        this.isPerfect = isPerfect;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBeDislike() {
        return beDislike;
    }

    public void setBeDislike(String beDislike) {
        this.beDislike = beDislike;
    }

    public String getBeLikes() {
        return beLikes;
    }

    public void setBeLikes(String beLikes) {
        this.beLikes = beLikes;
    }

    public String getCoverVo() {
        return coverVo;
    }

    public void setCoverVo(String coverVo) {
        this.coverVo = coverVo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getIsVideoAudit() {
        return isVideoAudit;
    }

    public void setIsVideoAudit(String isVideoAudit) {
        this.isVideoAudit = isVideoAudit;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Returns the stored list itself, so changes made by the caller are visible in this object and
     * in anything later written from it.
     */
    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public String getPresentation() {
        // Same cleanup as getNickName; null stays null.
        return presentation == null ? null : StringUtils.replaceAllBlack(presentation.trim());
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public String getUserPrice() {
        return userPrice;
    }

    public void setUserPrice(String userPrice) {
        this.userPrice = userPrice;
    }

    /**
     * Like getPhotos, this returns the live list rather than a copy.
     */
    public ArrayList<BlackListBean> getBlackList() {
        return blackList;
    }

    /**
     * Replaces the list reference; a null set here is written by writeList and comes back as an
     * empty list.
     */
    public void setBlackList(ArrayList<BlackListBean> blackList) {
        this.blackList = blackList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.loginType);
        dest.writeString(this.id);
        dest.writeString(this.session);
        dest.writeString(this.portraitVo);
        dest.writeString(this.nickName);
        dest.writeString(this.showId);
        dest.writeString(this.isNotrouble);
        dest.writeString(this.isPerfect);
        dest.writeString(this.city);
        dest.writeString(this.beDislike);
        dest.writeString(this.beLikes);
        dest.writeString(this.coverVo);
        dest.writeString(this.email);
        dest.writeString(this.facebookId);
        dest.writeString(this.isVideoAudit);
        dest.writeString(this.money);
        // photos goes as a string list, which the constructor reads back with
        // createStringArrayList; a null list returns as null.
        dest.writeStringList(this.photos);
        dest.writeString(this.presentation);
        dest.writeString(this.pushToken);
        dest.writeString(this.sex);
        dest.writeString(this.twitterId);
        dest.writeString(this.userAge);
        dest.writeString(this.userPrice);
        // writeList stores each BlackListBean with its class name, so readList can find
        // BlackListBean.CREATOR when it reads.
        dest.writeList(this.blackList);
        dest.writeString(this.thawTime);
    }

    public LoginInfo() {
    }

    /**
     * Mirrors writeToParcel one read for one write. Adding a field to only one of the two methods
     * would shift thawTime and everything after the change.
     */
    protected LoginInfo(Parcel in) {
        this.loginType = in.readString();
        this.id = in.readString();
        this.session = in.readString();
        this.portraitVo = in.readString();
        this.nickName = in.readString();
        this.showId = in.readString();
        this.isNotrouble = in.readString();
        this.isPerfect = in.readString();
        this.city = in.readString();
        this.beDislike = in.readString();
        this.beLikes = in.readString();
        this.coverVo = in.readString();
        this.email = in.readString();
        this.facebookId = in.readString();
        this.isVideoAudit = in.readString();
        this.money = in.readString();
        this.photos = in.createStringArrayList();
        this.presentation = in.readString();
        this.pushToken = in.readString();
        this.sex = in.readString();
        this.twitterId = in.readString();
        this.userAge = in.readString();
        this.userPrice = in.readString();
        // A fresh list is created first because readList appends into an existing list; a null
        // blackList, written as a length of -1, comes back as this empty list.
        this.blackList = new ArrayList<BlackListBean>();
        // BlackListBean's class loader lets Parcel resolve the class name stored with each
        // element.
        in.readList(this.blackList, BlackListBean.class.getClassLoader());
        // thawTime is read after the list, matching the write order; reading it earlier would
        // consume bytes that belong to the list.
        this.thawTime = in.readString();
    }

    /**
     * Parcel uses this to rebuild LoginInfo objects and to size arrays of them.
     */
    public static final Parcelable.Creator<LoginInfo> CREATOR = new Parcelable.Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel source) {
            return new LoginInfo(source);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };
}
