/*
 * Takes logging calls and discards them: d, e, i and printStackTrace have empty bodies, so calling
 * them produces no output.
 */
package cz.quavinor.antelli.util;

public class Log {

	private static String[] createLogStrings(String message) {
		String content[] = new String[2];
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		// Frame 4 of the current thread's stack supplies the "(File.java:line)" prefix and the
		// method name put before the message.
		content[0] = "(" + trace[4].getFileName() + ":" + trace[4].getLineNumber() + ")";
		content[1] = trace[4].getMethodName() + ": " + message;
		return content;
	}

	public static void d(String message) {
	}
	
	public static void e(String message) {
	}
	
	public static void e(String message, Throwable e) {
	}
	
	public static void i(String message) {
	}
	
	public static void printStackTrace(Throwable e) {
	}

}
