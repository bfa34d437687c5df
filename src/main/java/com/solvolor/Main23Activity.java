/*
 * Edit screen for a list of strings passed in as listEdgeBanding. Each string becomes a one-key
 * map row shown through a SimpleAdapter; tapping or selecting a row deletes it, and the button
 * handler appends the typed text. The data list of maps is the only working copy. onBackPressed
 * turns it back into a string list and returns it as the result Main22Activity reads.
 */
package com.solvolor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Main23Activity extends AppCompatActivity {
    ArrayList<String> data22activity;
    /**
     * Rows for SimpleAdapter, each a map holding one string under ATTRIBUTE_NAME_index.
     */
    ArrayList<Map<String, Object>> data;
    Map<String, Object> m;
    final String ATTRIBUTE_NAME_index = "index";
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main23);

        listView = findViewById(R.id.listView_23activity);

        data = new ArrayList<Map<String, Object>>();
        // получили данные из 22 активити в виде массива string
        Intent intent = getIntent();
        data22activity = intent.getStringArrayListExtra("listEdgeBanding");

        // The extra must be present, since its size is read directly.
        for (int i = 0; i < data22activity.size(); i++) {
            m = new HashMap<String, Object>();
            m.put(ATTRIBUTE_NAME_index, data22activity.get(i));
            data.add(m);
        }
        adapter();

    }

    /**
     * Creates a fresh adapter over data and reattaches both listeners; edgeBandingNew calls it
     * again after each addition.
     */
    void adapter() {
        // массив имен атрибутов, из которых будут читаться данные
        String[] from = {ATTRIBUTE_NAME_index};
        // массив ID View-компонентов, в которые будут вставлять данные
        int[] to = {R.id.item_23activity};
        // создаем адаптер
        SimpleAdapter sAdapter = new SimpleAdapter(this, data, R.layout.item_for_23activity, from, to);
        // определяем список и присваиваем ему адаптер
        listView.setAdapter(sAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Deleting from the shared data list is enough for the change to reach
                // Main22Activity on back.
                data.remove(position);
                sAdapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a row deletes it too, just as a click does.
                data.remove(position);
                sAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    public void edgeBandingNew(View view) {
        EditText editText = findViewById(R.id.activity_23_EditText);

        m = new HashMap<String, Object>();
        // The field's text is added as is, empty text included, and the field is not cleared.
        m.put(ATTRIBUTE_NAME_index, editText.getText().toString());
        data.add(m);
        adapter();
    }

    /**
     * Back returns the rows as they are now to Main22Activity under listEdgeBanding.
     */
    @Override
    public void onBackPressed() {
        ArrayList<String> list = new ArrayList<>();
        // Every value stored under the key is a String, from the intent list or from
        // getText().toString(), so the cast holds.
        for (int i = 0; i < data.size(); i++) list.add((String) data.get(i).get(ATTRIBUTE_NAME_index));
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("listEdgeBanding", list));
        super.onBackPressed();
    }


}
