/*
 * Demo screen that drives several custom progress and stripe widgets. A Handler on the main looper
 * advances the stripe bar once a second; its ticks start in onResume and are removed in onPause
 * and onDestroy. findView looks up the views and attaches every listener: a button steps the
 * tilted bar through animated increments, one seek bar slides the colorful view sideways, and the
 * other writes a radius into static state on LiveLikeColorfulViewV3. The remaining lifecycle hooks
 * are empty, and both layout getters return the same layout.
 */
package com.auto.pad.ui.activity

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import com.auto.pad.R
import com.auto.pad.ui.base.BaseActivity
import com.auto.pad.ui.widget.ColorRenderView
import com.auto.pad.ui.widget.LiveLikeColorfulViewV3
import com.auto.pad.ui.widget.StripeProgressBar
import com.auto.pad.ui.widget.StripedProgressHorizontalBar
import com.auto.pad.utils.L

class MyCustomProgressBarActivity : BaseActivity() {
    private var colorfulView: LiveLikeColorfulViewV3? = null
    private var seekBarX: SeekBar? = null
    private var seekBarRadius: SeekBar? = null
    private var tvTranslationX: TextView? = null
    private var tvRadius: TextView? = null
    var stripeProgressBar: StripeProgressBar? = null
    var mProcess: Float = 0f
    var colorView: ColorRenderView? = null
    private var tiltedProgressBar: StripedProgressHorizontalBar? = null
    private var btnSetProgress: Button? = null
    var process: Float = 0.1f


    // Advances the stripe progress bar by 5 every second, wrapping back to 0 after reaching 100
    var handler: Handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only message code 100 is handled, the same code that onResume posts and that onPause
            // and onDestroy remove.
            if (msg.what == 100) {
                mProcess += 5
                // The handler re-posts itself before updating, so ticks keep coming once a second
                // until onPause removes them; onResume starts them again.
                sendEmptyMessageDelayed(100, 1000)
                if (mProcess > 100) {
                    mProcess = 100f
                }
                stripeProgressBar?.also {
                    it.progress = mProcess
                }
                // The reset comes after the bar is shown at 100, so 100 stays on screen for one
                // second. The next tick then shows 5, not 0: 95 → 100 is displayed, mProcess
                // becomes 0, and the next tick adds 5.
                if (mProcess >= 100) {
                    mProcess = 0f
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the first tick is posted here, one second after resume; handleMessage keeps the
        // chain going from there.
        handler.sendEmptyMessageDelayed(100, 1000);
    }

    override fun onPause() {
        super.onPause()
        handler.removeMessages(100)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending ticks are removed again here, so no queued message can reach the handler after
        // the activity is destroyed.
        handler.removeMessages(100)
    }

    override fun findView() {
        colorfulView = findViewById(R.id.colorful_view)
        seekBarX = findViewById(R.id.seek_bar_x)
        seekBarRadius = findViewById(R.id.seek_bar_radius)
        tvTranslationX = findViewById(R.id.tv_translation_x)
        tvRadius = findViewById(R.id.tv_radius)
        stripeProgressBar = findViewById(R.id.stripe_progress_bar)
        colorView = findViewById(R.id.color_view)
        colorView?.setProgress(55)


        tiltedProgressBar = findViewById(R.id.tiltedProgressBar)
        btnSetProgress = findViewById(R.id.btnSetProgress)
        btnSetProgress?.setOnClickListener {
            // process starts at 0.1 and each click adds 0.08. The twelfth click passes about 1.06,
            // and the thirteenth resets it and passes 0.08.
            if (process > 1f) {
                process = 0f
            }
            process += 0.08f
            tiltedProgressBar?.animateProgress(process, 2000L)
        }

        // post queues startAnimation to run later on the UI thread, after findView has returned,
        // instead of running it inline.
        colorfulView?.post {
            colorfulView?.startAnimation()
        }
        seekBarX?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The offset is the seek value taken as a percentage of the view's width, minus
                // one full width. With a width of 400, progress 25 gives 100 - 400 = -300.
                // Progress 0 shifts the view a whole width to the left, and progress 100 leaves it
                // at 0.
                val translationX = if (colorfulView != null) {
                    progress * colorfulView!!.width / 100f - colorfulView!!.width
                } else {
                    0f
                }
                L.d("seekBarX onProgressChanged translationX = $translationX, progress = $progress")
                colorfulView?.translationX = translationX
                tvTranslationX?.text = "平移 x: $progress"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        seekBarRadius?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The value is offset so that progress 0 still gives a radius of 15.0.
                val radius = progress + 15.0
                L.d("seekBarRadius onProgressChanged radius = $radius, progress = $progress")
                // This writes a static field on the view class, so it affects every
                // LiveLikeColorfulViewV3 instance and stays set after this activity is gone.
                LiveLikeColorfulViewV3.COLORFUL_VIEW_RADIUS = radius
                tvRadius?.text = "条纹角度: $radius"

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })

    }

    /**
     * The RK3288 1024x768 variant and the default use the same layout.
     */
    override fun getLayoutResIdRK3288_1024x768(): Int {
        return R.layout.activity_my_custom_progress_bar
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_my_custom_progress_bar
    }

    override fun setListener() {

    }

    override fun applyData() {

    }

    companion object {
        const val TEST_STR = "MyCustomProgressBarActivity"
    }
}
