/*
 * Sorts a list in place by the value of a public no-argument getter, called through reflection.
 */
package idd.app.util;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListUtil<T> {
	/** Sorts by the Comparable value of the named getter; "desc" reverses; nulls last. */
	public void Sort(List<T> list, final String getter, String order) {
		// Any order other than "desc", in any case, sorts ascending; null does too.
		final int dir = "desc".equalsIgnoreCase(order) ? -1 : 1;
		Collections.sort(list, new Comparator<T>() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public int compare(T a, T b) {
				Comparable x = value(a), y = value(b);
				if (x == null || y == null) {
					// dir is not applied here, so nulls sort last in both directions, and two
					// nulls compare equal.
					return x == y ? 0 : x == null ? 1 : -1;
				}
				return dir * x.compareTo(y);
			}

			private Comparable<?> value(T o) {
				try {
					// The getter is looked up again on every comparison; if it is missing or
					// throws, the sort stops with an unchecked exception.
					Method m = o.getClass().getMethod(getter);
					return (Comparable<?>) m.invoke(o);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
