package com.galvezo.happybday;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.HistoryItem;
import com.galvezo.happybday.dispatcher.DataDispatcher;
import com.galvezo.happybday.dispatcher.ShareIntents;
import com.galvezo.happybday.enums.DefaultSelectionValue;
import com.galvezo.happybday.enums.SendWishResult;
import com.galvezo.happybday.enums.WishChannel;
import com.galvezo.happybday.list.AvatarLoader;
import com.galvezo.happybday.list.viewholders.ImageItemHolder;
import com.galvezo.happybday.services.BackupStore;
import com.galvezo.happybday.templates.WishTemplate;
import com.galvezo.happybday.utilities.AnalyticsTracker;
import com.galvezo.happybday.utilities.ImageCatalog;
import com.galvezo.happybday.utilities.ImageEntry;
import com.galvezo.happybday.utilities.ImageIdComparator;
import com.galvezo.happybday.utilities.ImageLoader;
import com.galvezo.happybday.utilities.NotificationHelper;
import com.galvezo.happybday.utilities.TemplateStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Sends a wish to DataDispatcher's selected friend on one channel ("channel_type", a WishChannel
 * value, with "channel_argument", the address or number): pick a card or none, take the text from
 * WishesChooserActivity or the default template, then start the channel's intent, record the wish
 * in the history and return RESULT_OK.
 */
public class CardChooserActivity extends AppCompatActivity {

