package com.mivaza.qmyw.widget.magicindicator.abs;

/**
 * What a MagicIndicator shows: it receives the bound ViewPager's page events.
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
