/*
 * Finds which serial device file each of three boards is on: the main control board, the POS board
 * and the coin machine. When the singleton is first built it fills three candidate lists of device
 * paths. Each get...SerialAddressStatus call walks its list in order, stores the first file the
 * process can both read and write, and reports whether one was found. The address getters return
 * null until that call has succeeded. The class also parses device info from XCSetting as JSON
 * into a PadDeviceBean.
 */
package com.auto.pad.manager;

import android.text.TextUtils;

import com.auto.pad.model.net.bean.PadDeviceBean;
import com.auto.pad.utils.L;
import com.auto.pad.utils.XCSetting;
import com.blankj.utilcode.util.GsonUtils;

import java.io.File;
import java.util.ArrayList;

public class DepositSituationManager {

    private volatile static DepositSituationManager instance;

    /**
     * Double-checked locking on the volatile field. The lock is taken only while no instance
     * exists, and the second null check stops two threads that both passed the first check from
     * each building one.
     */
    public static DepositSituationManager getInstance() {
        if (instance == null) {
            synchronized (DepositSituationManager.class) {
                if (instance == null) {
                    DepositSituationManager manager = new DepositSituationManager();

                    manager.initACMSerialAddress();
                    manager.initPOSSerialAddress();
                    manager.initCashSerialAddress();
                    // Published only once filled, so no caller sees half-filled lists.
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * @Describe: 主控板位置
     */
    private File mACMDeviceAddress = null;

    /**
     * @Describe: POS控制板位置
     */
    private File mPOSDeviceAddress = null;

    /**
     * @Describe: 硬币机位置
     */
    private File mCashDeviceAddress = null;

    /**
     * Null until getACMDeviceSerialAddressStatus finds an accessible port. After that it keeps the
     * found file even if a later scan finds nothing.
     */
    public File getACMDeviceAddress() {
        return mACMDeviceAddress;
    }

    public File getPOSDeviceAddress() {
        return mPOSDeviceAddress;
    }

    public File getCashDeviceAddress() {
        return mCashDeviceAddress;
    }

    // 获取设备信息
    public PadDeviceBean getPadDevice() {
        // Returns null when the stored info is null or empty, and also when parsing throws; the
        // error is logged and not passed on.
        try {
            String deviceInfo = XCSetting.getDeviceInfo();
            L.dw("Device info:" + deviceInfo);
            if (!TextUtils.isEmpty(deviceInfo)) {
                return GsonUtils.fromJson(deviceInfo, PadDeviceBean.class);
            }
        } catch (Exception e) {
            L.dw("Device error:" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    // 检查是否有此串口
    @SuppressWarnings("all")
    public static boolean verifySerial(File deviceAddress) {
        // A path that does not exist fails both checks, so it counts as unavailable; a null file
        // throws NullPointerException.
        if (!deviceAddress.canRead() || !deviceAddress.canWrite()) {
            return false;
        } else {
            return true;
        }
    }

    // ACM 串口地址缓存
    ArrayList<File> mACMSerialArray = new ArrayList<>();

    private void initACMSerialAddress() {
        // Clearing first means a repeated init rebuilds the list instead of adding duplicate
        // paths.
        mACMSerialArray.clear();
        // List order sets priority, because the first readable and writable path wins: ttyUSB6 is
        // tried before ttyUSB10 through ttyUSB19.
        mACMSerialArray.add(new File("/dev/ttyUSB6"));
        mACMSerialArray.add(new File("/dev/ttyUSB10"));
        mACMSerialArray.add(new File("/dev/ttyUSB11"));
        mACMSerialArray.add(new File("/dev/ttyUSB12"));
        mACMSerialArray.add(new File("/dev/ttyUSB13"));
        mACMSerialArray.add(new File("/dev/ttyUSB14"));
        mACMSerialArray.add(new File("/dev/ttyUSB15"));
        mACMSerialArray.add(new File("/dev/ttyUSB16"));
        mACMSerialArray.add(new File("/dev/ttyUSB17"));
        mACMSerialArray.add(new File("/dev/ttyUSB18"));
        mACMSerialArray.add(new File("/dev/ttyUSB19"));
    }

    // POS 串口地址缓存
    ArrayList<File> mPOSSerialArray = new ArrayList<>();

    private void initPOSSerialAddress() {
        mPOSSerialArray.clear();

        // The list holds only one candidate, so the POS scan succeeds only if this exact path is
        // accessible.
        mPOSSerialArray.add(new File("/dev/ttyS2"));
    }

    // 硬币机 串口地址缓存
    ArrayList<File> mCashSerialArray = new ArrayList<>();

    private void initCashSerialAddress() {
        mCashSerialArray.clear();
        mCashSerialArray.add(new File("/dev/ttyS3"));
    }

    // 获取有权限的ACM地址位置
    @SuppressWarnings("all")
    public boolean getACMDeviceSerialAddressStatus() {
        // Stops at the first match. For example, if ttyUSB6 is not writable but ttyUSB10 is,
        // mACMDeviceAddress becomes ttyUSB10 and the call returns true. With no match the field
        // keeps its earlier value.
        boolean hasSerialAccess = false;
        for (int i = 0; i < mACMSerialArray.size(); i++) {
            if (verifySerial(mACMSerialArray.get(i))) {
                mACMDeviceAddress = mACMSerialArray.get(i);
                hasSerialAccess = true;
                break;
            }
        }
        return hasSerialAccess;
    }

    // 获取有权限的POS控制板地址位置
    @SuppressWarnings("all")
    public boolean getPOSDeviceSerialAddressStatus() {
        // Same first-match scan as the ACM one, over the single POS candidate.
        boolean hasSerialAccess = false;
        for (int i = 0; i < mPOSSerialArray.size(); i++) {
            if (verifySerial(mPOSSerialArray.get(i))) {
                mPOSDeviceAddress = mPOSSerialArray.get(i);
                hasSerialAccess = true;
                break;
            }
        }
        return hasSerialAccess;
    }

    // 获取有权限的硬币机地址位置
    @SuppressWarnings("all")
    public boolean getCashDeviceSerialAddressStatus() {
        // Same first-match scan as the ACM one, over the single coin machine candidate.
        boolean hasSerialAccess = false;
        for (int i = 0; i < mCashSerialArray.size(); i++) {
            if (verifySerial(mCashSerialArray.get(i))) {
                mCashDeviceAddress = mCashSerialArray.get(i);
                hasSerialAccess = true;
                break;
            }
        }
        return hasSerialAccess;
    }
}
