package io.kobe.moblyar.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * The centre pointer: a grey ring while it is off a plane, a filled white dot in the ring while
 * it is over one. Drawn at the centre of its bounds, or of the canvas when it has none (overlay).
 */
class IndicatorDrawable(context: Context) : Drawable() {
    private val radius = 16 * context.resources.displayMetrics.density
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = radius / 4
    }
    private val dot = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private var isHit = false

    fun setEnabled(isHit: Boolean) {
        this.isHit = isHit
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val area = if (bounds.isEmpty) canvas.clipBounds else bounds
        val x = area.exactCenterX()
        val y = area.exactCenterY()
        ring.color = if (isHit) Color.WHITE else Color.GRAY
        ring.alpha = dot.alpha
        canvas.drawCircle(x, y, radius, ring)
        if (isHit) canvas.drawCircle(x, y, radius / 2, dot)
    }

    override fun setAlpha(alpha: Int) {
        dot.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        ring.colorFilter = colorFilter
        dot.colorFilter = colorFilter
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
