/*
 * Builds CommandInfo descriptions of serial frames for a device unit. Each static factory fills in
 * a one-byte unit address, a two-byte function code, a one-byte param count, a one-byte param byte
 * length and a list of two-byte params, then returns the new object. Most frames carry exactly
 * five params padded with 0000, so their header is fixed at 05 / 0A (10 bytes). The six-argument
 * production overload is the exception: it sizes both header fields from how many params it
 * appends. Labels for some function codes and params are looked up through CommandResult rather
 * than written here.
 */
package serial.utils;

import android.text.TextUtils;

import com.auto.pad.utils.DataHelper;

import java.util.ArrayList;
import java.util.List;

import serial.CommandInfo;
import serial.CommandParam;
import serial.CommandResult;

/**
 * Holds only static factories and no fields, so the calls share no state and can be made in any
 * order. Each call builds a fresh CommandInfo and param list.
 */
public class ACMCmdBuilder {

    /**
     * @param index 酱料缸
     */
    public static CommandInfo buildCmdProduction(int index) {
        // The header fields are set before the index is checked. An index outside 1 to 4 discards
        // this object and returns null, so callers must test the result before using it.
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCommandName("工艺过程");
        commandInfo.setActive(true);
        commandInfo.setAddress(new CommandParam("单元地址", "6A", 1));
        commandInfo.setFunctionCode(new CommandParam("功能码", "5300", 2));
        commandInfo.setParamCount(new CommandParam("参数个数", "05", 1));
        commandInfo.setParamLen(new CommandParam("参数字节长度", "0A", 1));
        List<CommandParam> mParams = new ArrayList<>();
        // The index chooses only the first param's label and value. For example, index 3 gives
        // label 酱料3 and value 0003. Params 2 to 5 are 0000 in every valid case, which matches the
        // fixed count 05 and length 0A.
        if (index == 1) {
            mParams.add(new CommandParam("酱料1", "0001", 2));
        } else if (index == 2) {
            mParams.add(new CommandParam("酱料2", "0002", 2));
        } else if (index == 3) {
            mParams.add(new CommandParam("酱料3", "0003", 2));
        } else if (index == 4) {
            mParams.add(new CommandParam("酱料4", "0004", 2));
        } else {
            return null;
        }
        mParams.add(new CommandParam("参数2", "0000", 2));
        mParams.add(new CommandParam("参数3", "0000", 2));
        mParams.add(new CommandParam("参数4", "0000", 2));
        mParams.add(new CommandParam("参数5", "0000", 2));
        commandInfo.setParams(mParams);
        return commandInfo;
    }

    /**
     * 第二个参数以 parameterLabel 为标签、value 为值
     */
    public static CommandInfo buildCmdProduction(String parameterLabel, String value) {
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCommandName("工艺过程");
        commandInfo.setActive(true);
        commandInfo.setAddress(new CommandParam("单元地址", "6A", 1));
        // Carries the same function code value, 5300, as the int overload; only the label text
        // differs.
        commandInfo.setFunctionCode(new CommandParam("制作工艺", "5300", 2));
        commandInfo.setParamCount(new CommandParam("参数个数", "05", 1));
        commandInfo.setParamLen(new CommandParam("参数字节长度", "0A", 1));
        List<CommandParam> mParams = new ArrayList<>();
        mParams.add(new CommandParam("参数1", "0000", 2));
        // The caller's label and value fill the second slot while the first stays 0000. The value
        // is declared two bytes, so callers pass four hex characters, as the fixed 0000 params do.
        mParams.add(new CommandParam(parameterLabel, value, 2));
        mParams.add(new CommandParam("参数3", "0000", 2));
        mParams.add(new CommandParam("参数4", "0000", 2));
        mParams.add(new CommandParam("参数5", "0000", 2));
        commandInfo.setParams(mParams);
        return commandInfo;
    }

    public static CommandInfo buildCmdProduction(String cakeID, String parameterLabel, String sessionIndex) {
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCommandName("工艺过程");
        commandInfo.setActive(true);
        commandInfo.setAddress(new CommandParam("单元地址", "6A", 1));
        commandInfo.setFunctionCode(new CommandParam("制作工艺", "5300", 2));
        commandInfo.setParamCount(new CommandParam("参数个数", "05", 1));
        commandInfo.setParamLen(new CommandParam("参数字节长度", "0A", 1));
        List<CommandParam> mParams = new ArrayList<>();
        // cakeID fills slot one and sessionIndex fills slot two under the caller's label. Unlike
        // the six-argument overload, this frame is padded to five params, so the fixed 05 / 0A
        // header still matches.
        mParams.add(new CommandParam("工艺饼ID", cakeID, 2));
        mParams.add(new CommandParam(parameterLabel, sessionIndex, 2));
        mParams.add(new CommandParam("参数3", "0000", 2));
        mParams.add(new CommandParam("参数4", "0000", 2));
        mParams.add(new CommandParam("参数5", "0000", 2));
        commandInfo.setParams(mParams);
        return commandInfo;
    }

