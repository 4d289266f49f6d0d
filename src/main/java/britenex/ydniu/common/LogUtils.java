/*
 * Static logging helpers that print through android.util.Log only while App.isDebug is set. They
 * drop any message for which TextUtils.isEmpty is true. logLongMessage splits long text into
 * chunks before handing each to logError. The stack-trace methods return the current call stack as
 * text instead of logging it.
 */
package britenex.ydniu.common;

import android.util.Log;

import britenex.ydniu.config.App;

public class LogUtils {

	/**
	 * 依照配置打印debug状态日志
	 * 
	 * @param tag
	 *            标签
	 * @param msg
	 * 			  日志信息
	 */
	public static void logDebug(String tag, String msg) {

		if (TextUtils.isEmpty(msg))
			return;

		if (App.isDebug) {
			Log.d(tag, msg);
		}
	}

	/**
	 * 依照配置打印error状态的日志
	 * @param tag
	 * 			  标签
	 * @param msg
	 * 			  日志信息
	 *
	 */
	public static void logError(String tag, String msg) {

		if (TextUtils.isEmpty(msg))
			return;

		if (App.isDebug) {
			Log.e(tag, msg);
		}
	}

	/**
	 * 依照配置打印error状态的日志
	 * @param logTag
	 * 			  标签
	 * @param logMessage
	 * 			  日志信息
	 */
	public static void logErrorMessage(String logTag, String logMessage) {
		if (TextUtils.isEmpty(logMessage)) {
			return;
		}

		if (App.isDebug) {
			Log.e(logTag, logMessage);
		}
	}

	/**
	 * 依照配置打印error状态的日志，用于过长日志的打印
	 * @param message
	 * 			  日志信息
	 * @param logSize
	 * 			  截断点
	 * @param tag
	 * 			  标签
	 */
	public static void logLongMessage(String message,int logSize, String tag) {
		while(true){
			// Prints fixed-size chunks recursively: 250 characters with logSize 100 print as 100,
			// 100 and 50. Every branch breaks, so the loop body runs once per call.
			if(message.length() > logSize){//先取logSize位数
				logError(tag, message.substring(0, logSize));
				if((message.length() - logSize) > logSize){//如果越过logSize，则继续按logSize截断打印
					
					logLongMessage(message.substring(logSize, message.length()),logSize, tag);
					break;
				}else{//没有越过logSize，直接打印剩余的最后一段
					logError(tag, message.substring(logSize, message.length()));
					break;
				}
			}else{//默认不足logSize也直接打印
				logError(tag, message);
				break;
			}
		}
	}

	/**
	 * 用于日志的调用栈跟踪
	 * @return
	 * 			调取当前日志的方法栈的所在方法名和文件的数据
	 */
	public static String getCallerStackTrace() {
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

		StringBuilder stringBuilder = new StringBuilder();
		// Stops at index 50, so at most 48 frames are returned, one "Class.method(File:line)" per
		// line.
		for (int i = 3; i < stackTraceElements.length && i <= 50; i++) { //从3开始，跳过取栈和本方法自身的栈帧
			StackTraceElement stackTraceElement = stackTraceElements[i];
			stringBuilder.append(stackTraceElement.getClassName()).append(".").append(stackTraceElement.getMethodName()).append(String.format("(%s:%s)", stackTraceElement.getFileName(), stackTraceElement.getLineNumber())).append("\n");
		}
		return stringBuilder.toString();
	}

	/**
	 * 用于日志的调用栈跟踪，最多255字符
	 * @return
	 */
	public static String getShortStackTrace() {
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

		StringBuilder stringBuilder = new StringBuilder();
		// Keeps at most frames 3 to 6 and only method names, without class names.
		for (int i = 3; i < stackTraceElements.length && i <= 6; i++) {
			StackTraceElement stackTraceElement = stackTraceElements[i];
			stringBuilder.append(stackTraceElement.getMethodName()).append(String.format("(%s:%s)", stackTraceElement.getFileName(), stackTraceElement.getLineNumber())).append("\n");
		}
		String result = stringBuilder.toString();
		// Any result longer than 255 chars is cut to 255.
		if (result.length() > 255){
			result = result.substring(0, 255);
		}

		return result;
	}


	/**
	 * 依照配置打印debug状态日志
	 *
	 * @param tag
	 *            标签
	 * @param msg
	 * 			  日志信息
	 */
	public static void logDebugIfPresent(String tag, String msg) {

		if (TextUtils.isEmpty(msg))
			return;

		// logDebug repeats the empty check, so this behaves exactly like logDebug.
		logDebug(tag, msg);
	}

	// Names the callers use for the members above.
	public static void log(String tag, String msg) { logDebug(tag, msg); }
	/**
	 * Like log, these aliases all log at debug level through logDebug, even the info-named ones.
	 */
	public static void debug(String tag, String msg) { logDebug(tag, msg); }
	public static void logDebugMessage(String tag, String msg) { logDebug(tag, msg); }
	public static void info(String tag, String msg) { logDebug(tag, msg); }
	public static void logInfo(String tag, String msg) { logDebug(tag, msg); }
	public static void logInfoMessage(String tag, String msg) { logDebug(tag, msg); }
	/**
	 * Returns the short trace, at most 255 characters.
	 */
	public static String getCallerInfo() { return getShortStackTrace(); }
}
