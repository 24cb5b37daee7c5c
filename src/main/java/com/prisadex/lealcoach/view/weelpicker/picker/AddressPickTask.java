/*
 * Reads and parses the area JSON on the background thread, then on the main thread builds a
 * three-column NumberPicker dialog at the bottom of the screen. execute's arguments give the names
 * selected first; doInBackground stores them in fields that showPicker reads later. Changing the
 * province or city column refills the columns below it from the same parsed list. The confirm
 * button reads the column values back as indexes into that list. A callback must be set before
 * execute, because the failure path and the confirm button both call it without a null check.
 */
package com.prisadex.lealcoach.view.weelpicker.picker;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.view.weelpicker.entity.City;
import com.prisadex.lealcoach.view.weelpicker.entity.County;
import com.prisadex.lealcoach.view.weelpicker.entity.Province;
import com.prisadex.lealcoach.view.weelpicker.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads assets/city.json off the main thread, then shows a bottom province / city / county
 * picker. execute(province, city, county) names the entries it opens on.
 */
public class AddressPickTask extends AsyncTask<String, Void, ArrayList<Province>> {
    private Activity activity;
    private boolean hideProvince;
    private boolean hideCounty;
    private Callback callback;
    /**
     * Kept when execute receives fewer than three names. A name that matches no entry leaves index
     * 0 selected.
     */
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedCounty = "";

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only hides the column. The province is still taken from its value, which starts at the entry
     * matching selectedProvince.
     */
    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    /**
     * With the county column hidden, onAddressPicked gets a null county.
     */
    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        // Assigned on the worker thread and read on the main thread in showPicker, after
        // onPostExecute.
        if (params.length > 0) selectedProvince = params[0];
        if (params.length > 1) selectedCity = params[1];
        if (params.length > 2) selectedCounty = params[2];
        try {
            String json = ConvertUtils.toString(activity.getAssets().open("city.json"));
            return new Gson().fromJson(json, new TypeToken<ArrayList<Province>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Province> provinces) {
        if (provinces == null || provinces.isEmpty()) {
            callback.onAddressInitFailed();
            return;
        }
        // If the activity is finishing, no dialog is shown and no callback is made.
        if (!activity.isFinishing()) {
            showPicker(provinces);
        }
    }

    private void showPicker(final List<Province> provinces) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_address_picker, null);
        final NumberPicker np_province = (NumberPicker) view.findViewById(R.id.np_province);
        final NumberPicker np_city = (NumberPicker) view.findViewById(R.id.np_city);
        final NumberPicker np_county = (NumberPicker) view.findViewById(R.id.np_county);
        np_province.setVisibility(hideProvince ? View.GONE : View.VISIBLE);
        np_county.setVisibility(hideCounty ? View.GONE : View.VISIBLE);

        // Initial selection by name; an unknown name falls back to the first entry.
        int p = 0;
        // The loop keeps the last match, so a duplicated name selects its last occurrence.
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getAreaName().equals(selectedProvince)) p = i;
        }
        // The chosen province needs at least one city, because cities.get(c) reads index 0 even
        // when nothing matched.
        List<City> cities = provinces.get(p).getCities();
        int c = 0;
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getAreaName().equals(selectedCity)) c = i;
        }
        // countiesOf turns a missing county list into an empty one, and fill then shows a single
        // blank entry for it.
        List<County> counties = countiesOf(cities.get(c));
        int k = 0;
        for (int i = 0; i < counties.size(); i++) {
            if (counties.get(i).getAreaName().equals(selectedCounty)) k = i;
        }

        String[] provinceNames = new String[provinces.size()];
        for (int i = 0; i < provinceNames.length; i++) {
            provinceNames[i] = provinces.get(i).getAreaName();
        }
        fill(np_province, provinceNames, p);
        fillCities(np_city, cities, c);
        fillCounties(np_county, counties, k);

        // Cascade: a new province resets city and county, a new city resets county.
        np_province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal is usable as a list index because fill always sets the range to start at
                // 0, in list order.
                List<City> cities = provinces.get(newVal).getCities();
                fillCities(np_city, cities, 0);
                fillCounties(np_county, countiesOf(cities.get(0)), 0);
            }
        });
        np_city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The listener receives only the city index, so the province is taken from
                // np_province's current value.
                City city = provinces.get(np_province.getValue()).getCities().get(newVal);
                fillCounties(np_county, countiesOf(city), 0);
            }
        });

        final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);

        view.findViewById(R.id.tv_address_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_address_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Province province = provinces.get(np_province.getValue());
                City city = province.getCities().get(np_city.getValue());
                List<County> counties = countiesOf(city);
                // The county is null when the column is hidden or the city has no counties;
                // otherwise it is the county at the wheel's index.
                County county = hideCounty || counties.isEmpty() ? null : counties.get(np_county.getValue());
                // The dialog is dismissed before the callback runs.
                dialog.dismiss();
                callback.onAddressPicked(province, city, county);
            }
        });
        dialog.show();
    }

    private static List<County> countiesOf(City city) {
        // Returns the city's own list when there is one, not a copy.
        return city.getCounties() == null ? new ArrayList<County>() : city.getCounties();
    }

    private static void fillCities(NumberPicker picker, List<City> cities, int index) {
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getAreaName();
        }
        fill(picker, names, index);
    }

    private static void fillCounties(NumberPicker picker, List<County> counties, int index) {
        String[] names = new String[counties.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = counties.get(i).getAreaName();
        }
        fill(picker, names, index);
    }

    /**
     * An empty list shows one blank entry.
     */
    private static void fill(NumberPicker picker, String[] names, int index) {
        if (names.length == 0) {
            names = new String[]{""};
        }
        // The old names must go first, or a longer max than their count throws.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // The range is 0..count−1; for example, 3 names give values 0 to 2.
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(index);
        // Wrap is turned off after the values are set, so the wheel stops at both ends.
        picker.setWrapSelectorWheel(false);
    }

    public interface Callback {
        void onAddressInitFailed();

        void onAddressPicked(Province province, City city, County county);
    }
}
