/*
 * Maps function codes and parameter codes from serial frames to readable Chinese labels for
 * CommandInfo. Most lookups compare a four-character hex string against fixed values and return
 * the text "null" when nothing matches, rather than a null reference. Fault explanations instead
 * come from a list loaded once from the errorCode.txt asset when the class is first used.
 * getParamStatusName dispatches on the function code to the matching table, while
 * getMaterialChildResultName and getFaultExplain use the first parameter as context for labelling
 * the second.
 */
package serial;

import android.text.TextUtils;

import com.auto.pad.model.entity.ERRORCodeBean;
import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommandResult {

    /**
     * Filled once by the static block and only read after that; its order follows the JSON, and
     * getFaultExplain scans it from front to back.
     */
    private static List<ERRORCodeBean> mErrorCodes = new ArrayList<>();

    static {
        // Runs on first use of the class. If reading or parsing throws here, class initialisation
        // fails with ExceptionInInitializerError, and later uses of the class throw
        // NoClassDefFoundError.
        Type type = new TypeToken<List<ERRORCodeBean>>() {
        }.getType();
        mErrorCodes.addAll(new Gson().fromJson(ResourceUtils.readAssets2String("errorCode.txt"), type));
    }


    /**
     * Wraps a function code as a field whose label comes from getParamCmdName, so 4500 with length
     * 2 becomes a field labelled [4500-故障命令].
     */
    public static CommandParam analysisCmd(String cmd, int length) {
        return new CommandParam(getParamCmdName(cmd), cmd, length);
    }


    /**
     * 根据功能码解析数据
     */
    public static String getParamCmdName(String cmd) {
        if (TextUtils.isEmpty(cmd)) {
            return "null";
        } else if (cmd.equalsIgnoreCase("5300")) {
            return "[" + cmd + "-制作命令回执]";
        } else if (cmd.equalsIgnoreCase("53A0")) {
            return "[" + cmd + "-制作命令状态]";
        } else if (cmd.equalsIgnoreCase("4D00")) { // 查询物料
            return "[" + cmd + "-查询命令]";
        } else if (cmd.equalsIgnoreCase("4DA0")) {
            return "[" + cmd + "-物料更新命令]";
        } else if (cmd.equalsIgnoreCase("4500")) {  // 故障
            return "[" + cmd + "-故障命令]";
        } else if (cmd.equalsIgnoreCase("4841")) {  // 心跳
            return "[" + cmd + "-心跳]";
        } else if (cmd.equalsIgnoreCase("4842")) {  // 清洗
            return "[" + cmd + "-清洗]";
        } else if (cmd.equalsIgnoreCase("4850")) {  // 温度
            return "[" + cmd + "-温度]";
        } else if (cmd.equalsIgnoreCase("4851")) {  // 硬币机
            return "[" + cmd + "-硬币机]";
        }
        return "null";
    }

    /**
     * Chooses the table by the parent function code: 5300 and 53A0 use getMake, 4500 uses
     * getFaultName, and 4D00 uses getMaterialChildName. For example, parent 4500 with 4503 gives
     * 机械臂系统. parentPara must not be null, because equals is called on it.
     */
    public static String getParamStatusName(String parentPara, String cmd) {
        if (parentPara.equals("5300") || parentPara.equals("53A0")) {
            return getMake(cmd);
        } else if (parentPara.equals("4500")) {
            return getFaultName(cmd);
        } else if (parentPara.equals("4D00")) { // 设备物料状态
            return getMaterialChildName(cmd);
        } else {
            return "null";
        }
    }


    /**
     * Compares ignoring case, unlike the fault and material tables, which use exact equals; a
     * lowercase 530a matches here, but 450a would not match in getFaultName.
     */
    public static String getMake(String cmd) {
        if (TextUtils.isEmpty(cmd)) {
            return "null";
        } else if (cmd.equalsIgnoreCase("5300")) {
            return "制作指令回执";
        } else if (cmd.equalsIgnoreCase("5301")) {
            return "出面粉";
        } else if (cmd.equalsIgnoreCase("5302")) {
            return "和面";
        } else if (cmd.equalsIgnoreCase("5303")) {
            return "取鸡蛋";
        } else if (cmd.equalsIgnoreCase("5304")) {
            return "打蛋";
        } else if (cmd.equalsIgnoreCase("5305")) {
            return "烙饼";
        } else if (cmd.equalsIgnoreCase("5306")) {
            return "取蛋壳";
        } else if (cmd.equalsIgnoreCase("5307")) {
            return "翻面";
        } else if (cmd.equalsIgnoreCase("5308")) {
            return "涂酱";
        } else if (cmd.equalsIgnoreCase("5309")) {
            return "撒芝麻";
        } else if (cmd.equalsIgnoreCase("530A")) {
            return "移饼";
        } else if (cmd.equalsIgnoreCase("530B")) {
            return "撒葱花";
        } else if (cmd.equalsIgnoreCase("530C")) {
            return "撒花生";
        } else if (cmd.equalsIgnoreCase("530D")) {
            return "取油条";
        } else if (cmd.equalsIgnoreCase("530E")) {
            return "放油条";
        } else if (cmd.equalsIgnoreCase("530F")) {
            return "撒香菜";
        } else if (cmd.equalsIgnoreCase("5310")) {
            return "撒肉松";
        } else if (cmd.equalsIgnoreCase("5311")) {
            return "折叠";
        } else if (cmd.equalsIgnoreCase("5312")) {
            return "送出";
        } else if (cmd.equalsIgnoreCase("5313")) {
            return "取袋";
        } else if (cmd.equalsIgnoreCase("5314")) {
            return "张袋";
        } else if (cmd.equalsIgnoreCase("5315")) {
            return "转移";
        } else if (cmd.equalsIgnoreCase("5316")) {
            return "开门";
        } else if (cmd.equalsIgnoreCase("5317")) {
            return "取餐";
        } else if (cmd.equalsIgnoreCase("5318")) {
            return "关门";
        } else if (cmd.equalsIgnoreCase("5330")) {
            return "制饼成功";
        }
        return "null";
    }

    /**
     * 故障
     */
    public static String getFaultName(String cmd) {
        if (TextUtils.isEmpty(cmd)) {
            return "null";
        } else if (cmd.equals("0000")) {
            return "心跳";
        } else if (cmd.equals("4501")) {
            return "供面单元";
        } else if (cmd.equals("4502")) {
            return "和面单元";
        } else if (cmd.equals("4503")) {
            return "机械臂系统";
        } else if (cmd.equals("4504")) {
            return "打蛋单元";
        } else if (cmd.equals("4505")) {
            return "锅具系统";
        } else if (cmd.equals("4506")) {
            return "折叠单元";
        } else if (cmd.equals("4507")) {
            return "装袋单元";
        } else if (cmd.equals("4508")) {
            return "油条单元";
        } else if (cmd.equals("4509")) {
            return "装袋单元";
        } else if (cmd.equals("450A")) {
            return "手爪总成";
        } else if (cmd.equals("450B")) {
            return "蛋仓单元";
        } else if (cmd.equals("450C")) {
            return "酱料单元";
        } else if (cmd.equals("450D")) {
            return "机柜总成";
        } else if (cmd.equals("450E")) {
            return "电控单元";
        }
        return "null";
    }

    /**
     * 设备物料状态
     */
    public static String getMaterialName(String cmd) {
        if (TextUtils.isEmpty(cmd)) {
            return "null";
        } else if (cmd.equals("4D01")) {
            return "面粉余量";
        } else if (cmd.equals("4D02")) {
            return "纸袋余量";
        }
        return "null";
    }

    public static String getMaterialChildName(String cmd) {
        if (TextUtils.isEmpty(cmd)) {
            return "null";
        } else if (cmd.equals("4D01")) {
            return "面粉余量";
        } else if (cmd.equals("4D02")) {
            return "纸袋余量";
        } else if (cmd.equals("4D03")) {
            return "油条余量";
        } else if (cmd.equals("4D04")) {
            return "葱段余量";
        } else if (cmd.equals("4D05")) {
            return "花生碎余量";
        } else if (cmd.equals("4D06")) {
            return "香菜余量";
        } else if (cmd.equals("4D07")) {
            return "薄脆余量";
        } else if (cmd.equals("4D08")) {
            return "榨菜余量";
        } else if (cmd.equals("4D09")) {
            return "芝麻余量";
        } else if (cmd.equals("4D0A")) {
            return "鸡蛋余量";
        } else if (cmd.equals("4D0B")) {
            return "酱料1余量";
        } else if (cmd.equals("4D0C")) {
            return "酱料2余量";
        } else if (cmd.equals("4D0D")) {
            return "酱料3余量";
        } else if (cmd.equals("4D0E")) {
            return "酱料4余量";
        } else if (cmd.equals("4D0F")) {
            return "纯净水余量";
        } else if (cmd.equals("4D10")) {
            return "废水";
        }
        return "null";
    }

    /**
     * Only 4D0F and 4D10 check the second code: 4D0F maps 0001 and 0002, 4D10 maps only 0002, and
     * other values fall through to null. Any other parent ignores cmd and appends -单位 to its
     * material name, so 4D01 gives 面粉余量-单位 and an unknown parent gives null-单位.
     */
    public static String getMaterialChildResultName(String parentParam, String cmd) {
        if (TextUtils.isEmpty(parentParam) || TextUtils.isEmpty(cmd)) {
            return "null";
        }
        if (parentParam.equals("4D0F")) { // 纯净水
            if (cmd.equals("0001")) {
                return "报警";
            } else if (cmd.equals("0002")) {
                return "满";
            }
        }else if (parentParam.equals("4D10")) {
            if (cmd.equals("0002")) {
                return "满";
            }
        } else {
            return getMaterialChildName(parentParam) + "-单位";
        }
        return "null";
    }


    /**
     * analysisData does not use this table, which covers codes 4201 to 4207.
     */
    public static String getControlName(String cmd) {
        if (TextUtils.isEmpty(cmd)) {
            return "null";
        } else if (cmd.equals("4201")) {
            return "关机";
        } else if (cmd.equals("4202")) {
            return "开机";
        } else if (cmd.equals("4203")) {
            return "锁定";
        } else if (cmd.equals("4204")) {
            return "重启";
        } else if (cmd.equals("4205")) {
            return "复位";
        } else if (cmd.equals("4206")) {
            return "查询";
        } else if (cmd.equals("4207")) {
            return "设置";
        }
        return "null";
    }

    /**
     * Sub-labels exist only for 4206 (0001, 0002) and 4207 (0001 to 0004); anything else,
     * including an unmatched code under those parents, returns null.
     */
    public static String getControlChildName(String parentParam, String cmd) {
        if (TextUtils.isEmpty(parentParam) || TextUtils.isEmpty(cmd)) {
            return "null";
        } else if (parentParam.equals("4206")) {
            if (cmd.equals("0001")) {
                return "查询版本号";
            } else if (cmd.equals("0002")) {
                return "查询注册信息";
            }
        } else if (parentParam.equals("4207")) {
            if (cmd.equals("0001")) {
                return "注册信息";
            } else if (cmd.equals("0002")) {
                return "待机时间";
            } else if (cmd.equals("0003")) {
                return "守侯锅温";
            } else if (cmd.equals("0004")) {
                return "守侯锅温";
            }
        }

        return "null";
    }

    /**
     * Checks every entry whose code equals faultCode and returns the name of the first child whose
     * code equals faultLevelCode, so duplicate codes in the asset are all searched in order. A
     * miss returns noting, which differs from the null text that the other lookups return.
     */
    public static String getFaultExplain(String faultCode, String faultLevelCode) {
        if (TextUtils.isEmpty(faultLevelCode) || TextUtils.isEmpty(faultCode)) {
            return "null";
        }

        for (ERRORCodeBean error : mErrorCodes) {
            if (error.getCode().equals(faultCode)) {
                List<ERRORCodeBean.ERRORCodeChildBean> childCodes = error.getChildCodes();
                for (ERRORCodeBean.ERRORCodeChildBean child : childCodes) {
                    if (child.getCode().equals(faultLevelCode)) {
                        return child.getName();
                    }
                }
            }
        }
        return "noting";
    }

}
