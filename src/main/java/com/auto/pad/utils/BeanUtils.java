/*
 * Builds a fixed table of machine fault codes, turns it into JSON with Gson and passes the text to
 * L.d in 300-character pieces. The table has fourteen groups. Each group is an ERRORCodeBean that
 * holds a description, a four-character unit code from 4501 to 450E, and a list of
 * ERRORCodeChildBean entries. Each entry pairs a description with a four-character fault code
 * counted from 0000 within its group. Nothing is returned or kept between calls, so each call
 * rebuilds the whole table and emits it again.
 */
package com.auto.pad.utils;

import com.auto.pad.model.entity.ERRORCodeBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state; generateErrorCode is its only member.
 */
public class BeanUtils {

    /**
     * Instance method that reads no fields; its only output is the series of L.d calls at the end,
     * so calling it twice produces the same text twice.
     */
    public void generateErrorCode() {
        // Outer list in the order the groups are added, which is also the order of the elements in
        // the resulting JSON array.
        List<ERRORCodeBean> errorCodeBeans = new ArrayList<>();
        // Working list for the entries of the group being built; it is replaced by a new list
        // before each following group.
        List<ERRORCodeBean.ERRORCodeChildBean> childBeans = new ArrayList<>();

        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("面粉箱未装入", "0000"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("出面电机故障", "0001"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("空", "0002"));
        errorCodeBeans.add(new ERRORCodeBean("供面单元", "4501", childBeans));

        // A new list is started here rather than cleared, so no entries are ever added to a list
        // that was already passed to an earlier group's ERRORCodeBean.
        childBeans = new ArrayList<>();
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("和面罐未装入", "0000"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("计量门开闭异常", "0001"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("隔离门开闭异常", "0002"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("出糊阀故障", "0003"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("称重故障", "0004"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("下水转臂故障", "0005"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("搅拌电机故障", "0006"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("搅拌轴转动异常", "0007"));
        errorCodeBeans.add(new ERRORCodeBean("和面单元", "4502", childBeans));

        childBeans = new ArrayList<>();
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("XYZ机构复位失败", "0000"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("X轴编码器故障", "0001"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("X轴电机故障", "0002"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("Z轴编码器故障", "0003"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("Z轴电机故障", "0004"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("臂体复位失败", "0005"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("手爪复位失败", "0006"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("手爪夹持失败(特指 取油条)", "0007"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("取鸡蛋失败", "0008"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("取蛋壳失败", "0009"));
        // Codes are written as hexadecimal-style digits, so the entry after 0009 is 000A, and the
        // unit codes likewise continue from 4509 to 450A.
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("手爪485通信链路故障", "000A"));
        errorCodeBeans.add(new ERRORCodeBean("机械臂系统", "4503", childBeans));

        childBeans = new ArrayList<>();
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("无蛋针装入", "0000"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("工位旋转失败", "0001"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("钩复位不成功", "0002"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("枪复位不成功", "0003"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("蛋没打透", "0004"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("提针失败", "0005"));
        errorCodeBeans.add(new ERRORCodeBean("打蛋单元", "4504", childBeans));

        childBeans = new ArrayList<>();
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("未装清洁布", "0000"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("清洁机构合夹失败", "0001"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("清洁机构打开失败", "0002"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("加湿无效", "0003"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("刀杆清洁复位失败", "0004"));
        errorCodeBeans.add(new ERRORCodeBean("刀杆清洁单元", "4505", childBeans));

        childBeans = new ArrayList<>();
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("电磁炉故障", "0000"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("超温保护", "0001"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("摊铺转臂故障", "0002"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("变幅机构故障", "0003"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("变位机构故障", "0004"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("未安装油布", "0005"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("未安装水布", "0006"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("未安装水盒", "0007"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("辅助杆复位失败", "0008"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("分离刀复位失败", "0009"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("辅助滑台复位失败", "000A"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("上刀杆复位失败", "000B"));
        errorCodeBeans.add(new ERRORCodeBean("锅具系统", "4506", childBeans));

        childBeans = new ArrayList<>();
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("料盒未装入", "0000"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("螺杆电机故障", "0001"));
        errorCodeBeans.add(new ERRORCodeBean("芝麻单元", "4507", childBeans));

        childBeans = new ArrayList<>();
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("未装入油条编带", "0000"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("拆包机构未关闭", "0001"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("压带轮未压下", "0002"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("横向割刀复位失败", "0003"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("加热槽复位失败", "0004"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("槽内检测不到油条(料已用完)", "0005"));
        errorCodeBeans.add(new ERRORCodeBean("油条单元", "4508", childBeans));

        childBeans = new ArrayList<>();
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("辊轴托盘未装入", "0000"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("左翻板故障", "0001"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("右翻板故障", "0002"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("中翻板故障", "0003"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("升降故障", "0004"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("回转故障", "0005"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("离合器故障", "0006"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("擒纵钩故障", "0007"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("摆角机构故障", "0008"));
        // Some positions carry the placeholder description 空 but still list their code, so the
        // numbering in the group has no gaps.
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("空", "0009"));
        errorCodeBeans.add(new ERRORCodeBean("折叠单元", "4509", childBeans));

        childBeans = new ArrayList<>();
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("无葱盒", "0000"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("主电机故障或计数故障", "0001"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("钩板卡住或复进电机故障", "0002"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("未装入切刀机芯", "0003"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("空", "0004"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("空", "0005"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("花生盒未装入", "0006"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("花生螺杆电机故障", "0007"));
        errorCodeBeans.add(new ERRORCodeBean("辅料系统", "450A", childBeans));

        childBeans = new ArrayList<>();
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("X托盘自检不成功", "0000"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("Y托盘自检不成功", "0001"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("取袋臂自检不成功", "0002"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("取餐门自检失败", "0003"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("张袋偿试失败(张了几次后)", "0004"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("取餐门长时间有异物(不关门)", "0005"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("空", "0006"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("空", "0007"));
        errorCodeBeans.add(new ERRORCodeBean("装袋单元", "450B", childBeans));

        childBeans = new ArrayList<>();
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("托盘1升故障", "0000"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("托盘2升故障", "0001"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("空", "0002"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("装蛋中断操作", "0003"));
        errorCodeBeans.add(new ERRORCodeBean("蛋仓单元", "450C", childBeans));

        childBeans = new ArrayList<>();
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("大门未关", "0000"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("门联锁开关打开", "0001"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("环境温度超界", "0002"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("电控柜入侵检测", "0003"));
        errorCodeBeans.add(new ERRORCodeBean("机柜", "450D", childBeans));

        childBeans = new ArrayList<>();
        // Every entry in this last group uses the same description 暂无, so only the codes tell them
        // apart; descriptions are not unique within a group.
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("暂无", "0000"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("暂无", "0001"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("暂无", "0002"));
        childBeans.add(new ERRORCodeBean.ERRORCodeChildBean("暂无", "0003"));
        errorCodeBeans.add(new ERRORCodeBean("电控单元", "450E", childBeans));

        // The whole list becomes one JSON array; its key names follow the fields of ERRORCodeBean
        // and its child class, which Gson reads by reflection.
        String errorCode = new Gson().toJson(errorCodeBeans);

        // Log the JSON in chunks of 300 characters
        int stepSize = 300;
        // Number of full 300-character pieces, by integer division; for a 750-character string
        // this is 2.
        int stepNum = errorCode.length() / stepSize;
        // Characters left after the full pieces: 750 - 2 * 300 = 150. When the length is an exact
        // multiple, such as 600, this is 0 and no tail is emitted; below 300 characters stepNum is
        // 0 and the whole text goes out as the tail.
        int remainder = errorCode.length() - stepNum * stepSize;

        int index = 0;
        // Emits the pieces [0,300), [300,600) and so on; substring end indexes are exclusive, so
        // consecutive pieces neither overlap nor skip a character.
        for (int i = 0; i < stepNum; i++) {
            index = i * stepSize;
            // For i == 0 the index is 0, so both branches of the conditional give the same end,
            // stepSize; every piece gets the same prefix.
            L.d("generateErrorCode - json->" + errorCode.substring(index, i == 0 ? stepSize : index + stepSize));
        }
        if (remainder > 0) {
            // Tail piece from stepNum * stepSize to the end of the string; its end index equals
            // errorCode.length(), e.g. [600,750) in the example above.
            L.d("generateErrorCode - json->" + errorCode.substring(stepNum * stepSize, stepNum * stepSize + remainder));
        }
    }
}
