// Entry point of the serial-board stand-ins (ACM main board, POS board, coin-out hopper) for tests
// and the start: Boards.start() puts all three behind the app's device paths for this JVM.
package standin.boards;

import java.io.IOException;

public final class Boards {
    private static AcmBoard acm;
    private static PosBoard pos;
    private static CoinBoard coin;
    private static boolean hooked;

    private Boards() {
    }

    /** Starts the three boards; does nothing if they are already running in this JVM. */
    public static synchronized void start() {
        if (acm != null) return;
        if (!hooked) {
            hooked = true;
            Runtime.getRuntime().addShutdownHook(new Thread(Boards::stop, "standin-boards-stop"));
        }
        AcmBoard a = new AcmBoard("/dev/ttyUSB6");
        PosBoard p = new PosBoard("/dev/ttyS2");
        CoinBoard c = new CoinBoard("/dev/ttyS3");
        try {
            a.start();
            p.start();
            c.start();
        } catch (IOException e) {
            a.stop();
            p.stop();
            c.stop();
            throw new IllegalStateException("serial board stand-ins: " + e.getMessage(), e);
        }
        acm = a;
        pos = p;
        coin = c;
    }

    /** Stops the boards and removes the device links they created. */
    public static synchronized void stop() {
        if (acm == null) return;
        acm.stop();
        pos.stop();
        coin.stop();
        acm = null;
        pos = null;
        coin = null;
    }

    public static synchronized AcmBoard acm() {
        return acm;
    }

    public static synchronized PosBoard pos() {
        return pos;
    }

    public static synchronized CoinBoard coin() {
        return coin;
    }
}
