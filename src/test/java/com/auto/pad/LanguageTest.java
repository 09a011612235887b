package com.auto.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;
import com.auto.pad.manager.LanguageManager;
import com.auto.pad.ui.activity.CategoryActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.host.Host;

/** The language buttons on the product screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class LanguageTest {
  private static final int SELECTED = Color.parseColor("#012BAF");

  @Before public void standIns() { Host.standIns(); }

  /** English switches the texts and highlight and saves "current_language"; Chinese brings the texts and highlight back and saves "zh". */
  @Test public void englishThenChinese() {
    Kiosk.onCategory();
    assertTrue(Host.find("请选择商品") != null);
    assertEquals(SELECTED, color("btn_chinese"));

    assertTrue(Host.tap("btn_english"));
    assertTrue("English texts", Host.await(() -> Host.find("Choose a product") != null && Host.find("Pot temperature") != null, 20000));
    assertEquals("en", LanguageManager.INSTANCE.getLanguageCurrentLanguage());
    assertEquals(SELECTED, color("btn_english"));
    assertTrue(Host.top() instanceof CategoryActivity);

    // back to Chinese: the texts, the saved language and the highlight follow
    assertTrue(Host.tap("btn_chinese"));
    assertTrue("Chinese texts", Host.await(() -> Host.find("请选择商品") != null && Host.find("锅温度") != null, 20000));
    assertEquals("zh", LanguageManager.INSTANCE.getLanguageCurrentLanguage());
    assertEquals(SELECTED, color("btn_chinese"));
  }

  private static int color(String id) {
    TextView v = (TextView) Host.find(id);
    return Host.onMain(() -> v.getCurrentTextColor());
  }
}
