// Stand-in for the coin-out hopper (gives change) behind /dev/ttyS3, 38400 baud: frames
// AA LEN idx cmd [sub1] data XOR DD. It answers login (01) and pays out coins on D1/02, replying
// D1/02 then D1/03 with the coins actually paid; it can run low on coins.
package standin.boards;

public class CoinBoard extends Board {
    private int coins = 500;
    private volatile boolean loggedIn;

    CoinBoard(String appPath) {
        super("coin", appPath);
    }

    @Override
    protected int frameLength(byte[] b, int len) {
        return aaLength(b, len);
    }

    @Override
    protected void onFrame(byte[] f) {
        if (!aaValid(f)) {
            System.err.println("standin coin: bad frame " + hex(f));
            return;
        }
        int cmd = f[3] & 0xFF;
        if (cmd == 0x01) { // login: action 0000, version 01, sub-version length 02, version 0001
            loggedIn = true;
            send(aaFrame(new byte[]{0x01, 0, 0, 0x01, 0x02, 0x00, 0x01, 0}));
        } else if (cmd == 0xD1 && f[4] == 0x02 && f.length >= 17) {
            int asked = (f[13] & 0xFF) | (f[14] & 0xFF) << 8;
            int paid = pay(asked);
            send(payout(0x02, f, 0, 0));
            later(300 + 100L * paid, () -> send(payout(0x03, f, 1, paid)));
        } else if (cmd == 0xD1 && f[4] == 0x03) {
            // the app's ack of a payout result: logged only
        } else {
            System.err.println("standin coin: unknown command " + hex(f));
        }
    }

    private synchronized int pay(int asked) {
        int paid = Math.min(asked, coins);
        coins -= paid;
        return paid;
    }

    /** AA 0F 02 D1 sub1 [request bytes 5-12: onlyCode, 00 00, 01 00] result paid(LE) XOR DD */
    private static byte[] payout(int sub1, byte[] req, int result, int paid) {
        byte[] body = new byte[13];
        body[0] = (byte) 0xD1;
        body[1] = (byte) sub1;
        System.arraycopy(req, 5, body, 2, 8);
        body[10] = (byte) result;
        body[11] = (byte) paid;
        body[12] = (byte) (paid >> 8);
        return aaFrame(body);
    }

    // ---- operator actions ----

    /** Sets how many coins are left in the hopper. */
    public synchronized void setCoins(int left) {
        coins = left;
    }

    /** The hopper runs low: only `left` coins remain, so larger payouts fall short. */
    public void runLow(int left) {
        setCoins(left);
    }

    public synchronized int coinsLeft() {
        return coins;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
