/*
 * Static logging helper that sends each message to Android logcat and also appends it to a per-day
 * file under a configurable directory. Every text overload goes through writeLog, which checks the
 * priority against two public thresholds, logcat_switch and logfile_switch, and adds up the counts
 * that both outputs report. Byte-array overloads skip logcat and go straight to appendToLogFile
 * with a "dat" extension. Crash entries use priority CRASH, are written to ".crash" files, and
 * fall back to /sdcard/ when the configured directory cannot be used.
 */
package com.galmelio.carwash.guaguaweb;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.TimeZone;

public class FileLogger {
    /**
     * Priority constant for the println method; use Log.d.
     */
    public static final int DEBUG = 3;

    /**
     * Priority constant for the println method; use Log.e.
     */
    public static final int ERROR = 6;

    /**
     * Priority constant for the println method; use Log.i.
     */
    public static final int INFO = 4;

    /**
     * Priority constant for the println method; use Log.v.
     */
    public static final int VERBOSE = 2;

    /**
     * Priority constant for the println method; use Log.w.
     */
    public static final int WARN = 5;

    public static final int SPECIAL = 100;

    /**
     * 日志开关值：OPEN 记录所有级别，CLOSE 关闭普通级别
     */
    public static final int OPEN = 0, CLOSE = 10;

    /**
     * 属于崩溃信息
     */
    public static final int CRASH = 1000;

    /**
     * Priority constant for the println method; use Log.wtf.
     */
    public static final int ASSERT = 7;
    /**
     * File threshold: a message reaches the file only when its priority is at least this value.
     * The default CLOSE (10) is above every Log level (2 to 7), so only priorities such as CRASH
     * (1000) are written unless a caller lowers it, for example to OPEN (0).
     */
    public static int logfile_switch = CLOSE;
    /**
     * Logcat threshold; at 0 every priority, CRASH included, is passed to Log.println.
     */
    public static int logcat_switch = 0;
    /**
     * Directory for log files; setLogPath changes it only after checking the new path.
     */
    private static String log_path = "/sdcard/guagua/log";
    /**
     * Tag used by the one-argument overloads.
     */
    private static String log_default_tag = "guagua";

    /**
     * Returns the logcat count plus the file count, and either part is 0 when its threshold
     * rejects the priority; with the default thresholds, d() writes only to logcat, while crash()
     * writes to both.
     */
    private static int writeLog(int priority, String tag, String msg) {
        int rc = 0;

        if (priority >= logcat_switch) {
            rc += Log.println(priority, tag, msg);
        }
        if (priority >= logfile_switch) {
            rc += printMsgToFile(priority, tag, msg);
        }
        return rc;
    }

    /**
     * Creates the directory and its parents when missing and returns true only if the path then
     * names a directory; a null path or any thrown error gives false.
     */
    public static boolean checkLogPath(String path) {
        boolean rc = false;
        try {
            if (path != null) {
                java.io.File file = new java.io.File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }

                if (file.isDirectory()) {
                    rc = true;
                }
            }
        } catch (Throwable e) {
        }

