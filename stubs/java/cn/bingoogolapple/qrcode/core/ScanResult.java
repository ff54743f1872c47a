// Stand-in for BGAQRCode's decode result (cn.bingoogolapple.qrcode.core.ScanResult), which the
// registry does not serve: the text of a code decoded from a camera frame.
package cn.bingoogolapple.qrcode.core;

public class ScanResult {
    public final String result;

    public ScanResult(String result) {
        this.result = result;
    }
}
