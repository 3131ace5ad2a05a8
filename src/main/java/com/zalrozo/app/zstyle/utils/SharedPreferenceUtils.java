/*
 * Persists a fixed set of user and session values (user id, token, nickname, avatar address, IM
 * credentials, an ad string and a timestamp) in one private SharedPreferences file named by
 * SANBOX, through paired static add/get methods. Each method opens the same file by name, so a
 * value written by an add method is read back by the matching get method from anywhere in the app,
 * given any Context. Writes use commit, which finishes writing before it returns, so a get called
 * right after an add sees the new value.
 */
package com.zalrozo.app.zstyle.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {
    /**
     * Key names inside the preferences file; each add/get pair must use the same key with the same
     * type, because reading a key as a different type than it was stored with throws
     * ClassCastException.
     */
    public static final String USER_ID = "userId";
    public static final String HEADIMGURL = "headimgurl";
    public static final String IMAPPKEY = "imAppKey";
    public static final String IMPWD = "impwd";
    public static final String IMUNAME = "imuname";
    public static final String TOKEN = "token";
    public static final String AD = "ad";
    public static final String TIME = "time";
    public static final String NICKNAME = "nickname";

    /**
     * Name of the preferences file shared by every method here; changing it leaves all previously
     * saved values unreachable.
     */
    public static final String SANBOX = "SanBox";

    public static void addTime(Context context, Long time){
        // MODE_PRIVATE keeps the file readable only by this app.
        SharedPreferences share = context.getSharedPreferences(SANBOX, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        // time is unboxed for putLong, so passing null throws NullPointerException.
        edit.putLong(TIME, time);
        edit.commit();
    }
    public static Long getTime(Context context){
        SharedPreferences share = context.getSharedPreferences(SANBOX, Context.MODE_PRIVATE);
        // Returns 0 when no time has been stored yet, so callers cannot tell an unset value from a
        // stored 0.
        Long time = share.getLong(TIME, 0);
        return time;
    }
    public static void addAD(Context context, String ads){
        SharedPreferences share = context.getSharedPreferences(SANBOX, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString(AD, ads);
        edit.commit();
    }
    public static String getAD(Context context){
        SharedPreferences share = context.getSharedPreferences(SANBOX, Context.MODE_PRIVATE);
        // The string getters return the empty string when the key was never written.
        return share.getString(AD, "");
    }
    public static void addHeadimgurl(Context context, String headimgurl){
        SharedPreferences share = context.getSharedPreferences(SANBOX, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString(HEADIMGURL, headimgurl);
        edit.commit();
    }
    public static String getHeadimgurl(Context context){
        SharedPreferences share = context.getSharedPreferences(SANBOX, Context.MODE_PRIVATE);
        return share.getString(HEADIMGURL, "");
    }
    public static void addImAppKey(Context context, String imAppKey){
        SharedPreferences share = context.getSharedPreferences(SANBOX, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString(IMAPPKEY, imAppKey);
        edit.commit();
    }
    public static String getImAppKey(Context context){
        SharedPreferences share = context.getSharedPreferences(SANBOX, Context.MODE_PRIVATE);
        return share.getString(IMAPPKEY, "");
    }
    public static void addImpwd(Context context, String impwd){
        SharedPreferences share = context.getSharedPreferences(SANBOX, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString(IMPWD, impwd);
        edit.commit();
    }
    public static String getImpwd(Context context){
        SharedPreferences share = context.getSharedPreferences(SANBOX, Context.MODE_PRIVATE);
        return share.getString(IMPWD, "");
    }
    public static void addImuname(Context context, String imuname){
        SharedPreferences share = context.getSharedPreferences(SANBOX, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString(IMUNAME, imuname);
        edit.commit();
    }
    public static String getImuname(Context context){
        SharedPreferences share = context.getSharedPreferences(SANBOX, Context.MODE_PRIVATE);
        return share.getString(IMUNAME, "");
    }
    public static void addToken(Context context, String token){
        SharedPreferences share = context.getSharedPreferences(SANBOX, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString(TOKEN, token);
        edit.commit();
    }
    public static String getToken(Context context){
        SharedPreferences share = context.getSharedPreferences(SANBOX, Context.MODE_PRIVATE);
        String token = share.getString(TOKEN, "");
        return token;
    }
    public static void addUserId(Context context, Integer userId){
        SharedPreferences share = context.getSharedPreferences(SANBOX, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        // userId is unboxed for putInt, so a null Integer throws NullPointerException.
        edit.putInt(USER_ID, userId);
        edit.commit();
    }
    public static Integer getUserId(Context context){
        SharedPreferences share = context.getSharedPreferences(SANBOX, Context.MODE_PRIVATE);
        // Returns 0 when no user id has been stored.
        Integer userId = share.getInt(USER_ID, 0);
        return userId;
    }
    public static void addNickName(Context context, String nickName){
        SharedPreferences share = context.getSharedPreferences(SANBOX, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString(NICKNAME, nickName);
        edit.commit();
    }
    public static String getNickName(Context context){
        SharedPreferences share = context.getSharedPreferences(SANBOX, Context.MODE_PRIVATE);
        // Unlike the other string getters, this one returns null when no nickname is stored, so
        // callers must check for null.
        return share.getString(NICKNAME, null);
    }
}
