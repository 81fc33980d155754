// Stand-in for the CountryCodePicker view (not served by the registry): shows "+<code>" for the
// device's country and lets the user pick another from a list.
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountryCodePicker extends TextView {
    /**
     * Only these twelve countries can be picked, while the real picker lists every country; a
     * device country outside them leaves 91 selected.
     */
    private static final String[] COUNTRIES = {"IN", "US", "GB", "PK", "BD", "NP", "LK", "AE", "SA", "ID", "PH", "NG"};
    private static final String[] CODES = {"91", "1", "44", "92", "880", "977", "94", "971", "966", "62", "63", "234"};
    private String selectedCode = CODES[0];

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? "" : tm.getSimCountryIso();
        if (country == null || country.isEmpty()) country = Locale.getDefault().getCountry();
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i].equalsIgnoreCase(country)) selectedCode = CODES[i];
        }
        setText("+" + selectedCode);
        setOnClickListener(v -> {
            String[] items = new String[COUNTRIES.length];
            for (int i = 0; i < items.length; i++) items[i] = COUNTRIES[i] + " +" + CODES[i];
            new AlertDialog.Builder(context).setItems(items, (dialog, which) -> {
                selectedCode = CODES[which];
                setText("+" + selectedCode);
            }).show();
        });
    }

    public String getSelectedCountryCode() {
        return selectedCode;
    }
}
