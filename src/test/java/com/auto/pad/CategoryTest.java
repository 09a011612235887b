package com.auto.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.auto.pad.base.AppData;
import com.auto.pad.constant.Constants;
import com.auto.pad.model.entity.PayEntity;
import com.auto.pad.model.net.bean.GetDeviceInfoBean;
import com.auto.pad.ui.activity.CategoryActivity;
import com.auto.pad.ui.activity.PayActivity;
import com.auto.pad.ui.widget.ArcProgressBar;
import com.auto.pad.utils.Util;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import standin.boards.Boards;
import standin.host.Host;

/** Browse, product and taste, payment way, and the operator's hidden actions, on the product screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class CategoryTest {
  @Before public void standIns() { Host.standIns(); }

  /** Cards show name, price, currency; the ACM board's temperatures reach the arcs; after 30 s idle the advert shows. */
  @Test public void browseShowsProductsTemperaturesAndAdvertAfterIdle() {
    long resumed = System.currentTimeMillis();
    Kiosk.onCategory();
    assertTrue(Kiosk.rowTexts("Classic").toString(), Kiosk.rowTexts("Classic").containsAll(Arrays.asList("Crepe", "Classic", "¥", "12.5")));
    assertTrue(Kiosk.rowTexts("Chocolate").toString(), Kiosk.rowTexts("Chocolate").containsAll(Arrays.asList("Crepe", "¥", "15.0")));
    // a row rebound to a name without "#" shows no second part of the name it showed before
    Host.onMain(() -> {
      ReflectionHelpers.setField(AppData.sGetDeviceInfoBean.getRows().get(1), "productName", "Brownie");
      ((RecyclerView) Host.find("rv_commodities")).getAdapter().notifyDataSetChanged();
      return null;
    });
    assertTrue(Host.await(() -> Kiosk.row("Brownie") != null, 10000));
    assertEquals("", Host.onMain(() -> ((TextView) Kiosk.row("Brownie").findViewById(R.id.tv_product_name_assist)).getText().toString()));

    Boards.acm().setTemperatures(190, 170, 26);
    ArcProgressBar pot = (ArcProgressBar) Host.find("arcProgressBarPot");
    ArcProgressBar cake = (ArcProgressBar) Host.find("arcProgressBarCake");
    TextView ambient = (TextView) Host.find("tv_temperature");
    assertTrue("temperatures shown", Host.await(() -> "190°".equals(pot.getProgressDesc())
        && "170°".equals(cake.getProgressDesc()) && "26".contentEquals(ambient.getText()), 20000));

    assertFalse(Kiosk.shown("xbanner"));
    assertTrue("advert after 30 s idle", Host.await(() -> Kiosk.shown("xbanner") && Kiosk.shown("btn_start_food"), 50000));
    assertTrue(System.currentTimeMillis() - resumed >= 30000);
    assertTrue(Host.tap("btn_start_food"));
    assertFalse(Kiosk.shown("xbanner"));
  }

  /** An order-food voice file in the local audio folder is played instead of the bundled one. */
  @Test public void localVoiceFileIsPlayedOverTheBundledOne() throws Exception {
    List<DataSource> played = new CopyOnWriteArrayList<>();
    ShadowMediaPlayer.setMediaInfoProvider(source -> {
      played.add(source);
      return new ShadowMediaPlayer.MediaInfo(1000, 0);
    });
    File folder = new File("sdcard/audio");
    File voice = new File(folder, "order_food.mp3");
    folder.mkdirs();
    Files.write(voice.toPath(), new byte[] {0});
    try {
      AppData.sViewTypeFlag = -1;
      Kiosk.onCategory();
      DataSource local = DataSource.toDataSource(voice.getAbsolutePath());
      assertTrue("local voice played", Host.await(() -> played.contains(local), 20000));
    } finally {
      voice.delete();
      folder.delete();
      folder.getParentFile().delete();
    }
  }

  /** The 60 s registration check that the pause of another screen (e.g. pay) stops runs again once Category is back. */
  @Test public void registrationCheckRunsAgainAfterAnotherScreen() {
    Kiosk.onCategory();
    Kiosk.leaveAndReturn();
    assertTrue("check interval live", Host.onMain(() -> {
      io.reactivex.disposables.Disposable check = com.auto.pad.utils.RxTimer.getInstance().getMap().get("checkDeviceConnectState");
      return check != null && !check.isDisposed();
    }));
  }

  /** A sold-out card and a product without tastes are refused; a card opens the taste dialog, checkout opens the ways. */
  @Test public void productCardOpensTasteDialogThenPaymentWays() {
    Kiosk.onCategory();
    assertTrue(Kiosk.tapRow("Matcha"));                  // status "1"
    assertNotNull(Kiosk.awaitToast(Kiosk.text(R.string.unavailable), 5000));
    assertNull(Host.find("btn_checkout"));

    assertTrue(Kiosk.tapRow("Chocolate"));               // its only taste is a default: none to choose
    assertTrue(Host.await(() -> Host.find("btn_checkout") != null, 10000));
    assertTrue(Host.tap("btn_checkout"));
    assertNotNull(Kiosk.awaitToast(Kiosk.text(R.string.method_unknown), 5000));
    assertNotNull("dialog stays", Host.find("btn_checkout"));
    Host.tap("img_close");

    assertTrue(Kiosk.tapRow("Classic"));
    assertTrue(Host.await(() -> Host.find(Kiosk.text(R.string.select_norm) + "Spicy") != null, 10000));
    assertTrue(Host.tap("btn_checkout"));
    assertTrue("ways listed", Host.await(() -> Host.find(Kiosk.text(R.string.wechat_pay)) != null && Host.find(Kiosk.text(R.string.cash_pay)) != null, 10000));
    assertNull("taste dialog closed", Host.find("btn_checkout"));
  }

  /** An ingredient tapped on and off again is not passed on, so the payment carries none. */
  @Test public void ingredientTappedOffIsNotPaidFor() {
    Kiosk.onCategory();
    ReflectionHelpers.setField(AppData.sGetDeviceInfoBean.getRows().get(0).getSysEquipmentProductMaterialList().get(3), "isApply", "0"); // Ham in stock
    assertTrue(Kiosk.tapRow("Classic"));
    String norm = Kiosk.text(R.string.select_norm) + "Spicy";
    assertTrue(Host.await(() -> Host.find(norm) != null, 10000));
    assertTrue(Host.tap("Ham"));
    assertTrue(Host.await(() -> Host.find(norm + " + Ham") != null, 5000));
    assertTrue(Host.tap("Ham"));
    assertTrue(Host.await(() -> Host.find(norm) != null, 5000));
    assertTrue(Host.tap("btn_checkout"));
    assertTrue(Host.await(() -> Host.find(Kiosk.text(R.string.wechat_pay)) != null, 10000));
    assertTrue(Kiosk.tapRow(Kiosk.text(R.string.wechat_pay)));
    PayActivity pay = Host.awaitScreen(PayActivity.class, 20000);
    assertNotNull(pay);
    PayEntity e = (PayEntity) pay.getIntent().getSerializableExtra(Constants.INTENT_PAY_ENTITY);
    assertEquals("Spicy", e.getTaste());
    assertEquals("", e.getIngredients());
    assertEquals("", e.getIngredientsAisle());
  }

  /** Without ways a toast; with the six ways the dialog lists them and WeChat opens PayActivity with the entity. */
  @Test public void choosingPayWayOpensPayActivityWithEntity() {
    CategoryActivity category = Kiosk.onCategory();
    GetDeviceInfoBean.RowsDTO classic = AppData.sGetDeviceInfoBean.getRows().get(0);
    GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO spicy = classic.getSysEquipmentProductMaterialList().get(1);
    ArrayList<GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO> defaults =
        new ArrayList<>(Arrays.asList(classic.getSysEquipmentProductMaterialList().get(2)));

    List<com.auto.pad.model.entity.PaymentPayWayByEquipmentIdBean.DataBean> ways = new ArrayList<>(AppData.sPaymentPayWayList);
    assertEquals(6, ways.size());
    Host.onMain(() -> { AppData.sPaymentPayWayList.clear(); category.showSelectPay(classic, spicy, null, defaults); return null; });
    assertNotNull(Kiosk.awaitToast(Kiosk.text(R.string.payment_pay_empty), 5000));
    assertNull(Host.find("rv_payment"));

    Host.onMain(() -> { AppData.sPaymentPayWayList.addAll(ways); category.showSelectPay(classic, spicy, null, defaults); return null; });
    assertTrue(Host.await(() -> Host.find(Kiosk.text(R.string.alipay_pay)) != null, 10000));
    assertTrue(Kiosk.tapRow(Kiosk.text(R.string.wechat_pay)));
    PayActivity pay = Host.awaitScreen(PayActivity.class, 20000);
    assertNotNull(pay);
    PayEntity e = (PayEntity) pay.getIntent().getSerializableExtra(Constants.INTENT_PAY_ENTITY);
    assertEquals(1, e.getPayWay());
    assertEquals(12.5f, e.getPrice(), 0.001);
    assertEquals("P1", e.getEquipmentProductId());
    assertEquals("Spicy", e.getTaste());
    assertEquals("0002", e.getTasteAisle());
    assertEquals("", e.getIngredients());
    assertEquals(Kiosk.ID, e.getEquipmentId());
    assertEquals(Arrays.asList("4D05"), e.getDefaultMaterialList());
  }

  /** 1+7 logo taps toast the version and device; an anchor plus 12 version taps leave the app running, the next counted tap exits. */
  @Test public void operatorTapsShowInfoAndCountTowardsExit() {
    Kiosk.onCategory();
    for (int i = 0; i < 7; i++) Host.tap("img_logo");
    assertNull(Kiosk.awaitToast("systemSocket", 1000));
    Host.tap("img_logo");
    String info = Kiosk.awaitToast("服务器: ws://127.0.0.1:18080/systemSocket/", 5000);
    assertTrue(info, info != null && info.contains("编号: NO-" + Kiosk.CODE) && info.contains("名称: Stand-in kiosk")
        && info.contains("地址: Test bench") && info.startsWith(com.blankj.utilcode.util.AppUtils.getAppVersionName()));

    assertFalse(Util.isExitProcess(Util.secondTime() + 100)); // the anchor tap (a miss restarts the count)
    for (int i = 0; i < 12; i++) Host.tap("tv_version");
    Host.run(1000);
    assertTrue("still running", Host.top() instanceof CategoryActivity && !Host.top().isFinishing());
    assertTrue("the next tap exits", Util.isExitProcess(Util.secondTime()));
  }

  /** The exit rule: a tap 6 s or more after the anchor starts the count again; 13 more within the window exit. */
  @Test public void exitCountRestartsAfterSixSeconds() {
    long now = Util.secondTime();
    assertFalse(Util.isExitProcess(now + 100));          // a miss: anchors at the current second
    for (int i = 0; i < 5; i++) assertFalse(Util.isExitProcess(now));
    assertFalse(Util.isExitProcess(now + 10));           // too late: anchors again, count 0
    for (int i = 0; i < 12; i++) assertFalse(Util.isExitProcess(now));
    assertTrue(Util.isExitProcess(now));
  }
}
