/*
 * Holds a global log level and gates the log methods on it. A method's branch runs only when
 * LOG_LEVEL is at or above that method's level.
 */
package com.app.utils;

/**
 * 日志管理类，不同等级的日志可以根据需求进行控制。
 */
public class LogUtil {

    /** 关闭日志 */
    public final static int LEVEL_OFF = 0;
    /** 错误级别的日志 */
    public final static int LEVEL_ERROR = 1;
    /** 警告级别的日志 */
    public final static int LEVEL_WARN = 2;
    /** 信息级别的日志 */
    public final static int LEVEL_INFO = 3;
    /** 调试级别的日志 */
    public final static int LEVEL_DEBUG = 4;
    /** 全部的日志 */
    public final static int LEVEL_VERBOSE = 5;

    /** 应用的Log信息前缀 */
    private static String TAG = "LogUtil";
    /** 日志显示的等级 */
    private static int LOG_LEVEL = LEVEL_VERBOSE;

    public static void logVerbose(String s) {
        // With the default LEVEL_VERBOSE (5), every check passes. Setting LOG_LEVEL to LEVEL_WARN
        // (2) would let the warn and error checks pass, but not info, debug or verbose.
        if (LOG_LEVEL >= LEVEL_VERBOSE) {
        }
    }

    public static void logDebug(String s) {
        if (LOG_LEVEL >= LEVEL_DEBUG) {
        }
    }
    public static void logErrorWithCause(String s, Throwable t) {
        if (LOG_LEVEL >= LEVEL_ERROR) {
        }
    }
    public static void logErrorCause(Throwable t) {
        if (LOG_LEVEL >= LEVEL_ERROR) {
        }
    }

    public static void logInfo(String s) {
        if (LOG_LEVEL >= LEVEL_INFO) {
        }
    }

    public static void logWarn(String s) {
        if (LOG_LEVEL >= LEVEL_WARN) {
        }
    }
    
    /**
     * Unlike the others, this method checks no level, so LEVEL_OFF does not gate it.
     */
    public static void logNotice(String s) {
    }

    public static void logWarnWithCause(String s, Throwable t) {
        if (LOG_LEVEL >= LEVEL_WARN) {
        }
    }

    public static void logWarnCause(Throwable t) {
        if (LOG_LEVEL >= LEVEL_WARN) {
        }
    }
}
