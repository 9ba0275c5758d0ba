/*
 * Counts per integer id behind the instance lock; every method is synchronized, so reads and
 * updates of the shared map do not interleave.
 */
package wkb.core2.canvas.action.tools;

import java.util.HashMap;

public class ActionCount {
	private HashMap<Integer, Integer> countMap = new HashMap<Integer, Integer>();

	synchronized public int incrementAndGet(int id) {
		Integer integer = countMap.get(id);
		if (integer == null) {
			countMap.put(id, 1);
			return 1;
		} else {
			int c = integer + 1;
			countMap.put(id, c);
			return c;
		}
	}

	synchronized public int decrementAndGet(int id) {
		Integer integer = countMap.get(id);
		// Floors at zero: a missing id or a count of 0 or 1 stores 0.
		if ((integer != null) && (integer > 1)) {
			int c = integer - 1;
			countMap.put(id, c);
			return c;
		} else {
			countMap.put(id, 0);
			return 0;
		}
	}

	synchronized public int get(int id) {
		Integer integer = countMap.get(id);
		if (integer == null) {
			return 0;
		} else {
			return integer;
		}
	}

}
