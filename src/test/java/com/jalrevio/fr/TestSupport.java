/*
 * await idles the main looper and polls the probe up to 250 times, 20 ms apart, returning the
 * first non-null value. It gives up with an AssertionError after about five seconds plus the
 * probes' own time. logs idles the looper once first, so work already queued there has logged
 * before the tag's messages are read in order.
 */
package com.jalrevio.fr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLog;

/** Waits for work that other threads hand to the main looper, and reads what was logged. */
public class TestSupport {
  public static <T> T await(Callable<T> probe) throws Exception {
    for (int i = 0; i < 250; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      T value = probe.call();
      if (value != null) {
        return value;
      }
      Thread.sleep(20);
    }
    throw new AssertionError("timed out");
  }

  public static List<String> logs(String tag) {
    shadowOf(Looper.getMainLooper()).idle();
    List<String> messages = new ArrayList<String>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      messages.add(item.msg);
    }
    return messages;
  }
}
