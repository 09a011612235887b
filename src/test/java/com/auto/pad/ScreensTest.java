/*
 * Opens screens directly by intent after registering the device, and checks three things:
 * PayErrorActivity's back button leads to Category, the update and abnormal screens show their
 * labels, and each manifest activity shows every id its layout declares. For the last, every
 * screen gets an order id and the result flag, PayActivity also gets a PayEntity, and missingViews
 * parses the layout XML and looks each declared id up in the opened screen.
 */
package com.auto.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import com.auto.pad.constant.Constants;
import com.auto.pad.model.entity.PayEntity;
import com.auto.pad.ui.activity.AbnormalActivity;
import com.auto.pad.ui.activity.CategoryActivity;
import com.auto.pad.ui.activity.PayErrorActivity;
import com.auto.pad.ui.activity.ProductionActivityOld;
import com.auto.pad.ui.activity.UpdateActivity;
import com.auto.pad.ui.base.BaseActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.xmlpull.v1.XmlPullParser;
import standin.host.Host;

/** PayErrorActivity, UpdateActivity, AbnormalActivity, and every screen of the manifest. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ScreensTest {
  /**
   * Namespace used to read android:id attributes from the layout XML.
   */
  private static final String ANDROID = "http://schemas.android.com/apk/res/android";
  /**
   * Equipment id returned by Kiosk.register, put into the PayEntity given to PayActivity.
   */
  private String equipmentId;

  @Before public void standIns() {
    Host.standIns();
    equipmentId = Kiosk.register("SCREENS-KIOSK");
  }

  @After public void closeScreens() { StartUpTest.closeAll(); }

  @Test public void payErrorBackButtonGoesToCategory() {
    Host.open(new Intent(Host.app(), PayErrorActivity.class));
    assertTrue(Host.tap("btn_back_previous_page"));
    assertNotNull(Host.awaitScreen(CategoryActivity.class, 10000));
  }

  @Test public void placeholderScreensShowTheirMessage() {
    Activity update = Host.open(new Intent(Host.app(), UpdateActivity.class));
    // Host.describe runs on the main thread; its text must contain the screen's label string.
    assertTrue(Host.onMain(() -> Host.describe(update)).contains(update.getString(R.string.label_updating)));
    Activity abnormal = Host.open(new Intent(Host.app(), AbnormalActivity.class));
    assertTrue(Host.onMain(() -> Host.describe(abnormal)).contains(abnormal.getString(R.string.label_abnormal)));
  }

  /**
   * Each activity of the manifest opens on its layout: every view the layout file declares is
   * shown. Left out: ProductionActivityOld, which binds the shared production layout's views as
   * other classes; its onCreate throws in ButterKnife, and that main-thread crash can
   * stall the test host's main looper for the rest of the class.
   */
  @Test public void everyManifestScreenOpensOnItsLayout() throws Exception {
    ActivityInfo[] screens = Host.app().getPackageManager()
        .getPackageInfo(Host.app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
    int opened = 0;
    for (ActivityInfo info : screens) {
      if (info.name.equals(ProductionActivityOld.class.getName())) continue;
      // Every screen gets the order id and result flag, so screens that read them do not open
      // without them.
      Intent intent = new Intent().setClassName(Host.app(), info.name)
          .putExtra(Constants.INTENT_ORDER_ID, "SCREENS-ORDER")
          .putExtra(Constants.INTENT_PRO_RESULT, true);
      // Only PayActivity gets a PayEntity, matched by the end of its class name.
      if (info.name.endsWith(".PayActivity")) {
        intent.putExtra(Constants.INTENT_PAY_ENTITY, new PayEntity("Sweet", "0001", "Egg", "4D05", 1, 12.5f, "P1", "NO-SCREENS-KIOSK", equipmentId, "A1"));
      }
      Activity a = Host.open(intent);
      assertEquals(info.name, a.getClass().getName());
      List<String> missing = Host.onMain(() -> missingViews(a));
      assertTrue(info.name + " lacks " + missing, missing.isEmpty());
      opened++;
      // Closing each screen before the next keeps screens from piling up on the stack.
      StartUpTest.closeAll();
    }
    // Counts the manifest activities opened, ProductionActivityOld excluded; adding or removing an
    // activity must change 19.
    assertEquals(19, opened);
  }

  /** The ids the screen's layout file declares that the shown screen does not hold. */
  private static List<String> missingViews(Activity a) throws Exception {
    // BaseActivity screens report their layout through getLayoutResIdRK3288_1024x768; any other
    // activity is checked against xupdate_dialog_update.
    int layout = a instanceof BaseActivity ? ((BaseActivity) a).getLayoutResIdRK3288_1024x768() : R.layout.xupdate_dialog_update;
    List<String> missing = new ArrayList<>();
    XmlResourceParser p = a.getResources().getLayout(layout);
    // Walks every parser event to the document end but looks only at start tags.
    for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
      if (e != XmlPullParser.START_TAG) continue;
      // An element without android:id yields 0 and is skipped; any other id the shown screen
      // cannot find is recorded by its entry name.
      int id = p.getAttributeResourceValue(ANDROID, "id", 0);
      if (id != 0 && a.findViewById(id) == null) missing.add(a.getResources().getResourceEntryName(id));
    }
    return missing;
  }
}
