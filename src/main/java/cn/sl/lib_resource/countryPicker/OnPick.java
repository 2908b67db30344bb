/*
 * Callback that CountryPicker calls with the tapped Country just before it dismisses itself.
 */
package cn.sl.lib_resource.countryPicker;

public interface OnPick {
    void onPick(Country country);
}
