import java.util.Hashtable;

/**
 * Named timers: each one counts the milliseconds since it was started.
 */
public final class TimerRegistry {

	/** Start times (key is the timer's name, value is a Long in milliseconds) */
	private static Hashtable startTimes = new Hashtable();

	/**
	 * Gets the time since the named timer started
	 * 
	 * @param name name of the timer
	 * @param start true to start the timer at this call if it is not running
	 * @return milliseconds since the timer started, 0 if it was not running
	 */
	public static long elapsedTime(String name, boolean start) {
		Long startTime = (Long) startTimes.get(name);
		if (startTime == null) {
			if (start) {
				startTimes.put(name, new Long(System.currentTimeMillis()));
			}
			return 0;
		}
		return System.currentTimeMillis() - startTime.longValue();
	}

	/**
	 * Stops the named timer, so the next elapsedTime(name, true) starts it from zero
	 * 
	 * @param name name of the timer
	 */
	public static void restart(String name) {
		startTimes.remove(name);
	}
}
