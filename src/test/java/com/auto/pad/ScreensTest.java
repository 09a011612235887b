package com.auto.pad;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import com.auto.pad.utils.LanguageUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ScreensTest {
  @Before public void standIns() { Host.standIns(); }

  @Test public void probe() {
    Activity a = Host.launch();
    System.out.println(Host.onMain(() -> {
      StringBuilder sb = new StringBuilder();
      sb.append("\nPROBE app cfg ").append(Host.app().getResources().getConfiguration().getLocales());
      sb.append("\nPROBE app base ").append(Host.app().getBaseContext().getResources().getConfiguration().getLocales());
      sb.append("\nPROBE app str ").append(Host.app().getString(R.string.label_welcome));
      sb.append("\nPROBE act cfg ").append(a.getResources().getConfiguration().getLocales()).append(" ").append(a.getString(R.string.label_welcome));
      Context c = a;
      while (c instanceof ContextWrapper) {
        sb.append("\nPROBE chain ").append(c.getClass().getName()).append(" ").append(c.getResources().getConfiguration().getLocales()).append(" ").append(c.getString(R.string.label_welcome));
        c = ((ContextWrapper) c).getBaseContext();
      }
      sb.append("\nPROBE chain ").append(c.getClass().getName()).append(" ").append(c.getResources().getConfiguration().getLocales()).append(" ").append(c.getString(R.string.label_welcome));
      Context z = LanguageUtil.INSTANCE.updateContextConfiguration(Host.app(), "zh");
      sb.append("\nPROBE util zh ").append(z.getResources().getConfiguration().getLocales()).append(" ").append(z.getString(R.string.label_welcome));
      android.content.res.Configuration cf = new android.content.res.Configuration(Host.app().getResources().getConfiguration());
      cf.setLocale(java.util.Locale.CHINA);
      Context z2 = Host.app().createConfigurationContext(cf);
      sb.append("\nPROBE zh-CN ").append(z2.getResources().getConfiguration().getLocales()).append(" ").append(z2.getString(R.string.label_welcome));
      cf.setLocale(new java.util.Locale("fr"));
      Context z3 = Host.app().createConfigurationContext(cf);
      sb.append("\nPROBE fr ").append(z3.getResources().getConfiguration().getLocales()).append(" ").append(z3.getString(R.string.label_welcome));
      return sb.toString();
    }));
  }
}
