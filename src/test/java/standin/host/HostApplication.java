package standin.host;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import com.auto.pad.base.BaseApplication;
import org.robolectric.Robolectric;

/**
 * The manifest's Application as Android starts it: Android installs the manifest's content
 * providers (utilcodex's UtilsFileProvider, which initialises its Utils) between attachBaseContext
 * and onCreate; Robolectric does not, so the host does it here. Named in robolectric.properties.
 */
public class HostApplication extends BaseApplication {
  @Override
  public void onCreate() {
    try {
      ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
      for (ProviderInfo p : providers) {
        Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class)).create(p);
      }
    } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
      throw new IllegalStateException(e);
    }
    super.onCreate();
  }
}
