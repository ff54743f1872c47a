// Stand-in for MagicIndicator's title interface
// (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView), which the
// registry does not serve: a title told when its page becomes, or stops being, the selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
