package fm.qingting.framework.base.entity;

/**
 * Something that falls due at a clock time (seconds since midnight).
 */
public interface TimerInterface {
	boolean today();

	int getTimerTime();

	int getClockTime();
}
