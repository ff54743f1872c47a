// Stand-in for MagicIndicator's navigator interface (net.lucode.hackware.magicindicator.abs.IPagerNavigator),
// which the registry does not serve: what MagicIndicator holds and passes the pager events to.
package net.lucode.hackware.magicindicator.abs;

/**
 * Unlike the library's interface, this one has no notifyDataSetChanged.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called once the navigator is MagicIndicator's child. */
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
