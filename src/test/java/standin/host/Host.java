package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import standin.boards.Boards;
import standin.server.BackEnd;

/**
 * The host's part of running the app under Robolectric (LooperMode INSTRUMENTATION_TEST): a real
 * main thread loops, as on a device, and the simulated clock follows the wall clock. Like Android,
 * the host starts each service the app starts, opens each activity it starts and closes each it
 * finishes. Also starts the stand-in back end and boards the app's settings point at.
 */
public final class Host {
  public static final int PORT = 18080;
  private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
  private static Thread clock;
  private static Activity shown;
  private static int toastsShown;

  private Host() {}

  /** Starts the back end and the boards (once per JVM) and the clock that follows real time. */
  public static synchronized BackEnd standIns() {
    // Android makes the app's data folder at install; the app writes its logs there
    new java.io.File("/data/data/com.auto.wlz_pad/files").mkdirs();
    if (System.getenv("PAD_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
    BackEnd server = BackEnd.start(PORT);
    Boards.start();
    // the app's crash handler keeps looping after a main-thread exception, as it does on a device
    ShadowPausedLooper.setIgnoreUncaughtExceptions(true);
    // the device decodes every clip the app plays (raw sounds, videos)
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    if (clock == null) {
      long uptime0 = SystemClock.uptimeMillis();
      long real0 = System.currentTimeMillis();
      clock = new Thread(() -> {
        while (true) {
          try {
            Thread.sleep(10);
          } catch (InterruptedException e) {
            return;
          }
          long now = uptime0 + System.currentTimeMillis() - real0;
          if (now > SystemClock.uptimeMillis()) SystemClock.setCurrentTimeMillis(now);
          try {
            reviveMainThread();
          } catch (RuntimeException e) {   // the clock goes on whatever one look at the main thread met
            e.printStackTrace();
          }
        }
      }, "host-clock");
      clock.setDaemon(true);
      clock.start();
    }
    stack.clear();
    shown = null;
    toastsShown = 0;
    return server;
  }

  /**
   * On a device the app's crash handler (DropCrash) catches what a main-thread message throws and
   * loops on; Robolectric's shadow of Looper.loop() instead parks a crashed main thread for good.
   * Sets it running again, so the app's own loop goes on as it does on a device.
   */
  private static void reviveMainThread() {
    try {
      Object control = field(Shadow.extract(Looper.getMainLooper()), "looperControlService");
      if (control == null || !"CRASHED".equals(String.valueOf(field(control, "state")))) return;
      Field state = control.getClass().getDeclaredField("state");
      state.setAccessible(true);
      synchronized (field(control, "lock")) {
        state.set(control, Enum.valueOf(state.getType().asSubclass(Enum.class), "UNPAUSED"));
      }
      Method wake = control.getClass().getDeclaredMethod("executeControlTask", Runnable.class, boolean.class);
      wake.setAccessible(true);
      wake.invoke(control, (Runnable) () -> {}, false);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Object field(Object o, String name) throws ReflectiveOperationException {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  public static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  /**
   * Runs on the app's main thread and returns the result. The work goes in the main queue as a
   * plain message, which stays there while the thread is parked after a crash (a Robolectric
   * control task such as runOnMainSync's would be dropped then) and runs once the clock revives it.
   */
  public static <T> T onMain(Callable<T> call) {
    FutureTask<T> task = new FutureTask<>(call);
    if (Looper.myLooper() == Looper.getMainLooper()) task.run();
    else new Handler(Looper.getMainLooper()).post(task);
    try {
      return task.get();
    } catch (ExecutionException e) {
      if (e.getCause() instanceof Error) throw (Error) e.getCause();
      throw new IllegalStateException(e.getCause());
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Opens the manifest's launcher activity. */
  public static Activity launch() {
    Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    return open(intent);
  }

  /** Opens an activity as the app would with this intent, then routes what follows. */
  public static Activity open(Intent intent) {
    onMain(() -> {
      crashes(() -> start(intent));
      report();
      return null;
    });
    return top();
  }

  public static Activity top() {
    synchronized (stack) {
      return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }
  }

  /** One routing pass on the main thread: started services and activities, finished activities. */
  public static void route() {
    onMain(() -> {
      Application app = app();
      Intent service;
      while ((service = shadowOf(app).getNextStartedService()) != null) {
        Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
        Robolectric.buildService(cls, service).create().startCommand(0, 1);
      }
      Intent next;
      while ((next = shadowOf(app).getNextStartedActivity()) != null) {
        Intent started = next;
        // one for the system (e.g. the APK installer) is handed on, not opened in the app
        if (started.getComponent() == null) System.out.println("system: " + started.getAction() + " " + started.getType());
        else crashes(() -> start(started));
      }
      for (int i = stack.size() - 1; i >= 0; i--) {
        ActivityController<? extends Activity> c = stack.get(i);
        if (c.get().isFinishing() || c.get().isDestroyed()) {
          boolean wasTop = i == stack.size() - 1;
          stack.remove(i);
          crashes(() -> {
            if (wasTop) c.pause();
            c.stop().destroy();
            if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().start().resume();
          });
        }
      }
      report();
      return null;
    });
  }

  /** Prints each toast as it shows and the screen whenever another activity comes to the top. */
  private static void report() {
    List<Toast> toasts = shadowOf(app()).getShownToasts();
    for (; toastsShown < toasts.size(); toastsShown++) System.out.println("toast: " + toastText(toasts.get(toastsShown)));
    Activity a = top();
    if (a != null && a != shown) System.out.println(describe(a));
    shown = a;
  }

  /** A toast's text: its plain text, or else the texts its own view shows. */
  public static String toastText(Toast toast) {
    try {
      Object text = field(Shadow.extract(toast), "text");
      if (text != null) return text.toString();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    List<String> texts = new ArrayList<>();
    if (toast.getView() != null) collect(toast.getView(), texts);
    return String.join(" ", texts);
  }

  private interface Step {
    void run() throws Exception;
  }

  /** A lifecycle call that throws goes, as on a device, to the main thread's crash handling. */
  private static void crashes(Step step) throws Exception {
    try {
      step.run();
    } catch (RuntimeException e) {
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
    }
  }

  private static void start(Intent intent) throws Exception {
    String name = intent.getComponent().getClassName();
    Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
    ActivityInfo info = app().getPackageManager().getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
    boolean single = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
        || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
    ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
    if (single) {
      for (int i = stack.size() - 1; i >= 0; i--) {
        if (stack.get(i).get().getClass() != cls) continue;
        ActivityController<? extends Activity> found = stack.get(i);
        while (stack.size() - 1 > i) {
          ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
          if (above == top) above.pause();
          above.stop().destroy();
        }
        if (found != top) found.newIntent(intent).restart().start().resume();
        return;
      }
    }
    if (top != null) top.pause();
    ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
    stack.add(c);
    c.setup();
    if (top != null && !top.get().isFinishing()) top.stop();
  }

  /** Routes and waits (real time) until the condition holds; false on timeout. */
  public static boolean await(BooleanSupplier condition, long millis) {
    long end = System.currentTimeMillis() + millis;
    while (true) {
      route();
      if (onMain(condition::getAsBoolean)) return true;
      if (System.currentTimeMillis() > end) return false;
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        return false;
      }
    }
  }

  /** Waits until an activity of this class is on top; returns it or null. */
  @SuppressWarnings("unchecked")
  public static <A extends Activity> A awaitScreen(Class<A> cls, long millis) {
    return await(() -> cls.isInstance(top()), millis) ? (A) top() : null;
  }

  /** Lets the app run for the given real time, routing as it goes. */
  public static void run(long millis) {
    await(() -> false, millis);
  }

  /** Activity name and the texts shown on it and on the dialogs above it. */
  public static String describe(Activity a) {
    List<String> texts = new ArrayList<>();
    for (View root : windows(a)) collect(root, texts);
    return "== " + a.getClass().getSimpleName() + " " + texts;
  }

  /** The activity's window and the windows (dialogs) opened above it, topmost first. */
  @SuppressWarnings("unchecked")
  public static List<View> windows(Activity a) {
    try {
      Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
      Field f = global.getClass().getDeclaredField("mViews");
      f.setAccessible(true);
      List<View> all = new ArrayList<>((List<View>) f.get(global));
      int from = Math.max(0, all.indexOf(a.getWindow().getDecorView()));
      List<View> out = new ArrayList<>(all.subList(from, all.size()));
      if (out.isEmpty()) out.add(a.getWindow().getDecorView());
      Collections.reverse(out);
      return out;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  public static void collect(View v, List<String> texts) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView) {
      CharSequence t = ((TextView) v).getText();
      if (t != null && t.length() > 0) texts.add(t.toString());
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }
  }

  /** The shown view with this id name or text on the top screen or a dialog above it, or null. */
  public static View find(String idOrText) {
    return onMain(() -> {
      Activity a = top();
      int id = a.getResources().getIdentifier(idOrText, "id", a.getPackageName());
      for (View root : windows(a)) {
        View v = id != 0 ? root.findViewById(id) : null;
        if (v == null) v = findText(root, idOrText);
        if (v != null) return v;
      }
      return null;
    });
  }

  private static View findText(View v, String text) {
    if (v.getVisibility() != View.VISIBLE) return null;
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View f = findText(((ViewGroup) v).getChildAt(i), text);
        if (f != null) return f;
      }
    }
    return null;
  }

  /** Taps the view (with this id name or text) on the top screen; false when there is none. */
  public static boolean tap(String idOrText) {
    View v = find(idOrText);
    if (v == null) return false;
    // a finger on a text lands on the clickable view around it (a list row, a button)
    while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
    onMain(v::performClick);
    route();
    return true;
  }
}
