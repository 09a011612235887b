// Stand-in for the POS board (card reader, bank-note acceptor and coin pulse counter) behind
// /dev/ttyS2, 38400 baud: frames AA LEN idx BF CD sub2 board data XOR DD. It answers status (01),
// note-channel setting (02), apply/stop collecting (06/07) and coin polls (08); a card tap or an
// inserted note sends the 03 amount report the app acks, an inserted coin answers the next 08 poll.
package standin.boards;

public class PosBoard extends Board {
    private volatile byte[] onlyCode = new byte[4];
    private volatile long applyAmount;
    private volatile boolean collecting;
    private volatile int noteSettings;
    private int pendingCoins;

    PosBoard(String appPath) {
        super("pos", appPath);
    }

    @Override
    protected int frameLength(byte[] b, int len) {
        return aaLength(b, len);
    }

    @Override
    protected void onFrame(byte[] f) {
        if (!aaValid(f) || f.length < 9 || (f[3] & 0xFF) != 0xBF || (f[4] & 0xFF) != 0xCD) {
            System.err.println("standin pos: bad frame " + hex(f));
            return;
        }
        int sub2 = f[5];
        switch (sub2) {
            case 0x01: send(reply(0x01)); break;
            case 0x02: noteSettings++; send(reply(0x02)); break;
            case 0x06:
                onlyCode = new byte[]{f[7], f[8], f[9], f[10]};
                applyAmount = (f[11] & 0xFFL) | (f[12] & 0xFFL) << 8 | (f[13] & 0xFFL) << 16 | (f[14] & 0xFFL) << 24;
                collecting = true;
                send(reply(0x06, onlyCode));
                break;
            case 0x07: collecting = false; send(reply(0x07, onlyCode)); break;
            case 0x08: send(reply(0x08, takeCoin() ? new byte[]{(byte) 0xFF, (byte) 0xDF, (byte) 0xFF}
                    : new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF})); break;
            case 0x03: break; // the app's ack of an amount report: logged only
            default: System.err.println("standin pos: unknown command " + hex(f));
        }
    }

    private synchronized boolean takeCoin() {
        if (pendingCoins == 0) return false;
        pendingCoins--;
        return true;
    }

    /** AA LEN 02 BF CD sub2 00 data XOR DD */
    private static byte[] reply(int sub2, byte... data) {
        byte[] body = new byte[4 + data.length];
        body[0] = (byte) 0xBF;
        body[1] = (byte) 0xCD;
        body[2] = (byte) sub2;
        System.arraycopy(data, 0, body, 4, data.length);
        return aaFrame(body);
    }

    /** 03 amount report: onlyCode of the last 06 apply, payType, amount in fen (LE). */
    private void report(int payType, long fen) {
        byte[] c = onlyCode;
        send(reply(0x03, c[0], c[1], c[2], c[3], (byte) payType,
                (byte) fen, (byte) (fen >> 8), (byte) (fen >> 16), (byte) (fen >> 24)));
    }

    // ---- customer actions ----

    /** A card pays the amount of the last 06 apply. */
    public void tapCard() {
        report(1, applyAmount);
    }

    /** A card pays the given amount in fen. */
    public void tapCard(long fen) {
        report(1, fen);
    }

    /** A bank note of the given value in fen is taken. */
    public void insertNote(long fen) {
        report(2, fen);
    }

    /** One coin (100 fen): the next 08 poll is answered FF DF FF. */
    public synchronized void insertCoin() {
        pendingCoins++;
    }

    public long lastApplyAmount() {
        return applyAmount;
    }

    public boolean isCollecting() {
        return collecting;
    }

    /** How many note-channel settings (02) the app sent. */
    public int noteSettings() {
        return noteSettings;
    }
}
