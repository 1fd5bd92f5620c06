/*
 * Lets the user fold another record into the friend currently selected in DataDispatcher.
 * MergeActivity only sets up the layout, the toolbar and injection. Its nested MergeFragment reads
 * the display-name order preference when its activity is created, then loads partial broker
 * entries and all friends. It filters them into mergeCandidates according to which links (contact,
 * Facebook) the current friend already has, and shows them sorted. Tapping a candidate collects
 * what it could add into a MergeChanges and asks for confirmation. On confirmation it saves the
 * updated friend, deletes the absorbed friend or partial entry and finishes with RESULT_OK.
 */
package com.galvezo.happybday;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvezo.happybday.base.BaseActivity;
import com.galvezo.happybday.base.BaseListFragment;
import com.galvezo.happybday.brokers.BrokerType;
import com.galvezo.happybday.brokers.ContactsBroker;
import com.galvezo.happybday.brokers.display.Contact;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.FriendBirthdayAlphaComperator;
import com.galvezo.happybday.data.models.Occasion;
import com.galvezo.happybday.di.component.ActivityComponent;
import com.galvezo.happybday.dispatcher.DataDispatcher;
import com.galvezo.happybday.enums.DisplayOrder;
import com.galvezo.happybday.enums.ImageSource;
import com.galvezo.happybday.list.ObjectListAdapter;
import com.galvezo.happybday.utilities.AnalyticsTracker;
import com.galvezo.happybday.utilities.AvatarLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class MergeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // The home arrow shown here is handled in onOptionsItemSelected, where it is routed to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.merge_entries);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            // The up arrow behaves like back and closes the screen without setting a result; every
            // other item falls through to the superclass.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);

        }

        return result;
    }

    @Override
    protected void injectComponent(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    /**
     * Builds and shows the merge candidate list for the dispatcher's selected friend and performs
     * the merge the user picks; all work starts in onActivityCreated.
     */
    public static class MergeFragment extends BaseListFragment {

        /**
         * Not assigned anywhere in this class; passed unchanged to ObjectListAdapter for drawing
         * candidate avatars.
         */
        AvatarLoader imageLoader;

        private Friend currentFriend;
        private DataDispatcher dispatcher;
        private AnalyticsTracker tracker;
        private SharedPreferences preferences;
        /**
         * Default until onActivityCreated reads the saved preference; the same value then drives
         * list labels, sort order and the names in the confirmation dialog.
         */
        private DisplayOrder displayOrder = DisplayOrder.FIRST_NAME_LAST_NAME;
        /**
         * Mixed list of Contact partial entries and Friend objects; the adapter is built on this
         * same list, so a clicked position indexes straight into it.
         */
        private List<Object> mergeCandidates;
        /**
         * Set in onViewCreated, which the framework runs before onActivityCreated, so it is ready
         * when the empty case makes it visible.
         */
        private TextView noMergeText;


        @Override
        protected void injectComponent(ActivityComponent activityComponent) {
            activityComponent.inject(this);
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
            return inflater.inflate(R.layout.merge_fragment, container, false);

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            this.dispatcher = DataDispatcher.getInstance(getActivity());
            // The fragment dereferences currentFriend without a null check, so a friend must be
            // selected in the dispatcher before this screen opens.
            this.currentFriend = this.dispatcher.getSelectedFriend();
            tracker = new AnalyticsTracker(getActivity());
            tracker.trackScreen("Merge Friend");

            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The preference is stored as the string form of a DisplayOrder numeric type; when it
            // is absent, the first-name-last-name type is used.
            String nameOrder = preferences.getString("display_name_order_preference_key",
                    String.valueOf(DisplayOrder.FIRST_NAME_LAST_NAME.getNumericType()));
            this.displayOrder = DisplayOrder.fromValue(nameOrder);

            // The repository stays open only for the partial-entry reads. Friends come from the
            // dispatcher, not from the database.
            BirthdayRepository repository = new BirthdayRepository(getActivity());
            repository.open();
            List<Friend> friendsList = dispatcher.getAllFriends();
            List<Contact> referenceList = new ArrayList<>();
            // Contact entries load only when the friend has no contact link, and Facebook entries
            // only when it has no Facebook link. A friend linked to both therefore gets an empty
            // reference list and can only receive Friend candidates.
            if (!currentFriend.isContact()) {
                referenceList.addAll(repository.getPartialBrokerEntries(BrokerType.CONTACTS, true));
            }
            if (!currentFriend.isFacebook()) {
                referenceList.addAll(repository.getPartialBrokerEntries(BrokerType.FACEBOOK, true));
            }

            repository.close();
            this.mergeCandidates = new ArrayList<>();
            buildMergeCandidates(referenceList, friendsList);

            // With no candidates, the list is hidden and the explanatory text is shown instead; no
            // click listener is attached in that case.
            if (this.mergeCandidates.size() > 0) {
                ObjectListAdapter adapter = new ObjectListAdapter(getActivity(), this.mergeCandidates, imageLoader);
                adapter.setDisplayOrder(this.displayOrder);
                setListAdapter(adapter);
                getListView().setOnItemClickListener(itemClickListener);
            } else {
                noMergeText.setVisibility(View.VISIBLE);
                getListView().setVisibility(View.INVISIBLE);
            }


        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            this.noMergeText = (TextView) view.findViewById(R.id.mergeActivityNoMergeTxt);

        }

        /**
         * Appends to mergeCandidates in two passes, partial entries first and then friends,
         * choosing the filter by the current friend's contact and Facebook flags. It finally sorts
         * the combined list, so the order of appending does not reach the screen.
         */
        private void buildMergeCandidates(List<Contact> referenceList, List<Friend> friendsList) {

            int referenceSize = referenceList.size();
            int friendsSize = friendsList.size();
            // Only the first occasion takes part in the comparisons, so the friend must have at
            // least one occasion or get(0) throws.
            Occasion occ = currentFriend.getOccasions().get(0);
            // Lets the twitter rule in the mergeable checks accept a candidate only when it would
            // add a Twitter name the friend lacks.
            boolean hasTwitter = false;
            if(!TextUtils.isEmpty(this.currentFriend.getTwitterName())){
                hasTwitter = true;
            }

            /* neither a contact nor a facebook friend: any linked partial entry */
            if (!currentFriend.isContact() && !currentFriend.isFacebook()) {
                Contact entry;
                for (int i = 0; i < referenceSize; i++) {
                    entry = referenceList.get(i);
                    // Here no date or twitter check applies: any entry carrying a contact id or a
                    // Facebook id qualifies.
                    if (entry.hasFacebookId() || entry.hasId()) {
                        mergeCandidates.add(entry);
                    }
                }
            }

            /* a facebook friend without contact: partial entries without facebook data */
            if (!currentFriend.isContact() && currentFriend.isFacebook()) {
                Contact entry;
                for (int i = 0; i < referenceSize; i++) {
                    entry = referenceList.get(i);
                    // Entries with a Facebook id are skipped because the friend already has one.
                    // The remaining entries still need isEntryMergeable to find something to
                    // contribute.
                    if (!entry.hasFacebookId() && isEntryMergeable(entry, occ, hasTwitter)) {
                        mergeCandidates.add(entry);
                    }
                }
            }

            /* a contact friend without facebook: partial entries without contact data */
            if (currentFriend.isContact() && !currentFriend.isFacebook()) {

                Contact entry;
                for (int i = 0; i < referenceSize; i++) {
                    entry = referenceList.get(i);
                    if (!entry.hasId() && isEntryMergeable(entry, occ, hasTwitter)) {
                        mergeCandidates.add(entry);
                    }
                }
            }

            /* neither a contact nor a facebook friend: any linked friend */
            if (!currentFriend.isContact() && !currentFriend.isFacebook()) {

                Friend friend;
                for (int i = 0; i < friendsSize; i++) {
                    friend = friendsList.get(i);
                    if (friend.isFacebook() || friend.isContact()) {
                        mergeCandidates.add(friend);
                    }
                }
            }

            /* a facebook friend without contact: friends that are not facebook friends */
            if (!currentFriend.isContact() && currentFriend.isFacebook()) {

                Friend friend;
                for (int i = 0; i < friendsSize; i++) {
                    friend = friendsList.get(i);
                    if (!friend.isFacebook() && isFriendMergeable(friend, occ, hasTwitter)) {
                        mergeCandidates.add(friend);
                    }
                }
            }

            /* a contact friend without facebook: friends that are not contacts */
            if (currentFriend.isContact() && !currentFriend.isFacebook()) {

                Friend friend;
                for (int i = 0; i < friendsSize; i++) {
                    friend = friendsList.get(i);
                    if (!friend.isContact() && isFriendMergeable(friend, occ, hasTwitter)) {
                        mergeCandidates.add(friend);
                    }
                }
            }
            // Friend linked to both contacts and Facebook: only unlinked friends are considered.
            // isFriendMergeable then accepts them only for a matching date that supplies a year,
            // or for a Twitter name the friend lacks.
            if  (currentFriend.isContact() && currentFriend.isFacebook()) {

                Friend friend;
                for (int i = 0; i < friendsSize; i++) {
                    friend = friendsList.get(i);
                    if (!friend.isContact() && !friend.isFacebook()) {
                        if(isFriendMergeable(friend, occ, hasTwitter)) {
                            mergeCandidates.add(friend);

                        }
                    }
                }
            }

            // Sorts Contact and Friend objects together, using the chosen display order for names.
            Collections.sort(mergeCandidates, new FriendBirthdayAlphaComperator(this.displayOrder));

        }

        /**
         * True when the candidate completes the year or brings any link. Example: the current
         * occasion is day 14 with its year hidden and the candidate's day 14 in the same month
         * shows its year, so the result is true. Otherwise any contact or Facebook link passes, as
         * does a Twitter name when the current friend has none.
         */
        private boolean isFriendMergeable(Friend friend, Occasion occ, boolean hasTwitter) {
            Occasion occRef = friend.getOccasions().get(0);
            return ((occ.getDay() == occRef.getDay() && occ.getMonth() == occRef.getMonth() && !occ.isShowYear() && occRef.isShowYear())) ||
                    (friend.isContact() || friend.isFacebook() || (friend.isTwitter() && !hasTwitter));
        }

        /**
         * Same rules as isFriendMergeable, applied to a partial entry whose birthday is a Date. A
         * null birthday skips the date test and leaves only the link tests.
         */
        private boolean isEntryMergeable(Contact entry, Occasion occ, boolean hasTwitter) {

            Date refDate = entry.getBirthday();
            if (refDate != null) {
                DateTime dt = new DateTime(refDate);
                // The -1 aligns Joda's 1..12 month with the occasion's month value. A March
                // birthday gives getMonthOfYear 3, which is compared with occasion month 2. A
                // positive year is required before the date counts as completing the year.
                if (occ.getDay() == dt.getDayOfMonth() && occ.getMonth() == dt.getMonthOfYear() - 1 && !occ.isShowYear() && dt.getYear() > 0) {
                    return true;
                }
            }
            return entry.hasId() || entry.hasFacebookId() || (entry.hasTwitterName() && !hasTwitter);
        }

        private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Collects into changes only what the clicked candidate can add. changesDetected
                // decides between the confirmation dialog and the nothing-to-merge message.
                MergeChanges changes = new MergeChanges();
                boolean changesDetected = false;
                Object entry = mergeCandidates.get(i);
                String name = "";
                if (entry instanceof Friend) {
                    Friend friend = (Friend) entry;
                    name = friend.getCompositeName(displayOrder);
                    Occasion occ = currentFriend.getOccasions().get(0);
                    Occasion occRef = friend.getOccasions().get(0);

                    // Same date rule as isFriendMergeable: the year is copied only when the
                    // current occasion hides its year and the candidate shows one for the same day
                    // and month.
                    if (occ.getDay() == occRef.getDay() && occ.getMonth() == occRef.getMonth() && !occ.isShowYear() && occRef.isShowYear()) {

                        changes.year = occRef.getYear();
                        changesDetected = true;
                    }
                    if (friend.isContact()) {
                        changes.contactId = friend.getContactId();
                        changesDetected = true;
                    }
                    if (friend.isFacebook()) {
                        changes.facebookId = friend.getFacebookId();
                        changes.bigImageUrl = friend.getBigImageUrl();
                        changes.squareImageUrl = friend.getSquareImageUrl();
                        changesDetected = true;
                    }
                    // A Twitter name is never overwritten; it is taken only when the current
                    // friend has none.
                    if (friend.isTwitter()) {
                        if(TextUtils.isEmpty(currentFriend.getTwitterName())) {
                            changes.twitterName = friend.getTwitterName();
                            changesDetected = true;
                        }
                    }
                } else if (entry instanceof Contact) {
                    Contact contact = (Contact) entry;

                    name = contact.formatName(displayOrder);
                    Occasion occ = currentFriend.getOccasions().get(0);
                    Date refDate = contact.getBirthday();

                    if (refDate != null) {
                        // check if contact date exists and is a complete date with year
                        DateTime dt = new DateTime(refDate);
                        if (occ.getDay() == dt.getDayOfMonth() && occ.getMonth() == dt.getMonthOfYear() - 1 && !occ.isShowYear()) {

                            // Only a positive year is taken, so a birthday whose year is not
                            // positive adds nothing through the date rule.
                            if (dt.getYear() > 0) {
                                changes.year = dt.getYear();
                                changesDetected = true;
                            }
                        }
                    }
                    if (contact.hasId()) {
                        changes.contactId = contact.getId();
                        changesDetected = true;
                    }
                    if (contact.hasFacebookId()) {
                        changes.facebookId = contact.getFacebookId();
                        changes.bigImageUrl = contact.getBigImageUrl();
                        changes.squareImageUrl = contact.getSquareImageUrl();
                        changesDetected = true;
                    }
                    if (contact.hasTwitterName()) {
                        if(TextUtils.isEmpty(currentFriend.getTwitterName())){
                            changes.twitterName = contact.getTwitterName();
                            changesDetected = true;
                        }
                    }
                }
                // The confirmation text names the current friend first and the candidate second,
                // using the display order.
                if(changesDetected == true) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(String.format(getString(R.string.merge_dialog_text),
                            currentFriend.getCompositeName(displayOrder), name));
                    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // MergeChanges defaults (0 and null) mean "not collected", so each
                            // field below is applied only if it was set in onItemClick.
                            BirthdayRepository repository = new BirthdayRepository(getActivity());
                            repository.open();

                            if(changes.year > 0) {
                                Occasion occ = currentFriend.getOccasions().get(0);
                                occ.setYear(changes.year);
                                occ.setShowYear(true);
                                // Each applied part raises its own changed flag on the friend:
                                // occasion, friend data or image.
                                currentFriend.setFriendOccasionDataChanged(true);
                            }
                            if(changes.contactId > 0){
                                currentFriend.setContactId(changes.contactId);
                                currentFriend.setFriendDataChanged(true);
                                // With no image yet, the stored raw image is cleared and the image
                                // source switches to CONTACTS, so the newly linked contact
                                // supplies the picture.
                                if(currentFriend.getImageSource() == ImageSource.EMPTY){
                                    new ContactsBroker(getActivity(), null);
                                    currentFriend.setRawSquareImage(null);
                                    repository.saveFriendImage(currentFriend, null);
                                    currentFriend.setImageSource(ImageSource.CONTACTS);
                                    currentFriend.setFriendImageDataChanged(true);
                                }
                            }
                            if (changes.facebookId != null){
                                currentFriend.setFacebookId(changes.facebookId);
                                currentFriend.setBigImageUrl(changes.bigImageUrl);
                                currentFriend.setSquareImageUrl(changes.squareImageUrl);
                                // An existing image source is kept; Facebook becomes the source
                                // only when the friend had none.
                                if(currentFriend.getImageSource() == ImageSource.EMPTY){
                                    currentFriend.setImageSource(ImageSource.FACEBOOK);
                                }
                                currentFriend.setFriendDataChanged(true);
                                currentFriend.setFriendImageDataChanged(true);
                            }
                            if (changes.twitterName != null){
                                currentFriend.setTwitterName(changes.twitterName);
                                currentFriend.setFriendDataChanged(true);
                            }

                            // Saves the friend and refreshes the dispatcher's copy before deleting
                            // the absorbed record. A Friend is removed from both the dispatcher
                            // and the database; a Contact is deleted only as a partial entry.
                            repository.saveFriendChanges(currentFriend);
                            dispatcher.updateFriend(currentFriend);
                            if(entry instanceof Friend) {
                                dispatcher.removeFriend((Friend) entry);
                                repository.deleteFriend((Friend)entry);
                            }
                            else if(entry instanceof Contact)
                                repository.deletePartialBrokerEntry((Contact)entry);

                            repository.close();
                            // The result goes to the parent activity when this one is embedded,
                            // otherwise to itself, so the caller receives RESULT_OK after a merge.
                            if(getActivity().getParent() == null) {
                                getActivity().setResult(Activity.RESULT_OK);
                            }
                            else {
                                getActivity().getParent().setResult(Activity.RESULT_OK);
                            }
                            getActivity().finish();
                        }
                    });
                    // "No" only dismisses the dialog; nothing is written.
                    builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.create().show();
                    }
                else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.no_available_merge));
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                }
            }

        };

        /**
         * Carries the values to transfer from the clicked candidate to the current friend between
         * the click and the confirmation. Zero and null mark fields that are not to be applied.
         */
        static class MergeChanges{

            protected int year = 0;
            protected long contactId = 0;
            protected String facebookId = null;
            protected String bigImageUrl = null;
            protected String squareImageUrl = null;
            protected String twitterName = null;

        }

    }


}
