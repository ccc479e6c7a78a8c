package net.lucode.hackware.magicindicator;

/** Replacement for MagicIndicator's navigator contract (not served): told which page is selected. */
public interface IPagerNavigator {
    void onPageSelected(int position);

    void onAttachToMagicIndicator();
}
