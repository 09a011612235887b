/*
 * Application entry point that sets the process language, installs a crash logger, starts the
 * websocket service, opens the serial managers, sets the video player backend and configures
 * update checks. It also keeps a single DAO master and session in static fields, created on first
 * request. The static app field is set early in onCreate, so code that reads it before then sees
 * null.
 */
package com.auto.pad.base;

import static com.auto.pad.constant.Constants.DB_NAME;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.auto.pad.dao.base.db.DaoMaster;
import com.auto.pad.dao.base.db.DaoSession;
import com.auto.pad.dao.helper.SQLiteOpenHelper;
import com.auto.pad.device.serial.acm.manager.ProductionManager;
import com.auto.pad.device.serial.coin.manager.CoinOutSerialManager;
import com.auto.pad.device.serial.pos.manager.POSSerialManager;
import com.auto.pad.manager.ConfigManager;
import com.auto.pad.manager.EventManager;
import com.auto.pad.manager.LanguageManager;
import com.auto.pad.net.request.OKHttpUpdateHttpService;
import com.auto.pad.net.ws.WsService;
import com.auto.pad.type.UpdateEnum;
import com.auto.pad.utils.DropCrash;
import com.auto.pad.utils.EDensityUtils;
import com.auto.pad.utils.L;
import com.auto.pad.utils.LanguageUtil;
import com.auto.pad.utils.LogFileUtils;
import com.auto.pad.video.IjkPlayerManagerImpl;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.logs.ILogger;

public class BaseApplication extends Application {
    /**
     * Shared by getDaoMaster and getDaoSession, so every caller gets the same database handle and
     * session.
     */
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    public static BaseApplication app;

    /**
     * Reads the stored language and country from LanguageManager and applies them to this
     * application context.
     */
    public void changeLanguage() {
        String language = LanguageManager.INSTANCE.getLanguageCurrentLanguage();
        String country = LanguageManager.INSTANCE.getLanguageCurrentCountry();
        LanguageManager.INSTANCE.changeLanguage(this, language, country);
        L.d("setLanguage: " + country + "," + language);
    }


    /**
     * The base context is wrapped with the selected language's configuration before super is
     * called, so resources load in that locale from the start.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        String language = LanguageUtil.INSTANCE.getSelectedLanguage(newBase);
        Context newContext = LanguageUtil.INSTANCE.updateContextConfiguration(newBase, language);
        super.attachBaseContext(newContext);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other initialisation so later steps and other classes can reach the
        // application instance.
        app = this;
        LogFileUtils.checkDateChange();

        // Installed before the service and serial managers start, so a crash during their setup is
        // still logged.
        initCrash();
        L.dw("APP-> 重启过 " + ConfigManager.INSTANCE.getConfig());
        L.dw("分辨率->" + EDensityUtils.getMetricPixels(this));

        //启动websocket 服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android8.0以上
            startForegroundService(new Intent(this, WsService.class));
        } else {
            // Before Android 8.0 a plain service start is enough; from 8.0 the branch above starts
            // it as a foreground service.
            startService(new Intent(this, WsService.class));
        }
        //初始化出货串口
        ProductionManager.getInstance();


        // POS serial setup runs after the dispenser serial manager and before the coin serial
        // manager.
        POSSerialManager.INSTANCE.initCreate();
        //初始化投币机串口
        CoinOutSerialManager.INSTANCE.initCreate();
        // A failure reading the version name is printed and startup continues.
        try {
            String versionName = AppUtils.getAppVersionName();
            String appVersion = "[" + versionName + "]";
            L.dw("appVersion->" + appVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置GSYVideoPlayer为IjkPlayerManagerImpl管理
        PlayerFactory.setPlayManager(IjkPlayerManagerImpl.class);
        // 设置日志等级
        IjkPlayerManager.setLogLevel(8);


        //初始化自动更新
        initUpdate();

    }

    //创建数据库
    public static DaoMaster getDaoMaster(Context context) {
        // The first call opens the writable database named DB_NAME; later calls return that handle
        // and ignore their context.
        if (daoMaster == null) {
            SQLiteOpenHelper devOpenHelper = new SQLiteOpenHelper(context, DB_NAME);
            daoMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
        }
        return daoMaster;
    }

    //完成对数据库的添加、删除、修改、查询升级操作。
    public static DaoSession getDaoSession(Context context) {
        // The session is made once from the shared master, creating the master first if it does
        // not exist yet.
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    private void initUpdate() {
        XUpdate.get()
                //是否仅使用wifi存储权限下才会检查更新
                .isWifiOnly(false)
                //默认设置是否使用get请求检查版本
                .isGet(false)
                //默认设置是否自动模式
                .isAutoMode(false)
                //设置更新失败监听
                .setOnUpdateFailureListener(new OnUpdateFailureListener() {
                    @Override
                    public void onFailure(UpdateError error) {
                        // A null error is ignored, so no toast or log is shown.
                        if (error == null) return;
                        ToastUtils.showShort(error.toString());
                        L.dw("检查更新错误：" + error + ",code->" + error.getCode());
                        // 2001    检查新版本请求后台异常，请联系服务端人员
                        // 2002    未连接到网络，请检查网络是否开启
                        if (error.getCode() == 2001 || error.getCode() == 2002) {
                            // Only error codes 2001 and 2002 send the no-network update result;
                            // other codes are just shown and logged.
                            L.dw("发送通知");
                            EventManager.INSTANCE.sendUpdateCheckResult(UpdateEnum.UPDATE_NO_NETWORK.getType());

                        }
                    }
                })
                //设置是否支持静默安装
                .supportSilentInstall(false)
                //实现网络请求功能
                .setIUpdateHttpService(new OKHttpUpdateHttpService())
                //这个必须初始化
                .init(this);
    }

    private void initUpdateDebug() {
        //提前设置XUpdate的日志回调，可定制自己的日志框架
        XUpdate.get().setILogger(new ILogger() {
            @Override
            public void log(int level, String tag, String msg, Throwable throwable) {
                L.d();
            }
        });
    }

    /**
     * The handler logs both message forms, then writes the whole throwable to the log.
     */
    private void initCrash() {
        DropCrash.init((thread, throwable) -> {
            L.dw("Crash - " + throwable.getLocalizedMessage());
            L.dw("Crash - " + throwable.getMessage());
            // write the uncaught exception to the log
            L.writeException(throwable);
        });
    }

}
