package com.auto.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.auto.pad.net.work.WsMessageProcess;
import com.auto.pad.ui.activity.CategoryActivity;
import com.auto.pad.ui.activity.UnAvailableActivity;
import com.auto.pad.ui.activity.WelcomeActivity;
import com.auto.pad.utils.XCSetting;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.boards.Boards;
import standin.host.Host;
import standin.server.BackEnd;

/** The back end's pushes over the system WebSocket. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class RemoteControlTest {
  private BackEnd server;

  @Before public void standIns() {
    server = Host.standIns();
  }

  private void connected() {
    Kiosk.onCategory();
    assertTrue("system WS open", Host.await(() -> server.isConnected(Kiosk.ID), 30000));
  }

  /** The app's reply frame to this push, or null. */
  private JsonObject reply(String uniqueId) {
    for (JsonObject r : server.records("wsReply")) {
      JsonObject f = r.getAsJsonObject("frame");
      if (uniqueId.equals(f.get("uniqueId").getAsString())) return f;
    }
    return null;
  }

  private JsonObject awaitReply(String uniqueId) {
    assertNotNull("pushed", uniqueId);
    assertTrue("reply to " + uniqueId, Host.await(() -> reply(uniqueId) != null, 15000));
    return reply(uniqueId);
  }

  /** 4206 disables: the app replies "1" and shows UnAvailable; 4207 enables: back through Welcome to Category. */
  @Test public void disableShowsUnavailableAndEnableReturns() {
    connected();
    JsonObject r = awaitReply(server.pushRemoteCode(Kiosk.ID, "4206"));
    assertEquals("EQUIPMENT_CLIENT", r.get("messageId").getAsString());
    assertEquals("1", r.getAsJsonObject("entity").get("status").getAsString());
    assertNotNull(Host.awaitScreen(UnAvailableActivity.class, 15000));
    assertFalse(XCSetting.getChangeAvailability());

    awaitReply(server.pushRemoteCode(Kiosk.ID, "4207"));
    assertNotNull(Host.awaitScreen(WelcomeActivity.class, 15000));
    assertTrue(XCSetting.getChangeAvailability());
    assertNotNull(Host.awaitScreen(CategoryActivity.class, 60000));
  }

  /** A product update (new price) is acknowledged ACCEPTED and Category reloads and shows the new price. */
  @Test public void productPushReloadsPrices() {
    connected();
    JsonObject r = awaitReply(server.updateProduct("P2", 17.5, null));
    assertEquals("MATERIAL_CLIENT", r.get("messageId").getAsString());
    assertEquals("ACCEPTED", r.getAsJsonObject("ext").get("status").getAsString());
    assertTrue("new price shown", Host.await(() -> Kiosk.rowTexts("Chocolate").contains("17.5"), 20000));
  }

  /** A device code (4201) goes to the ACM board as 6A 42 01; a push without status, or without entity, is answered "2". */
  @Test public void deviceCodeGoesToAcmBoardAndEmptyStatusIsRefused() {
    connected();
    JsonObject r = awaitReply(server.pushRemoteCode(Kiosk.ID, "4201"));
    assertEquals("1", r.getAsJsonObject("entity").get("status").getAsString());
    assertTrue(Boards.acm().awaitReceived("6A 42 01 05 0A 00 00", 10000));

    JsonObject bad = awaitReply(server.pushRemoteCode(Kiosk.ID, ""));
    assertEquals("2", bad.getAsJsonObject("entity").get("status").getAsString());
    assertEquals("status is empty", bad.getAsJsonObject("entity").get("errorCode").getAsString());
    assertTrue(Host.top() instanceof CategoryActivity);

    // a control frame whose entity is missing, as the system socket hands it to the app
    String uniqueId = "td-no-entity-" + System.nanoTime();
    WsMessageProcess.Companion.getInstances().onMessageResponse("{\"uniqueId\":\"" + uniqueId
        + "\",\"messageId\":\"EQUIPMENT_SERVER\",\"action\":\"UPDATE\",\"entity\":null,\"ext\":null}");
    assertEquals("2", awaitReply(uniqueId).getAsJsonObject("entity").get("status").getAsString());
  }
}
