/*
 * Holds the client's connection and playback settings in one lazily created instance. Every static
 * getter and setter goes through getInstance. Gson saves and loads the settings as JSON in shared
 * preferences under the key "Options", which needs setContext to have been called first.
 * getOptionInfo returns a separately parsed copy and leaves the live instance alone.
 * clearLastOptionInfo drops the live instance and wipes the saved copy, so the next access starts
 * again from the defaults below.
 */
package com.Player.web.websocket;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Serializable;

public class Option implements Serializable {
    private String ipAddress="";//请求地址
    private String aClientId="";//应用号
    private String aCustomFlag="";//客户号
    private String aClientVer="";//版本号
    private String aClientTime="";//时间
    private String sBackDoMainIp = "";//业务服务器地址
    /**
     * No initializer, so null until set, unlike the empty-string fields above; aPort and aLangId
     * likewise start at 0.
     */
    private String aHost;//服务器地址 要连接的
    private int aPort;//端口号 要连接的
    private int aLangId;//语言ID
    private String client_token="";//客户端标识

    private boolean useHttps=false;
    private boolean localLogin;
    private boolean isAppointServer=false;
    private String AppointAuthServer="";
    private boolean isAppointAuthServer=false;
    private boolean needEncryp=false;//密码是否加密
    private boolean isLoginHandlerBackServer=false;
    private boolean isSuportLocalAlarmPush=false;//是否支持本地报警推送
    private boolean isWebSocket=false;

    private boolean isKeDaDev=false;

    private boolean limitUmidLength=true;//限制UMID长度

    private String SESSION_ID="";
    private String ustServerAddress="";
    private int ustServerPort=8300;
    private int email_active;

    private int UMID_MAX_LENGTH = 32;//umid最大长度

    /**
     * 解码CPU核心数 默认2
     */
    private int decodeCpuNums=2;

    private int LostFrameMax=75;  //最大帧缓存长度

    private int LoseYuvMax=10;//最大yuv缓存数

    /**
     * 1000*30 gives 30000 ms, that is 30 s.
     */
    private int CONNECT_OUTTIME=1000*30;//连接时 最大超时时间 单位毫秒

    private boolean WebRTC_enbaleUse=false;//是否使用webRTC

    /**
     * Static, so Gson leaves it out of the JSON, as it does context; only the per-instance
     * settings are stored.
     */
    private static Option instance=null;
    /**
     * Private, so outside code reaches the settings only through getInstance. Gson still builds
     * objects through this constructor in getOptionInfo, so fields missing from the stored JSON
     * keep the defaults above.
     */
    private Option(){

    }
    public static Context context;
    /**
     * Keeps the application context rather than the one passed in; a null argument throws
     * NullPointerException here.
     */
    public static void setContext(Context context){
        Option.context = context.getApplicationContext();
    }
    /**
     * 获取保存的Option，失败时返回null
     * @return Option
     */
    public static Option getOptionInfo(){
        // Reads through the static context and swallows any parse failure, returning null. The
        // result is a new object, not the singleton, so the static getters only reflect its values
        // if the caller copies them across.
        Option option = null;
        try {
            option = new Gson().fromJson(SharedPrefsUtil.getValue(context, "Options", ""), Option.class);
        }catch (Exception e){
        }
        return option;
    }

