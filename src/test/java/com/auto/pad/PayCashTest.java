package com.auto.pad;

import static com.auto.pad.PayQrTest.entity;
import static com.auto.pad.PayQrTest.lastOrder;
import static com.auto.pad.PayQrTest.openPay;
import static com.auto.pad.PayQrTest.recorded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.auto.pad.device.serial.coin.manager.CoinOutSerialManager;
import com.auto.pad.device.serial.pos.manager.POSSerialManager;
import com.auto.pad.ui.activity.ProductionActivity;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.boards.Boards;
import standin.boards.CoinBoard;
import standin.boards.PosBoard;
import standin.host.Host;
import standin.server.BackEnd;

/**
 * Cash with coin change, and CashWork's amount and change rules driven through PayActivity.
 * Runs in name order: the hopper-short test goes last, since the app keeps its "coins lacking"
 * flag for the rest of the process.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PayCashTest {
  private BackEnd server;
  private PosBoard pos;
  private CoinBoard coin;

  @Before public void kiosk() {
    server = PayQrTest.onCategory();
    pos = Boards.pos();
    coin = Boards.coin();
    coin.setCoins(500);
    assertTrue("POS connected, hopper logged in", Host.await(() -> POSSerialManager.INSTANCE.isConnectStatus()
        && CoinOutSerialManager.INSTANCE.isLoginStatus() && coin.isLoggedIn(), 60000));
  }

  /** Opens cash payment for P1 (12.50) and waits until the coin acceptor is on and the POS board collects. */
  private String payByCash() {
    pos.clearLogs();
    coin.clearLogs();
    int before = server.orders().size();
    openPay(entity("P1", 5));
    assertTrue("order created", Host.await(() -> server.orders().size() > before, 30000));
    assertTrue("coin acceptor on, notes accepted", Host.await(() -> Boards.acm().isCoinAcceptorOn() && pos.isCollecting(), 30000));
    return lastOrder(server, "P1").get("orderId").getAsString();
  }

  /** On the main thread: the text of tv_cash_hint. */
  private static String cashHint() {
    return ((TextView) Host.top().findViewById(R.id.tv_cash_hint)).getText().toString();
  }

  private List<String> payouts() {
    List<String> out = new ArrayList<>();
    for (String f : coin.received()) if (f.contains("D1 02")) out.add(f);
    return out;
  }

  /** 10 + 5 paid for 12.50: the sum shows, the hopper pays 2 coins, xjPayCallback carries the hopper's serial. */
  @Test public void a_notesOverpayGetCoinChangeAndCallback() {
    String orderId = payByCash();
    String paid = Host.top().getString(R.string.cash_paid);
    pos.insertNote(1000);
    assertTrue("10 shown", Host.await(() -> cashHint().endsWith(paid + 10), 10000));
    Host.run(1000);
    assertFalse("short of the price: not reported", recorded(server, "payCallback", orderId));

    pos.insertNote(500);
    assertTrue("payout asked", Host.await(() -> !payouts().isEmpty(), 20000));
    String[] f = payouts().get(0).split(" ");
    assertEquals("2 coins of 1.00", 2, Integer.parseInt(f[13], 16) | Integer.parseInt(f[14], 16) << 8);
    long serial = 0;
    for (int i = 10; i >= 5; i--) serial = serial << 8 | Integer.parseInt(f[i], 16);
    assertTrue("xjPayCallback", Host.await(() -> recorded(server, "payCallback", orderId), 20000));
    JsonObject order = server.order(orderId);
    assertEquals("cash", order.get("paidVia").getAsString());
    assertEquals(String.valueOf(serial), order.getAsJsonObject("payCallback").get("tradeNo").getAsString());
    assertEquals(498, coin.coinsLeft());
    assertNotNull("production", Host.awaitScreen(ProductionActivity.class, 30000));
  }

  /** 10 in a note and three coins for 12.50: coins add 1.00 each; 0.50 over is under one change coin, so no payout. */
  @Test public void b_coinsCompleteOverpayBelowOneCoinWithoutPayout() {
    String orderId = payByCash();
    pos.insertNote(1000);
    for (int i = 0; i < 3; i++) pos.insertCoin();
    assertTrue("xjPayCallback", Host.await(() -> recorded(server, "payCallback", orderId), 30000));
    assertTrue(payouts().isEmpty());
    assertNotNull("production", Host.awaitScreen(ProductionActivity.class, 30000));
  }

  /** The hopper runs short: 1 of 2 change coins paid, the lack shows, the order is closed, nothing reported. */
  @Test public void z_hopperShortShowsLackAndClosesOrder() {
    coin.runLow(1);
    String orderId = payByCash();
    pos.insertNote(1500);
    assertTrue("closeOrder", Host.await(() -> recorded(server, "close", orderId), 30000));
    assertTrue(Kiosk.shown("img_pay_coin_lack"));
    assertEquals(Host.top().getString(R.string.small_change_lack), Host.onMain(PayCashTest::cashHint));
    assertFalse(recorded(server, "payCallback", orderId));
    assertEquals("CLOSED", server.order(orderId).get("status").getAsString());
    coin.setCoins(500);
  }
}
