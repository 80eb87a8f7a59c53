/*
 * Draws a circular progress ring and animates it up to a percent. Both stroke paints share one
 * width: a full grey ring and a round-capped arc. setPercentData() stores each animation frame in
 * mPercent and invalidates. onDraw() then redraws both inside the largest centred square.
 */
package com.solriza.eartheye.view.customView

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import com.solriza.eartheye.R
import com.solriza.eartheye.dip

/**
 * 圆环进度：a grey ring with an arc from the top, clockwise, for the percent.
 */
class CircleBarView : View {

    private val mRingPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mArcPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mRect = RectF()

    // 当前绘制的百分比 0..100
    private var mPercent = 0f

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initialize(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initialize(context)
    }

    private fun initialize(context: Context) {
        // The stroke is 10 dp in pixels, rounded. At density 3, (10 × 3 + 0.5) gives 30 px.
        val stroke = context.dip(10f).toFloat()
        mRingPaint.style = Paint.Style.STROKE
        mRingPaint.strokeWidth = stroke
        mRingPaint.color = ContextCompat.getColor(context, R.color.c_divider)
        mArcPaint.style = Paint.Style.STROKE
        mArcPaint.strokeWidth = stroke
        mArcPaint.strokeCap = Paint.Cap.ROUND
        mArcPaint.color = ContextCompat.getColor(context, R.color.c_main)
    }

    /**
     * Animates the arc from 0 to percent (0..100) over one second with the given interpolator.
     */
    fun setPercentData(percent: Float, interpolator: TimeInterpolator) {
        // The target is clamped to 0..100, and each call animates again from 0.
        val animator = ValueAnimator.ofFloat(0f, percent.coerceIn(0f, 100f))
        animator.duration = 1000
        animator.interpolator = interpolator
        animator.addUpdateListener {
            mPercent = it.animatedValue as Float
            invalidate()
        }
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The rect is inset by half the stroke, so the stroke, centred on the rect's edge, stays
        // inside the view. A 300 by 200 view with a 30 px stroke gives size 200 and the rect (65,
        // 15, 235, 185).
        val half = mRingPaint.strokeWidth / 2
        val size = Math.min(width, height).toFloat()
        mRect.set(
            (width - size) / 2 + half, (height - size) / 2 + half,
            (width + size) / 2 - half, (height + size) / 2 - half
        )
        canvas.drawArc(mRect, 0f, 360f, false, mRingPaint)
        // Angle -90 is the top, and each percent adds 3.6 degrees, so 25 sweeps 90 degrees
        // clockwise.
        canvas.drawArc(mRect, -90f, mPercent * 3.6f, false, mArcPaint)
    }
}
