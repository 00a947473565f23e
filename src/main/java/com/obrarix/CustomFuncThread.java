/*
 * Runs one fixed JSON request through the app's PlayerClient custom-function call on a background
 * thread, either to a device id or to a server address and port. The reply is parsed into
 * RestartInfoRet and reported to resultHandler as what 1 with the parsed object, what -1, or what
 * 0. Callers build it with the constructor that matches useServerPort, then start it; each run
 * sends one message unless the native call throws.
 */
package com.obrarix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Player.Core.PlayerClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.obrarix.entity.json.RestartInfoRet;
import com.app.utils.Logger;

public class CustomFuncThread extends Thread {
    private static final int CUSTOM_FUNC_ID = 1009;
    private String deviceId;
    private Context context;
    private String userName;
    private String password;
    private boolean useServerPort;
    private String serverAddress;
    private int serverPort;
    /**
     * These what codes match the Result values 1 and -1 read from the reply; 0 covers every other
     * outcome.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILURE = -1;
    public static final int RESULT_EMPTY = 0;
    Handler resultHandler;
    private AppMain appMain;
    Logger logger;

    public CustomFuncThread() {
    }

    @Override
    public void run() {
        byte[] retData;
        PlayerClient client = appMain.getPlayerClient();
        // The request is Operation 11 and Request_Type 1 with a nested Value object holding Child
        // 1.
        JSONObject inputJson = new JSONObject();
        inputJson.put("Operation", 11);
        inputJson.put("Request_Type", 1);
        JSONObject valueJson = new JSONObject();
        valueJson.put("Child", 1);
        inputJson.put("Value", valueJson);
        String inputString = inputJson.toString();
        // Printed without a newline and also logged when AppMain supplied a logger.
        System.out.print("inputJson:" + inputString);
        if (logger != null)
            logger.log("inputJson:" + inputString);
        // Each constructor fills only the fields of its own form, so useServerPort must match it:
        // false uses deviceId, true uses serverAddress and serverPort.
        if (!useServerPort) {
            retData = client.CallCustomFunc(deviceId, userName, password, 66051, inputString.getBytes());
        } else {
            retData = client.CallCustomFunc(CUSTOM_FUNC_ID, serverAddress, serverPort, userName, password, 66051, inputString.getBytes());
        }
        if (retData != null) {
            // Decoded with the platform charset; trim strips trailing characters at or below
            // space, including NUL padding.
            String response = new String(retData).trim();
            System.out.print("CallCustomFunc:" + response);
            if (logger != null)
                logger.log("CallCustomFunc:" + response);
            RestartInfoRet restartInfo = null;
            // A parse error is printed and leaves restartInfo null, which falls through to
            // RESULT_EMPTY.
            try {
                restartInfo = JSON.parseObject(response, RestartInfoRet.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A null reply, a reply that is not JSON, a null parse result or any Result other
            // than 1 or -1 is reported as RESULT_EMPTY.
            if (restartInfo != null && restartInfo.Result == RESULT_SUCCESS) {
                // Only success carries data: the parsed RestartInfoRet travels in msg.obj.
                resultHandler.sendMessage(Message.obtain(resultHandler, RESULT_SUCCESS, restartInfo));
            } else if (restartInfo != null && restartInfo.Result == RESULT_FAILURE) {
                resultHandler.sendEmptyMessage(RESULT_FAILURE);
            } else {
                resultHandler.sendEmptyMessage(RESULT_EMPTY);
            }
        } else {
            resultHandler.sendEmptyMessage(RESULT_EMPTY);
        }
        // Thread.run with no Runnable target does nothing, so this adds no work.
        super.run();
    }

    /**
     * Device-id form: serverAddress stays null and serverPort 0.
     */
    public CustomFuncThread(Context context, boolean useServerPort, String deviceId, String userName, String password, Handler resultHandler) {
        this.context = context;
        this.deviceId = deviceId;
        this.userName = userName;
        this.password = password;
        this.useServerPort = useServerPort;
        this.resultHandler = resultHandler;
        appMain = ((AppMain) context.getApplicationContext());
        logger = appMain.getLogger();
    }

    /**
     * Server form: deviceId stays null.
     */
    public CustomFuncThread(Context context, boolean useServerPort, String serverAddress, int serverPort, String userName, String password, Handler resultHandler) {
        this.context = context;
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
        this.userName = userName;
        this.password = password;
        this.useServerPort = useServerPort;
        this.resultHandler = resultHandler;
        appMain = ((AppMain) context.getApplicationContext());
        logger = appMain.getLogger();
    }
}
