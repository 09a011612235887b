/*
 * Holds one frame field as a label, a hex string value and a declared byte length. CommandInfo
 * adds up the lengths to size its output buffer and then writes the bytes that getCmd converts
 * from the value, so the length and the value must agree.
 */
package serial;

public class CommandParam {
    // 参数名称
    private String paraName;
    // 参数值
    private String paramValue;
    // 参数长度 字节数
    private int length;

    /**
     * Converts paramValue again through DataUtils.HexToByteArr on every call, so a later
     * setParamValue changes what gets written.
     */
    public byte[] getCmd() {
        return DataUtils.HexToByteArr(this.paramValue);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CommandParam{");
        sb.append("paraName='").append(paraName).append('\'');
        sb.append(", paramValue='").append(paramValue).append('\'');
        sb.append(", length=").append(length);
        sb.append('}');
        return sb.toString();
    }

    public CommandParam(String paraName, String paramValue, int length) {
        this.paraName = paraName;
        this.paramValue = paramValue;
        this.length = length;
    }

    public CommandParam() {
    }

    public String getParaName() {
        return paraName;
    }

    public void setParaName(String paraName) {
        this.paraName = paraName;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
