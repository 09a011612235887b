/*
 * Opens MaintainActivity in two states. A registered kiosk with empty payment caches should
 * recover through Welcome, which reloads them, and then reach Category. Without device data it
 * should be sent to registration.
 */
package com.auto.pad;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import com.auto.pad.base.AppData;
import com.auto.pad.ui.activity.CategoryActivity;
import com.auto.pad.ui.activity.MaintainActivity;
import com.auto.pad.ui.activity.RegisterDeviceActivity;
import com.auto.pad.ui.activity.WelcomeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.host.Host;

/**
 * Maintenance wait and recovery. Leaving needs utilcode NetworkUtils.isAvailable(), which looks
 * up its built-in domain: the run's hosts file (stubs/hosts, -Djdk.net.hosts.file) answers it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class MaintainTest {
  @Before public void standIns() { Host.standIns(); }

  /**
   * Closes every screen so the next test starts with no activities left over.
   */
  @After public void closeScreens() { StartUpTest.closeAll(); }

  @Test public void maintenanceRecoversThroughWelcomeToCategory() {
    // Registers a code of its own rather than Kiosk.CODE.
    Kiosk.register("MAINTAIN-KIOSK");
    AppData.sPaymentPayWayList.clear();   // what sent the kiosk here: nothing cached
    AppData.sPaymentCurrency = null;
    AppData.sCurrency = null;
    Host.open(new Intent(Host.app(), MaintainActivity.class));
    // Welcome gets the longer wait because leaving maintenance first needs the network check.
    assertNotNull(Host.awaitScreen(WelcomeActivity.class, 60000));
    assertNotNull(Host.awaitScreen(CategoryActivity.class, 40000));
  }

  /**
   * There is no register call, so no device data is stored.
   */
  @Test public void noDeviceDataSendsToRegister() {
    Host.open(new Intent(Host.app(), MaintainActivity.class));
    assertNotNull(Host.awaitScreen(RegisterDeviceActivity.class, 40000));
  }
}
