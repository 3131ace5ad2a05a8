/*
 * Serializable bean describing one user's profile: id, sex, nickname, avatar address, optional
 * text fields and counters for courses, homework, favorites, fans, stars, new fans and messages.
 * It holds no logic. Each field is read and written through a plain getter and setter. The int
 * constants are codes that callers compare against.
 */
package com.zalrozo.app.zstyle.model;

import java.io.Serializable;

public class GetSelfUserInfoModel implements Serializable{
    /**
     * Keep this value fixed while the fields stay compatible; changing it makes previously
     * serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 4292583878544074834L;

    /**
     * Integer codes for two account levels; no field in this class stores them, so callers hold
     * the level elsewhere.
     */
    public static final int NORMAL = 0;
    public static final int MASTER = 1;

    /**
     * Boxed id; it stays null until set, so unboxing an unset value throws NullPointerException.
     */
    private Integer id;

    /**
     * Integer codes for sex, while the sex field is a String, so comparisons need a conversion
     * such as Integer.parseInt or String.valueOf.
     */
    public static final int MAN = 1;
    public static final int WOMAN = 2;
    private String sex;

    private String nickname;
    private String mobile; // nullable
    /**
     * Image address for the avatar, held as a String; the class does not check its format.
     */
    private String headimgurl;
    private String intro; // nullable
    private String expert; // nullable
    private String userSkilled; // nullable 擅长技能
    private String userPerfect; // nullable 完善程度

    /**
     * Counters are boxed Integers: a missing value stays null rather than 0, so check before
     * unboxing or doing arithmetic.
     */
    private Integer courseNum; // 逍遥课程
    private Integer homeWorkNum; // 我的作业
    private Integer favoriteNum; // 我的收藏
    private Integer fansNum; // 我的粉丝
    private Integer starNum; // 明星榜
    private Integer newFansCount;  // 新增粉丝
    private Integer newMessageCount; // 消息

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public Integer getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(Integer courseNum) {
        this.courseNum = courseNum;
    }

    public Integer getHomeWorkNum() {
        return homeWorkNum;
    }

    public void setHomeWorkNum(Integer homeWorkNum) {
        this.homeWorkNum = homeWorkNum;
    }

    public Integer getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(Integer favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public Integer getFansNum() {
        return fansNum;
    }

    public void setFansNum(Integer fansNum) {
        this.fansNum = fansNum;
    }

    public Integer getStarNum() {
        return starNum;
    }

    public void setStarNum(Integer starNum) {
        this.starNum = starNum;
    }

    public String getUserSkilled() {
        return userSkilled;
    }

    public void setUserSkilled(String userSkilled) {
        this.userSkilled = userSkilled;
    }

    public String getUserPerfect() {
        return userPerfect;
    }

    public void setUserPerfect(String userPerfect) {
        this.userPerfect = userPerfect;
    }

    public Integer getNewFansCount() {
        return newFansCount;
    }

    public void setNewFansCount(Integer newFansCount) {
        this.newFansCount = newFansCount;
    }

    public Integer getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewMessageCount(Integer newMessageCount) {
        this.newMessageCount = newMessageCount;
    }
}
