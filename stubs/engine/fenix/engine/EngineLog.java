/*
 * Stand-in for the native game library "game": the record of what the Java side calls in it.
 * Each shadow in this package stands for the native methods of one class; its implementations
 * only append one line here, the method's name and its arguments, and call nothing back.
 */
package fenix.engine;

import java.util.ArrayList;
import java.util.List;

public final class EngineLog {

	private static final List<String> lines = new ArrayList<String>();

	private EngineLog() {}

	public static void record(String method, Object... args) {
		StringBuilder line = new StringBuilder(method).append('(');
		for (int i = 0; i < args.length; i++) {
			line.append(i == 0 ? "" : ", ").append(args[i]);
		}
		synchronized (lines) {
			lines.add(line.append(')').toString());
		}
	}

	/** A copy of the lines recorded since the last clear, oldest first. */
	public static List<String> lines() {
		synchronized (lines) {
			return new ArrayList<String>(lines);
		}
	}

	public static void clear() {
		synchronized (lines) {
			lines.clear();
		}
	}
}
