/*
 * Shows the device-cleanse dialog. It inflates its layout, hides the navigation bar and toggles
 * the logo from ConfigManager. It then loads two mipmap icons into their image views through
 * PictureUtils and attaches the base class's exit handler.
 */
package com.auto.pad.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.auto.pad.R
import com.auto.pad.manager.ConfigManager
import com.auto.pad.utils.PictureUtils

/**
 * 设备清洗界面
 */
class ACMDeviceCleanseDialogFragment : BaseDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_device_cleanse_1024x768, null)
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        init(view)
        return view
    }

    private fun init(view: View) {
        val imgLogoCute: ImageView? = view.findViewById(R.id.img_logo_cute)
        if (imgLogoCute != null) {
            imgLogoCute.visibility = if (ConfigManager.isCuteLogo) View.VISIBLE else View.GONE
        }

        // Each call passes the fragment context, the target image view, 0f and a mipmap resource,
        // and the two calls differ only in view and icon.
        PictureUtils.roundnessPictureCache(context, view.findViewById<ImageView>(R.id.img_device_cleanse),0f,R.mipmap.icon_device_cleanse)
        PictureUtils.roundnessPictureCache(context, view.findViewById<ImageView>(R.id.img_device_cleanse_m),0f,R.mipmap.icon_device_cleanse_m)

        initClickExit(view)
    }
}
