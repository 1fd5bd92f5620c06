package com.galvezo.happybday.features.details;

import com.galvezo.happybday.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.galvezo.happybday.HappyBdayApplication;
import com.galvezo.happybday.R;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.ActionReminder;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.celebration.CelebrationChild;
import com.galvezo.happybday.data.models.celebration.CelebrationGroup;
import com.galvezo.happybday.providers.SyncRepositoryTest;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import org.joda.time.LocalDate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CelebrationsTest {

    @BeforeClass
    public static void startServer() {
        SyncRepositoryTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SyncRepositoryTest.stopServer();
    }

    /** Shows the presenter's celebrations in the adapter and hands the taps back, as the details screen does. */
    public static class Host extends AppCompatActivity implements DetailsView, CelebrationsAdapter.CelebrationActions {
        DetailsPresenter presenter;
        RecyclerView list;
        List<ExpandableGroup> shown;
        String opened;
        Intent launched;
        int pickers;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            list = new RecyclerView(this);
            list.setLayoutManager(new LinearLayoutManager(this));
            setContentView(list);
        }

        @Override public void showFriend(Friend friend) { }
        @Override public void showCelebrations(List<ExpandableGroup> celebrations, List<ActionReminder> reminders) {
            shown = new ArrayList<>(celebrations);
            list.setAdapter(new CelebrationsAdapter(celebrations, this));
        }
        @Override public void showDetails(String url, String title) { opened = title + " " + url; }
        @Override public void showIntent(Intent intent) { launched = intent; }
        @Override public void refresh() { pickers++; }
        @Override public void onGroupClicked(CelebrationGroup group) { presenter.onGroupClicked(group); }
        @Override public void onGroupExpanded(CelebrationGroup group) { }
        @Override public void onChildClicked(CelebrationChild child) { presenter.openCelebrationChild(child); }
        @Override public void onRemindMeClicked(CelebrationGroup group, Button remindMeButton) { }
    }

    @Test
    public void listsFixedAndServedCelebrationsAndOpensThem() throws InterruptedException {
        HappyBdayApplication app = (HappyBdayApplication) RuntimeEnvironment.getApplication();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.presenter = new DetailsPresenter(app, app.getAppComponent().syncRepository());
        host.presenter.attachView(host);
        assertEquals(3, host.shown.size());
        LocalDate birthday = LocalDate.now().plusDays(20).minusYears(30);
        BirthdayRepository repository = new BirthdayRepository(app);
        repository.open();
        host.presenter.setFriend(repository.getFriendById(repository.insertFriend(TestSupport.newFriend(
                "Ada", "Lovelace", birthday.getYear(), birthday.getMonthOfYear() - 1, birthday.getDayOfMonth()))));
        repository.close();
        for (int i = 0; i < 200 && host.shown.size() == 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> skus = new ArrayList<>();
        for (ExpandableGroup group : host.shown) {
            skus.add(((CelebrationGroup) group).getSku());
        }
        assertEquals("[app_bday_wish, fb_profile_open, gift, giftcard2]", skus.subList(0, 4).toString());

        row(host, 0).performClick();
        assertEquals(1, host.pickers);
        row(host, 1).performClick();
        assertEquals("Find them on Facebook https://www.facebook.com/search/people/?q=Ada+Lovelace", host.opened);

        // A group opens to its items; an item opens its app when one handles its link, else its page.
        // (Items without icons here: the served ones would have Glide look up shop.example.)
        CelebrationChild web = CelebrationChild.create("", "", "", "f1", "", "Roses", "https://shop.example/roses");
        CelebrationChild inApp = CelebrationChild.create("flowers://tulips", "", "", "f2", "", "Tulips", "https://shop.example/tulips");
        List<ExpandableGroup> groups = new ArrayList<>(host.shown.subList(0, 2));
        groups.add(new CelebrationGroup(CelebrationGroup.Type.REMOTE, "Flowers", "", "flowers", Arrays.asList(web, inApp), "", null));
        host.showCelebrations(groups, new ArrayList<ActionReminder>());
        row(host, 2).performClick();
        row(host, 3).findViewById(R.id.celebration_content_wrapper).performClick();
        assertEquals("Roses https://shop.example/roses", host.opened);
        Intent tulips = new Intent().setData(Uri.parse("flowers://tulips"));
        ResolveInfo flowerShop = new ResolveInfo();
        flowerShop.activityInfo = new ActivityInfo();
        flowerShop.activityInfo.packageName = "shop.flowers";
        flowerShop.activityInfo.name = "Order";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(tulips, flowerShop);
        row(host, 4).findViewById(R.id.celebration_content_wrapper).performClick();
        assertEquals("flowers://tulips", host.launched.getDataString());
    }

    private static android.view.View row(Host host, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return host.list.findViewHolderForAdapterPosition(position).itemView;
    }
}
