package com.auto.pad;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.auto.pad.model.net.bean.PadDeviceBean;
import com.auto.pad.model.net.body.RegisterBody;
import com.auto.pad.net.request.api.Api;
import com.auto.pad.net.request.retrofit.RetrofitManager;
import com.auto.pad.ui.activity.CategoryActivity;
import com.auto.pad.ui.activity.UpdateActivity;
import com.auto.pad.utils.XCSetting;
import com.blankj.utilcode.util.GsonUtils;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Shadows;
import standin.host.Host;
import standin.server.BackEnd;

/** Shared start of the job tests: this kiosk registered with the stand-in back end, the app on its product screen. */
public final class Kiosk {
  /** The equipment code the tests register. */
  public static final String CODE = "KIOSK-T1";
  /** The equipmentId the stand-in gives CODE. */
  public static final String ID = BackEnd.equipmentIdFor(CODE);

  private Kiosk() {}

  /** Stores CODE's checkSerial reply as the register screen does (number, reply JSON, equipmentId as token). */
  public static void register() {
    register(CODE);
  }

  /** Registers the code with the stand-in through the app's own Api, stores the reply as above; its equipmentId. */
  public static String register(String code) {
    PadDeviceBean bean = RetrofitManager.getRetrofit().create(Api.class).onRegisterDevice(new RegisterBody(code)).blockingFirst();
    XCSetting.saveDeviceNumber(bean.getData().getEquipmentCode());
    XCSetting.saveDeviceInfo(GsonUtils.toJson(bean));
    XCSetting.saveDeviceToken(bean.getData().getEquipmentId());
    return bean.getData().getEquipmentId();
  }

  /** Registers, launches the app (Welcome loads ways and currency) and waits until Category lists the products. */
  public static CategoryActivity onCategory() {
    register();
    Host.launch();
    assertTrue("Category with products", Host.await(() -> Host.top() instanceof CategoryActivity && Host.find("Classic") != null, 60000));
    return (CategoryActivity) Host.top();
  }

  /** The list row (RecyclerView item) showing this text, or null. */
  public static View row(String text) {
    View v = Host.find(text);
    while (v != null && !(v.getParent() instanceof RecyclerView)) v = v.getParent() instanceof View ? (View) v.getParent() : null;
    return v;
  }

  /** The texts shown in the row that shows this text. */
  public static List<String> rowTexts(String text) {
    View row = row(text);
    List<String> texts = new ArrayList<>();
    if (row != null) Host.onMain(() -> { Host.collect(row, texts); return null; });
    return texts;
  }

  /** Taps the row showing this text as a finger on it would; false when none shows. */
  public static boolean tapRow(String text) {
    View row = row(text);
    if (row == null) return false;
    Host.onMain(row::performClick);
    Host.route();
    return true;
  }

  /** Waits until a toast shown since the test began contains this part; the toast's whole text, or null. */
  public static String awaitToast(String part, long millis) {
    String[] found = new String[1];
    Host.await(() -> {
      for (Toast toast : Shadows.shadowOf(Host.app()).getShownToasts()) {
        String text = Host.toastText(toast);
        if (text.contains(part)) found[0] = text;
      }
      return found[0] != null;
    }, millis);
    return found[0];
  }

  /** A string of the app in the top screen's language. */
  public static String text(int id) {
    return Host.onMain(() -> Host.top().getString(id));
  }

  /** Opens another screen over the top one and closes it again: the top one pauses, stops and comes back. */
  public static void leaveAndReturn() {
    Activity screen = Host.top();
    Host.open(new Intent(Host.app(), UpdateActivity.class));
    Host.onMain(() -> { Host.top().finish(); return null; });
    Host.route();
    assertTrue("back on " + screen, Host.top() == screen);
  }

  /** Whether the view with this id name shows on the top screen. */
  public static boolean shown(String id) {
    View v = Host.find(id);
    return v != null && Host.onMain(v::isShown);
  }
}
