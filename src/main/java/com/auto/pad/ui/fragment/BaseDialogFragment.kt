/*
 * Gives each dialog in this package a non-cancelable, untitled window sized to the screen.
 * onCreateDialog builds that window with mDialogWindowBackgroundDrawable, so
 * setDialogWindowBackgroundDrawable only takes effect before the dialog is created.
 * setCanceledOnTouchOutside takes effect when onStart runs. Subclasses inflate their own views,
 * call initClickExit for the version label and exit handler, and override updateMessage to refresh
 * their content.
 */
package com.auto.pad.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.auto.pad.R
import com.auto.pad.ui.manager.ActivityManager
import com.auto.pad.utils.L
import com.auto.pad.utils.Util
import com.blankj.utilcode.util.ScreenUtils

import kotlin.system.exitProcess

abstract class BaseDialogFragment : DialogFragment() {

    private var isCanceledOnTouchOutside = false
    var mDialogWindowBackgroundDrawable: Drawable? = null
    var mTvVersion:TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cancelable is set false here and again on the dialog in onStart, so the back key does
        // not dismiss it.
        setCancelable(false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val container = FrameLayout(requireActivity())
        container.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val dialog = Dialog(requireActivity(), R.style.start_dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // keepScreenOn on the root container keeps the display awake while the dialog is showing.
        container.keepScreenOn = true
        dialog.setContentView(container)
        // The default background is loaded only when no drawable was set beforehand.
        if (mDialogWindowBackgroundDrawable==null){
            mDialogWindowBackgroundDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.dialog_window)
        }
        dialog.window!!.setBackgroundDrawable(mDialogWindowBackgroundDrawable)
        dialog.window!!.setLayout(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
        dialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return dialog
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The dialog already exists here because onCreateDialog runs before onCreateView, and the
        // animation style is set before the view is attached.
        dialog!!.window!!.attributes.windowAnimations = R.style.anim_dialog
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            dialog!!.setCancelable(false)
            dialog!!.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    fun initClickExit(view: View) {
        mTvVersion =  view.findViewById<TextView>(R.id.tv_version)
        mTvVersion?.text = "52602211"

        mTvVersion?.setOnClickListener {
            // The exit runs only when Util.isExitProcess accepts the value from Util.secondTime.
            // Then ActivityManager's exit is called and the process ends with status 0.
            if (Util.isExitProcess(Util.secondTime())) {
                ActivityManager.getInstance().exit()
                exitProcess(0)
            }
        }
    }

    open fun updateMessage() {}

    open fun updateMessage(message: String) {
    }

    fun setDialogWindowBackgroundDrawable(dialogDrawable: Drawable?) {
        // A null argument is ignored, keeping the earlier or default drawable.
        if (dialogDrawable != null) {
            mDialogWindowBackgroundDrawable = dialogDrawable
        }
    }

    fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) {
        isCanceledOnTouchOutside = canceledOnTouchOutside
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The fragment is first removed in its own transaction and then shown, and a failure in
        // either step is logged through L rather than thrown to the caller.
        try {
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            L.dw("dialogFragment show error—>" + e.message)
            L.writeException(e)
        }
    }
}
