/*
 * Opens MainActivity directly: for a registered kiosk its stock button sends a query frame to the
 * ACM board and its start button opens Category. An unregistered kiosk is forwarded to
 * registration.
 */
package com.auto.pad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.auto.pad.device.serial.acm.manager.ACMSerialManager;
import com.auto.pad.ui.activity.CategoryActivity;
import com.auto.pad.ui.activity.MainActivity;
import com.auto.pad.ui.activity.RegisterDeviceActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.boards.Boards;
import standin.host.Host;

/** The older home screen MainActivity. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class MainScreenTest {
  @Before public void standIns() { Host.standIns(); }

  /** btn_1 sends the ACM stock query 4D00 for 4D01; btn_start_food opens Category. */
  @Test public void materialQueryThenStartFood() {
    // Device data must be stored before MainActivity opens, or it takes the unregistered path
    // tested below.
    Kiosk.register();
    Host.route();                                         // the app's start-up services
    // The frame check below needs the serial link to be up.
    assertTrue("ACM link up", Host.await(() -> ACMSerialManager.getInstance().isConnectStatus(), 30000));
    Host.open(new Intent(Host.app(), MainActivity.class));
    assertTrue(Host.top() instanceof MainActivity);

    // Clears start-up traffic so the awaited frame can only come from the tap.
    Boards.acm().clearLogs();
    assertTrue(Host.tap("btn_1"));
    assertTrue(Boards.acm().awaitReceived("6A 4D 00 05 0A 4D 01", 10000));

    assertTrue(Host.tap("btn_start_food"));
    assertNotNull(Host.awaitScreen(CategoryActivity.class, 15000));
  }

  /** Without a registered device the screen hands over to registration. */
  @Test public void unregisteredGoesToRegister() {
    // Nothing is registered in this test, so the screen finds no device data.
    Host.open(new Intent(Host.app(), MainActivity.class));
    assertNotNull(Host.awaitScreen(RegisterDeviceActivity.class, 15000));
  }
}
