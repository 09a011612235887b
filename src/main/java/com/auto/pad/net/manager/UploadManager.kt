/*
 * Uploads the zipped log file to the configured URL, with one retry. startUploadWork runs
 * UploadRunnable on a new thread, which checks the config, cancels any upload still in flight and
 * calls executeUploadWork. That method uses currentRetries to choose between a first attempt, one
 * delayed retry and giving up. uploadWork builds a POST or PUT request, and its observer sends
 * every failure back into executeUploadWork, while mDisposable holds the running request so that a
 * later run can cancel it.
 */
package com.auto.pad.net.manager

import com.auto.pad.entity.UploadFileBean
import com.auto.pad.manager.ConfigManager
import com.auto.pad.net.request.body.PostFileRequestBody
import com.auto.pad.net.request.body.PutFileRequestBody
import com.auto.pad.net.request.rx.WorkObserver
import com.auto.pad.utils.L
import com.auto.pad.utils.LogFileUtils
import com.auto.pad.utils.RxTimer
import com.auto.pad.utils.UploadFileUtils
import com.blankj.utilcode.util.FileUtils
import io.reactivex.disposables.Disposable
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

/**
 * enName: UploadManager
 * des: 上传文件管理
 */
object UploadManager {
    /**
     * Counts the attempts in the current cycle: 0 when idle, 1 after the first try and 2 after the
     * retry.
     */
    var currentRetries = 0
    var mDisposable: Disposable? = null

    class UploadRunnable : Runnable {
        override fun run() {
            val uploadUrl = ConfigManager.getConfig().logUploadUrl
            if (uploadUrl.isNullOrEmpty()) {
                L.dw("上传日志Url为空，取消上传任务")
                return
            }
            var uploadType = ConfigManager.getConfig().uploadToServerType
            // Type 1 sends a multipart POST and type 2 a raw PUT; any other value falls back to
            // POST.
            if (uploadType != 1 && uploadType != 2) {
                L.dw("上传日志类型错误，使用默认POST上传")
                uploadType = 1
            }
            // A new run cancels a request that is still in flight, so the observer of that request
            // gets no result.
            mDisposable?.let {
                if (!it.isDisposed) {
                    L.dw("有任务进行中，取消之前的任务重新上传")
                    it.dispose()
                }
            }
            executeUploadWork(uploadType, uploadUrl)
        }

    }

    fun startUploadWork() {
        L.dw("创建上传任务")
        Thread(UploadRunnable()).start()
    }

    fun executeUploadWork(uploadType: Int, uploadUrl: String) {
        // Example of a failing upload: the first call moves 0 to 1 and uploads. Its failure finds
        // 1, moves to 2 and uploads again after the 30000 timer. That failure finds 2 and resets
        // to 0.
        if (currentRetries == 0) {
            currentRetries++
            uploadWork(uploadType, uploadUrl)
        } else if (currentRetries > 1) {
            // The upload status stays as the writer set it, so the next upload comes with the
            // next day.
            L.dw("上传失败，无重试次数")
            // Resetting to 0 lets the next startUploadWork begin a fresh cycle.
            currentRetries = 0
        } else {
//          传输失败30s后执行第二次重试
            L.dw("上传重试，30秒后执行")
            // The retry moves the counter to 2, so a failed retry gives up.
            currentRetries++
            RxTimer.getInstance()
                .timer("executeUploadWork",
                    30000
                ) {
                    L.dw("重试上传开始")
                    uploadWork(uploadType, uploadUrl)
                }
        }
    }

    private fun uploadWork(uploadType: Int, uploadUrl: String) {
        val observer = object : WorkObserver<Response<UploadFileBean>>() {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                // Kept so that UploadRunnable can cancel this request.
                mDisposable = d
            }

            override fun onSuccess(entity: Response<UploadFileBean>?) {
                mDisposable = null
                entity?.let {
                    L.dw("上传结果：${it.code()},${it.message()}")
                }
                // Any status from 200 to 206 counts as success; a null response goes to the
                // failure branch.
                if (entity != null
                    && entity.code() == 200
                    || entity?.code() == 201
                    || entity?.code() == 202
                    || entity?.code() == 203
                    || entity?.code() == 204
                    || entity?.code() == 205
                    || entity?.code() == 206
                ) {
                    L.dw("上传成功")
                    currentRetries = 0
                } else {
                    L.dw("上传失败")
                    executeUploadWork(uploadType, uploadUrl)
                }
            }

            override fun onFail(msg: String) {
                mDisposable = null
                L.dw("上传错误-> onFail：$msg")
                executeUploadWork(uploadType, uploadUrl)
            }
        }

        // Both modes send this file, but only POST rebuilds the zip first, so PUT sends whatever
        // zip was last written there.
        val localPath = "/data/data/com.auto.wlz_pad/files/Log.zip"
        val localFile = File(localPath)
        if (uploadType == 1) {
            //POST 上传文件
            LogFileUtils.zipFilesLastAllDaysLog(localPath)
            //POST 上传
            L.dw("upload POST -> isFile-> $localPath, exists-> ${FileUtils.isFileExists(localFile)}")
            //1.创建RequestBody，用于监听上传进度
            val requestFile: RequestBody = PostFileRequestBody(localFile)
                .getRequestBody("multipart/form-data".toMediaTypeOrNull()) { written, total ->
                    L.d("上传进度-> process-> $written,total-> $total, url-> $uploadUrl localPath-> $localPath")
                }
            //2.创建MultipartBody.Part
            val body = MultipartBody.Part.createFormData("file", localFile.name, requestFile)

            //3.传入RequestBody(使用了自定义包装后的requestBody)
            UploadFileUtils.uploadFileToServerPOST(uploadUrl, body, observer)

        } else {
            //PUT 上传
            L.dw("upload PUT -> isFile-> $localPath, exists-> ${FileUtils.isFileExists(localFile)}")
            val body = PutFileRequestBody(localFile)
                .getRequestBody { written, total ->
                    L.d("上传进度-> process-> $written,total-> $total, url-> $uploadUrl localPath-> $localPath")
                }
            UploadFileUtils.uploadFileToServerPUT(uploadUrl, body, observer)
        }
    }

}
