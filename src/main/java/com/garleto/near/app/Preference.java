/*
 * Reads and writes debug switches and a user profile through PreferenceUtils. Each of the three
 * boolean switches has a get/set pair over a fixed key and reads as true when nothing is stored.
 * getUserEntity builds a UserEntity from stored values, and setUserEntity writes one back. Both
 * methods list the same keys, so a field added to one must be added to the other, or it will not
 * survive a round trip.
 */
package com.garleto.near.app;

import com.garleto.near.app.entity.UserEntity;
import com.mlj.framework.utils.PreferenceUtils;

public class Preference {

    /**
     * Keys of the boolean switches. Renaming one leaves the value already stored under the old key
     * unread.
     */
    private static final String KEY_ISDEBUG = "isdebug";
    private static final String KEY_ISSTORAGELOG = "isstoragelog";
    private static final String KEY_ISSTORAGEDBLOG = "isstoragedblog";
    
    /**
     * Keys for the four named user fields. The remaining profile fields use literal keys equal to
     * their field names.
     */
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_PHONE = "user_phone";
    private static final String KEY_USER_ADDR = "user_addr";
    
    /**
     * The default of true means the switch stays on until false has been stored.
     */
    public static boolean getIsDebug() {
        return PreferenceUtils.getBoolean(KEY_ISDEBUG, true);
    }
    
    public static void setIsDebug(boolean isdebug) {
        PreferenceUtils.putBoolean(KEY_ISDEBUG, isdebug);
    }
    
    public static boolean getIsStorageLog() {
        return PreferenceUtils.getBoolean(KEY_ISSTORAGELOG, true);
    }
    
    public static void setIsStorageLog(boolean isdebug) {
        PreferenceUtils.putBoolean(KEY_ISSTORAGELOG, isdebug);
    }
    
    public static boolean getIsStorageDBLog() {
        return PreferenceUtils.getBoolean(KEY_ISSTORAGEDBLOG, true);
    }
    
    public static void setIsStorageDBLog(boolean isdebug) {
        PreferenceUtils.putBoolean(KEY_ISSTORAGEDBLOG, isdebug);
    }
    
    /**
     * Returns a new object filled from storage on each call. Changes made to it are not stored
     * until it is passed to setUserEntity.
     */
    public static UserEntity getUserEntity(){
        
        UserEntity user = new UserEntity();
        
        user.id = PreferenceUtils.getLong(KEY_USER_ID);
        user.name = PreferenceUtils.getString(KEY_USER_NAME);
        user.phone = PreferenceUtils.getString(KEY_USER_PHONE);
        user.address = PreferenceUtils.getString(KEY_USER_ADDR);
        user.xb = PreferenceUtils.getString("xb");
        user.xx = PreferenceUtils.getString("xx");
        user.xl = PreferenceUtils.getString("xl");
        user.zy = PreferenceUtils.getString("zy");
        user.jx = PreferenceUtils.getString("jx");
        user.xz = PreferenceUtils.getString("xz");
        user.abo = PreferenceUtils.getString("abo");
        user.csrq = PreferenceUtils.getString("csrq");
        user.grqm = PreferenceUtils.getString("grqm");
        user.qgzk = PreferenceUtils.getString("qgzk");
        user.xqah = PreferenceUtils.getString("xqah");
        user.xhdy = PreferenceUtils.getString("xhdy");
        user.xhyy = PreferenceUtils.getString("xhyy");
        user.gzdd = PreferenceUtils.getString("gzdd");
        user.ccmd = PreferenceUtils.getString("ccmd");
        user.grsm = PreferenceUtils.getString("grsm");
        user.nc = PreferenceUtils.getString("nc");
        user.tpmc = PreferenceUtils.getString("tpmc");
        
        
        return user;
    }
    
    /**
     * Writes every field under its own key, one call each. user must not be null, because its
     * fields are read directly.
     */
    public static void setUserEntity(UserEntity user){
        
        PreferenceUtils.putLong(KEY_USER_ID, user.id);
        PreferenceUtils.putString(KEY_USER_NAME, user.name);
        PreferenceUtils.putString(KEY_USER_PHONE, user.phone);
        PreferenceUtils.putString(KEY_USER_ADDR, user.address);
        
        PreferenceUtils.putString("xb", user.xb);
        PreferenceUtils.putString("xx", user.xx);
        PreferenceUtils.putString("xl", user.xl);
        PreferenceUtils.putString("zy", user.zy);
        PreferenceUtils.putString("jx", user.jx);
        PreferenceUtils.putString("xz", user.xz);
        PreferenceUtils.putString("abo", user.abo);
        
        PreferenceUtils.putString("csrq", user.csrq);
        PreferenceUtils.putString("grqm", user.grqm);
        PreferenceUtils.putString("qgzk", user.qgzk);
        PreferenceUtils.putString("xqah", user.xqah);
        PreferenceUtils.putString("xhdy", user.xhdy);
        PreferenceUtils.putString("xhyy", user.xhyy);
        PreferenceUtils.putString("gzdd", user.gzdd);
        PreferenceUtils.putString("ccmd", user.ccmd);
        PreferenceUtils.putString("grsm", user.grsm);
        PreferenceUtils.putString("nc", user.nc);
        PreferenceUtils.putString("tpmc", user.tpmc);
    }
    
}
