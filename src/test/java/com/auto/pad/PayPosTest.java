package com.auto.pad;

import static com.auto.pad.PayQrTest.entity;
import static com.auto.pad.PayQrTest.lastOrder;
import static com.auto.pad.PayQrTest.openPay;
import static com.auto.pad.PayQrTest.recorded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.auto.pad.device.serial.pos.manager.POSSerialManager;
import com.auto.pad.ui.activity.CategoryActivity;
import com.auto.pad.ui.activity.PayActivity;
import com.auto.pad.ui.activity.ProductionActivity;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.boards.Boards;
import standin.boards.PosBoard;
import standin.host.Host;
import standin.server.BackEnd;

/** Pay by POS card, and cancel a payment. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PayPosTest {
  private BackEnd server;
  private PosBoard pos;

  @Before public void kiosk() {
    server = PayQrTest.onCategory();
    pos = Boards.pos();
    assertTrue("POS connected", Host.await(() -> POSSerialManager.INSTANCE.isConnectStatus(), 30000));
  }

  /** Opens card payment for P1 (12.50) and waits until the POS board was asked to collect 1250 fen. */
  private String payByCard() {
    pos.clearLogs();
    openPay(entity("P1", 3));
    // 06 apply-collect: AA LEN idx BF CD 06 00 onlyCode(4) amount(4, fen, LE) XOR DD; 1250 = E2 04 00 00
    assertTrue("06 apply-collect 1250 fen", Host.await(() -> pos.received().stream()
        .anyMatch(f -> f.contains("BF CD 06") && f.contains("E2 04 00 00")), 30000));
    JsonObject order = lastOrder(server, "P1");
    assertEquals("NOTPAY", order.get("status").getAsString());
    return order.get("orderId").getAsString();
  }

  /** A card pays the price: the app acks the 03 report, posts posPayCallback, the order is paid, making starts. */
  @Test public void cardPaymentReportedAndProductionOpens() {
    String orderId = payByCard();
    assertTrue(Kiosk.shown("lottie_swipe_card_step"));

    pos.tapCard(1250);
    assertTrue("03 report acked", pos.awaitReceived("BF CD 03", 10000));
    assertTrue("posPayCallback", Host.await(() -> recorded(server, "payCallback", orderId), 20000));
    JsonObject order = server.order(orderId);
    assertEquals("pos", order.get("paidVia").getAsString());
    assertFalse(order.getAsJsonObject("payCallback").get("tradeNo").getAsString().isEmpty());
    assertNotNull("production", Host.awaitScreen(ProductionActivity.class, 30000));
    assertTrue(recorded(server, "accept", orderId));
  }

  /** A card report whose amount is not the price is acked but not reported; the customer stays on Pay. */
  @Test public void cardAmountOtherThanPriceIsIgnored() {
    String orderId = payByCard();
    pos.tapCard(100);
    assertTrue("03 report acked", pos.awaitReceived("BF CD 03", 10000));
    Host.run(3000);
    assertFalse(recorded(server, "payCallback", orderId));
    assertTrue(Host.top() instanceof PayActivity);
    assertEquals("NOTPAY", server.order(orderId).get("status").getAsString());
  }

  /** The back button stops collecting (07), closes the order and returns to Category. */
  @Test public void cancelStopsCollectingAndClosesOrder() {
    String orderId = payByCard();
    assertTrue(Host.tap("btn_back_previous_page"));
    assertNotNull("Category", Host.awaitScreen(CategoryActivity.class, 30000));
    assertTrue("closeOrder", recorded(server, "close", orderId));
    assertEquals("CLOSED", server.order(orderId).get("status").getAsString());
    assertTrue("07 stop collecting", pos.awaitReceived("BF CD 07", 5000));
  }
}
