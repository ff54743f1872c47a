/*
 * Supplies the frame loop, racket and status text shared by the refresh-header games, leaving
 * resetGame, nextFrame and drawGame to subclasses. The refresh layout drives it. A pull-down
 * resets the game and shows the prompt. The start of the refresh animation resets it again and
 * starts a self-reposting runnable that advances one frame every 16 ms, and finishing removes that
 * runnable. Subclasses share status and racketY, and every status change goes through changeStatus
 * so the view redraws and the single listener is told.
 */
package com.zenmerex.homework.view.refresh.fungame

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/**
 * A refresh header that plays a game while the list refreshes. The player drags the racket on the
 * right up and down; the game runs one frame every 16 ms from the start of the refresh until it
 * ends or the refresh finishes. Each change of state goes to the listener:
 * 0 pulling down, 1 playing, 2 game over, 3 refresh finished.
 */
abstract class FunGameView(context: Context, attrs: AttributeSet?) :
        SimpleComponent(context, attrs, 0), RefreshHeader {

    companion object {
        const val STATUS_PREPARE = 0
        const val STATUS_PLAYING = 1
        const val STATUS_OVER = 2
        const val STATUS_FINISHED = 3
        private const val FRAME_MS = 16L
    }

    /**
     * Holds one of the STATUS_ values; the frame loop and racket dragging both run only while it
     * is STATUS_PLAYING.
     */
    protected var status = STATUS_PREPARE

    // 挡板中心的纵坐标
    protected var racketY = 0f

    /**
     * Only one listener is kept; each setStatusChangeListener call replaces the previous one.
     */
    private var statusListener: ((Int) -> Unit)? = null

    protected val density = resources.displayMetrics.density

    private val racketPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 16 * density
        textAlign = Paint.Align.CENTER
    }

    /**
     * Status is checked before anything else. When nextFrame switches to STATUS_OVER, that frame
     * still redraws and reposts once, and the next run stops the loop.
     */
    private val frame = object : Runnable {
        override fun run() {
            if (status != STATUS_PLAYING) return
            nextFrame()
            invalidate()
            postDelayed(this, FRAME_MS)
        }
    }

    init {
        // Without this the header gets no onDraw calls, and neither the game nor the racket would
        // appear.
        setWillNotDraw(false)
        setBackgroundColor(0xFF3A3A3A.toInt())
    }

    fun setStatusChangeListener(listener: (Int) -> Unit) {
        statusListener = listener
    }

    /**
     * Status is written before the listener runs, so a listener that reads the view sees the new
     * value.
     */
    protected fun changeStatus(newStatus: Int) {
        status = newStatus
        invalidate()
        statusListener?.invoke(newStatus)
    }

    protected fun racketWidth() = 6 * density

    protected fun racketHeight() = height / 4f

    /**
     * The racket sits 12 dp in from the right edge; at density 3 and width 1080 its left edge is
     * 1080 − 36 − 18 = 1026 px.
     */
    protected fun racketLeft() = width - 12 * density - racketWidth()

    /**
     * Puts the racket, the ball and the blocks back where a new game starts.
     */
    protected abstract fun resetGame()

    /**
     * Moves the game on by one frame; calls changeStatus(STATUS_OVER) when the game ends.
     */
    protected abstract fun nextFrame()

    protected abstract fun drawGame(canvas: Canvas)

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
        // 刷新时让头部收到触摸，用来拖动挡板
        kernel.requestNeedTouchEventFor(this, true)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // Only the start of a new pull resets the game, so the board from the last refresh stays
        // until the user pulls again.
        if (newState == RefreshState.PullDownToRefresh) {
            resetGame()
            changeStatus(STATUS_PREPARE)
        }
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        resetGame()
        changeStatus(STATUS_PLAYING)
        // Any pending frame is removed first, so a repeated start never runs two loops at once,
        // which would double the game's speed.
        removeCallbacks(frame)
        postDelayed(frame, FRAME_MS)
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // The loop is stopped before the status changes, so no late frame can move the ball after
        // STATUS_FINISHED.
        removeCallbacks(frame)
        changeStatus(STATUS_FINISHED)
        return 0
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Outside play, touches go to the default handling.
        if (status != STATUS_PLAYING) return super.onTouchEvent(event)
        val half = racketHeight() / 2
        // The centre is clamped so the whole racket stays inside the header; with height 300 the
        // half-height is 37.5, so a touch at y=10 puts racketY at 37.5.
        racketY = event.y.coerceIn(half, height - half)
        invalidate()
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any posted frame so the loop does not outlive the view.
        removeCallbacks(frame)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The game is drawn first so the racket and status text end up on top of it.
        drawGame(canvas)
        val half = racketHeight() / 2
        canvas.drawRect(racketLeft(), racketY - half, racketLeft() + racketWidth(), racketY + half, racketPaint)
        // STATUS_PLAYING draws no text and leaves onDraw through the else branch.
        val text = when (status) {
            STATUS_PREPARE -> "下拉刷新，拖动挡板接住小球"
            STATUS_OVER -> "游戏结束"
            STATUS_FINISHED -> "刷新完成"
            else -> return
        }
        canvas.drawText(text, width / 2f, height / 2f, textPaint)
    }
}
