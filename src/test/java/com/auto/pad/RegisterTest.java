/*
 * Drives RegisterDeviceActivity as an operator would: each test types a code into the edit field
 * on the main thread, taps confirm, then checks the back end's "register" records, the screen
 * shown and, on success, the token saved in shared preferences. A padded code must go out trimmed
 * and be stored as the equipment id BackEnd.equipmentIdFor gives, while a blank code must only
 * toast and stay on the screen.
 */
package com.auto.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;
import com.auto.pad.ui.activity.CategoryActivity;
import com.auto.pad.ui.activity.RegisterDeviceActivity;
import java.util.List;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import standin.host.Host;
import standin.server.BackEnd;

/** Register the device: the operator types the equipment code and confirms. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class RegisterTest {
  /**
   * Register records are counted before each tap, since the list may already hold earlier
   * registrations.
   */
  private BackEnd server;

  @Before public void standIns() {
    server = Host.standIns();
    Host.open(new Intent(Host.app(), RegisterDeviceActivity.class));
  }

  @After public void closeScreens() { StartUpTest.closeAll(); }

  private static void type(String code) {
    EditText edit = (EditText) Host.find("edit_device_number");
    // setText runs on the main thread, which owns the view.
    Host.onMain(() -> { edit.setText(code); return null; });
  }

  @Test public void typedCodeRegistersAndOpensCategory() {
    int before = server.records("register").size();
    // Leading and trailing spaces test that the code is trimmed before it is sent.
    type("  REGISTER-KIOSK ");
    assertTrue(Host.tap("btn_determine"));
    assertNotNull(Host.awaitScreen(CategoryActivity.class, 30000));
    List<JsonObject> sent = server.records("register");
    assertEquals(before + 1, sent.size());
    assertEquals("the code goes out trimmed", "REGISTER-KIOSK", sent.get(before).get("equipmentCode").getAsString());
    // The saved token must equal the id the back end derives from the trimmed code.
    String token = Host.app().getSharedPreferences("pad_share_date", Context.MODE_PRIVATE).getString("key_device_token", null);
    assertEquals(BackEnd.equipmentIdFor("REGISTER-KIOSK"), token);
  }

  @Test public void emptyCodeToastsAndSendsNothing() {
    int before = server.records("register").size();
    // Only spaces: after trimming this is empty, so the toast path is taken.
    type("   ");
    assertTrue(Host.tap("btn_determine"));
    String expected = Host.top().getString(R.string.device_id_empty);
    assertTrue(Host.await(() -> expected.equals(latestToast()), 5000));
    // Extra 2000 ms after the toast so a late request would still show in the count.
    Host.run(2000);
    assertEquals("no request", before, server.records("register").size());
    assertTrue(Host.top() instanceof RegisterDeviceActivity);
  }

  private static String latestToast() {
    Toast t = ShadowToast.getLatestToast();
    // Null when no toast has been shown yet, so the await keeps polling instead of throwing.
    return t == null ? null : Host.toastText(t);
  }
}
