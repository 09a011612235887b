/*
 * Shows the reset dialog, which plays a Lottie animation in its background view and uses the same
 * logo toggle and exit handler as the other dialogs here.
 */
package com.auto.pad.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView
import com.auto.pad.R
import com.auto.pad.manager.ConfigManager
import com.auto.pad.utils.LottieUtil

class ACMResetDialogFragment : BaseDialogFragment() {
    private var mLottieSwipeCard: LottieAnimationView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_dialog_acm_reset, null)
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        init(view)
        return view
    }

    private fun init(view: View) {
        val imgLogoCute: ImageView? = view.findViewById(R.id.img_logo_cute)
        if (imgLogoCute != null) {
            imgLogoCute.visibility = if (ConfigManager.isCuteLogo) View.VISIBLE else View.GONE
        }

        mLottieSwipeCard = view.findViewById(R.id.lottie_bg)
        // LottieUtil loads the animation from the path "lottie/device_cleanse.json", the same name
        // as the cleanse screen's, into the view kept in mLottieSwipeCard.
        LottieUtil.exAnim(mLottieSwipeCard, "lottie/device_cleanse.json")
        initClickExit(view)
    }

}
