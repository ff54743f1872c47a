/*
 * Runs a block-breaking game inside the refresh header. resetGame lays out a full wall of blocks
 * and puts the ball at the racket. The base class then calls nextFrame once per tick to move the
 * ball and settle its bounces, and drawGame paints the blocks that are left. The ball's position
 * and speed live in four fields here, while racketY and status come from FunGameView. FunGameView
 * also draws the racket and ends the loop once nextFrame reports STATUS_OVER.
 */
package com.zenmerex.homework.view.refresh

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.zenmerex.homework.view.refresh.fungame.FunGameView
import kotlin.math.abs

/**
 * The block-hitting game: a column of blocks on the left, the racket on the right. The ball bounces
 * off the top, the bottom and the racket and knocks out each block it reaches. The game is over when
 * the ball gets past the racket or the last block is gone.
 */
class FunGameHitBlockHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FunGameView(context, attrs) {

    companion object {
        private const val BLOCK_ROWS = 5
        private const val BLOCK_COLUMNS = 3
    }

    // 每块砖是否还在，按 [行][列]
    private val blocks = Array(BLOCK_ROWS) { BooleanArray(BLOCK_COLUMNS) }
    private var ballX = 0f
    private var ballY = 0f
    private var speedX = 0f
    private var speedY = 0f

    private val blockPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFC300.toInt() }
    private val ballPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    /**
     * Five density-independent pixels, so 15 px at density 3.
     */
    private fun ballRadius() = 5 * density

    private fun blockHeight() = height / BLOCK_ROWS.toFloat()

    /**
     * With a 300 px header each row is 60 px tall and each block 36 px wide, so the three columns
     * fill the left 108 px.
     */
    private fun blockWidth() = blockHeight() * 0.6f

    override fun resetGame() {
        blocks.forEach { it.fill(true) }
        racketY = height / 2f
        // The ball starts just touching the racket's left face at mid-height, heading left at
        // width/90 and down at height/60 per frame; a 1080×300 header moves it 12 px left and 5 px
        // down each tick.
        ballX = racketLeft() - ballRadius()
        ballY = height / 2f
        speedX = -width / 90f
        speedY = height / 60f
    }

    override fun nextFrame() {
        val r = ballRadius()
        ballX += speedX
        ballY += speedY
        // Directions are set with abs rather than flipped, so a ball still past an edge on the
        // next frame keeps heading back in instead of turning outward again.
        if (ballY - r < 0) speedY = abs(speedY)
        if (ballY + r > height) speedY = -abs(speedY)
        if (speedX < 0) {
            if (ballX - r <= 0) speedX = abs(speedX)
            // Blocks are hit only while the ball moves left. The column comes from the ball's left
            // edge and the row from its centre, clamped so a ball brushing the top or bottom still
            // maps to a row. With blockWidth 36, a left edge at 50 gives column 1.
            val column = ((ballX - r) / blockWidth()).toInt()
            val row = (ballY / blockHeight()).toInt().coerceIn(0, BLOCK_ROWS - 1)
            if (column in 0 until BLOCK_COLUMNS && blocks[row][column]) {
                blocks[row][column] = false
                speedX = abs(speedX)
                if (blocks.none { it.contains(true) }) changeStatus(STATUS_OVER)
            }
        } else if (ballX + r >= racketLeft() && ballX - r <= racketLeft()) {
            // Counts as a hit when the ball straddles the racket's left edge and its centre lies
            // within half the racket height of racketY.
            if (abs(ballY - racketY) <= racketHeight() / 2) speedX = -abs(speedX)
        } else if (ballX - r > width) {
            changeStatus(STATUS_OVER)
        }
    }

    override fun drawGame(canvas: Canvas) {
        val w = blockWidth()
        val h = blockHeight()
        val gap = density
        for (row in 0 until BLOCK_ROWS) {
            for (column in 0 until BLOCK_COLUMNS) {
                if (blocks[row][column]) {
                    // Each block is inset by 1 dp on every side, leaving a 2 dp gap between
                    // neighbours.
                    canvas.drawRect(column * w + gap, row * h + gap, (column + 1) * w - gap, (row + 1) * h - gap, blockPaint)
                }
            }
        }
        if (status != STATUS_PREPARE) canvas.drawCircle(ballX, ballY, ballRadius(), ballPaint)
    }
}
