// Stand-in for the ACM main board (the machine's production controller) behind /dev/ttyUSB6,
// 115200 baud: 17-byte Modbus-RTU-like frames, address 6B, CRC-16/MODBUS low byte first. It runs
// productions step by step, answers stock queries from its own stock table, switches the coin
// acceptor, and sends heartbeats, temperatures, cleaning, reset and alarm frames unprompted.
package standin.boards;

import java.util.HashMap;
import java.util.Map;

public class AcmBoard extends Board {
    private static final long HEARTBEAT_MS = 10_000, TEMPERATURE_MS = 5_000;

    private final Map<Integer, Production> productions = new HashMap<>();
    private final Map<Integer, Integer> stock = new HashMap<>();
    private int[] steps = {0x5301, 0x5302, 0x5303, 0x5304, 0x5305};
    private int fullStock = 30;
    private volatile boolean failNext, coinAcceptorOn, cleaning, resetPending, stalled;
    private volatile int pot = 180, plate = 160, ambient = 25;
    private long lastHeartbeat, lastTemperature;

    private static class Production {
        int step;
        boolean fail;
        byte[] last;
    }

    AcmBoard(String appPath) {
        super("acm", appPath);
    }

    @Override
    protected void onStarted() {
        timer.scheduleAtFixedRate(this::tick, 1, 1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Unprompted frames, only while the app has the port open (so nothing stale piles up in the pty). */
    private void tick() {
        long now = System.currentTimeMillis();
        if (!appSideOpen()) {
            lastHeartbeat = lastTemperature = 0;
            return;
        }
        if (now - lastHeartbeat >= HEARTBEAT_MS) {
            lastHeartbeat = now;
            send(frame(0x4841, resetPending ? 1 : 0));
        }
        if (now - lastTemperature >= TEMPERATURE_MS) {
            lastTemperature = now;
            sendTemperatures();
        }
    }

    @Override
    protected int frameLength(byte[] b, int len) {
        if (b[0] != 0x6A && b[0] != 0x6B) return 0;
        if (len < 5) return -1;
        return (b[4] & 0xFF) + 7; // byte 4 is the parameter byte count, also in a production frame
    }

    @Override
    protected void onFrame(byte[] f) {
        int n = f.length;
        int crc = crc16(f, n - 2);
        if ((f[n - 2] & 0xFF) != (crc & 0xFF) || (f[n - 1] & 0xFF) != crc >> 8) {
            System.err.println("standin acm: bad CRC " + hex(f));
            return;
        }
        int func = u16(f, 1), p1 = n > 6 ? u16(f, 5) : 0;
        switch (func) {
            case 0x5300: startProduction(f, p1); break;
            case 0x53A0: if (!stalled) send(nextStep(p1)); break;
            case 0x4D00: send(frame(0x4D00, p1, stock(p1))); break;
            case 0x4851: coinAcceptorOn = p1 == 1; send(frame(0x4851, p1)); break;
            case 0x4841: send(frame(0x4841, resetPending ? 1 : 0)); break;
            case 0x4842: case 0x4850: break; // the app's acks of cleaning / temperatures: logged only
            default:
                if (func >> 8 == 0x42) { // remote control: 4205 confirms the reset
                    if (func == 0x4205) resetPending = false;
                    send(frame(func, p1));
                }
        }
    }

    private void startProduction(byte[] f, int channel) {
        Production p = new Production();
        p.fail = failNext;
        failNext = false;
        synchronized (this) {
            productions.put(channel, p);
            for (int i = 7; i + 2 < f.length - 1; i += 2) { // used materials leave the stock
                Integer left = stock.get(u16(f, i));
                if (left != null && left > 0) stock.put(u16(f, i), left - 1);
            }
        }
        send(frame(0x5300, channel, 0x5300));
    }

    private synchronized byte[] nextStep(int channel) {
        Production p = productions.get(channel);
        if (p == null) return frame(0x53A0, channel, 0x5330, 0);
        if (p.last == null || u16(p.last, 7) != 0x5330) { // once finished, repeat the result
            p.last = p.step < steps.length ? frame(0x53A0, channel, steps[p.step++])
                    : frame(0x53A0, channel, 0x5330, p.fail ? 2 : 1);
        }
        return p.last;
    }

    /** Frame 6B func p1..p5 CRC (missing params are 0000). */
    static byte[] frame(int func, int... params) {
        byte[] f = new byte[17];
        f[0] = 0x6B;
        f[1] = (byte) (func >> 8);
        f[2] = (byte) func;
        f[3] = 0x05;
        f[4] = 0x0A;
        for (int i = 0; i < params.length; i++) {
            f[5 + 2 * i] = (byte) (params[i] >> 8);
            f[6 + 2 * i] = (byte) params[i];
        }
        int crc = crc16(f, 15);
        f[15] = (byte) crc;
        f[16] = (byte) (crc >> 8);
        return f;
    }

    private static int u16(byte[] b, int i) {
        return (b[i] & 0xFF) << 8 | (b[i + 1] & 0xFF);
    }

    private static int le(int v) {
        return (v & 0xFF) << 8 | (v >> 8 & 0xFF);
    }

    private void sendTemperatures() {
        send(frame(0x4850, le(pot), le(plate), le(ambient)));
    }

    // ---- operator / test actions ----

    /** The next production ends with 5330 result 0002. */
    public void failNextProduction() {
        failNext = true;
    }

    /** While stalled, a production's status queries go unanswered (it hangs mid-way). */
    public void setStalled(boolean stalled) {
        this.stalled = stalled;
    }

    /** Step codes reported before 5330 (default 5301..5305). */
    public synchronized void setSteps(int... codes) {
        steps = codes.clone();
    }

    /** Stock of a material code (e.g. 0x4D0B or an aisle 0x0005); unknown codes start full. */
    public synchronized int stock(int code) {
        return stock.computeIfAbsent(code, c -> fullStock);
    }

    public synchronized void setStock(int code, int left) {
        stock.put(code, left);
    }

    public void setTemperatures(int pot, int plate, int ambient) {
        this.pot = pot;
        this.plate = plate;
        this.ambient = ambient;
        sendTemperatures();
    }

    /** Fault 4500: unit 0x4501..0x450E, sub-code e.g. 0x0002. */
    public void raiseAlarm(int unit, int subCode) {
        send(frame(0x4500, unit, subCode));
    }

    public void clearAlarm() {
        send(frame(0x4500, 0, 0));
    }

    public void startCleaning() {
        cleaning = true;
        send(frame(0x4842, 1));
    }

    public void endCleaning() {
        cleaning = false;
        send(frame(0x4842, 0));
    }

    /** Heartbeat with reset flag 0001 until the app answers 4205. */
    public void askReset() {
        resetPending = true;
        send(frame(0x4841, 1));
    }

    public boolean isResetPending() {
        return resetPending;
    }

    public boolean isCleaning() {
        return cleaning;
    }

    public boolean isCoinAcceptorOn() {
        return coinAcceptorOn;
    }
}
