/*
 * Lists the languages from the app's resources as single-choice rows and checks the one stored in
 * Preferences. A tap stores the matching code, marks the language as set, applies it and closes
 * the screen. The languages and language_codes arrays are matched by position, so both must list
 * their entries in the same order.
 */
package com.pelraria.csi.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelraria.csi.R;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.utils.Util;

import java.util.Arrays;

/**
 * Chooses the app language among those its resources hold; the choice is kept in Preferences and
 * applied at once.
 */
public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        final Preferences preferences = new Preferences(this);
        final String[] codes = getResources().getStringArray(R.array.language_codes);
        ListView lvLanguages = findViewById(R.id.lv_languages);
        lvLanguages.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.languages)));
        // If the stored code is not in the array, indexOf gives -1, which matches no row.
        lvLanguages.setItemChecked(Arrays.asList(codes).indexOf(preferences.getLanguage()), true);
        lvLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                preferences.setLanguage(codes[position]);
                preferences.setIsLanguageSet(true);
                Util.applyLanguage(LanguageActivity.this);
                finish();
            }
        });
    }
}
