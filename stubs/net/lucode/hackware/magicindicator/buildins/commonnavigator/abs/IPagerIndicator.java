package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** Replacement for MagicIndicator's indicator contract (not served): marks the selected tab out of count. */
public interface IPagerIndicator {
    void onPageSelected(int position, int count);
}
