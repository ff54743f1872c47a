/*
 * An animated round view. A main-thread Runnable adds to phase and invalidates every period
 * milliseconds. onDraw then clips to an oval and draws two sine waves from the current phase, the
 * rear one a quarter cycle ahead. The timer runs only after startWaveTimer is called and stops on
 * detach.
 */
package com.zenmerex.homework.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import kotlin.math.PI
import kotlin.math.sin

/**
 * A round button filled with two water waves that move sideways, one step every period.
 */
class WaveView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFF3C4.toInt() }
    private val backWavePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x80FFC300.toInt() }
    private val frontWavePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFC300.toInt() }
    private val circlePath = Path()
    private val wavePath = Path()
    private val waveHandler = Handler(Looper.getMainLooper())

    // 每一步的间隔（毫秒）
    private var period = 100

    // 波浪的相位，每一步前进一点
    private var phase = 0.0

    private val waveStep = object : Runnable {
        override fun run() {
            // At PI/8 a step, a full cycle takes 16 steps; at 100 ms a step, that is 1.6 s.
            phase += PI / 8
            invalidate()
            waveHandler.postDelayed(this, period.toLong())
        }
    }

    /**
     * The new period applies from the next reschedule; a step already posted keeps the old delay.
     */
    fun setPeriod(period: Int) {
        this.period = period
    }

    /**
     * Moves the waves every period until the view leaves the window.
     */
    fun startWaveTimer() {
        // Removed first so that a second call restarts the timer instead of running two chains at
        // double speed.
        waveHandler.removeCallbacks(waveStep)
        waveHandler.postDelayed(waveStep, period.toLong())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Re-attaching does not restart the timer; startWaveTimer must be called again.
        waveHandler.removeCallbacks(waveStep)
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        circlePath.reset()
        circlePath.addOval(0f, 0f, w, h, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(circlePath)
        canvas.drawPath(circlePath, circlePaint)
        drawWave(canvas, w, h, phase + PI / 2, backWavePaint)
        drawWave(canvas, w, h, phase, frontWavePaint)
        canvas.restore()
    }

    /**
     * One sine period across the width, its middle a little below the centre.
     */
    private fun drawWave(canvas: Canvas, w: Float, h: Float, phase: Double, paint: Paint) {
        // With h = 120 the amplitude is 10 and the middle is at y = 66, so the wave runs between
        // 56 and 76.
        val amplitude = h / 12
        wavePath.reset()
        wavePath.moveTo(0f, h)
        var x = 0f
        while (x <= w) {
            wavePath.lineTo(x, (h * 0.55f + amplitude * sin(2 * PI * x / w + phase)).toFloat())
            x += 2f
        }
        // The path starts and ends at the bottom corners, so closing it fills everything below the
        // curve. This line also reaches the right edge when the 2 px steps stop short of w.
        wavePath.lineTo(w, h)
        wavePath.close()
        canvas.drawPath(wavePath, paint)
    }
}
