package com.auto.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import com.auto.pad.base.AppData;
import com.auto.pad.constant.Constants;
import com.auto.pad.model.entity.PayEntity;
import com.auto.pad.model.net.bean.GetDeviceInfoBean.RowsDTO;
import com.auto.pad.model.net.bean.GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO;
import com.auto.pad.ui.activity.CategoryActivity;
import com.auto.pad.ui.activity.PayActivity;
import com.auto.pad.ui.activity.ProductionActivity;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.host.Host;
import standin.server.BackEnd;

/** Pay by QR (ways 1 and 4, a sold-out product), and the mini-program with the 5010 retry. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PayQrTest {
  private BackEnd server;

  @Before public void kiosk() {
    server = onCategory();
  }

  // ---- fixture shared with PayPosTest and PayCashTest ----

  /** Kiosk.onCategory (registered, launched, products listed) with the stand-in back end behind it. */
  static BackEnd onCategory() {
    BackEnd server = Host.standIns();
    Kiosk.onCategory();
    return server;
  }

  /** The PayEntity CategoryActivity.showSelectPay builds for a product with its default taste. */
  static PayEntity entity(String productId, int payWay) {
    for (RowsDTO p : AppData.sGetDeviceInfoBean.getRows()) {
      if (!p.getEquipmentProductId().equals(productId)) continue;
      SysEquipmentProductMaterialListDTO taste = null;
      ArrayList<String> defaults = new ArrayList<>();
      for (SysEquipmentProductMaterialListDTO m : p.getSysEquipmentProductMaterialList()) {
        if ("1".equals(m.getMaterialType()) && taste == null) taste = m;
        if ("0".equals(m.getMaterialType()) && "1".equals(m.getDefaultMaterial())) defaults.add(m.getAisle());
      }
      PayEntity e = new PayEntity(taste.getMaterialName(), taste.getAisle(), "", "", payWay, p.getPrice(),
          p.getEquipmentProductId(), p.getEquipmentNum(), p.getEquipmentId(), p.getAllianceId());
      if (!defaults.isEmpty()) e.setDefaultMaterialList(defaults);
      return e;
    }
    throw new IllegalArgumentException(productId);
  }

  static PayActivity openPay(PayEntity entity) {
    return (PayActivity) Host.open(new Intent(Host.app(), PayActivity.class).putExtra(Constants.INTENT_PAY_ENTITY, entity));
  }

  /** The newest order the stand-in holds for this product, or null. */
  static JsonObject lastOrder(BackEnd server, String productId) {
    List<JsonObject> orders = server.orders();
    for (int i = orders.size() - 1; i >= 0; i--) {
      if (productId.equals(orders.get(i).get("productId").getAsString())) return orders.get(i);
    }
    return null;
  }

  static boolean recorded(BackEnd server, String kind, String orderId) {
    for (JsonObject r : server.records(kind)) {
      if (r.has("orderId") && !r.get("orderId").isJsonNull() && orderId.equals(r.get("orderId").getAsString())) return true;
    }
    return false;
  }

  static String shown() {
    return Host.onMain(() -> Host.describe(Host.top()));
  }

  /** Runs on the main thread (inside Host.await): the QR view holds a bitmap. */
  private static boolean qrShown() {
    ImageView qr = Host.top() instanceof PayActivity ? Host.top().findViewById(R.id.img_pay_qr) : null;
    Drawable d = qr == null ? null : qr.getDrawable();
    return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() > 0;
  }

  // ---- pay by QR ----

  /** WeChat: the QR shows, a scan pays the order, the pay socket says SUCCESS, the app accepts and starts making. */
  @Test public void wechatQrPaidOverSocketOpensProduction() {
    int before = server.orders().size();
    openPay(entity("P1", 1));
    assertTrue("QR shown", Host.await(PayQrTest::qrShown, 30000));
    JsonObject order = lastOrder(server, "P1");
    assertEquals(before + 1, server.orders().size());
    assertEquals(1250, order.get("payAmount").getAsLong());
    String orderId = order.get("orderId").getAsString();
    assertTrue(shown().contains("12.5"));

    assertTrue(server.payOrder(orderId));
    assertNotNull("production", Host.awaitScreen(ProductionActivity.class, 30000));
    assertTrue("Accept sent", recorded(server, "accept", orderId));
    assertEquals("SUCCESS", server.order(orderId).get("status").getAsString());
  }

  /** Allinpay: the fixed-size QR and its own banner; the customer's phone opens the codeUrl. */
  @Test public void allinpayQrScannedByUrlOpensProduction() throws Exception {
    openPay(entity("P2", 4));
    assertTrue("QR shown", Host.await(PayQrTest::qrShown, 30000));
    assertTrue(Kiosk.shown("linear_tonglian"));
    String orderId = lastOrder(server, "P2").get("orderId").getAsString();

    String url = server.root() + "/pay/" + orderId;
    assertEquals(200, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().code());
    assertNotNull("production", Host.awaitScreen(ProductionActivity.class, 30000));
    assertTrue("Accept sent", recorded(server, "accept", orderId));
  }

  /** A sold-out product: createOrder fails, no QR, the app closes and returns to Category. */
  @Test public void soldOutProductGetsNoQrAndReturnsToCategory() {
    int closes = server.records("close").size();
    openPay(entity("P3", 2));
    assertNotNull("back to Category", Host.awaitScreen(CategoryActivity.class, 30000));
    assertTrue(lastOrder(server, "P3") == null);
    assertEquals(closes + 1, server.records("close").size());
  }

  // ---- mini-program ----

  /** Mini-program: the first QR request answers 5010, the app makes a new order once, its QR is paid. */
  @Test public void miniProgramRetriesOnceAfter5010() {
    server.failNextMiniProgramQr();
    int before = server.orders().size();
    openPay(entity("P1", 0));
    assertTrue("QR shown", Host.await(PayQrTest::qrShown, 30000));
    List<JsonObject> orders = server.orders();
    assertEquals("a second order after 5010", before + 2, orders.size());
    JsonObject second = orders.get(orders.size() - 1);
    assertTrue(second.get("miniProgram").getAsBoolean());
    String orderId = second.get("orderId").getAsString();

    assertTrue(server.payOrder(orderId));
    assertNotNull("production", Host.awaitScreen(ProductionActivity.class, 30000));
    assertTrue(recorded(server, "accept", orderId));
    assertFalse(recorded(server, "accept", orders.get(orders.size() - 2).get("orderId").getAsString()));
  }
}
