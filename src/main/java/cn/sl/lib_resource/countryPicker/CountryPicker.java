/*
 * Each time the view is created, the raw resource is read again into a list of Country values. A
 * parallel list of labels is built in the same order, so a list position indexes both lists. A tap
 * passes the country at that position to the callback, if one was given, and then dismisses the
 * dialog.
 */
package cn.sl.lib_resource.countryPicker;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.sl.lib_resource.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the countries of res/raw/country_codes ("name,code" a line) with their dial codes; a tap
 * hands the country to the OnPick and closes the picker. The OnPick is a plain field and is not
 * restored when the fragment is recreated.
 */
public class CountryPicker extends DialogFragment {
    private OnPick mOnPick;

    public static CountryPicker newInstance(Bundle args, OnPick onPick) {
        CountryPicker picker = new CountryPicker();
        picker.setArguments(args);
        picker.mOnPick = onPick;
        return picker;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the dialog is created, which holds in onCreate; theme 0 lets
        // DialogFragment choose its default theme for the style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_country_picker, container, false);
        List<Country> countries = loadCountries(inflater.getContext());
        List<String> labels = new ArrayList<>();
        for (Country country : countries) {
            labels.add(country.name + "  +" + country.code);
        }
        ListView listView = rootView.findViewById(R.id.countryLV);
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (mOnPick != null) {
                mOnPick.onPick(countries.get(position));
            }
            dismiss();
        });
        return rootView;
    }

    private static List<Country> loadCountries(Context context) {
        List<Country> countries = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.country_codes), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // lastIndexOf lets names contain commas: "Korea, Republic of,82" gives the name
                // "Korea, Republic of" and the code 82, shown as "Korea, Republic of  +82".
                int comma = line.lastIndexOf(',');
                // Skips lines with no comma, and lines whose first character is the comma, since
                // neither has a name.
                if (comma > 0) {
                    countries.add(new Country(line.substring(0, comma).trim(), Integer.parseInt(line.substring(comma + 1).trim())));
                }
            }
        } catch (IOException e) {
            // A read failure is only printed; the countries parsed so far are still returned, so
            // the list may be partial or empty.
            e.printStackTrace();
        }
        return countries;
    }
}
