package com.auto.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import com.auto.pad.base.BaseApplication;
import com.auto.pad.constant.Constants;
import com.auto.pad.dao.manager.DBOrderManager;
import com.auto.pad.dao.model.ProductionResult;
import com.auto.pad.device.serial.acm.manager.ACMSerialManager;
import com.auto.pad.model.net.body.ProductionReportBody;
import com.auto.pad.ui.activity.CmdTestActivity;
import com.auto.pad.ui.activity.CustomUpdateDialogActivityOld;
import com.auto.pad.ui.activity.MyCustomProgressBarActivity;
import com.auto.pad.ui.activity.RegisterDeviceActivity;
import com.auto.pad.ui.activity.TestActivity;
import com.auto.pad.ui.activity.TestPosActivity;
import com.auto.pad.ui.activity.TestProductionActivity;
import com.auto.pad.ui.activity.TestUIActivity;
import com.auto.pad.ui.widget.ArcProgressBar;
import com.auto.pad.ui.widget.StripeProgressBar;
import com.auto.pad.utils.L;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.widget.UpdateDialogActivity;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowVideoView;
import standin.boards.Boards;
import standin.host.Host;
import standin.server.BackEnd;

/** The log file and its upload, the production-record database, and the debug screens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ToolScreensTest {
  /**
   * The back end from Host.standIns; tests read its records per endpoint and set the update
   * version it offers.
   */
  private BackEnd server;

  @Before public void standIns() {
    server = Host.standIns();
  }

  /**
   * Finishing the top screen and routing lets Host stop and destroy it and resume the one below;
   * ten passes at most, so a screen that keeps opening another cannot hold the teardown forever.
   */
  @After public void closeScreens() {
    for (int i = 0; i < 10 && Host.top() != null; i++) {
      Host.onMain(() -> { Host.top().finish(); return null; });
      Host.route();
    }
  }

  @Test public void logLinesLandInTheDailyFileAndTheLogsAreUploaded() {
    // The nanoTime suffix makes the line unique to this run, so a match in the file cannot come
    // from an earlier test.
    String line = "td-log-line-" + System.nanoTime();
    L.dw(line);
    // The day's file is DH_Log plus the date as yyMMdd plus .txt, in the app's files folder that
    // standIns creates.
    File today = new File("/data/data/com.auto.wlz_pad/files/DH_Log" + new SimpleDateFormat("yyMMdd").format(new Date()) + ".txt");
    assertTrue(Host.await(() -> read(today).contains(line), 20000));
    // the writer's first pass uploads the zipped log folder to logUploadUrl
    assertTrue(Host.await(() -> server.records("log").stream().anyMatch(r -> r.has("parts")
        && r.get("parts").toString().contains("name=\\\"file\\\"") && r.get("parts").toString().contains("Log.zip")), 60000));
    // the next upload waits for the next day change, however much the app logs meanwhile
    int uploads = server.records("log").size();
    // Ten lines half a second apart, about five seconds of logging, must leave the upload count
    // unchanged.
    for (int i = 0; i < 10; i++) {
      L.dw(line + "-" + i);
      Host.run(500);
    }
    assertEquals(uploads, server.records("log").size());
  }

  /** Past 30 MB the day's file takes no more lines, but the writer goes on: once the file is smaller, lines land again. */
  @Test public void writerOutlivesAFullLogFile() throws Exception {
    String line = "td-log-full-" + System.nanoTime();
    L.dw(line);
    File today = new File("/data/data/com.auto.wlz_pad/files/DH_Log" + new SimpleDateFormat("yyMMdd").format(new Date()) + ".txt");
    assertTrue(Host.await(() -> read(today).contains(line), 20000));
    // The real size is kept so the file can be cut back to it once the full case has been tried.
    long size = today.length();
    try (RandomAccessFile f = new RandomAccessFile(today, "rw")) {
      // 31 MB is past the 30 MB limit; setLength grows the file without writing any lines into it.
      f.setLength(31L * 1024 * 1024);
      L.dw(line + "-full");
      Host.run(1000);
      // Shrinking the file inside the try means the next line is written to a file under the limit
      // again.
      f.setLength(size);
    }
    L.dw(line + "-again");
    assertTrue(Host.await(() -> read(today).contains(line + "-again"), 20000));
  }

  @Test public void productionRecordsAreSavedQueriedAndDeleted() {
    DBOrderManager db = DBOrderManager.getInstance();
    ProductionResult record = new ProductionResult();
    record.setOrderId("TD-ORDER-1");
    // The body read back from the database must give status 1.
    record.setReportBody(new ProductionReportBody("TD-ORDER-1", 1, ""));
    db.saveNote(record);
    List<ProductionResult> found = db.queryDataByOrderId("TD-ORDER-1");
    assertEquals(1, found.size());
    assertEquals(1, found.get(0).getReportBody().getStatus());
    assertTrue(Host.app().getDatabasePath(Constants.DB_NAME).exists());
    // The raw query checks what is actually stored: the report body sits as JSON text in the
    // REPORT_BODY column.
    try (Cursor c = BaseApplication.getDaoSession(Host.app()).getDatabase()
        .rawQuery("SELECT REPORT_BODY FROM PRODUCTION_RESULT WHERE ORDER_ID = ?", new String[] {"TD-ORDER-1"})) {
      assertTrue(c.moveToFirst());
      assertTrue(c.getString(0).contains("\"status\":1"));
    }
    // Deleting the record that was read back leaves nothing under that order id.
    db.deleteNote(found.get(0));
    assertTrue(db.queryDataByOrderId("TD-ORDER-1").isEmpty());
  }

  @Test public void cmdTestSendsAProductionFrameAndListsTheReply() {
    // Until the serial link reports connected, a tap on the screen would have no board to send to.
    assertTrue(Host.await(() -> ACMSerialManager.getInstance().isConnectStatus(), 30000));
    Host.open(new Intent(Host.app(), CmdTestActivity.class));
    assertTrue(Host.tap("btn_select_sauce_1"));
    assertTrue(Boards.acm().awaitReceived("6A 53 00 05 0A 00 01 00 00 00 00 00 00 00 00 D9 87", 10000));
    // the board's 5300 ack (channel 0001) shows in the log list
    assertTrue(Host.await(() -> Host.describe(Host.top()).contains("0001 5300"), 10000));
  }

  @Test public void posTestSendsAStatusRequest() {
    // the POS link is up once the board has answered the app's first status request
    assertTrue(Host.await(() -> !Boards.pos().sent().isEmpty(), 30000));
    Host.run(500);
    // Clearing after the start-up traffic settles means the frame matched below can only come from
    // the tap.
    Boards.pos().clearLogs();
    Host.open(new Intent(Host.app(), TestPosActivity.class));
    assertTrue(Host.tap("btn_heartbeat"));
    assertTrue(Boards.pos().awaitReceived("AA 06 01 BF CD 01 00 74 DD", 5000));
  }

  @Test public void testProductionPlaysTheClipInALoopAndFillsTheBar() throws Exception {
    Host.open(new Intent(Host.app(), TestProductionActivity.class));
    ShadowVideoView video = shadowOf((VideoView) Host.find("video_player"));
    // The clip path ends with the raw resource id of make_cake.
    assertTrue(video.getVideoPath().endsWith("/" + R.raw.make_cake));
    // the media engine reports the clip ready, then finished: the screen starts it again
    Host.onMain(() -> { video.getOnPreparedListener().onPrepared(null); return null; });
    Host.onMain(() -> { video.getOnCompletionListener().onCompletion(null); return null; });
    assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    Object bar = Host.find("stripe_progress_bar");
    // The bar must settle at 0.66 of its length, within 0.01.
    assertTrue(Host.await(() -> Math.abs(fraction(bar) - 0.66f) < 0.01f, 10000));
  }

  @Test public void arcGaugesMoveAfterFiveAndTenSeconds() {
    Host.open(new Intent(Host.app(), TestUIActivity.class));
    ArcProgressBar pot = (ArcProgressBar) Host.find("arcProgressBarPot");
    ArcProgressBar cake = (ArcProgressBar) Host.find("arcProgressBarCake");
    assertTrue(Host.await(() -> "150°".equals(pot.getProgressDesc()) && "150°".equals(cake.getProgressDesc()), 10000));
    // Progress at 150° is kept so the gauge's number, not just its label, is seen to grow by 180°.
    int at150 = pot.getProgress();
    assertTrue(Host.await(() -> "180°".equals(pot.getProgressDesc()) && "180°".equals(cake.getProgressDesc()), 10000));
    assertTrue(pot.getProgress() > at150);
  }

  @Test public void testScreenShowsTheProductionImage() {
    Host.open(new Intent(Host.app(), TestActivity.class));
    ImageView image = (ImageView) Host.find("image_production_process");
    assertTrue(Host.await(() -> image.getDrawable() != null, 10000));
  }

  @Test public void progressBarDemoMovesItsBars() throws Exception {
    Host.open(new Intent(Host.app(), MyCustomProgressBarActivity.class));
    StripeProgressBar stripes = (StripeProgressBar) Host.find("stripe_progress_bar");
    assertTrue(Host.await(() -> stripes.getProgress() >= 10, 10000));
    assertTrue(Host.tap("btnSetProgress"));
    Object tilted = Host.find("tiltedProgressBar");
    assertTrue(Host.await(() -> Math.abs(fraction(tilted) - 0.18f) < 0.01f, 10000));
    SeekBar radius = (SeekBar) Host.find("seek_bar_radius");
    // The label is read straight after the change, with no routing, so the seek bar updates it in
    // the same call.
    Host.onMain(() -> { radius.setProgress(30); return null; });
    assertEquals("条纹角度: 45.0", ((TextView) Host.find("tv_radius")).getText().toString());
  }

  /** The stripe bar holds while another screen covers the demo and steps once a second again after it. */
  @Test public void progressBarDemoTicksOnceASecondAfterComingBack() {
    Activity demo = Host.open(new Intent(Host.app(), MyCustomProgressBarActivity.class));
    StripeProgressBar stripes = (StripeProgressBar) Host.find("stripe_progress_bar");
    // Let the demo tick for a while before it is covered.
    Host.run(1500);
    // Opening another screen pauses and stops the demo through Host.start.
    Host.open(new Intent(Host.app(), TestActivity.class));
    float held = Host.onMain(stripes::getProgress);
    Host.run(2500);
    assertEquals("no tick while covered", held, Host.onMain(stripes::getProgress), 0f);
    // Finishing the cover and routing resumes the demo, which must be on top again.
    Host.onMain(() -> { Host.top().finish(); return null; });
    Host.route();
    assertTrue(Host.top() == demo);
    Kiosk.leaveAndReturn();
    int steps = 0;
    float last = Host.onMain(stripes::getProgress);
    // Progress is sampled every 100 ms for three seconds; at one step a second that is about three
    // changes, and 2 to 4 allows for where the window falls.
    for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Host.run(100)) {
      float now = Host.onMain(stripes::getProgress);
      if (now != last) steps++;
      last = now;
    }
    assertTrue(steps + " steps in 3 s", steps >= 2 && steps <= 4);
  }

  @Test public void oldUpdateDialogCloseLetsTheWaitingSplashGoOn() {
    server.setUpdateVersion("V6.0", 14, false);
    Activity welcome = Host.launch();
    // the offered update holds the splash behind the app's update dialog
    assertTrue(Host.await(() -> Host.find("iv_close") != null, 30000));
    // Six seconds is past the splash fade; the dialog still holds the splash on top.
    Host.run(6000);
    assertTrue(Host.top() == welcome);
    // the old dialog activity opens over the splash, which is paused (not stopped) as under a dialog
    ActivityController<CustomUpdateDialogActivityOld> old = Host.onMain(() -> {
      // Only paused, as under a dialog window, so the splash is not stopped as Host would do for a
      // full screen.
      InstrumentationRegistry.getInstrumentation().callActivityOnPause(welcome);
      UpdateEntity entity = new UpdateEntity().setHasUpdate(true).setVersionName("V6.0");
      // show starts the activity through the app; taking the started intent here keeps it off
      // Host's stack, so the test builds and drives it by hand.
      UpdateDialogActivity.show(Host.app(), CustomUpdateDialogActivityOld.class, entity, XUpdate.newBuild(Host.app()).build());
      Intent started = shadowOf(Host.app()).getNextStartedActivity();
      return Robolectric.buildActivity(CustomUpdateDialogActivityOld.class, started).setup();
    });
    // Closing must finish the old dialog activity.
    Host.onMain(() -> old.get().findViewById(R.id.iv_close).performClick());
    assertTrue(old.get().isFinishing());
    Host.onMain(() -> {
      // The dialog is torn down before the splash resumes, as the system would order it, so the
      // splash sees the close result on resume.
      old.pause().stop().destroy();
      InstrumentationRegistry.getInstrumentation().callActivityOnResume(welcome);
      return null;
    });
    // the close result reached the splash: after its fade it goes on (unregistered kiosk: register)
    assertNotNull(Host.awaitScreen(RegisterDeviceActivity.class, 20000));
  }

  /**
   * An unreadable or missing file reads as empty, so an await on its contents keeps polling
   * instead of failing.
   */
  private static String read(File f) {
    try {
      return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    } catch (java.io.IOException e) {
      return "";
    }
  }

  /** The filled fraction a striped bar draws (it keeps it in mProgressFraction, with no getter). */
  private static float fraction(Object bar) {
    // Each class up the hierarchy is searched in turn, since the field may be declared in a
    // superclass of the bar's class.
    for (Class<?> c = bar.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField("mProgressFraction");
        f.setAccessible(true);
        return f.getFloat(bar);
      } catch (ReflectiveOperationException e) {
        // declared higher up
      }
    }
    // Reached only when no class up to Object declares the field.
    throw new IllegalStateException("no mProgressFraction in " + bar.getClass());
  }
}
