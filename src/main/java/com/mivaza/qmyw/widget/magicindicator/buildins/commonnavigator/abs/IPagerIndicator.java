package com.mivaza.qmyw.widget.magicindicator.buildins.commonnavigator.abs;

/**
 * Optional marker drawn over a CommonNavigator's titles (it must be a View); it receives the
 * pager's page events.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