        return rc;
    }

    /**
     * Crash text passes both thresholds by default, and appendToLogFile sends it to a .crash file
     * instead of a .log file.
     */
    public static int crash(String tag, String msg) {
        return writeLog(CRASH, tag, msg);
    }

    /**
     * Handy function to get a loggable stack trace from a Throwable
     *
     * @param tr An exception to log
     */
    public static String getStackTraceString(Throwable tr) {
        // A null throwable gives an empty trace, so the msg-plus-throwable overloads still log the
        // message.
        if (tr == null) {
            return "";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }

    public static int crash(String tag, Throwable tr) {
        int rc = 0;
        // A null throwable returns -1 and logs nothing; a null getMessage() shows up as the text
        // "null" before the trace.
        if (tr == null) {
            rc = -1;
        } else {
            rc = writeLog(CRASH, tag, tr.getMessage() + "\n" + FileLogger.getStackTraceString(tr));
        }
        return rc;
    }

    public static int d(String msg) {
        return d(log_default_tag, msg);
    }

    public static int d(String tag, String msg) {
        return writeLog(DEBUG, tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return writeLog(DEBUG, tag, msg + "\n" + FileLogger.getStackTraceString(tr));
    }

    /**
     * Byte overloads write only to the file, never to logcat, and their priority must still pass
     * logfile_switch.
     */
    public static int d(String tag, byte[] b) {
        return writeLogBytes(DEBUG, tag, b, 0, b.length);
    }

    public static int d(String tag, byte[] b, int off, int len) {
        return writeLogBytes(DEBUG, tag, b, off, len);
    }

    public static int e(String msg) {
        return e(log_default_tag, msg);
    }

    public static int e(String tag, String msg) {
        return writeLog(ERROR, tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return writeLog(ERROR, tag, msg + "\n" + FileLogger.getStackTraceString(tr));
    }

    public static int e(String tag, byte[] b) {
        return writeLogBytes(ERROR, tag, b, 0, b.length);
    }

    public static int e(String tag, byte[] b, int off, int len) {
        return writeLogBytes(ERROR, tag, b, off, len);
    }

    public static String getLogPath() {
        return log_path;
    }

    public static int i(String msg) {
        return i(log_default_tag, msg);
    }

    public static int i(String tag, String msg) {
        return writeLog(INFO, tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return writeLog(INFO, tag, msg + "\n" + FileLogger.getStackTraceString(tr));
    }

    public static int i(String tag, byte[] b) {
        return writeLogBytes(INFO, tag, b, 0, b.length);
    }

    public static int i(String tag, byte[] b, int off, int len) {
        return writeLogBytes(INFO, tag, b, off, len);
    }

    /**
     * Each isShow check is true when either output would accept that level; with the defaults all
     * of them are true because logcat_switch is 0.
     */
    public static boolean isShowD() {
        return (logfile_switch <= DEBUG || logcat_switch <= DEBUG);
    }

    public static boolean isShowE() {
        return (logfile_switch <= ERROR || logcat_switch <= ERROR);
    }

    public static boolean isShowI() {
        return (logfile_switch <= INFO || logcat_switch <= INFO);
    }

    public static boolean isShowV() {
        return (logfile_switch <= VERBOSE || logcat_switch <= VERBOSE);
    }

    public static boolean isShowW() {
        return (logfile_switch <= WARN || logcat_switch <= WARN);
    }

    public static int printMsgToFile(int priority, String tag, String msg) {
        int len = 0;
        // A null message is stored as "[null]", and the text is encoded with the platform default
        // charset; when this method is called directly, appendToLogFile still applies the file
        // threshold.
        if (msg == null) {
            msg = "[null]";
        }
        byte[] data = msg.getBytes();
        len = appendToLogFile(priority, tag, "log", data, 0, data.length);
        return len;
    }

    public static boolean setLogPath(String path) {
        boolean rc = false;

        rc = checkLogPath(path);
        // On failure the previous path stays in use.
        if (rc) {
            FileLogger.log_path = path;
        }
        return rc;
    }

    public static int v(String msg) {
        return v(log_default_tag, msg);
    }

    public static int v(String tag, String msg) {
        return writeLog(VERBOSE, tag, msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return writeLog(VERBOSE, tag, msg + "\n" + FileLogger.getStackTraceString(tr));
    }

    public static int v(String tag, byte[] b) {
        return writeLogBytes(VERBOSE, tag, b, 0, b.length);
    }

    public static int v(String tag, byte[] b, int off, int len) {
        return writeLogBytes(VERBOSE, tag, b, off, len);
    }

    public static int w(String msg) {
        return w(log_default_tag, msg);
    }

    public static int w(String tag, String msg) {
        return writeLog(WARN, tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return writeLog(WARN, tag, msg + "\n" + FileLogger.getStackTraceString(tr));
    }

    public static int w(String tag, Throwable tr) {
        return writeLog(WARN, tag, FileLogger.getStackTraceString(tr));
    }

    public static int w(String tag, byte[] b) {
        return writeLogBytes(WARN, tag, b, 0, b.length);
    }

    public static int w(String tag, byte[] b, int off, int len) {
        return writeLogBytes(WARN, tag, b, off, len);
    }

    private static int appendToLogFile(int priority, String tag, String extension, byte[] bytes, int offset, int length) {
        String path = FileLogger.getLogPath();
        // CRASH priority always selects the .crash extension, even when the configured directory
        // works.
        if (priority == CRASH) {
            extension = "crash";
        }
        // crash entries fall back to /sdcard/ when the log directory is unusable
        if (priority < logfile_switch || !checkLogPath(path)) {
            // Ordinary priorities that are below the threshold, or whose directory is unusable,
            // return 0 and write nothing.
            if (priority == CRASH) {
                path = "/sdcard/";
                extension = "crash";
                if (!checkLogPath(path)) {
                    return 0;
                }
            } else {
                return 0;
            }
        }

        int len = 0;
        int ret = 0;
        // The timestamp and the file name use a fixed UTC+8 zone rather than the device zone;
        // Calendar.MONTH is zero-based, hence the +1.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        int year = cal.get(Calendar.YEAR), month = cal.get(Calendar.MONTH) + 1, day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY), min = cal.get(Calendar.MINUTE), sec = cal.get(Calendar.SECOND), ms = cal.get(Calendar.MILLISECOND);
        // Stamp fields are unpadded (for example 9:5:3.7), while the file name pads month and day
        // to two digits, so month 3, day 7 gives LaLog<year>0307.log, one file per day per
        // extension.
        String datastamp = String.format("%d-%d-%d %d:%d:%d.%d", year, month, day, hour, min, sec, ms);
        // Each entry starts on a new CRLF line with the stamp, the priority in parentheses and the
        // tag, followed by the raw bytes and no trailing newline.
        byte[] tags = String.format("\r\n%s\t(%d)\ttag:%s\tdata:", datastamp, priority, tag).getBytes();
        String filename = String.format("%s/LaLog%d%02d%02d.%s", path, year, month, day, extension);
        FileOutputStream op = null;
        try {
            java.io.File file = new java.io.File(filename);
            // Append mode keeps earlier entries; a stream is opened and closed on every call.
            op = new FileOutputStream(file, true);

            op.write(tags);
            ret = length;
            op.write(bytes, offset, length);
            // len is set only after both writes succeed, so any failure returns 0 even if the
            // header was already written.
            len = tags.length + ret;
        } catch (Throwable e) {
        } finally {
            try {
                if (op != null) {
                    // Errors on close are swallowed and never reach the caller.
                    op.close();
                }
            } catch (Throwable e) {
            }
        }
        return len;
    }

    private static int writeLogBytes(int priority, String tag, byte[] b, int off, int len) {
        int rc = 0;
        // The guard checks that b is non-null, off is non-negative and len is within the array
        // length; an off+len past the end makes the write throw inside appendToLogFile, which then
        // returns 0.
        if (b != null && off >= 0 && b.length >= len) {
            rc = appendToLogFile(priority, tag, "dat", b, off, len);
        }
        return rc;
    }

}
