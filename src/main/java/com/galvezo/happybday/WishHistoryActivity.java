package com.galvezo.happybday;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.HistoryItem;
import com.galvezo.happybday.dispatcher.DataDispatcher;
import com.galvezo.happybday.utilities.DateUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the wishes sent to the friend selected in the list (DataDispatcher), each with how it was
 * sent and the day it was sent.
 */
public class WishHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Friend friend = DataDispatcher.getInstance(this).getSelectedFriend();
        BirthdayRepository repository = new BirthdayRepository(this);
        repository.open();
        List<HistoryItem> items = repository.getHistoryItems(friend.getOccasions().get(0).getId());
        repository.close();

        // The channel names are in the order of WishChannel's values.
        String[] channels = getResources().getStringArray(R.array.wish_channels);
        List<Map<String, String>> rows = new ArrayList<>();
        for (HistoryItem item : items) {
            Map<String, String> row = new HashMap<>();
            row.put("channel", channels[item.getChannel().getChannelValue()]);
            row.put("date", DateUtility.formatDate(item.getTimestamp(), true, this));
            rows.add(row);
        }
        ListView list = (ListView) findViewById(R.id.wish_history_list);
        list.setEmptyView(findViewById(R.id.wish_history_empty));
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"channel", "date"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
