/*
 * Decodes a reply frame from a serial device into named fields, and encodes a command frame back
 * into bytes. analysisData reads a fixed layout: one address byte, a two-byte function code, a
 * register count, a byte count, two-byte parameters from offset 5, and a two-byte CRC at offset
 * 15. CommandResult supplies the readable labels for these fields. A frame is returned only when
 * the CRC computed over its first 15 bytes equals the CRC it carries. getCommandData goes the
 * other way, joining each field's bytes from CommandParam.getCmd and appending a CRC, while info
 * and toString format the fields for logs.
 */
package serial;

import com.auto.pad.device.serial.entity.IMessageReqImpl;
import com.auto.pad.utils.DataHelper;
import com.auto.pad.utils.L;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fields are filled either by analysisData from received bytes or through the setters before
 * getCommandData; both paths share the same CommandParam fields.
 */
public class CommandInfo implements IMessageReqImpl {
    // 功能名称
    private String commandName;
    // 是否生效
    private boolean active;
    // 生效描述
    private String activeName;
    // 单元地址
    private CommandParam address;
    // 功能码
    private CommandParam functionCode;
    // 参数个数
    private CommandParam paramCount;
    // 字节数
    private CommandParam paramLen;
    // 参数
    private List<CommandParam> params;
    // 参数
    private Map<String, CommandParam> mapParams;


    /**
     * Holds the two bytes at offsets 15 and 16 of a received frame, kept as a hex string so it can
     * be compared with the computed CRC.
     */
    private CommandParam crc;
    // 原始数据
    private String rawData;
    /**
     * Holds the array passed to analysisData itself; the CRC check reads from it and getDataByte
     * returns it.
     */
    private byte[] rawDataByte;


