/*
 * Holds the fixed four-character code strings exchanged with the machine over the serial link,
 * grouped as command codes, control codes, production-step status codes, unit fault codes and
 * material-level codes, plus short sub-codes that qualify some of them. Everything is a public
 * static final String except one lazily built list. That list, returned by the single method,
 * collects the production-step status codes in step order so callers get one shared collection
 * instead of naming each constant.
 */
package serial.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Codes are compared as Strings, so matching needs equals() and exact uppercase letters; for
 * example "4d0a" read from a frame would not match MATERIAL_4D0A.
 */
public class ACMCmdConstants {

    //status information

    public static final String STATUS_0000 = "0000"; // 心跳 (fault table)

    //command information
    public static final String CMD_4500 = "4500"; // 故障命令
    public static final String CMD_5300 = "5300"; // 制作命令回执
    public static final String CMD_53A0 = "53A0"; // 制作命令状态
    public static final String CMD_4D00 = "4D00"; // 查询命令 (物料)
    public static final String CMD_4DA0 = "4DA0"; // 物料更新命令

    public static final String CMD_4841 = "4841"; // 心跳
    public static final String CMD_4842 = "4842"; // 清洗
    public static final String CONTROL_4203 = "4203"; // 锁定
    public static final String CONTROL_4202 = "4202"; // 开机
    public static final String CONTROL_4201 = "4201"; // 关机


    public static final String CMD_4850 = "4850"; // 温度
    public static final String CMD_4851 = "4851"; // 硬币机
    public static final String CONTROL_4205 = "4205"; // 复位
    public static final String CONTROL_4206 = "4206"; // 查询
    public static final String CONTROL_4207 = "4207"; // 设置
    /**
     * The sub-codes are not unique on their own: "0001" is used by CONTROL_4206_0001,
     * CONTROL_4207_0001 and MATERIAL_4D0F_0001, so a sub-code only has meaning alongside the
     * parent code it follows.
     */
    public static final String CONTROL_4206_0001 = "0001"; // 查询版本号
    public static final String CONTROL_4206_0002 = "0002"; // 查询注册信息
    public static final String CONTROL_4207_0001 = "0001"; // 注册信息
    public static final String CONTROL_4207_0002 = "0002"; // 待机时间
    public static final String CONTROL_4207_0003 = "0003"; // 守侯锅温
    public static final String CONTROL_4207_0004 = "0004"; // 守侯锅温
    public static final String MATERIAL_4D0F_0001 = "0001"; // 报警
    public static final String MATERIAL_4D0F_0002 = "0002"; // 满


    public static final String CONTROL_4204 = "4204"; // 重启

    /**
     * MATERIAL_4D10_0002 and MATERIAL_4D0F_0002 share the value "0002" and differ only by the
     * parent code they are paired with.
     */
    public static final String MATERIAL_4D10 = "4D10"; // 废水
    public static final String MATERIAL_4D10_0002 = "0002"; // 满


    //status information
    public static final String STATUS_5300 = "5300";
    public static final String STATUS_5301 = "5301"; // 出面粉
    public static final String STATUS_5302 = "5302"; // 和面
    public static final String STATUS_5303 = "5303"; // 取鸡蛋
    public static final String STATUS_5304 = "5304"; // 打蛋
    public static final String STATUS_5305 = "5305"; // 烙饼
    public static final String STATUS_5306 = "5306"; // 取蛋壳
    public static final String STATUS_5307 = "5307"; // 翻面
    public static final String STATUS_5308 = "5308"; // 涂酱
    public static final String STATUS_5309 = "5309"; // 撒芝麻
    public static final String STATUS_530A = "530A"; // 移饼


    public static final String STATUS_530B = "530B"; // 撒葱花
    public static final String STATUS_530C = "530C"; // 撒花生
    public static final String STATUS_530D = "530D"; // 取油条
    public static final String STATUS_530E = "530E"; // 放油条
    public static final String STATUS_530F = "530F"; // 撒香菜
    public static final String STATUS_5310 = "5310"; // 撒肉松
    public static final String STATUS_5311 = "5311"; // 折叠
    public static final String STATUS_5312 = "5312"; // 送出
    public static final String STATUS_5313 = "5313"; // 取袋
    public static final String STATUS_5314 = "5314"; // 张袋
    public static final String STATUS_5315 = "5315"; // 转移
    public static final String STATUS_5316 = "5316"; // 开门
    public static final String STATUS_5317 = "5317"; // 取餐
    public static final String STATUS_5318 = "5318"; // 关门
    public static final String STATUS_5330 = "5330"; // 制饼成功

