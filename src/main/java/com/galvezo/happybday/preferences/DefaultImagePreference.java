/*
 * Settings screen for choosing the default image. It keeps the three checkbox preferences none,
 * shuffle and specific mutually exclusive, and checking specific opens a single-choice dialog of
 * images. onCreate builds that dialog once and shows the stored choice as the specific checkbox's
 * icon. The change listener is registered in onResume and removed in onPause, and it reacts to the
 * checkbox keys. The dialog's click handler writes the chosen image id to
 * specific_image_res_id_preference_key and refreshes the icon from a file-cache copy.
 */
package com.galvezo.happybday.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.galvezo.happybday.R;
import com.galvezo.happybday.list.AvatarLoader;
import com.galvezo.happybday.services.BackupStore;
import com.galvezo.happybday.utilities.ImageCatalog;
import com.galvezo.happybday.utilities.ImageEntry;
import com.galvezo.happybday.utilities.ImageIdComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultImagePreference extends AppCompatPreferenceActivity  implements SharedPreferences.OnSharedPreferenceChangeListener {

    private CheckBoxPreference noneCheckBox;
    private CheckBoxPreference shuffleCheckBox;
    private IconCheckBoxPreference specificCheckBox;
    private SharedPreferences prefs;
    private AlertDialog dialog;
    private ImageChooserAdapter adapter;
    private AvatarLoader imageLoader;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.default_image_preference_list);
        setContentView(R.layout.preference_layout);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(R.string.default_image);

        noneCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("default_image_none_preference_key");
        shuffleCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("default_image_shuffle_preference_key");
        specificCheckBox = (IconCheckBoxPreference) getPreferenceScreen().findPreference("default_image_specific_preference_key");

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Ids are stored as strings, defaulting to "1"; Integer.valueOf needs a decimal integer
        // string and throws NumberFormatException otherwise.
        String storedImageId = prefs.getString("specific_image_res_id_preference_key", "1");
        int selectedImageId = Integer.valueOf(storedImageId);

        imageLoader = new AvatarLoader(this);

        ImageEntry image = ImageCatalog.getInstance(this).getImage(storedImageId);
        // getFileUri copies the image into the file cache on first use; the icon is decoded from
        // that file's path.
        Drawable icon = Drawable.createFromPath(imageLoader.getFileUri(image).getPath());
        specificCheckBox.setIcon(icon);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        int cardImageSize;

        List<ImageEntry> images;

        // A positive backup status offers the whole catalog; otherwise only three fixed ids are
        // listed, so the stored choice may be missing from the dialog.
        if(BackupStore.getBackupStatus(this) > 0){
            images = new ArrayList<>(ImageCatalog.getInstance(this).getImages());
        } else {
            images = new ArrayList<>();
            images.add(ImageCatalog.getInstance(this).getImage("84"));
            images.add(ImageCatalog.getInstance(this).getImage("50"));
            images.add(ImageCatalog.getInstance(this).getImage("52"));
        }

        // The sort comes before the index search, so the preselected index refers to the same
        // order the adapter shows.
        Collections.sort(images, new ImageIdComparator());

        cardImageSize = images.size();

        adapter = new ImageChooserAdapter(this, images);
        // The row holding the stored id is preselected; the first row when it is not offered.
        int index = 0;
        for (int i = 0; i < cardImageSize; i++) {
            // Ids are compared as integers. With three offered images and the stored id matching
            // the second, index becomes 1; if several rows match, the last one wins.
            if (Integer.valueOf(images.get(i).getImageId()) == selectedImageId) {
                index = i;
            }
        }

        builder.setSingleChoiceItems(adapter, index, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ImageEntry image = adapter.getImage(which);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("specific_image_res_id_preference_key", image.getImageId());
                // commit writes synchronously. This key is not one of the checkbox keys, so the
                // change listener ignores the write.
                editor.commit();

                Drawable icon = Drawable.createFromPath(imageLoader.getFileUri(image).getPath());
                specificCheckBox.setIcon(icon);
            }
        });

        // A button with a null listener still dismisses the dialog; the choice was already saved
        // on click.
        builder.setPositiveButton(getString(R.string.ok), null);

        dialog = builder.create();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                setResult(Activity.RESULT_OK);
                finish();
        }
        // Returns true for every item, not only home.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs while the listener is not registered, so setChecked calls here that persist new
        // values neither call onSharedPreferenceChanged nor open the dialog.
        syncCheckBoxes();

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {

        // setChecked persists each box. While registered, each persisted change would re-enter
        // this method with that box's key, so the listener is removed during the toggling.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);

        if (key.equals("default_image_none_preference_key")) {
            // Re-checked even when the user has just unchecked it, so one of the three boxes stays
            // checked.
            noneCheckBox.setChecked(true);
            shuffleCheckBox.setChecked(false);
            specificCheckBox.setChecked(false);
        }

        if (key.equals("default_image_shuffle_preference_key")) {
            noneCheckBox.setChecked(false);
            shuffleCheckBox.setChecked(true);
            specificCheckBox.setChecked(false);
        }

        if (key.equals("default_image_specific_preference_key")) {
            // Shown every time the specific key changes, including a click on a box that was
            // already checked.
            dialog.show();
            noneCheckBox.setChecked(false);
            shuffleCheckBox.setChecked(false);
            specificCheckBox.setChecked(true);
        }

        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    private void syncCheckBoxes() {
        // Tested in the order none, shuffle, specific, so the earliest checked box wins. For
        // example, shuffle and specific both checked leaves only shuffle.
        if (noneCheckBox.isChecked()) {
            shuffleCheckBox.setChecked(false);
            specificCheckBox.setChecked(false);
        }
        if (shuffleCheckBox.isChecked()) {
            noneCheckBox.setChecked(false);
            specificCheckBox.setChecked(false);
        }
        if (specificCheckBox.isChecked()) {
            noneCheckBox.setChecked(false);
            shuffleCheckBox.setChecked(false);
        }
    }

    public class ImageChooserAdapter extends ArrayAdapter {

        private List<ImageEntry> images = new ArrayList();
        private LayoutInflater inflater;
        private AvatarLoader imageLoader;

        @Override
        public Object getItem(int location) {
            return getImage(location);
        }

        public ImageChooserAdapter(Activity activity, List<ImageEntry> images) {
            // The superclass receives an array copy, but getCount, getItem and getImage read the
            // images list.
            super(activity, R.layout.image_preference_chooser, images.toArray(new ImageEntry[]{}));
            inflater = activity.getLayoutInflater();
            this.images = images;
            imageLoader = new AvatarLoader(activity);
        }


        public int getCount() {
            return images.size();
        }

        public ImageEntry getImage(int position) {
            return images.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The ChooserHolder stored in the tag lets recycled rows skip findViewById.
                convertView = inflater.inflate(R.layout.image_preference_chooser, null);

                ChooserHolder holder = new ChooserHolder();
                holder.label = (CheckedTextView) convertView.findViewById(R.id.miastorow_text);
                convertView.setTag(holder);
            }

            ImageEntry image = getImage(position);


            ChooserHolder holder = (ChooserHolder) convertView.getTag();

            Drawable icon = Drawable.createFromPath(imageLoader.getFileUri(image).getPath());
            // setCompoundDrawables does not size the drawable itself, so its bounds are set to 70
            // by 70 pixels first.
            icon.setBounds(0, 0, 70, 70);

            holder.label.setCompoundDrawables(icon, null, null, null);
            return convertView;
        }

        public class ChooserHolder {
            protected CheckedTextView label;
        }
    }
}
