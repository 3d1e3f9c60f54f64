/*
 * Shared random source; getNextInt(n) returns a value from 0 to n-1 and throws when n is 0 or
 * less.
 */
package idd.app.util;

import java.util.Random;

public class RandomUtil {
	private static final Random random = new Random();

	public static int getNextInt(int n) {
		return random.nextInt(n);
	}
}
