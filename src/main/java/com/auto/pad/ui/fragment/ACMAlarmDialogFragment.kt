/*
 * Shows a full-screen alarm dialog with three included panels, one visible at a time, picked from
 * AlarmManager.mAlarmCode. onCreateView inflates the layout, hides the navigation bar and calls
 * init. init caches the three panels and the text view inside the alarm panel, then attaches the
 * exit handler from BaseDialogFragment. Each onResume calls updateMessage, which switches panels
 * inside an RxTimer callback, so the choice follows the code that is current when the callback
 * runs.
 */
package com.auto.pad.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.auto.pad.R
import com.auto.pad.manager.ConfigManager
import com.auto.pad.net.manager.AlarmManager
import com.auto.pad.utils.L
import com.auto.pad.utils.RxTimer

/**
 * The fields stay null until init runs, and every later access uses ?., so updateMessage skips any
 * panel the layout lacks.
 */
class ACMAlarmDialogFragment : BaseDialogFragment() {
    var mIncludeAcmAlarm: RelativeLayout? = null
    var mIncludeHyperpyrexia: RelativeLayout? = null
    var mIncludeDoorOpen:RelativeLayout? = null
    var mTvAlarmTxt:TextView?=null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_dialog_acm_alarm, null)
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        init(view)
        return view
    }

    private fun init(view: View) {
        mIncludeAcmAlarm = view.findViewById<RelativeLayout>(R.id.include_acm_alarm)
        mIncludeHyperpyrexia = view.findViewById<RelativeLayout>(R.id.include_hyperpyrexia)
        mIncludeDoorOpen = view.findViewById<RelativeLayout>(R.id.include_door_open)

        // The text view is looked up inside the alarm panel, not the whole view, so it is null
        // when that panel is missing.
        mTvAlarmTxt = mIncludeAcmAlarm?.findViewById<TextView>(R.id.tv_alarm_txt)

        val imgLogoCute: ImageView? = view.findViewById(R.id.img_logo_cute)
        if (imgLogoCute != null) {
            // The logo shows only when ConfigManager.isCuteLogo is true, and a layout without this
            // image is skipped.
            imgLogoCute.visibility = if (ConfigManager.isCuteLogo) View.VISIBLE else View.GONE
        }
        initClickExit(view)
    }

    override fun onResume() {
        super.onResume()
        updateMessage()
    }

    override fun updateMessage() {
        L.dw("ACMAlarmDialogFragment updateMessage")
        // The panel switch runs in the RxTimer callback under the tag "ACMAlarmDialogFragment"
        // with 300 as the time argument, so it happens after updateMessage returns.
        RxTimer.getInstance().timer("ACMAlarmDialogFragment", 300){
            AlarmManager.mAlarmCode.let {
                // The code's string form is matched in order: a code containing "450D-0001" shows
                // only the door panel, and one containing "450D-0003" shows only the hyperpyrexia
                // panel. Any other code shows the alarm panel. A code containing both strings
                // takes the first branch.
                when {
                    it.toString().contains("450D-0001") -> {
                        mIncludeAcmAlarm?.run {
                            // Each panel's visibility is written only when it differs from the
                            // target value.
                            if (visibility != View.GONE)
                                visibility = View.GONE
                        }
                        mIncludeHyperpyrexia?.run {
                            if (visibility != View.GONE)
                            visibility = View.GONE
                        }
                        mIncludeDoorOpen?.run {
                            if (visibility != View.VISIBLE)
                                visibility = View.VISIBLE
                        }
                    }
                    it.toString().contains("450D-0003") -> {
                        mIncludeAcmAlarm?.run {
                            if (visibility != View.GONE)
                            visibility = View.GONE
                        }
                        mIncludeHyperpyrexia?.run {
                            if (visibility != View.VISIBLE)
                            visibility = View.VISIBLE
                        }
                        mIncludeDoorOpen?.run {
                            if (visibility != View.GONE)
                            visibility = View.GONE
                        }
                    }
                    else -> {
                        mIncludeAcmAlarm?.run {
                            if (visibility != View.VISIBLE)
                            visibility = View.VISIBLE
                        }
                        mIncludeHyperpyrexia?.run {
                            if (visibility != View.GONE)
                            visibility = View.GONE
                        }
                        mIncludeDoorOpen?.run {
                            if (visibility != View.GONE)
                            visibility = View.GONE
                        }
                        mTvAlarmTxt?.run {
                                // The text is set only while the fragment has a context, using the
                                // device_alarm_code string as the format pattern and the raw alarm
                                // code as its single argument.
                                this@ACMAlarmDialogFragment.context?.getString(R.string.device_alarm_code)?.run {
                                    text = String.format(this, it)
                                }
                        }

                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): ACMAlarmDialogFragment {
            return ACMAlarmDialogFragment()
        }
    }
}