    /**
     * Returns null when the input is null, is shorter than 17 bytes, fails the CRC check or throws
     * during parsing; otherwise it returns a fully populated CommandInfo.
     */
    public static CommandInfo analysisData(byte[] byteData) {
        try {
            // 17 bytes is the least the fixed layout needs: five header bytes, ten parameter bytes
            // at offsets 5 to 14, and the CRC at 15 and 16.
            if (byteData == null || byteData.length < 17) {
                return null;
            }

            String addressHex = DataUtils.Byte2Hex(byteData[0]);
            // The function code is bytes 1 and 2 joined as hex text, so the switch below compares
            // four-character strings and matches case exactly.
            String commandHex = DataUtils.Byte2Hex(byteData[1]) + DataUtils.Byte2Hex(byteData[2]);


            CommandInfo commandInfo = new CommandInfo();
            commandInfo.rawDataByte = byteData;
            // An unknown function code gets the text "null" as its name rather than a null
            // reference.
            commandInfo.setCommandName(CommandResult.getParamCmdName(commandHex));
            // 解析回执数据
            switch (commandHex) {
                // Each known code only changes the label on the address field; the function code
                // field is built the same way in every branch.
                case "5300":  // 指令回执
                    commandInfo.setAddress(new CommandParam("制作指令回执", addressHex, 1));
                    commandInfo.setFunctionCode(CommandResult.analysisCmd(commandHex, 2));
                    break;
                case "53A0":
                    commandInfo.setAddress(new CommandParam("制作状态", addressHex, 1));
                    commandInfo.setFunctionCode(CommandResult.analysisCmd(commandHex, 2));
                    break;
                case "4500":
                    commandInfo.setAddress(new CommandParam("故障", addressHex, 1));
                    commandInfo.setFunctionCode(CommandResult.analysisCmd(commandHex, 2));
                    break;
                case "4D00":
                    commandInfo.setAddress(new CommandParam("查询物料", addressHex, 1));
                    commandInfo.setFunctionCode(CommandResult.analysisCmd(commandHex, 2));
                    break;
                case "4841":
                    commandInfo.setAddress(new CommandParam("心跳", addressHex, 1));
                    commandInfo.setFunctionCode(CommandResult.analysisCmd(commandHex, 2));
                    break;
                case "4842":
                    commandInfo.setAddress(new CommandParam("清洗", addressHex, 1));
                    commandInfo.setFunctionCode(CommandResult.analysisCmd(commandHex, 2));
                    break;
                case "4850":
                    commandInfo.setAddress(new CommandParam("温度", addressHex, 1));
                    commandInfo.setFunctionCode(CommandResult.analysisCmd(commandHex, 2));
                    break;
                case "4851":
                    commandInfo.setAddress(new CommandParam("硬币机", addressHex, 1));
                    commandInfo.setFunctionCode(CommandResult.analysisCmd(commandHex, 2));
                    break;
                // Any other function code gets a plain address and its looked-up name, so info()
                // can print the frame too.
                default:
                    commandInfo.setAddress(new CommandParam("单元地址", addressHex, 1));
                    commandInfo.setFunctionCode(CommandResult.analysisCmd(commandHex, 2));
                    break;
            }

            // Byte 3 is the register count and byte 4 the byte count; both are stored as hex text,
            // and only byte 4 drives the parameter loop.
            CommandParam count = new CommandParam("寄存器个数", DataUtils.Byte2Hex(byteData[3]), 1);
            commandInfo.setParamCount(count);
            CommandParam len = new CommandParam("字节数", DataUtils.Byte2Hex(byteData[4]), 1);
            commandInfo.setParamLen(len);

            // The byte keeps its sign, so a byte count of 0x80 or more becomes negative and no
            // parameters are read.
            int lenCount = byteData[4];
            // 参数解析
            List<CommandParam> params = new ArrayList<>();
            // Each step reads two bytes at offset i + 5, so a byte count of 10 gives i = 0, 2, 4,
            // 6, 8 and five parameters from offsets 5 to 14. An odd count rounds up, so a count of
            // 3 reads two parameters covering offsets 5 to 8.
            for (int i = 0; i < lenCount; i += 2) {
                byte[] bytesBody = DataHelper.hexToSectionCapture(byteData, i + 5, 2);
                String s = DataHelper.hexToStringFill(bytesBody);
                // Names run from 参数1 upward in frame order; for 4500 and 4D00 the first two are
                // renamed below.
                params.add(new CommandParam("参数" + (params.size() + 1), s, 2));
            }

            // 解析格式化数据
            if (params.size() > 1) {
                // Both branches read the first two parameters, which is why at least two are
                // required. For 4500 the first parameter is labelled through getFaultName, and the
                // second is looked up in the error table under the first one's value. For 4D00 the
                // first names a material and the second gets its status label.
                if (commandHex.equals("4500")) {
                    // 设置主要解析参数
                    CommandParam param1 = params.get(0);
                    param1.setParaName(CommandResult.getParamStatusName(commandInfo.getFunctionCode().getParamValue(), param1.getParamValue()));

                    CommandParam param2 = params.get(1);
                    param2.setParaName(CommandResult.getFaultExplain(param1.getParamValue(), param2.getParamValue()));
                } else if (commandHex.equals("4D00")) {
                    CommandParam param1 = params.get(0);
                    param1.setParaName(CommandResult.getMaterialChildName(param1.getParamValue()));

                    CommandParam param2 = params.get(1);
                    param2.setParaName(CommandResult.getMaterialChildResultName(param1.getParamValue(), param2.getParamValue()));
                }
            }

            commandInfo.setParams(params);

            // The CRC is always read at fixed offset 15 (20 - 5), whatever the byte count says, so
            // parameters read past offset 14 take bytes from the same positions.
            CommandParam crc = new CommandParam("CRC", DataHelper.hexToStringFill(DataHelper.hexToSectionCapture(byteData, 20 - 5, 2)), 2);
            commandInfo.setCrc(crc);

            // 校验码 20-5
            byte[] checkedBytes = DataHelper.hexToSectionCapture(commandInfo.rawDataByte, 0, 15);
            // Bytes 0 to 14 are checked. The 16-bit result is split low byte first, so 0xB056
            // becomes 56 B0, and both sides are compared as hex strings made by the same
            // hexToStringFill.
            int crcValue = CRC16.calcCrc16(checkedBytes);
            byte[] crcBytes = new byte[]{(byte) crcValue, (byte) (crcValue >> 8)};
            L.d("接收数据 换算的CRC -> bytesCRC->" + DataHelper.hexToStringFill(crcBytes) + ", 原始CRC ->" + commandInfo.getCrc().getParamValue());
            if (DataHelper.hexToStringFill(crcBytes).equals(commandInfo.getCrc().getParamValue())) {
                return commandInfo;
            } else {
                L.d("接收数据 换算的CRC -> bytesCRC->" + DataHelper.hexToStringFill(crcBytes) + ", 原始CRC ->" + commandInfo.getCrc().getParamValue());
                return null;
            }
        } catch (Exception e) {
            // Any exception from parsing or from the label lookups is logged with the raw bytes
            // and turned into null, so callers see it the same way as a CRC mismatch.
            L.dw("串口数据解析错误->" + DataHelper.hexToStringFill(byteData));
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Writes the address, function code, register count and byte count, then each parameter, and
     * appends a CRC over all of it, low byte first. The buffer is sized from the declared lengths,
     * so a getCmd result longer than its length makes put throw BufferOverflowException. A shorter
     * result leaves zero bytes at the end, which are still covered by the CRC and included in the
     * output. All four header fields must be set; params may be null.
     */
    @Override
    public byte[] getCommandData() {
        // 根据指令生成指令

        int length = address.getLength() + functionCode.getLength() + paramCount.getLength() + paramLen.getLength();
        if (params != null) {
            for (CommandParam param : params) {
                length += param.getLength();
            }
        }

        // 6a 53 00 00 05 00 10 00 00 00 00 00 00 56 B0 CRC 2
        ByteBuffer byteBuffer = ByteBuffer.allocate(length);
        byteBuffer.put(address.getCmd());
        byteBuffer.put(functionCode.getCmd());
        byteBuffer.put(paramCount.getCmd());
        byteBuffer.put(paramLen.getCmd());

        if (params != null) {
            for (CommandParam param : params) {
                byteBuffer.put(param.getCmd());
            }
        }

        // array() returns the whole backing array at its allocated size, even where fewer bytes
        // were put.
        byte[] dataByte = byteBuffer.array();
        int crcValue = CRC16.calcCrc16(dataByte);
        byte[] crcBytes = new byte[]{(byte) crcValue, (byte) (crcValue >> 8)};
        //合并数组
        byte[] byteTotal = new byte[dataByte.length + 2];
        // The result is the data followed by two CRC bytes, so a 15-byte body becomes 17 bytes.
        System.arraycopy(dataByte, 0, byteTotal, 0, dataByte.length);
        System.arraycopy(crcBytes, 0, byteTotal, dataByte.length, 2);
        return byteTotal;
    }

    /**
     * 打印的信息
     */
    public String info() {
        // Stays null until a parameter is seen, so a null or empty list prints as empty brackets.
        StringBuffer paramsStr = null;
        if (params != null) {
            for (CommandParam param : params) {
                if (paramsStr == null) {
                    paramsStr = new StringBuffer();
                    paramsStr.append(param.getParamValue());
                } else {
                    paramsStr.append(" ").append(param.getParamValue());
                }
            }
        }
        String paramS = paramsStr == null ? "" : paramsStr.toString();

        StringBuffer stringBuffer = new StringBuffer();
        // Expects address, function code, register count, byte count and CRC to be set, as
        // analysisData does for every frame it returns.
        stringBuffer.append(commandName).append("—>");
        stringBuffer.append("[").append("单元地址:").append(address.getParamValue()).append("]").append(",");
        stringBuffer.append("[").append("功能码：").append(functionCode.getParamValue()).append("]").append(",");
        stringBuffer.append("[").append("寄存器个数:").append(paramCount.getParamValue()).append("]").append(",");
        stringBuffer.append("[").append("字节数：").append(paramLen.getParamValue()).append("]").append(",");
        stringBuffer.append("[").append(paramS).append("]").append(",");
        stringBuffer.append("[").append("CRC:").append(crc.getParamValue()).append("]").append("");

        return stringBuffer.toString();
    }

    /**
     * Unlike info, this prints every field, including the active flags and the parameter labels,
     * and it does not fail on null fields because StringBuilder appends them as the text null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CommandInfo{");
        sb.append("commandName='").append(commandName).append('\'');
        sb.append(", active=").append(active);
        sb.append(", activeName='").append(activeName).append('\'');
        sb.append(", address=").append(address);
        sb.append(", functionCode=").append(functionCode);
        sb.append(", paramCount=").append(paramCount);
        sb.append(", paramLen=").append(paramLen);
        sb.append(", params=").append(params);
        sb.append(", crc=").append(crc);
        sb.append('}');
        return sb.toString();
    }

    public String getCommandName() {
        return commandName;
    }

    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getActiveName() {
        return activeName;
    }

    public void setActiveName(String activeName) {
        this.activeName = activeName;
    }

    public CommandParam getAddress() {
        return address;
    }

    public void setAddress(CommandParam address) {
        this.address = address;
    }

    public CommandParam getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(CommandParam functionCode) {
        this.functionCode = functionCode;
    }

    public CommandParam getParamCount() {
        return paramCount;
    }

    public void setParamCount(CommandParam paramCount) {
        this.paramCount = paramCount;
    }

    public CommandParam getParamLen() {
        return paramLen;
    }

    public void setParamLen(CommandParam paramLen) {
        this.paramLen = paramLen;
    }

    public List<CommandParam> getParams() {
        return params;
    }

    public void setParams(List<CommandParam> params) {
        this.params = params;
    }

    public CommandParam getCrc() {
        return crc;
    }

    public void setCrc(CommandParam crc) {
        this.crc = crc;
    }

    /**
     * Returns the received array itself, not a copy; it is null for a frame built only through the
     * setters.
     */
    public byte[] getDataByte() {
        return rawDataByte;
    }

    /**
     * Builds a sample 5300 frame header with the setters and prints the encoded bytes as hex.
     */
    public static void main(String[] args) {
        CommandInfo command = new CommandInfo();
        command.setCommandName("工艺过程");
        command.setActive(true);
        command.setAddress(new CommandParam("单元地址", "0x6a", 1));
        command.setFunctionCode(new CommandParam("功能码", "0x5300", 2));
        command.setParamCount(new CommandParam("参数个数", "0x05", 1));
        command.setParamLen(new CommandParam("参数字节长度", "0x10", 1));

        List<CommandParam> commandParams = new ArrayList<>();
        commandParams.add(new CommandParam("酱料1", "0x0001", 2));

        System.out.println(DataUtils.ByteArrToHex(command.getCommandData()));
    }
}
