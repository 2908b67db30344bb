/*
 * Sort orders for a catalog course list, passed around as ordinals.
 */
package cn.sl.module_main_page.fragment.catalog;

public enum  RefreshType {
    Hot,
    Most_Sell,
    Price_Up,
    Price_Down,
    New
}