    /**
     *
     * @param cakeID 工艺饼id
     * @param parameterLabel 参数标签
     * @param sessionIndex 标签对应值、序列号
     * @param extraLabel 小料标签
     * @param cakeType 工艺饼的类型、制作完成的小料
     * @param extraIds 小料id
     */
    public static CommandInfo buildCmdProduction(String cakeID, String parameterLabel, String sessionIndex, String extraLabel, String cakeType, ArrayList<String> extraIds) {
        // Unlike the other builders, this frame is not padded to five params. It carries two fixed
        // params, plus one for a non-empty cakeType, plus one for each extra id. The count and
        // length fields are set only after the list is complete, because both depend on the final
        // tally.
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCommandName("工艺过程");
        commandInfo.setActive(true);
        commandInfo.setAddress(new CommandParam("单元地址", "6A", 1));
        commandInfo.setFunctionCode(new CommandParam("制作工艺", "5300", 2));
        List<CommandParam> mParams = new ArrayList<>();
        mParams.add(new CommandParam("工艺饼ID", cakeID, 2));
        mParams.add(new CommandParam(parameterLabel, sessionIndex, 2));
        // 参数个数与参数字节长度随附加参数个数变化; length counts the 2-byte params added so far
        int length = 2;
        // A null or empty cakeType skips both this param and the default label, so extraLabel has
        // no effect then and any ids start in slot three. A non-empty cakeType with no label gets
        // 参数3, the name the third slot has in the padded frames.
        if (!TextUtils.isEmpty(cakeType)) {
            if (TextUtils.isEmpty(extraLabel)) {
                extraLabel = "参数3";
            }
            mParams.add(new CommandParam(extraLabel, cakeType, 2));
            length++;
        }
        // Each id adds one two-byte param in list order; a null or empty list adds none. For
        // example, cakeType 0003 with two ids gives length 2 + 1 + 2 = 4, so the count is 4 and
        // the byte length is 8.
        if (extraIds != null && !extraIds.isEmpty()) {
            for (String id : extraIds) {
                mParams.add(new CommandParam("小料参数", id, 2));
                length++;
            }
        }
        // As in the fixed frames (05 / 0A), the count field holds the number of params and the
        // length field their bytes, two per param. With nothing appended that is 02 / 04.
        commandInfo.setParamCount(new CommandParam("参数个数", DataHelper.hexToStringFill(length), 1));
        // The byte-length field is declared one byte, so its value stays within 255 only up to 127
        // params (254 bytes). At 128 params it would need 256.
        commandInfo.setParamLen(new CommandParam("参数字节长度", DataHelper.hexToStringFill(length * 2), 1));
        commandInfo.setParams(mParams);
        return commandInfo;
    }


    /**
     * @param cakeID 饼ID
     */
    public static CommandInfo buildCmdProductionStatus(String cakeID) {
        // Status query under function code 53A0 that carries the cake ID in slot one. The other
        // four slots are 0000, so the fixed 05 / 0A header matches.
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCommandName("工艺过程状态");
        commandInfo.setActive(true);
        commandInfo.setAddress(new CommandParam("单元地址", "6A", 1));
        commandInfo.setFunctionCode(new CommandParam("制作工艺", "53A0", 2));
        commandInfo.setParamCount(new CommandParam("参数个数", "05", 1));
        commandInfo.setParamLen(new CommandParam("参数字节长度", "0A", 1));
        List<CommandParam> mParams = new ArrayList<>();
        mParams.add(new CommandParam("饼ID", cakeID, 2));
        mParams.add(new CommandParam("参数2", "0000", 2));
        mParams.add(new CommandParam("参数3", "0000", 2));
        mParams.add(new CommandParam("参数4", "0000", 2));
        mParams.add(new CommandParam("参数5", "0000", 2));
        commandInfo.setParams(mParams);
        return commandInfo;
    }

