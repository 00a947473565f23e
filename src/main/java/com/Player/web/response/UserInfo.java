/*
 * Keeps one saved login record, stored by fastjson as JSON in shared preferences under the single
 * key "loginInfoSingle". The record holds the account name, password, area code, session, and
 * third-party login values. setUserInfo writes or clears that entry, and the two getUserInfo
 * methods parse it back into a new object. The keyed variant also throws away a record whose
 * saveKey differs from the caller's key. getFullName builds the login name either from an
 * encrypted client identity in local mode, or from the area code plus the user name.
 */
package com.Player.web.response;

import android.content.Context;

import com.Player.web.websocket.AesEncryptionUtil;
import com.Player.web.websocket.SharedPrefsUtil;
import com.Player.web.websocket.WebRequest;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class UserInfo{
    /**
     * Compared with the key passed to getUserInfo(Context, String); a mismatch makes that method
     * erase the stored record.
     */
    String saveKey="";
    String open_id="";
    String open_user="";
    String tag="";
    /**
     * Public, so fastjson includes it in the saved JSON as well. It starts empty and nothing in
     * this class fills it.
     */
    public Map<Object,Object> extras = new HashMap<>();

    String userName="";
    String password="";
    String imsi="";
    boolean localMode=false;
    String areaCode="";
    boolean auto=false;
    String sessionId="";
    /**
     * Unlike the string fields above, email has no initializer. It stays null unless setEmail or a
     * constructor with an email argument sets it, and loginType likewise stays 0.
     */
    String email;
    int loginType;

    /**
     * Assigns each string the same empty value its initializer already gave; email remains null
     * and loginType 0.
     */
    public UserInfo() {
        userName="";
        password="";
        imsi="";
        localMode=false;
        areaCode="";
        auto=false;
        sessionId="";
        saveKey="";
        open_id="";
        open_user="";
        tag="";
    }

    /**
     * Reads the JSON written by setUserInfo and parses it into a fresh object. Any exception while
     * reading or parsing is swallowed and null is returned, so callers must check the result.
     */
    public static UserInfo getUserInfo(Context context){
        UserInfo userInfo = null;
         try {
             userInfo = JSON.parseObject(SharedPrefsUtil.getValue(context, "loginInfoSingle", ""), UserInfo.class);
         }catch (Exception e){
         }
        return userInfo;
    }

    /**
     * A null record is stored as a null value under the same key, which is how the keyed
     * getUserInfo removes a stale login.
     */
    public static void setUserInfo(Context context, UserInfo userInfo) {
        if (userInfo != null)
            SharedPrefsUtil.putValue(context, "loginInfoSingle", JSON.toJSONString(userInfo));
        else
            SharedPrefsUtil.putValue(context, "loginInfoSingle", null);
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getEmail() {
        return email;
    }

    /**
     * In local mode the name comes from AesEncryptionUtil applied to the static client flag, type
     * and id held by WebRequest, and userName is ignored. Otherwise the area code is joined
     * directly to the user name, so area code "86" and user name "demo" give "86demo".
     */
    public String getFullName(){
        return localMode ? AesEncryptionUtil.encryptUser(WebRequest.aCustomFlag,WebRequest.aClientType,WebRequest.aClientId): getAreaCode()+getUserName();
    }

    public String getImsi() {
        return imsi;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getOpen_id() {
        return open_id;
    }

    public String getOpen_user() {
        return open_user;
    }

    public String getPassword() {
        return password;
    }

    public String getSaveKey() {
        return saveKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAuto() {
        return auto;
    }

    public boolean isLocalMode() {
        return localMode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setOpen_user(String open_user) {
        this.open_user = open_user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSaveKey(String saveKey) {
        this.saveKey = saveKey;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Does the same read as getUserInfo(Context) and then checks the saved key. If the stored
     * saveKey differs from key, the saved entry is overwritten with null and null is returned.
     * Example: a record saved with saveKey "a" is deleted when read with key "b", and returned
     * when read with "a".
     */
    public static UserInfo getUserInfo(Context context, String key) {
         UserInfo userInfo = null;
         try {
             userInfo = JSON.parseObject(SharedPrefsUtil.getValue(context, "loginInfoSingle", ""), UserInfo.class);
             if (userInfo != null && !userInfo.saveKey.equals(key)) {
                 UserInfo.setUserInfo(context, null);
                 return null;
             }
         }catch (Exception e){
         }
        return userInfo;
    }

    /**
     * Sets only these four fields; email stays null, the other strings keep their empty initial
     * values, and loginType is 0.
     */
    public UserInfo(String userName, String password, String imsi, boolean localMode){
        this.userName = userName;
        this.password = password;
        this.imsi = imsi;
        this.localMode = localMode;
    }

    /**
     * The longer constructors below repeat these assignments and add, in turn, auto, then
     * sessionId, then saveKey. open_id and open_user keep their empty values unless the last
     * constructor is used.
     */
    public UserInfo(String email,String areaCode,String userName,String password,String imsi,boolean localMode) {
        this.email = email;
        this.areaCode = areaCode;
        this.userName = userName;
        this.password = password;
        this.imsi = imsi;
        this.localMode = localMode;
    }

    public UserInfo(String email,String areaCode,String userName,String password,String imsi,boolean localMode,boolean auto) {
        this.email = email;
        this.areaCode = areaCode;
        this.userName = userName;
        this.password = password;
        this.imsi = imsi;
        this.localMode = localMode;
        this.auto = auto;
    }

    public UserInfo(String email, String areaCode,String userName,String password,String imsi,boolean localMode,boolean auto,String sessionId) {
        this.email = email;
        this.areaCode = areaCode;
        this.userName = userName;
        this.password = password;
        this.imsi = imsi;
        this.localMode = localMode;
        this.auto = auto;
        this.sessionId = sessionId;
    }

    public UserInfo(String email, String areaCode,String userName,String password,String imsi,boolean localMode,boolean auto,String sessionId,String saveKey){
        this.email = email;
        this.areaCode = areaCode;
        this.userName = userName;
        this.password = password;
        this.imsi = imsi;
        this.localMode = localMode;
        this.auto = auto;
        this.sessionId = sessionId;
        this.saveKey = saveKey;
    }

    /**
     * The only constructor that sets open_id, open_user and loginType; here saveKey is the last
     * argument, after loginType.
     */
    public UserInfo(String email, String areaCode,String userName,String password,String imsi,boolean localMode,boolean auto,String sessionId,String open_id,String open_user,int loginType,String saveKey){
       this.email = email;
       this.areaCode = areaCode;
       this.userName = userName;
       this.password = password;
       this.imsi = imsi;
       this.localMode = localMode;
       this.auto = auto;
       this.sessionId = sessionId;

       this.open_id = open_id;
       this.open_user = open_user;
       this.loginType = loginType;
       this.saveKey = saveKey;
    }

}