    public static void setOptionInfo(Option option){
        // A missing context is only reported: a NullPointerException is built, caught and printed,
        // and the write below still goes ahead with the null context.
        if(context == null){
            try {
                throw new NullPointerException("context is null");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(option!=null){
            SharedPrefsUtil.putValue(context, "Options", new Gson().toJson(option));
        }
        else{
            // Storing null under "Options" is how clearLastOptionInfo erases the saved settings.
            SharedPrefsUtil.putValue(context, "Options",null);
        }
    }
    /**
     * 清除Option的缓存,如果要在未连接时获取以前的信息,则需要在其他地方手动初始化
     */
    public static void clearLastOptionInfo(){
        // The field is cleared first so setOptionInfo receives null and erases the saved copy. The
        // next getInstance then creates a fresh object with default values.
        instance=null;
        setOptionInfo(instance);
    }

    /**
     * Creates the instance on first use. Because every accessor below calls this, using any of
     * them after clearLastOptionInfo brings back the defaults.
     */
    public static Option getInstance(){
        if(instance==null)
            instance=new Option();
        return instance;
    }


    public static String getClient_token() {
        return getInstance().client_token;
    }

    public static void setClient_token(String client_token) {
        getInstance().client_token = client_token;
    }

    public static int getUMID_MAX_LENGTH() {
        return getInstance().UMID_MAX_LENGTH;
    }

    public static void setUMID_MAX_LENGTH(int UMID_MAX_LENGTH) {
        getInstance().UMID_MAX_LENGTH = UMID_MAX_LENGTH;
    }

    public static String getsBackDoMainIp() {
        return getInstance().sBackDoMainIp;
    }

    public static void setsBackDoMainIp(String sBackDoMainIp) {
        getInstance().sBackDoMainIp = sBackDoMainIp;
    }

    public static String getaClientTime() {
        return getInstance().aClientTime;
    }

    public static void setaClientTime(String aClientTime) {
        getInstance().aClientTime = aClientTime;
    }

    public static String getaCustomFlag() {
        return getInstance().aCustomFlag;
    }

    public static void setaCustomFlag(String aCustomFlag) {
        getInstance().aCustomFlag = aCustomFlag;
    }

    public static String getaHost() {
        return getInstance().aHost;
    }

    public static void setaHost(String aHost) {
        getInstance().aHost = aHost;
    }

    public static int getaLangId() {
        return getInstance().aLangId;
    }

    public static void setaLangId(int aLangId) {
        getInstance().aLangId = aLangId;
    }

    public static String getaClientId() {
        return getInstance().aClientId;
    }

    public static void setaClientId(String aClientId) {
        getInstance().aClientId = aClientId;
    }

    public static String getaClientVer() {
        return getInstance().aClientVer;
    }

    public static void setaClientVer(String aClientVer) {
        getInstance().aClientVer = aClientVer;
    }

    public static int getaPort() {
        return getInstance().aPort;
    }

    public static void setaPort(int aPort) {
        getInstance().aPort = aPort;
    }

    public static String getIpAddress() {
        return getInstance().ipAddress;
    }

    public static void setIpAddress(String ipAddress) {
        getInstance().ipAddress = ipAddress;
    }


    public static boolean isLocalLogin() {
        return getInstance().localLogin;
    }

    public static void setLocalLogin( boolean localLogin ){
        getInstance().localLogin = localLogin;
    }


    public static boolean isUseHttps() {
        return getInstance().useHttps;
    }

    public static void setUseHttps(boolean useHttps) {
        getInstance().useHttps = useHttps;
    }

    public static boolean isAppointServer() {
        return getInstance().isAppointServer;
    }

    public static void setAppointServer(boolean appointServer) {
        getInstance().isAppointServer = appointServer;
    }

    public static String getAppointAuthServer() {
        return getInstance().AppointAuthServer;
    }

    /**
     * This String overload sets the server address, while setAppointAuthServer(boolean) below sets
     * the isAppointAuthServer flag; the argument type decides which field changes.
     */
    public static void setAppointAuthServer(String appointAuthServer) {
        getInstance().AppointAuthServer = appointAuthServer;
    }

    public static boolean isAppointAuthServer() {
        return getInstance().isAppointAuthServer;
    }

    public static void setAppointAuthServer(boolean appointAuthServer) {
        getInstance().isAppointAuthServer = appointAuthServer;
    }

    public static boolean isNeedEncryp() {
        return getInstance().needEncryp;
    }

    public static void setNeedEncryp(boolean needEncryp) {
        getInstance().needEncryp = needEncryp;
    }

    public static boolean isLoginHandlerBackServer() {
        return getInstance().isLoginHandlerBackServer;
    }

    public static void setIsLoginHandlerBackServer(boolean isLoginHandlerBackServer) {
        getInstance().isLoginHandlerBackServer = isLoginHandlerBackServer;
    }


    public static boolean isLimitUmidLength() {
        return getInstance().limitUmidLength;
    }

    public static void setLimitUmidLength(boolean limitUmidLength) {
        getInstance().limitUmidLength = limitUmidLength;
    }

    public static String getSESSION_ID() {
        return getInstance().SESSION_ID;
    }

    public static void setSESSION_ID(String SESSION_ID) {
        getInstance().SESSION_ID = SESSION_ID;
    }

    public static boolean isSuportLocalAlarmPush() {
        return getInstance().isSuportLocalAlarmPush;
    }

    public static void setSuportLocalAlarmPush(boolean isSuportLocalAlarmPush) {
        getInstance().isSuportLocalAlarmPush = isSuportLocalAlarmPush;
    }

    public static String getUstServerAddress() {
        return getInstance().ustServerAddress;
    }

    public static void setUstServerAddress(String ustServerAddress) {
        getInstance().ustServerAddress = ustServerAddress;
    }

    public static int getUstServerPort() {
        return getInstance().ustServerPort;
    }

    public static void setUstServerPort(int ustServerPort) {
        getInstance().ustServerPort = ustServerPort;
    }

    public static boolean isWebSocket() {
        return getInstance().isWebSocket;
    }

    public static void setWebSocket(boolean webSocket) {
        getInstance().isWebSocket = webSocket;
    }

    public static int getDecodeCpuNums() {
        return getInstance().decodeCpuNums;
    }

    public static void setDecodeCpuNums(int decodeCpuNums) {
        getInstance().decodeCpuNums = decodeCpuNums;
    }

    public static int getLostFrameMax() {
        return getInstance().LostFrameMax;
    }

    public static void setLostFrameMax(int lostFrameMax) {
        getInstance().LostFrameMax = lostFrameMax;
    }

    /**
     * Milliseconds; the default is 30000.
     */
    public static int getCONNECT_OUTTIME() {
        return getInstance().CONNECT_OUTTIME;
    }

    public static void setCONNECT_OUTTIME(int CONNECT_OUTTIME) {
        getInstance().CONNECT_OUTTIME = CONNECT_OUTTIME;
    }

    public static int getLoseYuvMax() {
        return getInstance().LoseYuvMax;
    }

    public static void setLoseYuvMax(int loseYuvMax) {
        getInstance().LoseYuvMax = loseYuvMax;
    }

    public static boolean isWebRTCEnable() {
        return getInstance().WebRTC_enbaleUse;
    }

    public static void setWebRTCEnable(boolean WebRTC_enbaleUse) {
        getInstance().WebRTC_enbaleUse = WebRTC_enbaleUse;
    }

    public static boolean isKeDaDev() {
        return getInstance().isKeDaDev;
    }

    public static void setKeDaDev(boolean isKeDaDev) {
        getInstance().isKeDaDev = isKeDaDev;
    }

    public static int getEmail_active() {
        return getInstance().email_active;
    }

    public static void setEmail_active(int email_active) {
        getInstance().email_active = email_active;
    }
}
