package com.auto.pad.manager

import com.auto.pad.base.AppData
import com.auto.pad.model.event.EventCoinOut
import com.auto.pad.model.event.EventQuery
import com.auto.pad.model.event.EventWear
import org.greenrobot.eventbus.EventBus

/**
 * Posts device events on the default EventBus; each method uses a fixed numeric code that
 * subscribers must match exactly.
 */
object EventManager {
    fun sendDeviceCleanse(isCleanse: Boolean) {
        // Cleanse on and off use separate codes with an empty payload.
        if(isCleanse){
            EventBus.getDefault().post(EventQuery(65281, ""))
        } else {
            EventBus.getDefault().post(EventQuery(65282, ""))
        }
    }

    fun sendDeviceProductUpdate() {
        EventBus.getDefault().post(EventQuery(61441, ""))
    }

    /**
     * Readings below AppData.sMinTemperature are raised to it before posting; e.g. with a minimum
     * of 0, a reading of -5 is posted as 0.
     */
    fun sendDeviceTemperaturePot(temperature: Int) {
        if (temperature < AppData.sMinTemperature) {
            EventBus.getDefault()
                .post(EventWear(61442, AppData.sMinTemperature))
        } else {
            EventBus.getDefault().post(EventWear(61442, temperature))
        }
    }

    /**
     * Clamped the same way as the pot reading, but under its own code.
     */
    fun sendDeviceTemperatureCake(temperature: Int) {
        if (temperature < AppData.sMinTemperature) {
            EventBus.getDefault()
                .post(EventWear(61443, AppData.sMinTemperature))
        } else {
            EventBus.getDefault().post(EventWear(61443, temperature))
        }
    }

    /**
     * Unlike the pot and cake readings, the ambient reading is posted without clamping.
     */
    fun sendDeviceTemperatureAmbient(temperature: Int) {
        EventBus.getDefault().post(EventWear(61444, temperature))
    }

    fun sendDeviceRemoteControl(status: String) {
        EventBus.getDefault().post(EventQuery(61696, status))
    }

    /**
     * Posts the same code as sendDeviceRemoteControl, so subscribers receive both as one event
     * type.
     */
    fun sendDeviceRemoteAvailability(status: String) {
        EventBus.getDefault().post(EventQuery(61696, status))
    }

    fun sendDeviceRemoteACM(status: String) {
        EventBus.getDefault().post(EventQuery(61697, status))
    }


    fun sendDeviceProductionProgress(status: String) {
        EventBus.getDefault().post(EventQuery(61953, status))
    }

    fun sendDeviceReset(status: String) {
        EventBus.getDefault().post(EventQuery(61954, status))
    }

    fun sendDeviceAlarmChange() {
        EventBus.getDefault().post(EventQuery(62464, ""))
    }

    /**
     * Target and actual counts are posted together with onlyCode, which is passed through
     * unchanged.
     */
    fun sendCoinRefundResult(target: Int, reality: Int, onlyCode: Long) {
        EventBus.getDefault().post(EventCoinOut(62976, target, reality, onlyCode))
    }

    fun sendUpdateCheckResult(reality: Int) {
        EventBus.getDefault().post(EventWear(63488, reality))
    }
}
