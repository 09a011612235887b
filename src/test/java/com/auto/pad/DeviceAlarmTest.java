package com.auto.pad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.boards.AcmBoard;
import standin.boards.Boards;
import standin.host.Host;
import standin.server.BackEnd;

/** The ACM board's cleaning, reset and alarm frames on the home screen and the alarm report. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class DeviceAlarmTest {
  /**
   * These are the exact frames the board must receive from the app after startCleaning and
   * askReset before the screen is checked.
   */
  private static final String CLEANSE_ACK = "6A 48 42 05 0A 00 00 00 00 00 00 00 00 00 00 36 8E";
  private static final String RESET_CONFIRM = "6A 42 05 05 0A 00 00 00 00 00 00 00 00 00 00 C9 03";
  private BackEnd server;
  private AcmBoard acm;

  @Before public void standIns() {
    server = Host.standIns();
    acm = Boards.acm();
  }

  @After public void closeScreens() {
    acm.clearAlarm();
    // Teardown finishes at most ten screens, routing each finish before Host.top() is read again,
    // so a screen that keeps reopening cannot hang it.
    for (int i = 0; i < 10 && Host.top() != null; i++) {
      Host.onMain(() -> { Host.top().finish(); return null; });
      Host.route();
    }
  }

  @Test public void cleaningResetAndAlarmShowOnHomeAndAlarmIsReported() {
    Kiosk.onCategory();
    // Drops frames logged before cleaning starts, so awaitReceived matches only the app's answer.
    acm.clearLogs();
    acm.startCleaning();
    assertTrue(acm.awaitReceived(CLEANSE_ACK, 20000));
    assertTrue(Host.await(() -> Kiosk.shown("img_device_cleanse"), 20000));
    acm.endCleaning();
    assertTrue(Host.await(() -> !Kiosk.shown("img_device_cleanse"), 20000));

    acm.askReset();
    assertTrue(acm.awaitReceived(RESET_CONFIRM, 20000));
    assertTrue(Host.await(() -> Kiosk.shown("lottie_bg"), 20000));
    // the board's next heartbeat carries no reset flag: the dialog goes
    assertTrue(Host.await(() -> !Kiosk.shown("lottie_bg"), 20000));

    acm.raiseAlarm(0x4503, 0x0002);
    // The two raised values appear as four-digit upper-case hex joined by a dash: 0x4503 and
    // 0x0002 give 4503-0002.
    assertTrue(Host.await(() -> reported("4503-0002"), 20000));
    assertTrue(Host.await(() -> Kiosk.shown("tv_alarm_txt")
        && ((TextView) Host.find("tv_alarm_txt")).getText().toString().contains("4503-0002"), 20000));
    acm.clearAlarm();
    assertTrue(Host.await(() -> !Kiosk.shown("tv_alarm_txt"), 20000));
  }

  @Test public void alarmOnTheSilentListIsReportedWithoutDialog() {
    Kiosk.onCategory();
    acm.raiseAlarm(0x450B, 0x000D);
    assertTrue(Host.await(() -> reported("450B-000D"), 20000));
    // Gives a dialog time to appear before its absence is asserted.
    Host.run(3000);
    assertFalse(Kiosk.shown("tv_alarm_txt"));
  }

  /**
   * Matches on the raw JSON text, so keys and values must be spelled exactly, with no spaces, and
   * the facilityId must be this kiosk's.
   */
  private boolean reported(String code) {
    return server.records("breakdown").stream().anyMatch(r -> {
      String body = r.get("body").toString();
      return body.contains("\"breakdownCode\":\"" + code + "\"") && body.contains("\"facilityId\":\"" + Kiosk.ID + "\"");
    });
  }
}
