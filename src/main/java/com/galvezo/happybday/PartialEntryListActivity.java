/*
 * Lists the partial broker entries of one broker type and lets the user complete them one at a
 * time. The fragment reads the type from the launching intent and loads that type's entries from
 * BirthdayRepository. It shows them through EntryAdapter, with names in the preferred display
 * order. A tap stores the entry as the dispatcher's selected partial entry and opens
 * EditFriendActivity in partial mode with request code 1. When that returns RESULT_OK, the
 * selected entry is deleted from the database and the list, and the screen closes once the list is
 * empty.
 */
package com.galvezo.happybday;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.galvezo.happybday.brokers.BrokerType;
import com.galvezo.happybday.brokers.display.Contact;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.dispatcher.DataDispatcher;
import com.galvezo.happybday.enums.DisplayOrder;
import com.galvezo.happybday.list.AvatarLoader;
import com.galvezo.happybday.utilities.AnalyticsTracker;
import com.galvezo.happybday.utilities.AvatarBinder;

import java.util.List;

public class PartialEntryListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.partial_entry_list_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // The up arrow enabled here is turned into onBackPressed by onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);

        }
        return result;
    }

    /**
     * Owns the entry list, starts the edit screen for a tapped entry and cleans up after a
     * successful edit.
     */
    public static class PartialEntryListFragment extends ListFragment {

        /**
         * The same List instance is handed to EntryAdapter, so removing through either reference
         * changes the one list the adapter shows.
         */
        private List<Contact> entries;
        private DataDispatcher dispatcher;
        private AnalyticsTracker tracker;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Only a successful return from the edit screen started with request code 1 is
            // handled; cancelled edits leave the list unchanged.
            if(resultCode == Activity.RESULT_OK){
                if(requestCode == 1){
                    // Passes the edit screen's result data on to whoever started this activity,
                    // through the parent when embedded.
                    if(getActivity().getParent() == null) {
                        getActivity().setResult(Activity.RESULT_OK, data);
                    }
                    else {
                        getActivity().getParent().setResult(Activity.RESULT_OK, data);
                    }
                    BirthdayRepository repository = new BirthdayRepository(getActivity());
                    repository.open();
                    // Relies on the dispatcher's selected partial entry still being the one stored
                    // in onItemClick before the edit screen started.
                    repository.deletePartialBrokerEntry(this.dispatcher.getSelectedPartialEntry());
                    repository.close();

                    EntryAdapter adapter = (EntryAdapter) getListAdapter();
                    adapter.removeEntry(dispatcher.getSelectedPartialEntry());
                    entries.remove(this.dispatcher.getSelectedPartialEntry());
                    adapter.notifyDataSetChanged();
                    // Once no entries remain, the activity closes, returning the result set above.
                    if(adapter.isEmpty()){
                        getActivity().finish();
                    }
                }
            }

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
            return inflater.inflate(R.layout.partial_entry_list_fragment, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            this.dispatcher = DataDispatcher.getInstance(getActivity());
            tracker = new AnalyticsTracker(getActivity());
            tracker.trackScreen("Partial Friends List");
            BirthdayRepository repository = new BirthdayRepository(getActivity());
            repository.open();
            // The extra is used as an index into BrokerType.values(). A missing extra gives index
            // 0, the first constant, and an out-of-range value throws.
            BrokerType type = BrokerType.values()[getActivity().getIntent().getIntExtra("brokerType", 0)];
            this.entries = repository.getPartialBrokerEntries(type, true);
            repository.close();

            // FACEBOOK lists are titled as friends; every other type is titled as contacts.
            if(type == BrokerType.FACEBOOK )
               getActivity().setTitle(getString(R.string.friends));
            else
                getActivity().setTitle(getString(R.string.contacts));

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The stored string holds a DisplayOrder numeric type; without one, the
            // first-name-last-name type applies.
            String nameOrder = preferences.getString("display_name_order_preference_key",
                    String.valueOf(DisplayOrder.FIRST_NAME_LAST_NAME.getNumericType()));
            DisplayOrder displayOrder = DisplayOrder.fromValue(nameOrder);

            setListAdapter(new EntryAdapter(getActivity(), this.entries, displayOrder));
            getListView().setOnItemClickListener(itemClickListener);
        }

        private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Partial mode and the entry's id tell the edit screen what to load. Request code
                // 1 is the one onActivityResult checks.
                Intent intent = new Intent(getActivity(), EditFriendActivity.class);
                intent.putExtra("EditPartialMode", true);
                Contact contact = entries.get(i);
                intent.putExtra("partialId", contact.getEntryId());
                dispatcher.setSelectedPartialEntry(contact);
                startActivityForResult(intent, 1);
            }
        };

        /**
         * Adapter over the fragment's entry list that draws a name and an avatar per entry,
         * reusing rows through EntryViewHolder.
         */
        public class EntryAdapter extends ArrayAdapter{

            private DisplayOrder displayOrder = DisplayOrder.FIRST_NAME_LAST_NAME;
            private final List<Contact> entries;
            private LayoutInflater inflater;
            private Context context;
            private AvatarLoader avatarLoader;

            /**
             * Routes ArrayAdapter removals to removeEntry; an object that is not a Contact fails
             * the cast.
             */
            @Override
            public void remove(Object object) {
                this.removeEntry((Contact)object);
            }


            public EntryAdapter(Activity activity, List<Contact> entries, DisplayOrder displayOrder) {
                super(activity, R.layout.partial_entry_item_layout, entries);
                this.entries = entries;
                inflater = activity.getLayoutInflater();
                this.context = activity;
                this.displayOrder = displayOrder;
                this.avatarLoader = new AvatarLoader(activity.getApplicationContext());

            }

            @Override
            public int getCount() {
                // Count, items and emptiness all come from the stored list, so removals through
                // removeEntry show up after notifyDataSetChanged.
                return this.entries.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                EntryViewHolder holder;
                View view = convertView;

                // A recycled view without a holder tag is inflated afresh, so the cast below only
                // ever sees views built here.
                if (view == null || view.getTag() == null) {
                    view = inflater.inflate(R.layout.partial_entry_item_layout, null);
                    holder = new EntryViewHolder();
                    holder.nameView = (TextView) view.findViewById(R.id.partialEntryNameTextView);
                    holder.avatarView = (AvatarImageView) view.findViewById(R.id.partialEntryImageView);
                    view.setTag(holder);
                } else {
                    holder = (EntryViewHolder) view.getTag();
                }

                Contact entry = entries.get(position);



                holder.nameView.setText(entry.formatName(this.displayOrder));
                // The avatar view is bound from the entry through the shared avatarLoader created
                // for this adapter.
                AvatarBinder.bindAvatar(context, avatarLoader, holder.avatarView, entry);

                return view;
            }

            /**
             * Removes the entry from the shared list; the caller must call notifyDataSetChanged
             * for the screen to update.
             */
            public void removeEntry(Contact entry) {
                this.entries.remove(entry);
            }

            @Override
            public boolean isEmpty() {
                return this.entries.isEmpty();
            }

            /**
             * Caches the row's name and avatar views so getView can skip the lookups on reused
             * rows.
             */
            public class EntryViewHolder {


                protected TextView nameView;
                protected AvatarImageView avatarView;


            }
        }



    }
}
