/*
 * Static helpers that convert between byte arrays, hexadecimal text and integers in little- and
 * big-endian order, plus two checks against the response command list from ACMCmdConstants. The
 * methods share no state. The hex formatters pad each byte to two upper-case digits, and
 * hexStringToBytes reads that same form back.
 */
package com.auto.pad.utils;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import serial.utils.ACMCmdConstants;

public class DataHelper {
    //	截取字节数组
    public static byte[] hexToSectionCapture(byte[] data, int from, int length) {
        // A null source gives null. Otherwise the bytes from index from through from + length - 1
        // are copied: from 2 with length 3 takes indexes 2, 3 and 4. A range that runs past the
        // end of data throws ArrayIndexOutOfBoundsException.
        if (data == null) {
            return null;
        }
        byte[] temp = new byte[length];
        int index = -1;
        for (int i = from; i < from + length; i++) {
            temp[++index] = data[i];
        }
        return temp;

    }

    //	字节数组转16进制字符串
    public static String hexToStringFill(byte[] data) {

        // Empty input gives null, not an empty string.
        if (data == null || data.length == 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as FF
            // rather than FFFFFFFF.
            int hex = data[i] & 0xFF;
            String value = Integer.toHexString(hex).toUpperCase();
            if (value.length() == 1) {
                value = "0" + value;
            }
            sb.append(value);
        }

        return sb.toString();
    }

    //	单字节转16进制，自动补全1位的0
    public static String hexToStringFill(byte b) {

        int hex = b & 0xFF;
        String value = Integer.toHexString(hex).toUpperCase();
        if (value.length() == 1) value = "0" + value;

        return value;
    }

    //	单字节转16进制，自动补全1位的0
    public static String hexToStringFill(int b) {

        // Only the low 8 bits of the int are used, so 0x1AB gives AB.
        int hex = b & 0xFF;
        String value = Integer.toHexString(hex).toUpperCase();
        if (value.length() == 1) value = "0" + value;

        return value;
    }

    //	合并字节数组
    public static byte[] concatBytes(byte[] b1, byte[] b2) {
        // If one side is null, the other array itself is returned, not a copy; if both are null,
        // the result is null.
        if (b1 == null) {
            return b2;
        }

        if (b2 == null) {
            return b1;
        }
        byte[] b3 = new byte[b1.length + b2.length];
        System.arraycopy(b1, 0, b3, 0, b1.length);
        System.arraycopy(b2, 0, b3, b1.length, b2.length);
        return b3;
    }

    /**
     * 16进制表示的字符串转换为字节数组
     *
     * @param s string 16进制表示的字符串
     * @return byte[] 字节数组
     */
    public static byte[] hexStringToBytes(String s) {
        if (s == null || s.equals("")) {
            return null;
        }
        s = s.toUpperCase();
        // An odd-length string drops its last character: ABC gives the single byte 0xAB.
        int len = s.length() / 2;
        char[] chars = s.toCharArray();
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // The first digit is shifted into the top four bits: 3F gives 3 << 4 | 15 = 0x3F.
            // Upper-casing first lets lower-case digits match the lookup string.
            bytes[i] = (byte) (charToByte(chars[pos]) << 4 | charToByte(chars[pos + 1]));
        }
        return bytes;
    }

    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    //得到生产进度值
    public static int getProductionProcess(String lastcmdcode) {
        List<String> listCmd = ACMCmdConstants.getResponseCmdProduction();

        int index = listCmd.lastIndexOf(lastcmdcode);

        // Progress is index * 100 / size with integer division: index 4 of 10 gives 40, and the
        // last index of 10 gives 90, never 100. A match at index 0 returns 0, the same as no
        // match.
        if (index > 0) {
            return index * 100 / listCmd.size();
        }

        return 0;
    }

    /**
     * 检查生产单元状态是否正常
     */
    public static boolean checkProductionStatus(String lastcmdcode) {
        List<String> listCmd = ACMCmdConstants.getResponseCmdProduction();

        return listCmd.lastIndexOf(lastcmdcode) > -1;

    }

    /**
     * Prints the bytes of value in little-endian order to standard output: 0x01020304 with len 4
     * prints 0x04 0x03 0x02 0x01. len must be at least 4, or putInt throws
     * BufferOverflowException.
     */
    public static void littleEndian(int value,int len) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(len);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putInt(value);
        // flip limits the loop to the four bytes written, while array() at the end still shows all
        // len bytes.
        byteBuffer.flip();
        while (byteBuffer.hasRemaining()){
            System.out.printf("0x%02X ",byteBuffer.get());
        }
        System.out.println("| value-> "+hexToStringFill(byteBuffer.array()));
    }

    // b[0] 为最高位
    public static long byteToLong(byte[] b) {
        long s = 0;
        for (int i = 0; i < b.length; i++) {
            // b[0] lands in bits 24 to 31, so {0x12,0x34,0x56,0x78} gives 0x12345678 and the
            // two-byte {0x12,0x34} gives 0x12340000.
            s |= (b[i] & 0xffL) << (3 - i) * 8;
        }
        return s;
    }

    public static int byte2ToInt(byte[] res) {
        // res[1] is the high byte, so {0x34,0x12} gives 0x1234; res needs at least two elements.
        int high = (res[1] & 0xff) << 8;
        int low = res[0] & 0xff;
        return high | low;
    }

    public static boolean isInt(String s) {
        try {
            if (TextUtils.isEmpty(s)) {
                return false;
            }
            // Out-of-range text such as 2147483648 throws NumberFormatException, and the method
            // returns false.
            Integer.valueOf(Integer.parseInt(s));
            return true;
        }catch (Exception e){
            return false;
        }
    }
    public static boolean isLong(String s) {
        try {
            if (TextUtils.isEmpty(s)) {
                return false;
            }
            Long.parseLong(s);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * <p>描述：long型转4字节数组，且是小端模式<p/>
     */
    public static byte[] longTo4ByteLittle(long n) {
        byte[] b = new byte[4];
        // Lowest byte first, and bits above 32 are dropped: 0x12345678 gives
        // {0x78,0x56,0x34,0x12}.
        b[0] = (byte) (n );//小端模式
        b[1] = (byte) (n >> 8);
        b[2] = (byte) (n >> 16);
        b[3] = (byte) (n >> 24);
        return b;
    }

    /**
     * <p>描述：int型转2字节数组，且是小端模式<p/>
     */
    public static byte[] longTo4ByteLittle2(int n) {
        // Keeps only the low 16 bits, low byte first: 0x1234 gives {0x34,0x12}.
        byte[] b = new byte[2];
        b[0] = (byte) (n );//小端模式
        b[1] = (byte) (n >> 8);
        return b;
    }
}
