/*
 * Contract for a task that is fed hex data and can be opened, stopped and shut down.
 */
package com.auto.pad.device.serial.iInterface.task

import com.auto.pad.device.serial.entity.HexData

interface IReaderTask {

    fun offer(data: HexData?)

    fun openTask()

    fun stopTask()

    fun shutDownThread()
}
