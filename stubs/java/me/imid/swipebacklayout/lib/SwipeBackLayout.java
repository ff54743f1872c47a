// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib.SwipeBackLayout), which the registry
// does not serve: the layout an activity's content is moved into, so that a drag from the left
// edge to the right slides the content away and finishes the activity while the gesture is enabled.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    /** Width of the left edge a drag must start in, in dp. */
    private static final int EDGE_SIZE_DP = 20;

    /** Part of the width the content must be dragged past for the activity to finish. */
    private static final float SCROLL_THRESHOLD = 0.3f;

    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private final int mEdgeSize;
    private final int mTouchSlop;

    private boolean mTracking;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEdgeSize = (int) (EDGE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Moves the window's content into this layout, giving it the window background, and puts this
     * layout in its place in the decor view.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackground(a.getDrawable(0));
        a.recycle();
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable || mContentView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return mTracking;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                if (mDragging) {
                    // The content follows the finger with nothing drawn behind it; the library's
                    // layout also draws an edge shadow and a scrim.
                    mContentView.setTranslationX(Math.max(0f, ev.getX() - mDownX));
                }
                return mTracking;
            case MotionEvent.ACTION_UP:
                // Releasing past the threshold jumps the content off and finishes at once. The
                // library's layout instead slides it away with a drag helper, and it also finishes
                // on any rightward fling, even below the threshold.
                if (mDragging && mContentView.getTranslationX() > getWidth() * SCROLL_THRESHOLD) {
                    mContentView.setTranslationX(getWidth());
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, 0);
                } else {
                    mContentView.setTranslationX(0f);
                }
                mTracking = false;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mContentView.setTranslationX(0f);
                mTracking = false;
                mDragging = false;
                return true;
        }
        return mTracking;
    }

    private void startTracking(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTracking = mDownX <= mEdgeSize;
        mDragging = false;
    }

    /** A drag starts once the finger moved right past the touch slop more than it moved vertically. */
    private void checkDragStart(MotionEvent ev) {
        if (!mTracking || mDragging) {
            return;
        }
        float dx = ev.getX() - mDownX;
        float dy = Math.abs(ev.getY() - mDownY);
        if (dx > mTouchSlop && dx > dy) {
            mDragging = true;
        } else if (dy > mTouchSlop && dy > dx) {
            mTracking = false;
        }
    }
}
