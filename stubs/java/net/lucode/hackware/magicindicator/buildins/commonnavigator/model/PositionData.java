// Stand-in for MagicIndicator's title position
// (net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData), which the registry
// does not serve: where a title view lies in the strip, and where its content (the text) lies.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int horizontalCenter() {
        return (mLeft + mRight) / 2;
    }
}
