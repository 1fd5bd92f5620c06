package com.galvezo.happybday;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvezo.happybday.templates.WishTemplate;
import com.galvezo.happybday.utilities.AvatarBinder;
import com.galvezo.happybday.utilities.TemplateStore;

/**
 * Lists the wish templates' texts, the name's place highlighted.
 */
public class TemplateListViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.templates_button);

        ListView list = (ListView) findViewById(android.R.id.list);
        list.setAdapter(new ArrayAdapter<WishTemplate>(this, R.layout.wish_chooser_item_layout,
                new TemplateStore(this).loadTemplates()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.wish_chooser_item_layout, parent, false);
                TextView text = (TextView) view.findViewById(R.id.wish_item_textvView);
                text.setText(AvatarBinder.spanBetweenMarkers(getItem(position).getText(getContext()), "@@",
                        new ForegroundColorSpan(Color.argb(255, 255, 165, 0))), TextView.BufferType.SPANNABLE);
                return view;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
