/*
 * Lets the user choose how a default wish template is picked, using three checkboxes that act like
 * a radio group, and which template is used in the specific case. onCreate finds the checkboxes
 * and builds a single-choice dialog once, over the templates from TemplateStore, preselecting the
 * row whose resource id is stored in shared preferences. onResume first forces the checkboxes into
 * a single checked state and only then registers the change listener. That listener keeps exactly
 * one box checked after each change and opens the dialog when the specific box is touched. Tapping
 * a dialog row writes that template's id straight to shared preferences.
 */
package com.galvezo.happybday.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.galvezo.happybday.R;
import com.galvezo.happybday.templates.WishTemplate;
import com.galvezo.happybday.utilities.AvatarBinder;
import com.galvezo.happybday.utilities.TemplateStore;

import java.util.ArrayList;
import java.util.List;

public class DefaultTemplatePreference extends AppCompatPreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    private TemplateAdapter templateAdapter;
    /**
     * Built once in onCreate and reused on every show, so its initially checked row comes from the
     * id stored when the activity was created.
     */
    private AlertDialog templateDialog;
    private CheckBoxPreference noneTemplatePref, shuffleTemplatePref, specificTemplatePref;
    private SharedPreferences sharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.default_template_preference_screen);

        setContentView(R.layout.preference_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.default_template);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        noneTemplatePref = (CheckBoxPreference) getPreferenceScreen().findPreference("default_template_none_preference_key");
        shuffleTemplatePref = (CheckBoxPreference) getPreferenceScreen().findPreference("default_template_shuffle_preference_key");
        specificTemplatePref = (CheckBoxPreference) getPreferenceScreen().findPreference("default_template_specific_preference_key");

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored id is kept as a decimal string, so it is parsed back here; "0" is used when
        // nothing is stored.
        int currentTemplate = Integer.valueOf(sharedPrefs.getString("specific_template_res_id_preference_key", "0"));


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TemplateStore templateStore = new TemplateStore(this);
        List<WishTemplate> templates = templateStore.loadTemplates();

        // counter ends as the index of the first template whose resource id matches, e.g. ids [A,
        // B, C] with B stored give 1; with no match the loop runs on to templates.size().
        int counter = 0;
        boolean found = false;
        for (WishTemplate template : templates) {
            if (template.getResId() == currentTemplate) {
                found = true;
                break;
            }
            counter++;
        }

        // No match falls back to the first row when any template exists; only an empty list keeps
        // -1, which leaves no row checked.
        if (!found) {
            counter = -1;
        }
        if (counter < 0 && templates.size() > 0) {
            counter = 0;
        }

        templateAdapter = new TemplateAdapter(this, templates);
        // Each tap saves the tapped template's id at once with a synchronous commit; that key is
        // not one the change listener acts on.
        builder.setSingleChoiceItems(templateAdapter, counter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                WishTemplate template = templateAdapter.getTemplate(item);
                String selectedTemplateResId = String.valueOf(template.getResId());
                SharedPreferences.Editor edit = sharedPrefs.edit();
                edit.putString("specific_template_res_id_preference_key", selectedTemplateResId);
                edit.commit();
            }
        });
        // The OK button has no listener, so it only closes the dialog; the choice was already
        // saved by the row tap.
        builder.setPositiveButton(getString(R.string.ok), null);
        templateDialog = builder.create();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button reports RESULT_OK and closes the screen; every item, handled or not, is
        // reported as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the listener is registered, so the setChecked writes made here do not reach
        // onSharedPreferenceChanged.
        syncCheckboxes();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // setChecked persists each checkbox, so the listener is detached for this block; otherwise
        // each of those writes would call back in here.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        // Whichever of the three keys changed, even when the user has just unchecked that box,
        // ends checked with the other two cleared, so exactly one stays on.
        if (key.equals("default_template_none_preference_key")) {
            noneTemplatePref.setChecked(true);
            shuffleTemplatePref.setChecked(false);
            specificTemplatePref.setChecked(false);
        }

        if (key.equals("default_template_shuffle_preference_key")) {
            noneTemplatePref.setChecked(false);
            shuffleTemplatePref.setChecked(true);
            specificTemplatePref.setChecked(false);
        }

        if (key.equals("default_template_specific_preference_key")) {
            // The dialog opens before the boxes are set; its row taps save the template id
            // separately from these checkboxes.
            showTemplateDialog();
            noneTemplatePref.setChecked(false);
            shuffleTemplatePref.setChecked(false);
            specificTemplatePref.setChecked(true);
        }
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    private void showTemplateDialog() {
        templateDialog.show();
    }

    /**
     * If more than one box is checked, the first in the order none, shuffle, specific wins,
     * because each block clears the later ones: shuffle and specific both checked leave only
     * shuffle.
     */
    private void syncCheckboxes() {
        if (noneTemplatePref.isChecked()) {
            shuffleTemplatePref.setChecked(false);
            specificTemplatePref.setChecked(false);
        }

        if (shuffleTemplatePref.isChecked()) {
            noneTemplatePref.setChecked(false);
            specificTemplatePref.setChecked(false);
        }

        if (specificTemplatePref.isChecked()) {
            noneTemplatePref.setChecked(false);
            shuffleTemplatePref.setChecked(false);
        }
    }

    /**
     * Backs the dialog's single-choice list; getCount, getItem and getView read the templates
     * list, not the array copy handed to the superclass.
     */
    public class TemplateAdapter extends ArrayAdapter {

        private Context context;
        private List<WishTemplate> templates = new ArrayList<>();
        private LayoutInflater inflater;

        @Override
        public Object getItem(int index) {
            return getTemplate(index);
        }

        public TemplateAdapter(Activity activity, List<WishTemplate> templates) {
            super(activity, R.layout.template_preference_chooser, templates.toArray(new WishTemplate[]{}));
            this.inflater = activity.getLayoutInflater();
            this.templates = templates;
            context = activity;
        }

        @Override
        public int getCount() {
            return templates.size();
        }

        public WishTemplate getTemplate(int index) {
            return templates.get(index);
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent; a recycled view reuses the ViewHolder stored in its
                // tag, so the label lookup runs only once per row view.
                convertView = inflater.inflate(R.layout.template_preference_chooser, null);
                holder = new ViewHolder();
                holder.label = (CheckedTextView) convertView.findViewById(R.id.miastorow_text);
                convertView.setTag(holder);
            }

            WishTemplate template = getTemplate(position);
            ViewHolder h = (ViewHolder) convertView.getTag();
            String message = template.getText(context);
            // The template text is passed, together with the "@@" marker and an opaque orange
            // ForegroundColorSpan, to AvatarBinder.spanBetweenMarkers, and the result is set as
            // spannable text.
            h.label.setText(AvatarBinder.spanBetweenMarkers(message, "@@", new ForegroundColorSpan(Color.argb(255, 255, 165, 0))), TextView.BufferType.SPANNABLE);

            return convertView;
        }

        public class ViewHolder {
            protected CheckedTextView label;
        }
    }
}
