// Stand-in for BGAQRCode's scanner view (cn.bingoogolapple.qrcode.core.QRCodeView and its Delegate),
// which the registry does not serve. The camera is a device, so this view holds the delegate and the
// camera, spotting and flash state; a code decoded from a frame is handed to onPostParseData, as
// the camera's decoder would hand it, and reaches the app through Delegate.onScanQRCodeSuccess.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    protected Delegate mDelegate;
    protected boolean mSpotAble;
    private boolean mCameraOpen;
    private boolean mFlashOpen;
    private boolean mShowScanRect;
    private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        setWillNotDraw(false);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setColor(Color.WHITE);
        mRectPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Only sets a flag here; BGAQRCode's startCamera opens the device camera and starts its
     * preview.
     */
    public void startCamera() {
        mCameraOpen = true;
    }

    /** Releasing the camera also ends spotting, hides the scan frame and turns the flash off. */
    public void stopCamera() {
        mSpotAble = false;
        mShowScanRect = false;
        mFlashOpen = false;
        mCameraOpen = false;
        invalidate();
    }

    /** Decodes the following frames, opening the camera first if needed. */
    public void startSpot() {
        mSpotAble = true;
        startCamera();
    }

    public void startSpotAndShowRect() {
        startSpot();
        mShowScanRect = true;
        invalidate();
    }

    /** The flash can only be lit while the camera is open. */
    public void openFlashlight() {
        // Only records the state here; BGAQRCode turns on the camera's torch.
        mFlashOpen = mCameraOpen;
    }

    public void closeFlashlight() {
        mFlashOpen = false;
    }

    /**
     * A result decoded from a camera frame. While spotting, a code stops the spotting and goes to
     * the delegate (the app calls startSpot to go on); without a code spotting goes on.
     */
    public void onPostParseData(ScanResult scanResult) {
        if (!mSpotAble) {
            return;
        }
        String result = scanResult == null ? null : scanResult.result;
        if (!TextUtils.isEmpty(result)) {
            mSpotAble = false;
            if (mDelegate != null) {
                mDelegate.onScanQRCodeSuccess(result);
            }
        }
    }

    // State read-outs of this stand-in, since there is no camera to look at.

    public boolean isCameraOpen() {
        return mCameraOpen;
    }

    public boolean isSpotting() {
        return mSpotAble;
    }

    public boolean isFlashlightOpen() {
        return mFlashOpen;
    }

    /** The scan frame: a centred square, seven tenths of the shorter side. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowScanRect) {
            float side = Math.min(getWidth(), getHeight()) * 0.7f;
            float left = (getWidth() - side) / 2;
            float top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, mRectPaint);
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