    /**
     * Unit fault codes share the "45" prefix with CMD_4500 and are not part of the production
     * list.
     */
    public static final String STATUS_4501 = "4501"; // 供面单元
    public static final String STATUS_4502 = "4502"; // 和面单元
    public static final String STATUS_4503 = "4503"; // 机械臂系统
    public static final String STATUS_4504 = "4504"; // 打蛋单元
    public static final String STATUS_4505 = "4505"; // 锅具系统
    public static final String STATUS_4506 = "4506"; // 折叠单元
    public static final String STATUS_4507 = "4507"; // 装袋单元
    public static final String STATUS_4508 = "4508"; // 油条单元
    public static final String STATUS_4509 = "4509"; // 装袋单元
    public static final String STATUS_450A = "450A"; // 手爪总成
    public static final String STATUS_450B = "450B"; // 蛋仓单元
    public static final String STATUS_450C = "450C"; // 酱料单元
    public static final String STATUS_450D = "450D"; // 机柜总成
    public static final String STATUS_450E = "450E"; // 电控单元


    /**
     * Material codes share the "4D" prefix with CMD_4D00 and CMD_4DA0, which are defined as
     * commands rather than material entries.
     */
    public static final String MATERIAL_4D01 = "4D01"; // 面粉余量
    public static final String MATERIAL_4D02 = "4D02"; // 纸袋余量
    public static final String MATERIAL_4D03 = "4D03"; // 油条余量
    public static final String MATERIAL_4D04 = "4D04"; // 葱段余量
    public static final String MATERIAL_4D05 = "4D05"; // 花生碎余量
    public static final String MATERIAL_4D06 = "4D06"; // 香菜余量
    public static final String MATERIAL_4D07 = "4D07"; // 薄脆余量
    public static final String MATERIAL_4D08 = "4D08"; // 榨菜余量
    public static final String MATERIAL_4D09 = "4D09"; // 芝麻余量
    public static final String MATERIAL_4D0A = "4D0A"; // 鸡蛋余量
    public static final String MATERIAL_4D0B = "4D0B"; // 酱料1余量
    public static final String MATERIAL_4D0C = "4D0C"; // 酱料2余量
    public static final String MATERIAL_4D0D = "4D0D"; // 酱料3余量
    public static final String MATERIAL_4D0E = "4D0E"; // 酱料4余量
    public static final String MATERIAL_4D0F = "4D0F"; // 纯净水余量

    /**
     * Null until the first call to getResponseCmdProduction, which is the only place it is
     * assigned; it is not final, so it is filled once and then reused.
     */
    private static List<String> RESPONSE_STATUS_PRODUCTION;

    /**
     * 작업배치 명령 리스트.
     *
     * @return the response code production
     */
    public static synchronized List<String> getResponseCmdProduction() {
        // Only the first call gets past this check; later calls skip straight to the final return.
        if (RESPONSE_STATUS_PRODUCTION == null) {
            RESPONSE_STATUS_PRODUCTION = new ArrayList<String>();
            // Adds 26 codes in total: "5300", then "5301" through "5318" counting in base sixteen
            // (24 codes, including "530A" to "530F"), then "5330".
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5300);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5301);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5302);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5303);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5304);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5305);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5306);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5307);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5308);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5309);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_530A);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_530B);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_530C);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_530D);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_530E);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_530F);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5310);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5311);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5312);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5313);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5314);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5315);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5316);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5317);
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5318);
            // "5330" follows "5318" directly, so positions in the list do not map to consecutive
            // code values past this point.
            RESPONSE_STATUS_PRODUCTION.add(ACMCmdConstants.STATUS_5330);
            return RESPONSE_STATUS_PRODUCTION;
        }
        // Reached on every call after the first, returning the list built earlier.
        return RESPONSE_STATUS_PRODUCTION;
    }


}
