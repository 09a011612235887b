// Stand-in plumbing shared by the three serial-board stand-ins (ACM main board, POS board, coin-out
// hopper). Each board sits behind the device path the app probes: `socat pty,raw,echo=0,link=<path>
// STDIO` makes a pseudo-terminal, links its app side at that path and relays it to this JVM through
// socat's stdin/stdout (so socat exits and removes the link by itself when the JVM dies).
package standin.boards;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class Board {
    private final String name;
    private final Path appPath;
    private Process socat;
    private OutputStream out;
    private Path appPts;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    protected ScheduledExecutorService timer;

    protected Board(String name, String appPath) {
        this.name = name;
        this.appPath = Paths.get(appPath);
    }

    /** Length of the frame starting at buf[0]: -1 = need more bytes, 0 = not a frame start (skip a byte). */
    protected abstract int frameLength(byte[] buf, int len);

    /** Handles one whole frame the app sent. */
    protected abstract void onFrame(byte[] frame);

    protected void onStarted() {
    }

    synchronized void start() throws IOException {
        if (socat != null) return;
        // A socat of this JVM started from another class loader (e.g. another Robolectric sandbox) gives way.
        ProcessHandle.current().children().filter(h -> h.info().arguments().map(
                args -> Arrays.asList(args).contains("pty,raw,echo=0,link=" + appPath)).orElse(false))
                .forEach(h -> h.destroy());
        for (int i = 0; i < 100 && Files.isSymbolicLink(appPath) && Files.exists(appPath); i++) sleep(20);
        if (Files.exists(appPath, LinkOption.NOFOLLOW_LINKS)) {
            if (Files.isSymbolicLink(appPath) && !Files.exists(appPath)) {
                Files.delete(appPath); // dangling link left by a killed run
            } else {
                throw new IOException(name + ": " + appPath + " already exists, not replacing it");
            }
        }
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + appPath, "STDIO")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        out = socat.getOutputStream();
        long end = System.currentTimeMillis() + 5000;
        while (!(Files.isSymbolicLink(appPath) && appPath.toFile().canRead() && appPath.toFile().canWrite())) {
            if (System.currentTimeMillis() > end || !socat.isAlive()) {
                stop();
                throw new IOException(name + ": socat did not create " + appPath);
            }
            sleep(20);
        }
        appPts = appPath.resolveSibling(Files.readSymbolicLink(appPath)).normalize();
        InputStream in = socat.getInputStream();
        Thread reader = new Thread(() -> readLoop(in), "standin-" + name + "-reader");
        reader.setDaemon(true);
        reader.start();
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "standin-" + name + "-timer");
            t.setDaemon(true);
            return t;
        });
        onStarted();
    }

    synchronized void stop() {
        if (timer != null) timer.shutdownNow();
        timer = null;
        if (socat == null) return;
        socat.destroy();
        try {
            socat.waitFor(2, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        socat.destroyForcibly();
        socat = null;
        try {
            if (Files.isSymbolicLink(appPath) && !Files.exists(appPath)) Files.delete(appPath);
        } catch (IOException ignored) {
        }
    }

    public boolean isRunning() {
        Process p = socat;
        return p != null && p.isAlive();
    }

    public String appPath() {
        return appPath.toString();
    }

    /** True while some file descriptor of this JVM (the app's serial port) holds the app side open. */
    public boolean appSideOpen() {
        if (appPts == null) return false;
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    if (appPts.equals(Files.readSymbolicLink(fd))) return true;
                } catch (IOException ignored) {
                }
            }
        } catch (IOException ignored) {
        }
        return false;
    }

    private void readLoop(InputStream in) {
        byte[] buf = new byte[4096];
        int len = 0;
        try {
            int n;
            while ((n = in.read(buf, len, buf.length - len)) > 0) {
                len += n;
                while (len > 0) {
                    int size = frameLength(buf, len);
                    if (size < 0 || size > len) break;
                    byte[] frame = Arrays.copyOf(buf, Math.max(size, 1));
                    System.arraycopy(buf, frame.length, buf, 0, len - frame.length);
                    len -= frame.length;
                    if (size == 0) continue; // noise: drop one byte and look for the next header
                    received.add(hex(frame));
                    try {
                        onFrame(frame);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                if (len == buf.length) len = 0;
            }
        } catch (IOException ignored) {
        }
    }

    /** Sends one whole frame, then leaves a gap so the app reads each frame as its own chunk. */
    protected synchronized void send(byte[] frame) {
        if (out == null) return;
        try {
            out.write(frame);
            out.flush();
            sent.add(hex(frame));
        } catch (IOException e) {
            System.err.println("standin " + name + ": write failed " + e.getMessage());
        }
        sleep(50);
    }

    protected void later(long ms, Runnable r) {
        ScheduledExecutorService t = timer;
        if (t != null) t.schedule(r, ms, TimeUnit.MILLISECONDS);
    }

    /** Every frame the app sent to this board, as spaced upper-case hex ("AA 06 01 BF CD 01 00 74 DD"). */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Every frame this board sent to the app, same format. */
    public List<String> sent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    public void clearLogs() {
        received.clear();
        sent.clear();
    }

    /** Waits until a received frame contains the given hex text (spaced, upper-case). */
    public boolean awaitReceived(String hexPart, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (String f : received()) if (f.contains(hexPart)) return true;
            sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }

    /** CRC-16/MODBUS. */
    static int crc16(byte[] b, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= b[i] & 0xFF;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
        }
        return crc;
    }

    /** XOR of b[from..to]. */
    static byte xor(byte[] b, int from, int to) {
        byte x = 0;
        for (int i = from; i <= to; i++) x ^= b[i];
        return x;
    }

    /** Frame AA LEN 02 body... XOR DD with LEN = bytes from the index through the XOR. */
    static byte[] aaFrame(byte[] body) {
        byte[] f = new byte[body.length + 5];
        f[0] = (byte) 0xAA;
        f[1] = (byte) (body.length + 2);
        f[2] = 0x02;
        System.arraycopy(body, 0, f, 3, body.length);
        f[f.length - 2] = xor(f, 1, f.length - 3);
        f[f.length - 1] = (byte) 0xDD;
        return f;
    }

    /** Length of an AA frame (byte1 + 3) whose XOR checks; 0 for anything else. */
    static int aaLength(byte[] b, int len) {
        if ((b[0] & 0xFF) != 0xAA) return 0;
        if (len < 2) return -1;
        return (b[1] & 0xFF) + 3;
    }

    static boolean aaValid(byte[] f) {
        return f.length >= 6 && f[f.length - 2] == xor(f, 1, f.length - 3);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
