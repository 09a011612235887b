package com.auto.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.appcompat.app.AppCompatActivity;
import com.auto.pad.base.AppData;
import com.auto.pad.ui.activity.CategoryActivity;
import com.auto.pad.ui.activity.RegisterDeviceActivity;
import com.auto.pad.ui.activity.UnAvailableActivity;
import com.auto.pad.ui.activity.WelcomeActivity;
import com.auto.pad.utils.XCSetting;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.host.Host;
import standin.server.BackEnd;

/** Start-up and routing, and the self-update check: from the launcher, with the stand-in back end behind. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class StartUpTest {
  static final String APP_VERSION = "V5.12.15.2502022";
  private BackEnd server;

  @Before public void standIns() { server = Host.standIns(); }

  @After public void closeScreens() { closeAll(); }

  /** Finishes the open screens one by one, as a user backing out would, so no timer of this test reaches the next. */
  static void closeAll() {
    for (int i = 0; i < 10 && Host.top() != null; i++) {
      Host.onMain(() -> { Host.top().finish(); return null; });
      Host.route();
    }
  }

  @Test public void firstRunGoesToRegister() {
    int before = server.records("register").size();
    Host.launch();
    assertNotNull(Host.awaitScreen(RegisterDeviceActivity.class, 40000));
    assertEquals("no device is stored, so nothing is verified", before, server.records("register").size());
  }

  @Test public void registeredDeviceOpensCategoryWithWaysAndCurrency() {
    String id = Kiosk.register("STARTUP-KIOSK");
    int before = server.records("register").size();
    AppData.sPaymentPayWayList.clear();
    AppData.sCurrency = null;
    Host.launch();
    assertNotNull(Host.awaitScreen(CategoryActivity.class, 40000));
    List<JsonObject> checks = server.records("register");
    assertEquals("start-up re-verifies the stored device once", before + 1, checks.size());
    assertEquals(id, checks.get(before).get("equipmentId").getAsString());
    assertEquals(6, AppData.sPaymentPayWayList.size());
    assertEquals("¥", AppData.sCurrency);
  }

  @Test public void code5006SendsBackToRegisterAndClearsToken() {
    Kiosk.register("MOVED-KIOSK");
    XCSetting.saveDeviceToken("E-ANOTHER-ID");   // the server knows this code under another id: it answers 5006
    Host.launch();
    assertNotNull(Host.awaitScreen(RegisterDeviceActivity.class, 40000));
    assertTrue(Host.await(() -> "".equals(XCSetting.getDeviceToken()), 5000));
  }

  @Test public void remotelyDisabledDeviceShowsUnAvailable() {
    Kiosk.register("OFF-KIOSK");
    XCSetting.saveChangeAvailability(false);     // as a 4206 push left it, kept over restarts
    int before = server.records("register").size();
    Host.launch();
    assertNotNull(Host.awaitScreen(UnAvailableActivity.class, 40000));
    assertEquals("a disabled kiosk does not ask the server", before, server.records("register").size());
  }

  /** The prompt holds the splash past the fade; ignoring the version then goes on to the register screen. */
  @Test public void newerVersionShowsUpdateDialogThenIgnoreRoutes() {
    server.setUpdateVersion("V5.12.15.2502023", 14, false);
    try {
      Activity welcome = Host.launch();
      assertTrue(Host.await(() -> updateDialog(welcome) != null, 30000));
      assertTrue(Host.onMain(() -> Host.describe(welcome)).contains("V5.12.15.2502023"));
      Host.run(6000);   // the 5 s fade is over: the splash still waits for an answer
      assertTrue(Host.top() instanceof WelcomeActivity);
      assertTrue(Host.tap("tv_ignore"));
      assertNotNull(Host.awaitScreen(RegisterDeviceActivity.class, 40000));
    } finally {
      server.setUpdateVersion(APP_VERSION, 13, false);
    }
  }

  /** The splash, stopped and started again while the update prompt waits, still gets the answer and goes on. */
  @Test public void updateAnswerAfterRestartStillRoutes() {
    server.setUpdateVersion("V5.12.15.2502023", 14, false);
    try {
      Host.launch();
      assertTrue(Host.await(() -> Host.find("tv_ignore") != null, 30000));
      Kiosk.leaveAndReturn();
      assertTrue(Host.await(() -> Host.find("tv_ignore") != null, 10000));
      assertTrue(Host.tap("tv_ignore"));
      assertNotNull(Host.awaitScreen(RegisterDeviceActivity.class, 40000));
    } finally {
      server.setUpdateVersion(APP_VERSION, 13, false);
    }
  }

  @Test public void olderVersionOnServerIsNotOffered() {
    server.setUpdateVersion("V5.9.0", 9, false);   // numerically older, though "9" > "12" as text
    try {
      Host.launch();
      assertNotNull("no dialog holds the splash", Host.awaitScreen(RegisterDeviceActivity.class, 40000));
    } finally {
      server.setUpdateVersion(APP_VERSION, 13, false);
    }
  }

  @Test public void failedUpdateCheckStillRoutes() {
    server.stop();   // no back end: the update check fails (2001 → UPDATE_NO_NETWORK)
    Host.launch();
    assertNotNull(Host.awaitScreen(RegisterDeviceActivity.class, 40000));
  }

  private static Object updateDialog(Activity a) {
    if (a.isDestroyed()) return null;
    return ((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag("update_dialog");
  }
}
