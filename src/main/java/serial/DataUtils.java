package serial;

import com.auto.pad.utils.DataHelper;

/**
 * Hex text and byte conversions for serial frames, plus the XOR check of the POS and coin boards.
 */
public class DataUtils {

    /**
     * One byte as two upper-case hex digits, e.g. 0x0A gives "0A".
     */
    public static String Byte2Hex(byte b) {
        return DataHelper.hexToStringFill(b);
    }

    /**
     * Hex text to bytes, e.g. "AAF1" gives {0xAA, 0xF1}; an odd length gets a leading "0".
     */
    public static byte[] HexToByteArr(String hex) {
        if (hex == null || hex.isEmpty()) {
            return new byte[0];
        }
        if (hex.length() % 2 == 1) {
            hex = "0" + hex;
        }
        return DataHelper.hexStringToBytes(hex);
    }

    /**
     * Bytes as upper-case hex text without separators.
     */
    public static String ByteArrToHex(byte[] bytes) {
        String hex = DataHelper.hexToStringFill(bytes);
        return hex == null ? "" : hex;
    }

    /**
     * XOR of all bytes.
     */
    public static byte checkXOR(byte[] bytes) {
        byte check = 0;
        for (byte b : bytes) {
            check ^= b;
        }
        return check;
    }
}