    /**
     * Builds the same frame as the cakeID overload, except that slot one is also 0000, so all five
     * params are zero.
     */
    public static CommandInfo buildCmdProductionStatus() {
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCommandName("工艺过程状态");
        commandInfo.setActive(true);
        commandInfo.setAddress(new CommandParam("单元地址", "6A", 1));
        commandInfo.setFunctionCode(new CommandParam("制作工艺", "53A0", 2));
        commandInfo.setParamCount(new CommandParam("参数个数", "05", 1));
        commandInfo.setParamLen(new CommandParam("参数字节长度", "0A", 1));
        List<CommandParam> mParams = new ArrayList<>();
        mParams.add(new CommandParam("参数1", "0000", 2));
        mParams.add(new CommandParam("参数2", "0000", 2));
        mParams.add(new CommandParam("参数3", "0000", 2));
        mParams.add(new CommandParam("参数4", "0000", 2));
        mParams.add(new CommandParam("参数5", "0000", 2));
        commandInfo.setParams(mParams);
        return commandInfo;
    }

    /**
     * 接收工艺过程命令
     */
    public static CommandInfo buildCmdProductionResultCmd(String cmd) {
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCommandName("工艺过程");
        // Address 6B and an inactive flag set this apart from the 6A status builders, although it
        // shares function code 53A0 with them.
        commandInfo.setActive(false);
        commandInfo.setAddress(new CommandParam("单元地址", "6B", 1));
        commandInfo.setFunctionCode(new CommandParam("功能码", "53A0", 2));
        commandInfo.setParamCount(new CommandParam("参数个数", "05", 1));
        commandInfo.setParamLen(new CommandParam("参数字节长度", "0A", 1));
        List<CommandParam> mParams = new ArrayList<>();
        // The first param's label is looked up from cmd through CommandResult.getParamCmdName, and
        // cmd itself is the value, so one argument sets both.
        mParams.add(new CommandParam(CommandResult.getParamCmdName(cmd), cmd, 2));
        mParams.add(new CommandParam("参数2", "0000", 2));
        mParams.add(new CommandParam("参数3", "0000", 2));
        mParams.add(new CommandParam("参数4", "0000", 2));
        mParams.add(new CommandParam("参数5", "0000", 2));
        commandInfo.setParams(mParams);
        return commandInfo;
    }

    /**
     * 接收心跳命令
     */
    public static CommandInfo buildCmdHeartbeatCmd() {
        // Carries no data: all five params are 0000, with function code 4841 and the active flag
        // false.
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCommandName("心跳");
        commandInfo.setActive(false);
        commandInfo.setAddress(new CommandParam("单元地址", "6A", 1));
        commandInfo.setFunctionCode(new CommandParam("功能码", "4841", 2));
        commandInfo.setParamCount(new CommandParam("参数个数", "05", 1));
        commandInfo.setParamLen(new CommandParam("参数字节长度", "0A", 1));
        List<CommandParam> mParams = new ArrayList<>();
        mParams.add(new CommandParam("参数1", "0000", 2));
        mParams.add(new CommandParam("参数2", "0000", 2));
        mParams.add(new CommandParam("参数3", "0000", 2));
        mParams.add(new CommandParam("参数4", "0000", 2));
        mParams.add(new CommandParam("参数5", "0000", 2));
        commandInfo.setParams(mParams);
        return commandInfo;
    }

    /**
     * 清洗指令
     */
    public static CommandInfo buildCmdCleanseCmd() {
        // Built the same way as the heartbeat frame, differing only in its name and in function
        // code 4842.
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCommandName("清洗");
        commandInfo.setActive(false);
        commandInfo.setAddress(new CommandParam("单元地址", "6A", 1));
        commandInfo.setFunctionCode(new CommandParam("功能码", "4842", 2));
        commandInfo.setParamCount(new CommandParam("参数个数", "05", 1));
        commandInfo.setParamLen(new CommandParam("参数字节长度", "0A", 1));
        List<CommandParam> mParams = new ArrayList<>();
        mParams.add(new CommandParam("参数1", "0000", 2));
        mParams.add(new CommandParam("参数2", "0000", 2));
        mParams.add(new CommandParam("参数3", "0000", 2));
        mParams.add(new CommandParam("参数4", "0000", 2));
        mParams.add(new CommandParam("参数5", "0000", 2));
        commandInfo.setParams(mParams);
        return commandInfo;
    }

