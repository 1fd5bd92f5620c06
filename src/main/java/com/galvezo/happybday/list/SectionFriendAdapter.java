/*
 * Groups friends into sections by the time frame of the next occurrence of each friend's first
 * occasion. Outside search, a leading recently-celebrated section holds one placeholder Friend, so
 * flat position 0 renders a summary row of recentFriends. Flat list positions map to a section and
 * offset by walking section sizes in order. filter rebuilds the sections from the full friends
 * list. The add and remove methods keep sections, friends and recentFriends in step without
 * notifying the list; only filter calls notifyDataSetChanged.
 */
package com.galvezo.happybday.list;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvezo.happybday.R;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.FriendComparator;
import com.galvezo.happybday.data.models.FriendLastOccasionComperator;
import com.galvezo.happybday.data.models.Occasion;
import com.galvezo.happybday.enums.DisplayOrder;
import com.galvezo.happybday.list.viewholders.FriendViewHolder;
import com.galvezo.happybday.list.viewholders.RecentViewHolder;
import com.galvezo.happybday.utilities.AvatarBinder;
import com.galvezo.happybday.utilities.AvatarLoader;
import com.galvezo.happybday.utilities.DateUtility;
import com.galvezo.happybday.utilities.EmojiHelper;
import com.galvezo.happybday.utilities.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SectionFriendAdapter extends SectionAdapter {

    private final AvatarLoader imageLoader;
    public com.galvezo.happybday.list.AvatarLoader bitmapLoader;
    private final OnFriendChangeListener friendChangeListener;
    /**
     * Ordered (title, friends) pairs; every section is kept non-empty, and while not searching
     * index 0 is the placeholder recent section.
     */
    private List<Pair<String, List<Friend>>> sections;
    /**
     * The full unfiltered list; filter always searches this, not the current sections.
     */
    private List<Friend> friends;
    private Context context = null;
    /**
     * When true there is no recent section, so section loops start at index 0 instead of 1.
     */
    private boolean searching;
    private DisplayOrder displayOrder = DisplayOrder.FIRST_NAME_LAST_NAME;
    /**
     * Static, so every instance uses the inflater set by the most recently constructed adapter.
     */
    private static LayoutInflater inflater = null;
    /**
     * Replaced by each buildSections call, and left empty when sections are built for a search.
     */
    private List<Friend> recentFriends;
    /**
     * This one recent-row view is kept by the adapter and reused for every bind. The convertView
     * passed in is never reused for it.
     */
    private View recentView = null;

    public SectionFriendAdapter(Activity parentActivity,
                                List<Friend> listOfFriends,
                                AvatarLoader imageLoader,
                                OnFriendChangeListener friendChangeListener) {

        context = parentActivity;
        this.imageLoader = imageLoader;
        friends = listOfFriends;
        this.friendChangeListener = friendChangeListener;
        sections = buildSections(friends, true);
        bitmapLoader = new com.galvezo.happybday.list.AvatarLoader(parentActivity.getApplicationContext());
        searching = false;
        inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDisplayOrder(DisplayOrder displayOrder) {
        this.displayOrder = displayOrder;
    }

    /**
     * Removing the row with the friend's id and adding the friend moves it into the section that
     * matches its current next occurrence; the queued friend may be a copy of the listed one.
     */
    public void updateFriend(Friend friend) {
        removeFriendById(friend.getId());
        addFriend(friend);
    }

    /**
     * Matches by equals and removes the friend from the first section holding it, then from
     * friends and recentFriends. A section left empty is dropped so later addFriend calls can read
     * get(0) of every section.
     */
    public void removeFriend(Friend friend) {

        Pair<String, List<Friend>> section;
        List<Friend> secFriends;
        int sectionsCount = sections.size();

        // Skipping index 0 outside search keeps the placeholder Friend from being matched or
        // removed.
        for (int i = searching ? 0 : 1; i < sectionsCount; i++) {

            section = sections.get(i);
            secFriends = section.second;

            if (secFriends.contains(friend)) {

                secFriends.remove(friend);
                if (secFriends.size() == 0)
                    sections.remove(i);
                break;
            }
        }

        if (friends.contains(friend))
            friends.remove(friend);

        if (recentFriends.contains(friend))
            recentFriends.remove(friend);
    }

    /**
     * Same as removeFriend but matches by id, so a copy with a different identity still finds the
     * listed entry. Only the first match in each list is removed.
     */
    public void removeFriendById(long friendId) {

        Pair<String, List<Friend>> section;
        List<Friend> secFriends;
        int sectionsCount = sections.size();
        boolean removed = false;

        for (int i = searching ? 0 : 1; i < sectionsCount; i++) {

            section = sections.get(i);
            secFriends = section.second;
            int innerCount = secFriends.size();

            for (int j = 0; j < innerCount; j++) {

                if (secFriends.get(j).getId() == friendId) {
                    secFriends.remove(j);
                    removed = true;
                    break;
                }
            }

            // The flag is only set by the inner loop of this section, so the outer loop moves on
            // until a section yields a match.
            if (!removed)
                continue;

            if (secFriends.size() == 0)
                sections.remove(i);

            break;
        }

        int friendsCount = friends.size();

        for (int i = 0; i < friendsCount; i++) {

            if (friends.get(i).getId() == friendId) {

                friends.remove(i);
                break;
            }
        }

        friendsCount = recentFriends.size();

        for (int i = 0; i < friendsCount; i++) {

            if (recentFriends.get(i).getId() == friendId) {

                recentFriends.remove(i);
                break;
            }
        }
    }

    public boolean isSearching() {
        return searching;
    }

    /**
     * Places the friend by the time frame of its first occasion, so the friend must have at least
     * one occasion. Each section's frame is read from its first member, which relies on sections
     * never being empty.
     */
    public void addFriend(Friend friend) {

        List<Friend> secFriends;
        int sectionsCount = sections.size();
        Occasion occasion = friend.getOccasions().get(0);
        DateUtility.OccasionTimeFrame timeFrame = DateUtility.getTimeFrame(new Date(occasion.getNextOccurance()));
        String sectionTitle = DateUtility.getSectionTitle(timeFrame, context.getApplicationContext());
        boolean added = false;
        int startIndex = searching ? 0 : 1;

        for (int i = startIndex; i < sectionsCount; i++) {

            Friend sectionFriend = sections.get(i).second.get(0);
            Occasion sectionOccasion = sectionFriend.getOccasions().get(0);
            DateUtility.OccasionTimeFrame sectionTimeFrame = DateUtility.getTimeFrame(new Date(sectionOccasion.getNextOccurance()));

            // Sections sit in time-frame order, so the first section with a later frame marks the
            // insertion point. Example: sections Recent, frame 0, frame 2 and a friend in frame 1;
            // index 1 neither is later nor matches, and index 2 is later, so a new section is
            // inserted at 2.
            if (sectionTimeFrame.ordinal() > timeFrame.ordinal()) {
                // Insert section before re-insert the new birthday to it
                List<Friend> friends = new ArrayList<Friend>();
                friends.add(friend);
                sections.add(i, new Pair<String, List<Friend>>(sectionTitle, friends));
                added = true;
                break;
            } else if (sections.get(i).first.equalsIgnoreCase(sectionTitle)) {

                secFriends = sections.get(i).second;
                secFriends.add(friend);
                Collections.sort(secFriends, new FriendComparator(displayOrder));
                added = true;
                break;
            }
        }

        // Every existing frame is earlier, so a new section goes at the end.
        if (!added) {

            List<Friend> friends = new ArrayList<Friend>();
            friends.add(friend);
            sections.add(sectionsCount, new Pair<String, List<Friend>>(sectionTitle, friends));
        }

        // Repeat for recently celebrated
        friends.add(friend);
        // Recent membership is checked even while searching, so recentFriends can grow during a
        // search.
        if (DateUtility.isWithinWeek(occasion)) {

            recentFriends.add(friend);
            Collections.sort(recentFriends, new FriendLastOccasionComperator());
        }
    }

    public List<Friend> getRecentFriends() {
        return recentFriends;
    }

    /**
     * Buckets friends by time frame in a Hashtable, then emits sections in the enum's declaration
     * order, so empty frames get no section. Within a section, friends keep their input order,
     * which is why filter sorts before calling this.
     */
    private List<Pair<String, List<Friend>>> buildSections(List<Friend> friends, boolean addRecentlyCelebSection) {

        List<Pair<String, List<Friend>>> sections = new ArrayList<Pair<String, List<Friend>>>();
        Map<DateUtility.OccasionTimeFrame, List<Friend>> indexer = new Hashtable<DateUtility.OccasionTimeFrame, List<Friend>>();
        recentFriends = new ArrayList<Friend>();

        // Build sections
        for (Friend friend : friends) {

            Occasion sectionOccasion = friend.getOccasions().get(0);
            DateUtility.OccasionTimeFrame timeFrame = DateUtility.getTimeFrame(new Date(sectionOccasion.getNextOccurance()));
            List<Friend> timeFrameFriends = indexer.get(timeFrame);

            if (null == timeFrameFriends)
                timeFrameFriends = new ArrayList<Friend>();
            timeFrameFriends.add(friend);
            indexer.put(timeFrame, timeFrameFriends);

            // Save recently celebrated person
            if (addRecentlyCelebSection && DateUtility.isWithinWeek(sectionOccasion))
                recentFriends.add(friend);
        }

        // Sort
        Collections.sort(recentFriends, new FriendLastOccasionComperator());

        // Add default 'Recent' field
        if (addRecentlyCelebSection) {

            // The placeholder Friend makes the recent section one position long, so counts and
            // position maps treat the summary row as an ordinary item.
            List<Friend> placeholderFriends = new ArrayList<Friend>();
            placeholderFriends.add(new Friend());
            sections.add(new Pair<String, List<Friend>>(context.getString(R.string.recently_celebrated), placeholderFriends));
        }

        for (DateUtility.OccasionTimeFrame timeFrame : DateUtility.OccasionTimeFrame.values()) {
            List<Friend> sectionFriends = indexer.get(timeFrame);
            if (null != sectionFriends) {
                String sectionTitle = DateUtility.getSectionTitle(timeFrame, context.getApplicationContext());
                sections.add(new Pair<String, List<Friend>>(sectionTitle, sectionFriends));
            }
        }

        return sections;
    }

    /**
     * Unlike filter, the new list is not sorted here and the list is not notified.
     */
    public void setFriends(List<Friend> friends) {
        this.friends = friends;
        sections = buildSections(friends, true);
        searching = false;
    }

    /**
     * Includes the placeholder, so outside search the count is one more than the number of listed
     * friends.
     */
    public int getCount() {
        int total = 0;
        for (int i = 0; i < sections.size(); i++)
            total += sections.get(i).second.size();

        return total;
    }

    /**
     * Walks the sections adding their sizes: with sizes 1, 3 and 2, position 4 falls past 1 + 3
     * and returns the first friend of the third section. Position 0 outside search returns the
     * placeholder, and positions past the end return null.
     */
    public Friend getFriendAt(int position) {

        int currentPos = 0;
        for (int i = 0; i < sections.size(); i++) {

            // Check if the position resides in the current section
            if (position >= currentPos && position < currentPos + sections.get(i).second.size())
                return sections.get(i).second.get(position - currentPos);

            // If not, move to the next section
            currentPos += sections.get(i).second.size();
        }

        return null;
    }

    @Override
    public Object getItem(int position) {
        return getFriendAt(position);
    }

    public Object[] getSections() {
        return getSectionTitles();
    }

    /**
     * The id is the position, so ids change whenever items move.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected void updateHeaderView(View headerView, int position, boolean isVisible) {
        if (isVisible) {
            headerView.findViewById(R.id.headerWrapper).setVisibility(View.VISIBLE);
            ((TextView) headerView.findViewById(R.id.header)).setText(getSectionTitles()[getSectionForPosition(position)]);
        } else
            headerView.findViewById(R.id.headerWrapper).setVisibility(View.GONE);
    }

    /**
     * Fills the single retained recent row; the passed convertView is ignored.
     */
    private View buildRecentView(View convertView) {

        if (null == recentView) {

            recentView = inflater.inflate(R.layout.item_birthday_recently, null);
            RecentViewHolder holder = new RecentViewHolder(recentView);
            recentView.setTag(holder);
        }

        // Every slot and the text are hidden first because the same view is reused, so slots left
        // from a longer earlier list would otherwise stay visible.
        RecentViewHolder titleHolder = (RecentViewHolder) recentView.getTag();
        // First clear all 4 avatars and text
        titleHolder.firstAvatar.setVisibility(View.GONE);
        titleHolder.secondAvatar.setVisibility(View.GONE);
        titleHolder.thirdAvatar.setVisibility(View.GONE);
        titleHolder.fourthAvatar.setVisibility(View.GONE);
        titleHolder.moreText.setVisibility(View.GONE);

        // Add binded avatars
        int recentSize = recentFriends.size();
        if (recentSize > 0) {

            Friend friend = recentFriends.get(0);
            AvatarBinder.bindAvatar(context, bitmapLoader, titleHolder.firstAvatar, friend, false, imageLoader);
            titleHolder.firstAvatar.setVisibility(View.VISIBLE);
        }

        if (recentSize > 1) {

            Friend friend = recentFriends.get(1);
            AvatarBinder.bindAvatar(context, bitmapLoader, titleHolder.secondAvatar, friend, false, imageLoader);
            titleHolder.secondAvatar.setVisibility(View.VISIBLE);
        }

        if (recentSize > 2) {

            Friend friend = recentFriends.get(2);
            AvatarBinder.bindAvatar(context, bitmapLoader, titleHolder.thirdAvatar, friend, false, imageLoader);
            titleHolder.thirdAvatar.setVisibility(View.VISIBLE);
        }

        if (recentSize > 3) {

            Friend friend = recentFriends.get(3);
            AvatarBinder.bindAvatar(context, bitmapLoader, titleHolder.fourthAvatar, friend, false, imageLoader);
            titleHolder.fourthAvatar.setVisibility(View.VISIBLE);
        }

        // Beyond four avatars, the text shows how many are left: six recent friends show the
        // format filled with 2.
        if (recentSize > 4) {

            // More than 4 ppl celebreated a birthday recently,
            // show more recently celebrated text
            String fmt = context.getString(R.string.more_recently_format);
            titleHolder.moreText.setText(String.format(fmt, recentSize - 4));
            titleHolder.moreText.setVisibility(View.VISIBLE);
            titleHolder.moreText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        // With nobody recent, the text takes the whole row, centered, with an emoji appended after
        // the formatted message.
        if (recentSize == 0) {

            String fmt = context.getString(R.string.no_recently_format);
            String noOneCelebrated = String.format(fmt, 7);
            String emojified = EmojiHelper.emojify("\uD83C\uDF89");
            titleHolder.moreText.setText(String.format("%s %s", noOneCelebrated, emojified));

            titleHolder.moreText.setVisibility(View.VISIBLE);
            titleHolder.moreText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            layout.weight = 1;
            layout.gravity = Gravity.CENTER;
            titleHolder.moreText.setLayoutParams(layout);
        }

        return recentView;
    }

    @Override
    public int getViewTypeCount() {
        // We support two types of items, friends and 'Recently celebrated' header
        return 2;
    }

    /**
     * Only position 0 outside search is the summary row (type 1); during search position 0 is an
     * ordinary friend.
     */
    @Override
    public int getItemViewType(int position) {

        // First item is only for recently biday view
        // If we are searching, return friend item instead
        return (position == 0 && !searching) ? 1 : 0;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == 1) {
            convertView = buildRecentView(convertView);
        } else {

            // The change listener is attached only at inflation, while setFriend runs on every
            // bind, so a recycled holder always points at the current friend.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_birthday, null);

                FriendViewHolder titleHolder = new FriendViewHolder(convertView);
                titleHolder.setFriendChangeListener(friendChangeListener);
                convertView.setTag(titleHolder);
            }

            Friend friend = getFriendAt(position);
            FriendViewHolder titleHolder = (FriendViewHolder) convertView.getTag();
            titleHolder.setFriend(friend);

            AvatarBinder.bindFriend(friend, titleHolder, context, bitmapLoader, false, displayOrder, imageLoader);
        }

        return convertView;
    }

    public int getFriendCount() {
        return this.friends.size();
    }

    @Override
    public void bindPinnedHeader(View headerView, int position, int alpha) {
        TextView header = (TextView) headerView.findViewById(R.id.header);
        // Titles are trimmed before display in the pinned header, unlike updateHeaderView.
        String sectionTitle = getSectionTitles()[getSectionForPosition(position)].trim();
        DebugLog.log("DEVDEBUG -" + position + " " + sectionTitle + "- DEVDEBUG");
        header.setText(sectionTitle);
    }

    /**
     * Out-of-range sections are clamped: -1 becomes 0 and a too-large index becomes the last
     * section. With no sections at all the loop never runs and 0 is returned.
     */
    public int getPositionForSection(int section) {

        if (section < 0)
            section = 0;
        if (section >= sections.size())
            section = sections.size() - 1;

        int pos = 0;
        for (int i = 0; i < sections.size(); i++) {

            if (section == i)
                return pos;
            pos += sections.get(i).second.size();
        }

        return 0;
    }

    /**
     * Returns -1 when the position lies beyond the total item count.
     */
    public int getSectionForPosition(int position) {

        int curr = 0;
        for (int i = 0; i < sections.size(); i++) {

            if (position >= curr && position < curr + sections.get(i).second.size())
                return i;
            curr += sections.get(i).second.size();
        }

        return -1;
    }

    public String[] getSectionTitles() {

        String[] titles = new String[sections.size()];
        for (int i = 0; i < sections.size(); i++)
            titles[i] = sections.get(i).first;

        return titles;
    }

    /**
     * A null query clears the search and restores the recent section. A non-null query keeps
     * friends whose lowercased composite name contains it, so an empty query keeps nobody.
     */
    public void filter(String filterQuery) {

        searching = filterQuery != null;
        boolean searchMode = filterQuery != null;
        List<Friend> filteredFriends = new ArrayList<Friend>();
        String filterQueryLC = (filterQuery != null) ? filterQuery.toLowerCase(Locale.US) : filterQuery;

        for (Friend friend : friends) {
            String friendName = friend.getCompositeName(displayOrder).toLowerCase(Locale.US);

            if (searchMode && (TextUtils.isEmpty(filterQueryLC) || !friendName.contains(filterQueryLC)))
                continue;

            filteredFriends.add(friend);
        }

        Collections.sort(filteredFriends, new FriendComparator(displayOrder));
        // Search results are built without the recent section, which also empties recentFriends.
        sections = buildSections(filteredFriends, filterQuery != null ? false : true);

        notifyDataSetChanged();
    }

    public interface OnFriendChangeListener {
        void onMoreClicked(Friend friend);

        void onSendWishesClicked(Friend friend);
    }
}
