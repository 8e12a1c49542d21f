package com.mivaza.qmyw.widget.magicindicator.buildins.commonnavigator.abs;

/**
 * One tab title of a CommonNavigator. onEnter/onLeave report how far (0 to 1) the pager has
 * moved onto or off this title's page.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
