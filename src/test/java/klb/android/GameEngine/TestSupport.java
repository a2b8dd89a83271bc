package klb.android.GameEngine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.robolectric.shadows.ShadowLog;

/** What the tests share: the log that the stand-ins and the app wrote, and waiting for work on other threads. */
public class TestSupport {

	/** What was logged under one tag, in order. */
	public static List<String> messages(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Runs the main looper and polls value until done holds, for ten seconds at most. */
	public static <T> T await(Supplier<T> value, Predicate<T> done) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T current = value.get();
			if (done.test(current)) {
				return current;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out; last value " + value.get());
	}
}
