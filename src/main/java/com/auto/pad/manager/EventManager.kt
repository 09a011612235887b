/*
 * Wraps posts to the default EventBus so device, coin and firmware updates reach subscribers as
 * typed events. Each method picks a Constants event code and pairs it with a payload: EventQuery
 * carries a string (empty where there is none), EventWear an integer and EventCoinOut the refund
 * figures. No state is held, and every call posts exactly one event.
 */
package com.auto.pad.manager

import com.auto.pad.base.AppData
import com.auto.pad.constant.Constants
import com.auto.pad.model.event.EventCoinOut
import com.auto.pad.model.event.EventQuery
import com.auto.pad.model.event.EventWear
import org.greenrobot.eventbus.EventBus

object EventManager {
    /**
     * True posts the cleanse-start code and false the cleanse-end code, both with an empty string.
     */
    fun sendDeviceCleanse(isCleanse: Boolean) {
        if(isCleanse){
            EventBus.getDefault().post(EventQuery(Constants.MAIN_DEVICE_CLEANSE_START, ""))
        } else {
            EventBus.getDefault().post(EventQuery(Constants.MAIN_DEVICE_CLEANSE_END, ""))
        }
    }

    fun sendDeviceProductUpdate() {
        EventBus.getDefault().post(EventQuery(Constants.MAIN_DEVICE_PRODUCT_UPDATE, ""))
    }

    /**
     * Readings below AppData.sMinTemperature are raised to it; e.g. with a minimum of 20, a
     * reading of 15 posts 20 and a reading of 25 posts 25.
     */
    fun sendDeviceTemperaturePot(temperature: Int) {
        if (temperature < AppData.sMinTemperature) {
            EventBus.getDefault()
                .post(EventWear(Constants.MAIN_DEVICE_TEMPERATURE_POT, AppData.sMinTemperature))
        } else {
            EventBus.getDefault().post(EventWear(Constants.MAIN_DEVICE_TEMPERATURE_POT, temperature))
        }
    }

    /**
     * Same clamp to AppData.sMinTemperature as the pot reading, under the cake code.
     */
    fun sendDeviceTemperatureCake(temperature: Int) {
        if (temperature < AppData.sMinTemperature) {
            EventBus.getDefault()
                .post(EventWear(Constants.MAIN_DEVICE_TEMPERATURE_CAKE, AppData.sMinTemperature))
        } else {
            EventBus.getDefault().post(EventWear(Constants.MAIN_DEVICE_TEMPERATURE_CAKE, temperature))
        }
    }

    /**
     * Unlike pot and cake, the ambient reading is posted without clamping.
     */
    fun sendDeviceTemperatureAmbient(temperature: Int) {
        EventBus.getDefault().post(EventWear(Constants.MAIN_DEVICE_TEMPERATURE_AMBIENT, temperature))
    }

    fun sendDeviceRemoteControl(status: String) {
        EventBus.getDefault().post(EventQuery(Constants.MAIN_DEVICE_REMOTE_CONTROL, status))
    }

    /**
     * Posts the same event code as sendDeviceRemoteControl, so subscribers receive identical
     * events from both methods.
     */
    fun sendDeviceRemoteAvailability(status: String) {
        EventBus.getDefault().post(EventQuery(Constants.MAIN_DEVICE_REMOTE_CONTROL, status))
    }

    fun sendDeviceRemoteACM(status: String) {
        EventBus.getDefault().post(EventQuery(Constants.MAIN_DEVICE_REMOTE_ACM, status))
    }


    fun sendDeviceProductionProgress(status: String) {
        EventBus.getDefault().post(EventQuery(Constants.MAIN_DEVICE_REMOTE_PRODUCTION_PROGRESS, status))
    }

    fun sendDeviceReset(status: String) {
        EventBus.getDefault().post(EventQuery(Constants.MAIN_DEVICE_ACM_RESET, status))
    }

    fun sendDeviceAlarmChange() {
        EventBus.getDefault().post(EventQuery(Constants.MAIN_DEVICE_ACM_ALARM_CHANGE, ""))
    }

    /**
     * The three values are passed through unchanged.
     */
    fun sendCoinRefundResult(target: Int, reality: Int, onlyCode: Long) {
        EventBus.getDefault().post(EventCoinOut(Constants.MAIN_DEVICE_COIN_REFUND_RESULT, target, reality, onlyCode))
    }

    fun sendUpdateCheckResult(reality: Int) {
        EventBus.getDefault().post(EventWear(Constants.MAIN_FIRMWARE_UPDATE_CHECK_RESULT, reality))
    }
}