    static final List<String> FREE_IMAGE_IDS = Arrays.asList("84", "50", "52");
    private static final int REQUEST_WISH = 1;
    private static final int REQUEST_UPGRADE = 2;
    private static final int REQUEST_FACEBOOK = 3;

    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private DataDispatcher dispatcher;
    private Friend friend;
    private WishChannel channel;
    private String argument;
    private String wish;
    private TextView wishText;
    private CardAdapter adapter;
    /** Row 0 is "no image". */
    private int selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_chooser_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.choose_card);

        dispatcher = DataDispatcher.getInstance(this);
        friend = dispatcher.getSelectedFriend();
        channel = WishChannel.fromInteger((Integer) getIntent().getSerializableExtra("channel_type"));
        argument = getIntent().getStringExtra("channel_argument");
        wishText = (TextView) findViewById(R.id.card_chooser_wish);

        ListView cards = (ListView) findViewById(R.id.card_chooser_list);
        adapter = new CardAdapter();
        cards.setAdapter(adapter);
        cards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.getItem(position) == null && position > 0) {
                    startActivityForResult(new Intent(CardChooserActivity.this, UpgradeActivity.class), REQUEST_UPGRADE);
                } else {
                    selected = position;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        loadCards();
        preselect();
    }

    private void loadCards() {
        boolean premium = BackupStore.getBackupStatus(this) > 0;
        List<ImageEntry> images = new ArrayList<>();
        for (ImageEntry image : ImageCatalog.getInstance(this).getImages()) {
            if (premium || FREE_IMAGE_IDS.contains(image.getImageId())) {
                images.add(image);
            }
        }
        Collections.sort(images, new ImageIdComparator());
        adapter.setImages(images, !premium);
    }

    /** The default card and text settings choose the first selection. */
    private void preselect() {
        NotificationHelper helper = NotificationHelper.getInstance(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Random random = new Random();
        if (helper.getDefaultImageMode() == DefaultSelectionValue.SUFFLE && !adapter.images.isEmpty()) {
            selected = 1 + random.nextInt(adapter.images.size());
        } else if (helper.getDefaultImageMode() == DefaultSelectionValue.SPECIFIC) {
            String id = preferences.getString("specific_image_res_id_preference_key", "1");
            for (int i = 0; i < adapter.images.size(); i++) {
                if (adapter.images.get(i).getImageId().equals(id)) {
                    selected = i + 1;
                }
            }
        }
        List<WishTemplate> templates = new TemplateStore(this).loadTemplates();
        WishTemplate template = null;
        if (helper.getDefaultTemplateMode() == DefaultSelectionValue.SUFFLE) {
            template = templates.get(random.nextInt(templates.size()));
        } else if (helper.getDefaultTemplateMode() == DefaultSelectionValue.SPECIFIC) {
            int resId = Integer.valueOf(preferences.getString("specific_template_res_id_preference_key", "0"));
            for (WishTemplate candidate : templates) {
                if (candidate.getResId() == resId) {
                    template = candidate;
                }
            }
        }
        setWish(template == null ? null : template.render(friend, channel == WishChannel.TWITTER));
    }

    private void setWish(String wish) {
        this.wish = wish;
        wishText.setText(wish == null ? getString(R.string.no_wish_text) : wish);
    }

    public void onChooseTextClicked(View view) {
        Intent intent = new Intent(this, WishesChooserActivity.class);
        intent.putExtra("use_twitter", channel == WishChannel.TWITTER);
        startActivityForResult(intent, REQUEST_WISH);
    }

    public void onSendClicked(View view) {
        if (wish == null) {
            onChooseTextClicked(view);
            return;
        }
        ImageEntry image = adapter.getItem(selected);
        Uri imageUri = image == null ? null : new AvatarLoader(this).getSharedUri(image);
        Intent intent = null;
        switch (channel) {
            case FACEBOOK:
                ShareIntents.shareToFacebook(this, callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        onFacebookResult(SendWishResult.SUCCESS);
                    }

                    @Override
                    public void onCancel() {
                        onFacebookResult(SendWishResult.CANCELED);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        onFacebookResult(SendWishResult.FAILED);
                    }
                }, REQUEST_FACEBOOK, argument, imageUri);
                if (imageUri == null) {
                    wishSent(image);
                }
                return;
            case EMAIL:
                intent = ShareIntents.createEmailIntent(this, argument, getString(R.string.wish_email_subject), wish, imageUri, null);
                break;
            case MESSAGE:
                intent = ShareIntents.createSmsIntent(this, argument, wish);
                break;
            case MMS:
                intent = ShareIntents.createMmsIntent(this, argument, wish, imageUri);
                break;
            case WHATSAPP:
                intent = ShareIntents.createWhatsAppIntent(this, wish, argument, imageUri);
                break;
            case MESSENGER:
                intent = ShareIntents.createFacebookMessengerIntent(this, wish, imageUri);
                break;
            case TWITTER:
                intent = ShareIntents.createTwitterIntent(this, wish, imageUri);
                break;
        }
        if (intent == null) {
            Toast.makeText(this, R.string.no_app_for_channel, Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(intent);
        wishSent(image);
    }

    private void onFacebookResult(SendWishResult result) {
        if (result == SendWishResult.SUCCESS) {
            wishSent(adapter.getItem(selected));
        } else if (result == SendWishResult.FAILED) {
            Toast.makeText(this, R.string.no_app_for_channel, Toast.LENGTH_LONG).show();
        }
    }

    /** Records the wish as DetailsActivity records a call, then closes with RESULT_OK. */
    private void wishSent(ImageEntry image) {
        HistoryItem item = new HistoryItem();
        item.setChannel(channel);
        item.setMessage(wish);
        item.setTimestamp(new Date());
        item.setImageId(image == null ? null : image.getImageId());
        item.setOccasionId(friend.getOccasions().get(0).getId());

        BirthdayRepository repository = new BirthdayRepository(this);
        repository.open();
        repository.insertHistoryItem(item);
        repository.close();

        friend.getOccasions().get(0).setLatestHistoryItem(item);
        dispatcher.addFriendToEdit(friend);
        dispatcher.markWishesSent();
        new AnalyticsTracker(this).trackWishSent(channel.name(), image == null ? null : image.getImageId());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WISH && resultCode == RESULT_OK) {
            setWish(data.getStringExtra("wish"));
        } else if (requestCode == REQUEST_UPGRADE) {
            loadCards();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Rows: "no image", the cards, then "buy all" without premium. */
    private class CardAdapter extends BaseAdapter {
        private final ImageLoader imageLoader = new ImageLoader();
        private final AvatarLoader avatarLoader = new AvatarLoader(CardChooserActivity.this);
        private List<ImageEntry> images = new ArrayList<>();
        private boolean buyAll;

        void setImages(List<ImageEntry> images, boolean buyAll) {
            this.images = images;
            this.buyAll = buyAll;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return images.size() + (buyAll ? 2 : 1);
        }

        /** Null for the "no image" and "buy all" rows. */
        @Override
        public ImageEntry getItem(int position) {
            return position > 0 && position <= images.size() ? images.get(position - 1) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.image_item, parent, false);
            ImageItemHolder holder = new ImageItemHolder(view);
            ImageEntry image = getItem(position);
            holder.noImageText.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.buyAllText.setVisibility(image == null && position > 0 ? View.VISIBLE : View.GONE);
            holder.cardImage.setVisibility(image != null ? View.VISIBLE : View.GONE);
            if (image != null) {
                imageLoader.loadImage(avatarLoader.getFileUri(image).getPath(), holder.cardImage);
            }
            holder.mainLayout.setBackgroundColor(position == selected ? 0xFFFFE0B2 : Color.TRANSPARENT);
            return view;
        }
    }
}
