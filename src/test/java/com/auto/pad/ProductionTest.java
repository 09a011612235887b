/*
 * Drives the production and result screens under Robolectric against the back end from
 * Host.standIns() and the board from Boards.acm(). Each production test creates and pays an order
 * over HTTP, opens ProductionActivity for it, then checks the frames the board received and the
 * "production" record the back end got for that order id. The tests cover a finished order (status
 * 1), a failed one (status 2), a stall after the app leaves and returns, a screen finished
 * mid-production, and the result screen's per-aisle stock report. @Before takes fresh handles for
 * each test, and @After finishes whatever screens are left.
 */
package com.auto.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;
import com.auto.pad.constant.Constants;
import com.auto.pad.model.entity.PayEntity;
import com.auto.pad.ui.activity.CategoryActivity;
import com.auto.pad.ui.activity.ProductionActivity;
import com.auto.pad.ui.activity.ProductionResultActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowVideoView;
import standin.boards.AcmBoard;
import standin.boards.Boards;
import standin.host.Host;
import standin.server.BackEnd;

/** Making the product on the ACM board, and the result screen's stock report. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ProductionTest {
  /**
   * Source of the order URL root, payOrder and the recorded requests by kind ("production",
   * "material") that the asserts read.
   */
  private BackEnd server;
  /**
   * Its received-frame log is cleared before the frames a test checks, so frames sent while
   * reaching Category cannot satisfy an assert.
   */
  private AcmBoard acm;

  @Before public void standIns() {
    server = Host.standIns();
    acm = Boards.acm();
  }

  @After public void closeScreens() {
    // Bounded at 10 finishes so a screen that keeps opening another cannot loop forever; it stops
    // early once no screen is on top.
    for (int i = 0; i < 10 && Host.top() != null; i++) {
      // finish is called on the main thread, and Host.route runs before the top screen is checked
      // again.
      Host.onMain(() -> { Host.top().finish(); return null; });
      Host.route();
    }
  }

  @Test public void paidOrderIsMadeAndReportedDone() throws IOException {
    Kiosk.onCategory();
    String orderId = createOrder();
    // Cleared after the order is created, so the log holds only frames sent for this order.
    acm.clearLogs();
    Host.open(production(orderId));
    // Shadow taken before the result screen replaces this one, so the video state can still be
    // read after the production screen goes.
    ShadowVideoView video = shadowOf((VideoView) Host.find("video_player"));
    // channel AAF1, taste aisle 0001, default material 4D05: byte 3 = params, byte 4 = their bytes
    assertTrue(acm.awaitReceived("6A 53 00 03 06 AA F1 00 01 4D 05", 30000));
    assertNotNull(Host.awaitScreen(ProductionResultActivity.class, 60000));
    // the clip, still preparing here, is stopped and let go when the screen goes
    assertTrue("video released", Host.await(() -> video.getCurrentVideoState() == ShadowVideoView.SUSPEND, 10000));
    // The prefix is the status query frame that ACMCmdBuilder.buildCmdProductionStatus("AAF1")
    // builds in SerialRulesTest, so the app must have polled channel AAF1.
    assertTrue(acm.received().stream().anyMatch(f -> f.startsWith("6A 53 A0 05 0A AA F1")));
    assertEquals(1, awaitProductionReport(orderId).get("status").getAsInt());
  }

  @Test public void failedProductionIsReportedAsStatus2() throws IOException {
    Kiosk.onCategory();
    String orderId = createOrder();
    // Set before the screen opens, so the first production is the one that fails and the report
    // carries 2 instead of 1.
    acm.failNextProduction();
    Host.open(production(orderId));
    assertNotNull(Host.awaitScreen(ProductionResultActivity.class, 60000));
    assertEquals(2, awaitProductionReport(orderId).get("status").getAsInt());
  }

  /** After the screen went to the background and came back, a stall of over 35 s is reported and the result screen opens. */
  @Test public void stallAfterComingBackIsReportedAndLeaves() throws IOException {
    Kiosk.onCategory();
    String orderId = createOrder();
    acm.clearLogs();
    acm.setStalled(true);
    // The stall is undone in finally, so a failing assert does not leave the board stalled.
    try {
      Host.open(production(orderId));
      // Waiting for the production frame makes the leave and return happen after production has
      // started.
      assertTrue(acm.awaitReceived("6A 53 00 03 06 AA F1", 30000));
      Kiosk.leaveAndReturn();
      assertNotNull(Host.awaitScreen(ProductionResultActivity.class, 60000));
      // String.valueOf of a Gson string element gives its JSON form with quotes, so the id is
      // wrapped in quotes before comparing; failReason must also contain the expected text.
      assertTrue(server.records("production").stream().anyMatch(r -> String.valueOf(r.get("orderId")).equals('"' + orderId + '"')
          && String.valueOf(r.get("failReason")).contains("制作超时")));
    } finally {
      acm.setStalled(false);
    }
  }

  /** A production screen closed before its finishing code leaves no callback that opens the result screen later. */
  @Test public void closedProductionScreenOpensNoResultLater() throws IOException {
    Kiosk.onCategory();
    String orderId = createOrder();
    acm.clearLogs();
    Host.open(production(orderId));
    assertTrue(acm.awaitReceived("6A 53 00 03 06 AA F1", 30000));
    // Finishes the production screen after its frame went out but before the board reports done.
    Host.onMain(() -> { Host.top().finish(); return null; });
    Host.route();
    assertTrue(Host.top() instanceof CategoryActivity);
    // the board still finishes and the app still reports it
    assertEquals(1, awaitProductionReport(orderId).get("status").getAsInt());
    // Gives pending callbacks 2000 ms; Category still on top afterwards means none of them opened
    // the result screen.
    Host.run(2000);
    assertTrue(String.valueOf(Host.top()), Host.top() instanceof CategoryActivity);
  }

  @Test public void resultScreenReportsStockOfEachAisleThenGoesHome() {
    Kiosk.onCategory();
    // Stocks 26, 9, 3 and 0 are keyed by the ids the app queries; the 0 shows an empty aisle is
    // still reported.
    acm.setStock(0x4D0B, 26);
    acm.setStock(0x4D0C, 9);
    acm.setStock(0x4D05, 3);
    acm.setStock(0x4D06, 0);
    acm.clearLogs();
    // The result screen is opened directly with INTENT_PRO_RESULT true, with no production screen
    // before it.
    Host.open(new Intent(Host.app(), ProductionResultActivity.class).putExtra(Constants.INTENT_PRO_RESULT, true));
    // first product: tastes on aisles 0001/0002 are queried as 4D0B/4D0C, toppings by their own aisle
    Map<String, String> expected = new HashMap<>();
    expected.put("M1", "26");
    expected.put("M2", "9");
    expected.put("M3", "3");
    expected.put("M4", "0");
    // Whole-map equality means all four stocks must arrive in one material request.
    assertTrue(Host.await(() -> server.records("material").stream().anyMatch(r -> stocks(r).equals(expected)), 30000));
    // Each byte takes three characters in the hex text, so byte 5 starts at character 15;
    // characters 15 to 19 are bytes 5 and 6, e.g. "4D 0B" from the query frame.
    List<String> queried = acm.received().stream().filter(f -> f.startsWith("6A 4D 00 05 0A"))
        .map(f -> f.substring(15, 20)).collect(Collectors.toList());
    assertEquals(Arrays.asList("4D 0B", "4D 0C", "4D 05", "4D 06"), queried);
    assertTrue(Host.tap("btn_continue"));
    assertNotNull(Host.awaitScreen(CategoryActivity.class, 30000));
  }

  /** The production screen for an order of the first product, taste Sweet, default topping Egg. */
  private Intent production(String orderId) {
    // The third and fourth arguments, which ScreensTest fills with "Egg" and "4D05", stay empty
    // here, so 4D05 reaches the production frame only through the default material list.
    PayEntity entity = new PayEntity("Sweet", "0001", "", "", 1, 12.5f, "P1", "NO-" + Kiosk.CODE, Kiosk.ID, "A1");
    // A resizable ArrayList copy is passed rather than the fixed-size Arrays.asList view.
    entity.setDefaultMaterialList(new ArrayList<>(Arrays.asList("4D05")));
    return new Intent(Host.app(), ProductionActivity.class)
        .putExtra(Constants.INTENT_ORDER_ID, orderId)
        .putExtra(Constants.INTENT_PAY_ENTITY, entity);
  }

  /** Creates and pays an order of the first product on the stand-in, as a scanned QR would. */
  private String createOrder() throws IOException {
    JsonObject body = new JsonObject();
    body.addProperty("productId", "P1");
    body.addProperty("equipmentId", Kiosk.ID);
    body.addProperty("taste", "Sweet");
    Request request = new Request.Builder().url(server.root() + "/prod-api/payment/pay/createOrder")
        .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
    // try-with-resources closes the response; the order id comes from data.orderId of the JSON
    // reply, and payOrder must return true before the id is used.
    try (Response response = new OkHttpClient().newCall(request).execute()) {
      String orderId = JsonParser.parseString(response.body().string()).getAsJsonObject()
          .getAsJsonObject("data").get("orderId").getAsString();
      assertTrue(server.payOrder(orderId));
      return orderId;
    }
  }

  private JsonObject awaitProductionReport(String orderId) {
    // Waits for a record of this order, then reads the records again and returns the first match.
    assertTrue(Host.await(() -> server.records("production").stream()
        .anyMatch(r -> String.valueOf(r.get("orderId")).equals('"' + orderId + '"')), 30000));
    return server.records("production").stream()
        .filter(r -> String.valueOf(r.get("orderId")).equals('"' + orderId + '"')).findFirst().get();
  }

  /** materialId -> equipmentStock of one equipmentMaterial/add request. */
  private static Map<String, String> stocks(JsonObject record) {
    Map<String, String> out = new HashMap<>();
    // Each element of "body" must be an object with materialId and equipmentStock; a numeric stock
    // reads back as text, e.g. 26 as "26", and a repeated id keeps the later value.
    for (JsonElement e : record.getAsJsonArray("body")) {
      JsonObject m = e.getAsJsonObject();
      out.put(m.get("materialId").getAsString(), m.get("equipmentStock").getAsString());
    }
    return out;
  }
}
