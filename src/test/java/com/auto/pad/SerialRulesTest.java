/*
 * Pins the serial frame formats and reader behaviour with literal bytes. The first two tests build
 * frames with ACMCmdBuilder, PosCmdBuilder and CoinOutCmdBuilder, compare their hex, parse answer
 * frames back, and show that a frame with one check byte changed is rejected. The reader tests
 * feed byte chunks into ACMReaderTask, POSReaderTask and CoinOutReaderTask, or pipe bytes to
 * SerialReader, and collect each parsed frame through Dispatched. bytes and hex convert between
 * space-separated hex text and byte arrays, so every expected frame is written as it would appear
 * in a log.
 */
package com.auto.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.auto.pad.device.serial.coin.cmd.CoinOutCmdBuilder;
import com.auto.pad.device.serial.connection.io.SerialReader;
import com.auto.pad.device.serial.connection.task.ACMReaderTask;
import com.auto.pad.device.serial.connection.task.CoinOutReaderTask;
import com.auto.pad.device.serial.connection.task.POSReaderTask;
import com.auto.pad.device.serial.entity.HexData;
import com.auto.pad.device.serial.entity.coin.conf.CoinOutConf;
import com.auto.pad.device.serial.entity.coin.conf.CoinOutMessageConf;
import com.auto.pad.device.serial.entity.coin.req.CoinOutMessageReq;
import com.auto.pad.device.serial.entity.pos.conf.POSAmountReportConf;
import com.auto.pad.device.serial.entity.pos.conf.PosMessageConf;
import com.auto.pad.device.serial.entity.pos.req.PosMessageReq;
import com.auto.pad.device.serial.iInterface.serial.IActionDispatch;
import com.auto.pad.device.serial.iInterface.serial.IConnection;
import com.auto.pad.device.serial.iInterface.serial.ISerialActionListener;
import com.auto.pad.device.serial.iInterface.task.IReaderTask;
import com.auto.pad.device.serial.pos.cmd.PosCmdBuilder;
import com.auto.pad.device.serial.type.SerialEnum;
import com.auto.pad.utils.XCSetting;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import serial.CommandInfo;
import serial.utils.ACMCmdBuilder;

