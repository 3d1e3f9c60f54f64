/*
 * Sleeps for the given milliseconds; an interrupt just ends the sleep early.
 */
package idd.app.util;

public class ThreadUtil {
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
}