    /**
     * 接收温度指令
     */
    public static CommandInfo buildCmdTemperatureCmd() {
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCommandName("温度");
        commandInfo.setActive(false);
        // Uses address 6B, like the production result builder, rather than 6A. Its five params are
        // all 0000.
        commandInfo.setAddress(new CommandParam("单元地址", "6B", 1));
        commandInfo.setFunctionCode(new CommandParam("功能码", "4850", 2));
        commandInfo.setParamCount(new CommandParam("参数个数", "05", 1));
        commandInfo.setParamLen(new CommandParam("参数字节长度", "0A", 1));
        List<CommandParam> mParams = new ArrayList<>();
        mParams.add(new CommandParam("参数1", "0000", 2));
        mParams.add(new CommandParam("参数2", "0000", 2));
        mParams.add(new CommandParam("参数3", "0000", 2));
        mParams.add(new CommandParam("参数4", "0000", 2));
        mParams.add(new CommandParam("参数5", "0000", 2));
        commandInfo.setParams(mParams);
        return commandInfo;
    }

    /**
     * 制作工艺
     */
    public static CommandInfo buildCmdMake(String materialCode) {
        //例：6A 4D00 05 0A 0001 0000 0000 0000 0000
        CommandInfo commandInfo = new CommandInfo();
        // Matches buildCmdQuery field for field, including function code 4D00. For the same
        // material code, the two produce identical address, function code and params, and only
        // commandName differs.
        commandInfo.setCommandName("制作工艺");
        commandInfo.setActive(true);
        commandInfo.setAddress(new CommandParam("单元地址", "6A", 1));
        commandInfo.setFunctionCode(new CommandParam("功能码", "4D00", 2));
        commandInfo.setParamCount(new CommandParam("参数个数", "05", 1));
        commandInfo.setParamLen(new CommandParam("参数字节长度", "0A", 1));
        List<CommandParam> mParams = new ArrayList<>();
        mParams.add(new CommandParam("物料代码", materialCode, 2));
        mParams.add(new CommandParam("参数2", "0000", 2));
        mParams.add(new CommandParam("参数3", "0000", 2));
        mParams.add(new CommandParam("参数4", "0000", 2));
        mParams.add(new CommandParam("参数5", "0000", 2));
        commandInfo.setParams(mParams);
        return commandInfo;
    }

    /**
     * 物料查询
     */
    public static CommandInfo buildCmdQuery(String materialCode) {
        //例：6A 4D00 05 0A 0001 0000 0000 0000 0000
        CommandInfo commandInfo = new CommandInfo();
        // The material code in slot one is the only value the caller controls; everything else is
        // fixed. The frame is therefore the same as buildCmdMake's.
        commandInfo.setCommandName("物料查询");
        commandInfo.setActive(true);
        commandInfo.setAddress(new CommandParam("单元地址", "6A", 1));
        commandInfo.setFunctionCode(new CommandParam("功能码", "4D00", 2));
        commandInfo.setParamCount(new CommandParam("参数个数", "05", 1));
        commandInfo.setParamLen(new CommandParam("参数字节长度", "0A", 1));
        List<CommandParam> mParams = new ArrayList<>();
        mParams.add(new CommandParam("物料代码", materialCode, 2));
        mParams.add(new CommandParam("参数2", "0000", 2));
        mParams.add(new CommandParam("参数3", "0000", 2));
        mParams.add(new CommandParam("参数4", "0000", 2));
        mParams.add(new CommandParam("参数5", "0000", 2));
        commandInfo.setParams(mParams);
        return commandInfo;
    }

    /**
     * 硬币机开启，参数1为：0001
     */
    public static CommandInfo buildCmdCoinOpen() {
        // 6A 4851 05 0A 0001 0000 0000 0000 0000
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCommandName("硬币机");
        commandInfo.setActive(false);
        commandInfo.setAddress(new CommandParam("单元地址", "6A", 1));
        commandInfo.setFunctionCode(new CommandParam("功能码", "4851", 2));
        commandInfo.setParamCount(new CommandParam("参数个数", "05", 1));
        commandInfo.setParamLen(new CommandParam("参数字节长度", "0A", 1));
        List<CommandParam> mParams = new ArrayList<>();
        // Open and close share function code 4851 and differ only in this first param: 0001 here
        // and 0002 in buildCmdCoinClose.
        mParams.add(new CommandParam("参数1", "0001", 2));
        mParams.add(new CommandParam("参数2", "0000", 2));
        mParams.add(new CommandParam("参数3", "0000", 2));
        mParams.add(new CommandParam("参数4", "0000", 2));
        mParams.add(new CommandParam("参数5", "0000", 2));
        commandInfo.setParams(mParams);
        return commandInfo;
    }

