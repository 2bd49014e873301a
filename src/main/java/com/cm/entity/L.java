/*
 * Static logging helper that forwards messages to android.util.Log at five levels. Every public
 * overload passes its level, an optional Throwable and an optional format with arguments straight
 * to log. log tags the line with the thread id and the caller's class and line number, which it
 * finds at a fixed stack depth. Formatting failures are caught, and the raw format text is logged
 * instead.
 */
package com.cm.entity;

import android.util.Log;

/**
 * 日志输出
 */
public final class L {
	/**
	 * Don't let anyone instantiate this class.
	 */
	private L() {
		// Empty
	}

	public static void v(Throwable t) {
		log(Log.VERBOSE, t, null);
	}

	public static void v(Object format, Object... args) {
		log(Log.VERBOSE, null, format, args);
	}

	public static void v(Throwable t, Object format, Object... args) {
		log(Log.VERBOSE, t, format, args);
	}

	public static void d(Throwable t) {
		log(Log.DEBUG, t, null);
	}

	public static void d(Object format, Object... args) {
		log(Log.DEBUG, null, format, args);
	}

	public static void d(Throwable t, Object format, Object... args) {
		log(Log.DEBUG, t, format, args);
	}

	public static void i(Throwable t) {
		log(Log.INFO, t, null);
	}

	public static void i(Object format, Object... args) {
		log(Log.INFO, null, format, args);
	}

	public static void i(Throwable t, Object format, Object... args) {
		log(Log.INFO, t, format, args);
	}

	public static void w(Throwable t) {
		log(Log.WARN, t, null);
	}

	public static void w(Object format, Object... args) {
		log(Log.WARN, null, format, args);
	}

	public static void w(Throwable t, Object format, Object... args) {
		log(Log.WARN, t, format, args);
	}

	public static void e(Throwable t) {
		log(Log.ERROR, t, null);
	}

	public static void e(Object format, Object... args) {
		log(Log.ERROR, null, format, args);
	}

	public static void e(Throwable t, Object format, Object... args) {
		log(Log.ERROR, t, format, args);
	}

	private static void log(int logType, Throwable t, Object format, Object... args) {
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		// Index 4 skips the stack-capture frames, log and the public wrapper to land on the
		// wrapper's caller; adding another call layer before log would report the wrong class,
		// method and line.
		StackTraceElement ste = stackTrace[4];
		String fullClassName = ste.getClassName();
		String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
		int lineNumber = ste.getLineNumber();
		String methodName = ste.getMethodName();
		String tag = "[" + Thread.currentThread().getId() + "]" + className + "<" + lineNumber + ">";
		StringBuilder sb = new StringBuilder();
		sb.append(methodName);
		sb.append("(): ");
		if (format != null) {
			try {
				// Varargs arrive as an empty array when none are passed, so args is null only if
				// passed explicitly; a non-String format or a pattern missing its arguments throws
				// into the catch.
				String msg = args == null ? format.toString() : String.format((String) format, args);
				sb.append(msg);
			} catch (Exception e) {
				sb.append("日志格式化异常：" + format.toString());
				e.printStackTrace();
			}
		}

		// A level other than these five is dropped with no output.
		switch (logType) {
		case android.util.Log.ERROR:
			if (t != null) {
				android.util.Log.e(tag, sb.toString(), t);
			} else {
				android.util.Log.e(tag, sb.toString());
			}
			break;
		case android.util.Log.DEBUG:
			if (t != null) {
				android.util.Log.d(tag, sb.toString(), t);
			} else {
				android.util.Log.d(tag, sb.toString());
			}
			break;
		case android.util.Log.WARN:
			if (t != null) {
				android.util.Log.w(tag, sb.toString(), t);
			} else {
				android.util.Log.w(tag, sb.toString());
			}
			break;
		case android.util.Log.INFO:
			if (t != null) {
				android.util.Log.i(tag, sb.toString(), t);
			} else {
				android.util.Log.i(tag, sb.toString());
			}
			break;
		case android.util.Log.VERBOSE:
			if (t != null) {
				android.util.Log.v(tag, sb.toString(), t);
			} else {
				android.util.Log.v(tag, sb.toString());
			}
			break;
		}
	}

}
