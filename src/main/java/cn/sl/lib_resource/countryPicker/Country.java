package cn.sl.lib_resource.countryPicker;

/**
 * A country or region with its telephone dial code, e.g. 中国 / 86.
 */
public class Country {
    public String name;
    public int code;

    public Country(String name, int code) {
        this.name = name;
        this.code = code;
    }
}
