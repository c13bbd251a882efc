package com.galmelio.carwash.utils;

/**
 * Logger of the request parsers, the location and the image code. Hands each entry on to the
 * static guaguaweb.FileLogger (logcat, and its log file when file logging is switched on).
 */
public class FileLogger {

	private static final FileLogger instance = new FileLogger();

	private FileLogger() {
	}

	public static FileLogger getInstance() {
		return instance;
	}

	public void writeLogSync(String tag, String msg) {
		com.galmelio.carwash.guaguaweb.FileLogger.i(tag, msg);
	}

	public void outDebugWindows(String msg) {
		com.galmelio.carwash.guaguaweb.FileLogger.d(msg);
	}
}
