/*
 * Lets the user pick a birthday wish rendered for the selected friend and returns it to the
 * calling activity as the "wish" extra with RESULT_OK. The activity only sets the layout and a
 * toolbar with an up arrow. Its nested list fragment does the work: it takes the friend from
 * DataDispatcher, renders every TemplateStore template with that friend and the use_twitter flag,
 * and shows the texts through WishesAdapter. When the backup status is positive, the options menu
 * opens a language list built by loadLanguages, and a choice re-renders the templates from a
 * Resources in that locale. Otherwise the menu leads to UpgradeActivity.
 */
package com.galvezo.happybday;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.dispatcher.DataDispatcher;
import com.galvezo.happybday.services.BackupStore;
import com.galvezo.happybday.templates.WishTemplate;
import com.galvezo.happybday.utilities.AnalyticsTracker;
import com.galvezo.happybday.utilities.TemplateStore;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WishesChooserActivity extends AppCompatActivity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        /** Setting a custom layout for the activity view */
        setContentView(R.layout.wishes_chooser_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // The toolbar has to be set as the action bar first; its up arrow then arrives as
        // android.R.id.home in the activity's onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /** Modify bar */
        setTitle(R.string.templates_button);
    }


    public static class WishesChooserFragment extends ListFragment {
        /**
         * Read from the launching intent's use_twitter extra, false if that extra is absent, and
         * passed to every render call.
         */
        private boolean useTwitter;
        /**
         * Texts shown in the list, where index i is list row i, which the click listener relies
         * on; replaced on each language change.
         */
        private String[] wishes;
        /**
         * Holds the same array as the first rendering, not a copy, and is shown again when the
         * device language is picked.
         */
        private String[] defaultWishes;
        /**
         * Maps a language name to its locale; loadLanguages rebuilds it, and as a HashMap its
         * iteration order, and so the dialog order, is not fixed.
         */
        private Map<String, Locale> languageMap;
        private Friend friend;
        private DataDispatcher dataDispatcher;
        private Resources resources;
        private AssetManager assets;
        private DisplayMetrics displayMetrics;
        private Configuration configuration;
        private AnalyticsTracker analytics;
        /**
         * ISO 639-2 code of the language currently shown, such as "eng"; it starts as the device
         * default and marks the language left out of the picker.
         */
        private String currentLanguage;
        private TemplateStore templateRepository;
        private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reuses the intent that launched this activity as the result, so the caller gets
                // its own extras back along with the chosen wish.
                Intent intent = getActivity().getIntent();
                intent.putExtra("wish", wishes[i]);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        };

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.wish_chooser_menu, menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.change_language_menu_item:
                    changeLanguage();
                    break;

            }
            return true;
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            // ListFragment finds its list by the android.R.id.list id, so this layout must hold a
            // ListView with that id; false leaves attaching the view to the fragment manager.
            return inflater.inflate(R.layout.wishes_chooser_fragment, container, false);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without this the fragment's onCreateOptionsMenu is never called and the language
            // item does not appear.
            setHasOptionsMenu(true);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            dataDispatcher = DataDispatcher.getInstance(getActivity());
            friend = dataDispatcher.getSelectedFriend();
            // With no selected friend there is nothing to render, so the activity closes before
            // any list is built.
            if(friend == null){
                getActivity().finish();
            }else{

                resources = getResources();
                this.assets = resources.getAssets();
                this.displayMetrics = resources.getDisplayMetrics();
                this.currentLanguage = Locale.getDefault().getISO3Language();

                languageMap = new HashMap<String, Locale>();
                // Needs currentLanguage, set just above, to leave the device language out of the
                // map.
                loadLanguages();

                analytics = new AnalyticsTracker(getActivity());
                if(isProVersion()){
                    analytics.trackScreen("Template Picker PRO");
                } else {
                    analytics.trackScreen("Template Picker");
                }


                useTwitter = getActivity().getIntent().getBooleanExtra("use_twitter", false);

                templateRepository = new TemplateStore(getActivity());
                List<WishTemplate> templateList = templateRepository.loadTemplates();

                // One string per template, in the order loadTemplates returns them.
                wishes = new String[templateList.size()];
                int i = 0;
                for(WishTemplate template : templateList)
                {
                    wishes[i] = template.render(friend, useTwitter);
                    i++;
                }

                defaultWishes = wishes;

                setListAdapter(new WishesAdapter(getActivity(), wishes));
                getListView().setOnItemClickListener(itemClickListener);
            }
        }


        /**
         * Clears languageMap and refills it with a name for each offered locale, skipping any
         * locale whose ISO3 code equals currentLanguage; for example, with "deu" German is left
         * out and the rest are offered. Most names come from string resources, the others from
         * Locale.getDisplayLanguage in the default locale.
         */
        private void loadLanguages() {
            languageMap.clear();
            if(!currentLanguage.equalsIgnoreCase(Locale.ENGLISH.getISO3Language())){
                languageMap.put(getString(R.string.english), Locale.ENGLISH);
            }

            Locale iwLocale = new Locale("iw");

            if(!currentLanguage.equalsIgnoreCase(iwLocale.getISO3Language())){
                languageMap.put(getString(R.string.hebrew), iwLocale);
            } else {
                Locale heLocale = new Locale("he");
                if(!currentLanguage.equalsIgnoreCase(heLocale.getISO3Language())){
                    languageMap.put(getString(R.string.hebrew), heLocale);
                }
            }

            if(!currentLanguage.equalsIgnoreCase(Locale.ITALIAN.getISO3Language())){
                languageMap.put(getString(R.string.italian), Locale.ITALIAN);
            }

            if(!currentLanguage.equalsIgnoreCase(Locale.GERMAN.getISO3Language())){
                languageMap.put(getString(R.string.german), Locale.GERMAN);
            }

            Locale spanishLocale = new Locale("es");

            if(!currentLanguage.equalsIgnoreCase(spanishLocale.getISO3Language())){
                languageMap.put(getString(R.string.spanish), spanishLocale);
            }

            if(!currentLanguage.equalsIgnoreCase(Locale.FRENCH.getISO3Language())){
                languageMap.put(getString(R.string.french), Locale.FRENCH);
            }

            Locale ruLocale = new Locale("ru");

            if(!currentLanguage.equalsIgnoreCase(ruLocale.getISO3Language())){
                languageMap.put(getString(R.string.russian), ruLocale);
            }

            Locale ptLocale = new Locale("pt");

            if(!currentLanguage.equalsIgnoreCase(ptLocale.getISO3Language())){
                languageMap.put(getString(R.string.portuguese), ptLocale);
            }

            Locale cnLocale = Locale.SIMPLIFIED_CHINESE;

            if(!currentLanguage.equalsIgnoreCase(cnLocale.getISO3Language())){
                languageMap.put(cnLocale.getDisplayLanguage(), cnLocale);
            }

            Locale twLocale = Locale.TRADITIONAL_CHINESE;

            if(!currentLanguage.equalsIgnoreCase(twLocale.getISO3Language())){
                // Simplified and traditional Chinese share one display language, so the suffix
                // keeps their map keys apart; without it the second put would replace the first.
                // They also share one ISO3 code, so a Chinese device language drops both.
                languageMap.put(twLocale.getDisplayLanguage() + " (TR)" , twLocale);
            }

            Locale arLocale = new Locale("ar");

            if(!currentLanguage.equalsIgnoreCase(arLocale.getISO3Language())){
                languageMap.put(arLocale.getDisplayLanguage(), arLocale);
            }

            Locale plLocale = new Locale("pl");

            if(!currentLanguage.equalsIgnoreCase(plLocale.getISO3Language())){
                languageMap.put(plLocale.getDisplayLanguage(), plLocale);
            }

            Locale nlLocale = new Locale("nl");

            if(!currentLanguage.equalsIgnoreCase(nlLocale.getISO3Language())){
                languageMap.put(nlLocale.getDisplayLanguage(), nlLocale);
            }

            Locale jaLocale = new Locale("ja");

            if(!currentLanguage.equalsIgnoreCase(jaLocale.getISO3Language())){
                languageMap.put(jaLocale.getDisplayLanguage(), jaLocale);
            }

            Locale trLocale = new Locale("tr");

            if(!currentLanguage.equalsIgnoreCase(trLocale.getISO3Language())){
                languageMap.put(trLocale.getDisplayLanguage(), trLocale);
            }


            Locale hiLocale = new Locale("hi");

            if(!currentLanguage.equalsIgnoreCase(hiLocale.getISO3Language())){
                languageMap.put(hiLocale.getDisplayLanguage(), hiLocale);
            }

        }


        /**
         * For pro users it shows the language picker and re-renders the list in the chosen
         * language; for other users it records an upgrade lead and opens UpgradeActivity.
         */
        public void changeLanguage() {
            if (isProVersion()) {
                // Rebuilt so that the language shown now, which may be one chosen earlier, is the
                // one left out.
                loadLanguages();
                // The dialog's which index points into this array, so the click handler looks up
                // the locale under the same key the user saw.
                final CharSequence[] languageNames = languageMap.keySet().toArray(new CharSequence[]{});

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.language));
                builder.setItems(languageNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String defaultLanguage = Locale.getDefault().getISO3Language();
                        // Works on a copy so the fragment's own resources configuration object is
                        // not changed.
                        configuration = new Configuration(resources.getConfiguration());
                        Locale beforeLocale = configuration.locale;
                        configuration.locale = languageMap.get(languageNames[which]);

                        // Uses the same assets and display metrics with the chosen locale, so
                        // loadTemplates reads that language's strings.
                        Resources localizedResources = new Resources(assets, displayMetrics, configuration);
                        List<WishTemplate> all = templateRepository.loadTemplates(localizedResources);

                        // For example, choosing German sets "deu", and the next loadLanguages
                        // leaves German out.
                        currentLanguage = configuration.locale.getISO3Language();

                        // Puts the saved locale back on the copy so the Resources built below uses
                        // the original one.
                        configuration.locale = beforeLocale;
                        // Recreating resources with the original locale resets the shared asset configuration
                        new Resources(assets, displayMetrics, configuration);


                        // Picking the device language shows the first rendering again: with device
                        // language "eng" and German shown, choosing English compares "eng" with
                        // "eng" and restores defaultWishes.
                        if (currentLanguage.equalsIgnoreCase(defaultLanguage)) {
                            wishes = defaultWishes;
                        } else {
                            wishes = new String[all.size()];
                            int i = 0;
                            for (WishTemplate template : all) {
                                wishes[i] = template.render(friend, useTwitter);
                                i++;
                            }
                        }


                        WishesAdapter wishesAdapter = ((WishesAdapter) getListAdapter());
                        // The adapter reads its own array in getCount and getView, so it must get
                        // the new one; the fragment's wishes field points at the same array, so
                        // the click listener returns the text on screen.
                        wishesAdapter.setWishes(wishes);
                        wishesAdapter.notifyDataSetChanged();

                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                analytics.trackUpgradeLeadLocation("Template Picker");
                Intent intent = new Intent(getActivity(), UpgradeActivity.class);
                startActivity(intent);
            }
        }


        private boolean isProVersion(){
            // Any positive backup status counts as pro; zero or a negative value does not.
            return (BackupStore.getBackupStatus(getActivity()) > 0);
        }

        /**
         * Keeps its own array and reads it in getCount and getView, so setWishes can change the
         * rows without building a new adapter.
         */
        public class WishesAdapter extends ArrayAdapter<String> {
            private LayoutInflater inflater;
            private String[] wishes;


            public WishesAdapter(Activity context, String[] wishes) {
                super(context, R.layout.wish_chooser_item_layout, wishes);
                this.wishes = wishes;

                this.inflater = context.getLayoutInflater();
            }

            public void setWishes(String[] wishes) {
                this.wishes = wishes;
            }

            @Override
            public int getCount(){
                return wishes.length;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                View rowView = null;
                // A recycled row is reused only if it carries a ViewHolder tag; otherwise a new
                // row is inflated and tagged, so the text view lookup runs once per row.
                if(view == null || view.getTag() == null){
                    rowView = inflater.inflate(R.layout.wish_chooser_item_layout, null);
                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.textView = (TextView) rowView.findViewById(R.id.wish_item_textvView);
                    rowView.setTag(viewHolder);
                } else {
                    rowView = view;
                }

                String entry = wishes[position];
                ViewHolder viewHolder = (ViewHolder) rowView.getTag();
                viewHolder.textView.setText(entry);

                return rowView;
            }

            public class ViewHolder {
                protected TextView textView;
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts like back, which finishes without setResult, so the caller
                // gets RESULT_CANCELED and no wish.
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
