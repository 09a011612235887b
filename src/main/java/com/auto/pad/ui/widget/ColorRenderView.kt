package com.auto.pad.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.tan

class ColorRenderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var progress: Float = 0f // Progress in percentage (0f - 100f)
    private val slantDegree = 15f // Slant degree
    private val stripeWidth = dpToPx(5f) // Width of each stripe
    private val stripeGap = dpToPx(5f) // Gap between stripes

    /**
     * Converts using densityDpi / 160, so 5dp at 480dpi gives 15px.
     */
    private fun dpToPx(dp: Float): Float {
        val density = resources.displayMetrics.densityDpi.toFloat()
        return dp * (density / 160f)
    }

    fun setProgress(progress: Int) {
        // Out-of-range input is clamped, so 150 draws as 100.
        this.progress = progress.coerceIn(0, 100).toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = measuredWidth.toFloat()
        val height = measuredHeight.toFloat()

        // Draw gray background
        paint.color = Color.GRAY
        canvas.drawRect(0f, 0f, width, height, paint)

        // Clip region whose top edge ends past the progress position by the slant offset
        val progressWidth = progress * width / 100f
        val path = Path()
        path.moveTo(0f, 0f) // Top-left corner
        // The top edge reaches past the progress position by height × tan(15°), about 0.27 ×
        // height, so a 40px-tall view adds about 10.7px.
        path.lineTo(progressWidth + height * tan(Math.toRadians(slantDegree.toDouble())).toFloat(), 0f) // Top-right corner
        path.lineTo(width, height) // Bottom-right corner
        path.lineTo(0f, height) // Bottom-left corner
        path.close()

        // Clip the canvas to the slanted region
        canvas.save()
        // The save comes before the clip so that restore() removes it.
        canvas.clipPath(path)

        // Draw diagonal stripes within the slanted clip
        var x = 0f
        // At zero progress the loop draws no stripes.
        while (x < progressWidth) {
            val stripePath = Path()
            stripePath.moveTo(x, 0f)
            stripePath.lineTo(x + stripeWidth + height * tan(Math.toRadians(slantDegree.toDouble())).toFloat(), 0f)
            stripePath.lineTo(x + stripeWidth + height * tan(Math.toRadians(slantDegree.toDouble())).toFloat(), height)
            stripePath.lineTo(x + stripeWidth, height)
            stripePath.close()

            paint.color = Color.parseColor("#FF5722")
            canvas.drawPath(stripePath, paint)

            // Each step advances by stripe width plus gap, 10dp.
            x += stripeWidth + stripeGap
        }

        // Restore the canvas to remove the clip
        canvas.restore()
    }
}
