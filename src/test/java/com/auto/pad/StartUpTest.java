package com.auto.pad;

import static org.junit.Assert.assertNotNull;

import com.auto.pad.ui.activity.CategoryActivity;
import com.auto.pad.ui.activity.RegisterDeviceActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class StartUpTest {
  @Before public void standIns() { Host.standIns(); }

  @Test public void firstRunGoesToRegister() {
    Host.launch();
    RegisterDeviceActivity r = Host.awaitScreen(RegisterDeviceActivity.class, 40000);
    System.out.println("TOP " + Host.top());
    assertNotNull(r);
    System.out.println(Host.onMain(() -> Host.describe(r)));
  }
}