    /**
     * 硬币机关闭，参数1为：0002
     */
    public static CommandInfo buildCmdCoinClose() {
        // 6A 4851 05 0A 0002 0000 0000 0000 0000
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCommandName("硬币机");
        commandInfo.setActive(false);
        commandInfo.setAddress(new CommandParam("单元地址", "6A", 1));
        commandInfo.setFunctionCode(new CommandParam("功能码", "4851", 2));
        commandInfo.setParamCount(new CommandParam("参数个数", "05", 1));
        commandInfo.setParamLen(new CommandParam("参数字节长度", "0A", 1));
        List<CommandParam> mParams = new ArrayList<>();
        // 0002 marks close; slots 2 to 5 stay 0000, as in every padded frame.
        mParams.add(new CommandParam("参数1", "0002", 2));
        mParams.add(new CommandParam("参数2", "0000", 2));
        mParams.add(new CommandParam("参数3", "0000", 2));
        mParams.add(new CommandParam("参数4", "0000", 2));
        mParams.add(new CommandParam("参数5", "0000", 2));
        commandInfo.setParams(mParams);
        return commandInfo;
    }

    /**
     * 设备控制
     */
    public static CommandInfo buildCmdDeviceControl(String functionCode, String subFunction) {
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCommandName("设备控制");
        commandInfo.setActive(true);
        commandInfo.setAddress(new CommandParam("单元地址", "6A", 1));
        // The function code value comes straight from the caller, and only its label is looked up
        // through CommandResult.getControlName, so whatever code is passed goes into the frame as
        // given.
        commandInfo.setFunctionCode(new CommandParam(CommandResult.getControlName(functionCode), functionCode, 2));
        commandInfo.setParamCount(new CommandParam("参数个数", "05", 1));
        commandInfo.setParamLen(new CommandParam("参数字节长度", "0A", 1));
        List<CommandParam> mParams = new ArrayList<>();
        // TextUtils.isEmpty treats null and empty the same, so either one yields a 0000
        // placeholder in slot one. Otherwise the sub-function's label is looked up from both
        // functionCode and subFunction.
        if (!TextUtils.isEmpty(subFunction)) {
            mParams.add(new CommandParam(CommandResult.getControlChildName(functionCode, subFunction), subFunction, 2));
        } else {
            mParams.add(new CommandParam("参数1", "0000", 2));
        }
        mParams.add(new CommandParam("参数2", "0000", 2));
        mParams.add(new CommandParam("参数3", "0000", 2));
        mParams.add(new CommandParam("参数4", "0000", 2));
        mParams.add(new CommandParam("参数5", "0000", 2));
        commandInfo.setParams(mParams);
        return commandInfo;
    }

    /**
     * 物料
     */
    public static CommandInfo buildCmdDeviceMaterial(String functionCode, String subFunction) {
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCommandName("物料");
        commandInfo.setActive(true);
        commandInfo.setAddress(new CommandParam("单元地址", "6A", 1));
        // Both the function code and its label come from the caller's functionCode.
        commandInfo.setFunctionCode(new CommandParam(CommandResult.getMaterialName(functionCode), functionCode, 2));
        commandInfo.setParamCount(new CommandParam("参数个数", "05", 1));
        commandInfo.setParamLen(new CommandParam("参数字节长度", "0A", 1));
        List<CommandParam> mParams = new ArrayList<>();
        if (!TextUtils.isEmpty(subFunction)) {
            // Unlike the control builder, the sub-function label here is looked up from
            // subFunction alone, without functionCode.
            mParams.add(new CommandParam(CommandResult.getMaterialChildName(subFunction), subFunction, 2));
        } else {
            mParams.add(new CommandParam("参数1", "0000", 2));
        }
        // Slots 2 to 5 are 0000 whatever the sub-function, which keeps the count at 05 and the
        // byte length at 0A.
        mParams.add(new CommandParam("参数2", "0000", 2));
        mParams.add(new CommandParam("参数3", "0000", 2));
        mParams.add(new CommandParam("参数4", "0000", 2));
        mParams.add(new CommandParam("参数5", "0000", 2));
        commandInfo.setParams(mParams);
        return commandInfo;
    }


}
