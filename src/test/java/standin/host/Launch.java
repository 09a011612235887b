/*
 * Runs the app under Robolectric as a JUnit test and drives it from standard input. A daemon
 * thread queues stdin lines, while the test thread loops calling Host.route() and polling that
 * queue. Each line goes to command(), which acts through Host on the UI, through BackEnd on orders
 * and pushes, or through Boards on the boards, and the reply is printed. Quitting or an escaping
 * exception stops the boards and the server.
 */
package standin.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import com.google.gson.JsonObject;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.boards.Boards;
import standin.server.BackEnd;

/**
 * Starts the app as a device would, under Robolectric, with the stand-in back end and boards
 * (mvn -q test-compile exec:exec@run). Prints each screen as it comes to the top, and each toast, and reads
 * commands on stdin:
 * tap ID|TEXT, type ID TEXT, screen, png [NAME], scan, card [FEN], note FEN, coin, product, code CODE,
 * alarm UNIT SUB, clear, clean, endclean, reset, quit.
 */
public final class Launch {
  /**
   * JUnitCore runs the test so that RobolectricTestRunner can build the Android environment; each
   * failure's trace goes to stderr, and the exit code is 0 only when the run passed.
   */
  public static void main(String[] args) {
    org.junit.runner.Result r = new JUnitCore().run(Run.class);
    for (Failure f : r.getFailures()) System.err.println(f.getTrace());
    System.exit(r.wasSuccessful() ? 0 : 1);
  }

  /**
   * In INSTRUMENTATION_TEST mode Robolectric runs the main looper on its own thread, apart from
   * this test thread, which is why view work here is wrapped in Host.onMain.
   */
  @RunWith(RobolectricTestRunner.class)
  @LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
  public static class Run {
    @Test
    public void run() throws Exception {
      BackEnd server = Host.standIns();
      LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<>();
      // Reads stdin off the test thread so that waiting for input never stalls the loop; when
      // input ends or fails it queues quit, so closing stdin ends the session.
      Thread input = new Thread(() -> {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
          for (String line; (line = in.readLine()) != null; ) commands.add(line.trim());
        } catch (Exception ignored) {
          // stdin closed
        }
        commands.add("quit");
      }, "host-stdin");
      input.setDaemon(true);
      input.start();
      System.out.println("commands: tap ID|TEXT, type ID TEXT, screen, png [NAME], scan, card [FEN], note FEN, coin, product, code CODE,"
          + " alarm UNIT SUB, clear, clean, endclean, reset, quit");
      Host.launch();
      try {
        while (true) {
          Host.route();
          // The 100 ms timeout keeps Host.route() running about ten times a second while no
          // command arrives; blank lines are skipped.
          String line = commands.poll(100, TimeUnit.MILLISECONDS);
          if (line == null || line.isEmpty()) continue;
          if (line.equals("quit")) break;
          try {
            System.out.println("> " + command(server, line));
          } catch (RuntimeException e) {
            System.out.println("> " + line + ": " + e);
          }
        }
      } finally {
        Boards.stop();
        server.stop();
      }
    }

    private static String command(BackEnd server, String line) throws Exception {
      // Splits into at most three parts so the text for type keeps its spaces: "type note two
      // words" gives type, note and "two words".
      String[] w = line.split(" ", 3);
      switch (w[0]) {
        case "tap":
          // Everything after "tap " is passed, so text with spaces works: "tap Pay now" looks for
          // "Pay now".
          return Host.tap(line.substring(4)) ? "tapped" : "no such view";
        case "type": {
          View v = Host.find(w[1]);
          if (!(v instanceof EditText)) return "no such field";
          Host.onMain(() -> {
            ((EditText) v).setText(w.length > 2 ? w[2] : "");
            return null;
          });
          return "typed";
        }
        case "screen":
          return Host.onMain(() -> Host.describe(Host.top()));
        case "png":
          return png(w.length > 1 ? w[1] : "screen");
        case "scan": {
          List<JsonObject> orders = server.orders();
          // Tries orders from the last one backwards and stops at the first that payOrder accepts.
          for (int i = orders.size() - 1; i >= 0; i--) {
            if (server.payOrder(orders.get(i).get("orderId").getAsString())) return "paid " + orders.get(i).get("orderId");
          }
          return "no open order";
        }
        case "card":
          if (w.length > 1) Boards.pos().tapCard(Long.parseLong(w[1]));
          else Boards.pos().tapCard();
          return "card tapped";
        case "note":
          Boards.pos().insertNote(Long.parseLong(w[1]));
          return "note inserted";
        case "coin":
          Boards.pos().insertCoin();
          return "coin inserted";
        case "product":
          return "product update " + server.pushProductUpdate(null, "M1");
        case "code":
          return "remote code " + server.pushRemoteCode(null, w[1]);
        case "alarm":
          // Both numbers are hexadecimal: "alarm 1A 2" raises unit 26 with sub-code 2.
          Boards.acm().raiseAlarm(Integer.parseInt(w[1], 16), Integer.parseInt(w[2], 16));
          return "alarm raised";
        case "clear":
          Boards.acm().clearAlarm();
          return "alarm cleared";
        case "clean":
          Boards.acm().startCleaning();
          return "cleaning started";
        case "endclean":
          Boards.acm().endCleaning();
          return "cleaning ended";
        case "reset":
          Boards.acm().askReset();
          return "reset asked";
        default:
          return "unknown command: " + line;
      }
    }

    /** Writes the top screen and its dialogs as target/screenshots/NAME.png; needs -Drobolectric.graphicsMode=NATIVE. */
    private static String png(String name) throws Exception {
      return Host.onMain(() -> {
        Activity a = Host.top();
        View decor = a.getWindow().getDecorView();
        // Sized from the decor view, so the screen must already be laid out; a zero width or
        // height makes createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        List<View> windows = Host.windows(a);
        for (int i = windows.size() - 1; i >= 0; i--) {   // the screen, then the dialogs above it
          int[] at = new int[2];
          windows.get(i).getLocationOnScreen(at);
          canvas.save();
          canvas.translate(at[0], at[1]);
          windows.get(i).draw(canvas);
          canvas.restore();
        }
        // A relative path, resolved against the working directory; PNG is lossless, so the quality
        // of 100 is ignored.
        File f = new File("target/screenshots/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
          bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "wrote " + f;
      });
    }
  }
}
