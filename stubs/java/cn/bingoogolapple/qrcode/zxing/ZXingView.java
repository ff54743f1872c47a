// Stand-in for BGAQRCode's ZXing scanner view (cn.bingoogolapple.qrcode.zxing.ZXingView), which the
// registry does not serve: the QRCodeView stand-in as used in layouts; there is no camera frame
// for ZXing to decode, so results come in through QRCodeView.onPostParseData.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