/** The frame rules the serial jobs rest on: ACM CRC16 frames, POS and coin-out XOR frames, reader framing. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SerialRulesTest {
  /**
   * 17-byte ACM frame with header 6B whose function code reads back as "4841"; reused whole or in
   * parts by the reader tests.
   */
  private static final String HEARTBEAT = "6B 48 41 05 0A 00 00 00 00 00 00 00 00 00 00 F2 4D";
  /**
   * Parses to params "5330" and "0001" at indexes 1 and 2; the reader tests expect function
   * "53A0".
   */
  private static final String PRODUCTION_DONE = "6B 53 A0 05 0A AA F1 53 30 00 01 00 00 00 00 F2 6A";
  /**
   * Nine-byte POS frame that parses with cmdCMDSub2 equal to 1.
   */
  private static final String POS_STATUS = "AA 06 02 BF CD 01 00 77 DD";
  /**
   * Coin-out result frame that parses as 3 coins paid.
   */
  private static final String COIN_PAID = "AA 0F 02 D1 03 02 01 00 00 00 00 01 00 01 03 00 DF DD";

  @Test public void acmFramesCarryCrc16AndReadBack() {
    // 17 bytes: header 6A, function bytes, two length bytes, ten parameter bytes with the material
    // id first, then two CRC bytes.
    assertEquals("6A 4D 00 05 0A 4D 0B 00 00 00 00 00 00 00 00 2A 17", hex(ACMCmdBuilder.buildCmdQuery("4D0B").getCommandData()));
    assertEquals("6A 53 A0 05 0A AA F1 00 00 00 00 00 00 00 00 7B 80", hex(ACMCmdBuilder.buildCmdProductionStatus("AAF1").getCommandData()));
    // The int overload puts the value as 00 01 in bytes 5 and 6, where the other overload puts the
    // channel.
    assertEquals("6A 53 00 05 0A 00 01 00 00 00 00 00 00 00 00 D9 87", hex(ACMCmdBuilder.buildCmdProduction(1).getCommandData()));
    // the production frame grows with its materials: byte 3 = params, byte 4 = their bytes
    assertEquals("6A 53 00 05 0A AA F1 00 02 00 03 4D 05 4D 06 2E DE", hex(ACMCmdBuilder.buildCmdProduction(
        "AAF1", "taste", "0002", "topping", "0003", new ArrayList<>(Arrays.asList("4D05", "4D06"))).getCommandData()));
    // With null topping and materials the frame shrinks to 2 params in 4 bytes, 11 bytes in all.
    assertEquals("6A 53 00 02 04 AA F1 00 02 98 B3",
        hex(ACMCmdBuilder.buildCmdProduction("AAF1", "taste", "0002", null, null, null).getCommandData()));

    // analysisData also reads the app's own request frames: the function code comes back as "4D00"
    // and param 0 as "4D0B".
    CommandInfo query = CommandInfo.analysisData(ACMCmdBuilder.buildCmdQuery("4D0B").getCommandData());
    assertEquals("4D00", query.getFunctionCode().getParamValue());
    assertEquals("4D0B", query.getParams().get(0).getParamValue());
    CommandInfo done = CommandInfo.analysisData(bytes(PRODUCTION_DONE));
    // Params are two bytes each counted from byte 5, so index 1 is bytes 7 and 8 ("5330") and
    // index 2 is bytes 9 and 10 ("0001").
    assertEquals("5330", done.getParams().get(1).getParamValue());
    assertEquals("0001", done.getParams().get(2).getParamValue());
    CommandInfo stock = CommandInfo.analysisData(bytes("6B 4D 00 05 0A 4D 0B 00 1A 00 00 00 00 00 00 50 D6"));
    // Param 1 is "001A", read base 16 as 26.
    assertEquals(26, Integer.parseInt(stock.getParams().get(1).getParamValue(), 16));
    // one flipped CRC bit and the frame is dropped
    assertNull(CommandInfo.analysisData(bytes("6B 53 A0 05 0A AA F1 53 30 00 01 00 00 00 00 F2 6B")));
  }

  @Test public void posAndCoinFramesCarryXorAndReadBack() {
    PosMessageReq status = PosCmdBuilder.INSTANCE.buildStatus();
    // A second getCommandData call must give the same bytes, so resending a built request does not
    // change it.
    assertEquals("AA 06 01 BF CD 01 00 74 DD", hex(status.getCommandData()));
    assertEquals("the same frame when sent again", "AA 06 01 BF CD 01 00 74 DD", hex(status.getCommandData()));
    // The saved code is reset to 0 first so the built frame's bytes are fixed.
    XCSetting.saveOnlyCode(0);
    assertEquals("AA 0E 01 BF CD 06 00 01 00 00 00 E2 04 00 00 9C DD",
        hex(PosCmdBuilder.INSTANCE.buildApplyCollectMoney(1250).getCommandData()));
    PosMessageConf report = new PosMessageConf();
    // The onlyCode 5 comes from 05 00 00 00 and the amount from E2 04 00 00 read little-endian:
    // 0x04E2 = 4 × 256 + 226 = 1250.
    assertTrue(report.analysisData(bytes("AA 0F 02 BF CD 03 00 05 00 00 00 01 E2 04 00 00 9E DD")));
    POSAmountReportConf amount = (POSAmountReportConf) report.getChainConf();
    assertEquals(5, amount.getOnlyCode());
    assertEquals(1250, amount.getAmount());
    // Same report with the check byte 9E changed to 9F, which analysisData rejects.
    assertFalse(new PosMessageConf().analysisData(bytes("AA 0F 02 BF CD 03 00 05 00 00 00 01 E2 04 00 00 9F DD")));

    // The coin-out code is reset too, fixing the frame below.
    XCSetting.saveOnlyCodeCoinOut(0);
    CoinOutMessageReq coinOut = CoinOutCmdBuilder.INSTANCE.buildCoinOut(3);
    assertEquals("AA 0E 01 D1 02 01 00 00 00 00 00 01 00 03 00 DF DD", hex(coinOut.getCommandData()));
    assertEquals("the same frame when sent again", "AA 0E 01 D1 02 01 00 00 00 00 00 01 00 03 00 DF DD", hex(coinOut.getCommandData()));
    // payout result: onlyCode 02 01 00 00 00 00 is 0x0102 little-endian, 3 coins paid
    CoinOutMessageConf paid = new CoinOutMessageConf();
    assertTrue(paid.analysisData(bytes("AA 0F 02 D1 03 02 01 00 00 00 00 01 00 01 03 00 DF DD")));
    CoinOutConf coins = (CoinOutConf) paid.getChainConf();
    assertEquals(0x0102, coins.getOnlyCode());
    assertEquals(3, coins.getCoinOutNumber());
    // Check byte DF changed to DE, so the frame is rejected.
    assertFalse(new CoinOutMessageConf().analysisData(bytes("AA 0F 02 D1 03 02 01 00 00 00 00 01 00 01 03 00 DE DD")));
  }

  @Test public void readersJoinAFrameSplitAfterItsFirstByte() throws InterruptedException {
    // one chunk holds a whole frame and the next frame's header byte, the next chunk the rest
    Dispatched acm = new Dispatched();
    IReaderTask acmReader = new ACMReaderTask(acm);
    acmReader.openTask();
    // The chunk holds a whole heartbeat plus the next frame's header 6B; substring(3) drops that
    // first byte's three characters from the next frame.
    acmReader.offer(chunk(HEARTBEAT + " 6B"));
    acmReader.offer(chunk(PRODUCTION_DONE.substring(3)));
    // Frames are dispatched in arrival order, so the heartbeat comes before the production report.
    assertEquals("4841", ((CommandInfo) acm.next()).getFunctionCode().getParamValue());
    assertEquals("53A0", ((CommandInfo) acm.next()).getFunctionCode().getParamValue());
    acmReader.shutDownThread();

    Dispatched pos = new Dispatched();
    IReaderTask posReader = new POSReaderTask(pos);
    posReader.openTask();
    // A whole status frame plus the next packet's header AA, with the rest of the amount report in
    // the next chunk.
    posReader.offer(chunk("AA 06 02 BF CD 01 00 77 DD AA"));
    posReader.offer(chunk("0F 02 BF CD 03 00 05 00 00 00 01 E2 04 00 00 9E DD"));
    assertEquals(1, ((PosMessageConf) pos.next()).getCmdCMDSub2().intValue());
    assertEquals(1250, ((POSAmountReportConf) ((PosMessageConf) pos.next()).getChainConf()).getAmount());
    posReader.shutDownThread();

    Dispatched coin = new Dispatched();
    IReaderTask coinReader = new CoinOutReaderTask(coin);
    coinReader.openTask();
    coinReader.offer(chunk(COIN_PAID + " AA"));
    // COIN_PAID is sent twice in total, so two identical results are expected.
    coinReader.offer(chunk(COIN_PAID.substring(3)));
    assertEquals(3, ((CoinOutConf) ((CoinOutMessageConf) coin.next()).getChainConf()).getCoinOutNumber());
    assertEquals(3, ((CoinOutConf) ((CoinOutMessageConf) coin.next()).getChainConf()).getCoinOutNumber());
    coinReader.shutDownThread();
  }

  @Test public void posReaderReadsALengthByteAbove7FUnsigned() throws InterruptedException {
    // a 131-byte packet (length byte 0x80) with a status reply behind it in the same chunk
    StringBuilder packets = new StringBuilder("AA 80");
    for (int i = 0; i < 129; i++) packets.append(" 00");
    Dispatched pos = new Dispatched();
    IReaderTask posReader = new POSReaderTask(pos);
    posReader.openTask();
    posReader.offer(chunk(packets + " " + POS_STATUS));
    // The first item dispatched must be the status reply, so the long packet has to be consumed
    // without yielding anything before it.
    assertEquals(1, ((PosMessageConf) pos.next()).getCmdCMDSub2().intValue());
    posReader.shutDownThread();
  }

  @Test public void readerTasksOpenedAgainAfterShutDownReadOn() throws InterruptedException {
    // shut down while a partial frame waits (the thread sleeps between polls), opened again, the rest arrives
    LinkedBlockingQueue<Throwable> uncaught = new LinkedBlockingQueue<>();
    // Uncaught throwables from the reader threads are collected here; the previous handler is
    // restored in finally.
    Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
    try {
      Dispatched acm = new Dispatched();
      IReaderTask acmReader = reopened(new ACMReaderTask(acm), HEARTBEAT);
      assertEquals("4841", ((CommandInfo) acm.next()).getFunctionCode().getParamValue());
      acmReader.shutDownThread();
      Dispatched pos = new Dispatched();
      IReaderTask posReader = reopened(new POSReaderTask(pos), POS_STATUS);
      assertEquals(1, ((PosMessageConf) pos.next()).getCmdCMDSub2().intValue());
      posReader.shutDownThread();
      Dispatched coin = new Dispatched();
      IReaderTask coinReader = reopened(new CoinOutReaderTask(coin), COIN_PAID);
      assertEquals(3, ((CoinOutConf) ((CoinOutMessageConf) coin.next()).getChainConf()).getCoinOutNumber());
      coinReader.shutDownThread();
      // Gives ending threads time to raise anything uncaught before the handler is restored.
      Thread.sleep(100);
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(before);
    }
    // the interrupt that ends a thread is not left uncaught
    assertEquals("[]", uncaught.toString());
  }

  @Test public void serialReaderReopenedWhileItsThreadWaitsReadsTheNewStream() throws Exception {
    // the port is closed and opened again while the reader thread still waits in read on the old stream
    PipedOutputStream oldPort = new PipedOutputStream();
    PipedOutputStream newPort = new PipedOutputStream();
    // One-element holder read by the proxy, so replacing stream[0] changes what getInputStream
    // returns next.
    InputStream[] stream = {new PipedInputStream(oldPort)};
    IConnection connection = (IConnection) Proxy.newProxyInstance(IConnection.class.getClassLoader(),
        new Class<?>[] {IConnection.class}, (proxy, method, args) -> method.getName().equals("getInputStream") ? stream[0] : null);
    Dispatched acm = new Dispatched();
    // The ACM identity makes the reader parse ACM frames.
    SerialReader reader = new SerialReader(connection, acm, SerialEnum.idACM.getIdentity());
    reader.openReader();
    // Lets the reader thread block in read on the old stream before the reader is closed.
    Thread.sleep(100);
    reader.closeReader();
    stream[0] = new PipedInputStream(newPort);
    reader.openReader();
    // the waiting read still gets what the board sends next
    oldPort.write(bytes(HEARTBEAT));
    assertEquals("4841", ((CommandInfo) acm.next()).getFunctionCode().getParamValue());
    Thread.sleep(100);
    // After a pause, the reopened reader must read from the new stream.
    newPort.write(bytes(PRODUCTION_DONE));
    assertEquals("53A0", ((CommandInfo) acm.next()).getFunctionCode().getParamValue());
    reader.closeReaderAll();
  }

  /** Opens the task, leaves the frame's first 3 bytes waiting, shuts it down, opens it again and sends the rest. */
  private static IReaderTask reopened(IReaderTask task, String frame) throws InterruptedException {
    // substring(0, 8) is the first three bytes and substring(9) the rest, because each byte takes
    // three characters and character 8 is the space between them.
    task.openTask();
    task.offer(chunk(frame.substring(0, 8)));
    // The first sleep lets the thread take the partial bytes, the second lets it stop before
    // openTask.
    Thread.sleep(100);
    task.shutDownThread();
    Thread.sleep(100);
    task.openTask();
    task.offer(chunk(frame.substring(9)));
    return task;
  }

  /** Collects what a reader task dispatches. */
  private static final class Dispatched implements IActionDispatch {
    /**
     * Unbounded queue of dispatched items; subscribe, unsubscribe and item-less dispatches are
     * ignored.
     */
    private final LinkedBlockingQueue<Serializable> items = new LinkedBlockingQueue<>();

    @Override public void subscribe(ISerialActionListener listener) {}

    @Override public void unsubscribe(ISerialActionListener listener) {}

    @Override public void dispatchAction(String action) {}

    @Override public void dispatchAction(String action, Serializable item) {
      items.add(item);
    }

    Serializable next() throws InterruptedException {
      // Waits up to 5 s; a null from a timeout fails the assert with "frame read".
      Serializable item = items.poll(5, TimeUnit.SECONDS);
      assertNotNull("frame read", item);
      return item;
    }
  }

  private static HexData chunk(String hex) {
    byte[] b = bytes(hex);
    // The HexData spans the whole array.
    return new HexData(b, 0, b.length);
  }

  private static byte[] bytes(String hex) {
    // Bytes must be separated by single spaces; trim removes outer spaces, but a double space
    // would give an empty part and a NumberFormatException.
    String[] parts = hex.trim().split(" ");
    byte[] b = new byte[parts.length];
    // parseInt then cast to byte, e.g. "F2" gives 242 and is stored as -14.
    for (int i = 0; i < parts.length; i++) b[i] = (byte) Integer.parseInt(parts[i], 16);
    return b;
  }

  private static String hex(byte[] b) {
    StringBuilder sb = new StringBuilder();
    // x & 0xFF keeps negative bytes to two digits, e.g. -14 prints F2, not FFFFFFF2.
    for (byte x : b) sb.append(sb.length() > 0 ? " " : "").append(String.format("%02X", x & 0xFF));
    return sb.toString();
  }
}
