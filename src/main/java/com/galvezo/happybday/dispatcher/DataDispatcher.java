/*
 * Keeps one process-wide object holding the birthday screens' shared state: the selected friend
 * and partial entry, the sent-wishes flag, queues of friends to create, edit and delete, the
 * recently celebrated list and the full friend list. Each mutating method changes memory first,
 * then calls persist with a DataChanged tag, which writes just that piece to a private
 * SharedPreferences file. Friend lists are stored as semicolon-joined ids. On the first
 * getInstance, loadState reads those keys back and turns ids into friends through a
 * BirthdayRepository that it opens and closes around the reads. allFriends comes only from the
 * repository or setAllFriends and is never written to preferences.
 */
package com.galvezo.happybday.dispatcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.galvezo.happybday.brokers.display.Contact;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.Friend;

import java.util.ArrayList;
import java.util.List;

public class DataDispatcher {

    /**
     * One tag per stored piece, telling persist which keys to write; AFTER_RESET_CHANGED writes
     * several keys in one commit.
     */
    enum DataChanged{IS_SENT_WISH_CHANGED,
                        SELECTED_FRIEND_CHANGED,
                        FRIENDS_TO_CREATE_CHANGED,
                        FRIENDS_TO_EDIT_CHANGED,
                        FRIENDS_TO_DELETE_CHANGED,
                        RECENTLY_CELEBRATED_CHANGED,
                        AFTER_RESET_CHANGED,
                        SELECTED_PARTIAL_ENTRY_CHANGED}

    private Context context;
    private boolean isSentWishes = false;
    private List<Friend> recentlyCelebrated;
    private Friend selectedFriend;
    /**
     * Holds bare ids rather than Friend objects, so the duplicate check in addFriendToDelete
     * compares Long values, while the other queues rely on Friend's equals.
     */
    private List<Long> friendsToDelete;
    private List<Friend> friendsToEdit;
    private List<Friend> friendsToCreate;
    private List<Friend> allFriends;
    private Contact selectedPartialEntry;

    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static DataDispatcher instance;

    private DataDispatcher(Context context) {
        // Keeps the application context, since the static instance outlives any Activity a caller
        // passes in.
        this.context = context.getApplicationContext();
        loadState();
    }

    private void persist(DataChanged change) {
        // Same file name that loadState reads from; the two must stay in step.
        SharedPreferences.Editor editor = context.getSharedPreferences("Happy_BDay_Preferences", Context.MODE_PRIVATE).edit();
        // Ids are joined with a trailing ';', so ids 3 and 7 give "3;7;", which the splitter in
        // loadState cuts back into "3" and "7".
        String ids = "";
        switch (change) {
            case IS_SENT_WISH_CHANGED:
                editor.putBoolean("isSentWishes", isSentWishes);
                break;
            case SELECTED_FRIEND_CHANGED:
                if (selectedFriend != null)
                    editor.putLong("selectedFriend", selectedFriend.getId());
                else
                    editor.putLong("selectedFriend", -1);
                break;
            case FRIENDS_TO_CREATE_CHANGED:
                for (Friend friend:friendsToCreate)
                    ids += friend.getId() + ";";
                editor.putString("friendsToCreate", ids);
                break;
            case FRIENDS_TO_EDIT_CHANGED:
                for (Friend friend:friendsToEdit)
                    ids += friend.getId() + ";";
                editor.putString("friendsToEdit", ids);
                break;
            case FRIENDS_TO_DELETE_CHANGED:
                for (Long id:friendsToDelete)
                    ids += id + ";";
                editor.putString("friendsToDelete", ids);
                break;
            case RECENTLY_CELEBRATED_CHANGED:
                for (Friend friend:recentlyCelebrated)
                    ids += friend.getId() + ";";
                editor.putString("recentlyCelebrated", ids);
                break;
            // Writes the values reset just set; recentlyCelebrated is not touched by reset, so its
            // key is left as it was.
            case AFTER_RESET_CHANGED:
                editor.putBoolean("isSentWishes", isSentWishes);
                editor.putLong("selectedFriend", -1);
                editor.putString("friendsToCreate", "");
                editor.putString("friendsToDelete", "");
                editor.putString("friendsToEdit", "");
                break;
            case SELECTED_PARTIAL_ENTRY_CHANGED:
                if (selectedPartialEntry != null)
                    editor.putLong("selectedPartialEntry", selectedPartialEntry.getEntryId());
                else
                    editor.putLong("selectedPartialEntry", -1);
                break;
            default:
                break;
        }
        // commit writes synchronously, so the change is on disk before the mutating method
        // returns.
        editor.commit();
    }

    /**
     * With persist false only memory changes; loadState relies on this to get empty lists
     * without overwriting what it is about to read.
     */
    public void reset(boolean persist) {
        selectedFriend = null;
        friendsToCreate = new ArrayList<>();
        friendsToDelete = new ArrayList<>();
        friendsToEdit = new ArrayList<>();
        isSentWishes = false;
        selectedPartialEntry = null;

        if (persist)
            persist(DataChanged.AFTER_RESET_CHANGED);
    }

    private void loadState() {
        reset(false);

        // Load from shared preferences
        SharedPreferences shared = context.getSharedPreferences("Happy_BDay_Preferences", Context.MODE_PRIVATE);
        // Each key falls back to the same default that reset(false) just put in memory, so missing
        // keys leave the reset state in place.
        isSentWishes = shared.getBoolean("isSentWishes", false);
        BirthdayRepository repository = new BirthdayRepository(context);
        repository.open();

        // The Long is unboxed for the comparison; -1, the default, skips the lookup and leaves the
        // field null.
        Long id = shared.getLong("selectedFriend", -1);
        if (id > -1)
            selectedFriend = repository.getFriendById(id);
        id = shared.getLong("selectedPartialEntry", -1);
        if (id > -1)
            selectedPartialEntry = repository.getPartialBrokerEntry(id);

        // One splitter is reused for every list; setString restarts it on the new text, and with
        // nothing stored the default yields no pieces, so the list stays empty.
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(';');
        String ids = shared.getString("friendsToCreate", "");
        splitter.setString(ids);
        for (String tempId:splitter) {
            Friend friend = repository.getFriendById(Long.valueOf(tempId));
            friendsToCreate.add(friend);
        }

        ids = shared.getString("friendsToEdit", "");
        splitter.setString(ids);
        for (String tempId:splitter) {
            Friend friend = repository.getFriendById(Long.valueOf(tempId));
            friendsToEdit.add(friend);
        }

        ids = shared.getString("friendsToDelete", "");
        splitter.setString(ids);
        for (String tempId:splitter) {
            // Delete entries are restored as raw ids with no repository lookup.
            friendsToDelete.add(Long.valueOf(tempId));
        }

        // reset does not create this list, so loadState builds it here before filling it.
        recentlyCelebrated = new ArrayList<>();
        ids = shared.getString("recentlyCelebrated", "");
        splitter.setString(ids);
        for (String tempId:splitter) {
            Friend friend = repository.getFriendById(Long.valueOf(tempId));
            recentlyCelebrated.add(friend);
        }

        // The full list is read straight from the database, not from preferences.
        allFriends = repository.getAllFriends();
        repository.close();
    }

    /**
     * The context is only used on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static DataDispatcher getInstance(Context context) {
        if (instance == null) {
            Log.i("Happy Dispatcher", "New Dispatcher created");
            instance = new DataDispatcher(context);
        }
        return instance;
    }

    public void setAllFriends(List<Friend> aAllFriends) {
        allFriends = aAllFriends;
    }

    public List<Friend> getAllFriends() {
        return this.allFriends;
    }

    public void setRecentlyCelebrated(List<Friend> aRecentlyCelebrated) {
        recentlyCelebrated = aRecentlyCelebrated;
        persist(DataChanged.RECENTLY_CELEBRATED_CHANGED);
    }

    public void removeRecentlyCelebrated(Friend friend) {
        // Removal uses Friend's equals; the list is written back even if nothing was removed.
        recentlyCelebrated.remove(friend);
        persist(DataChanged.RECENTLY_CELEBRATED_CHANGED);
    }

    public List<Friend> getRecentlyCelebrated() {
        return recentlyCelebrated;
    }

    public Friend getSelectedFriend() {
        return selectedFriend;
    }

    public void setSelectedFriend(Friend selectedFriend) {
        this.selectedFriend = selectedFriend;
        persist(DataChanged.SELECTED_FRIEND_CHANGED);
    }

    public Contact getSelectedPartialEntry() {
        return selectedPartialEntry;
    }

    public void setSelectedPartialEntry(Contact aSelectedPartialEntry) {
        this.selectedPartialEntry = aSelectedPartialEntry;
        persist(DataChanged.SELECTED_PARTIAL_ENTRY_CHANGED);
    }

    /**
     * Only this method sets the flag to true; reset is what clears it.
     */
    public void markWishesSent() {
        isSentWishes = true;
        persist(DataChanged.IS_SENT_WISH_CHANGED);
    }

    public boolean isSentWishes() {
        return isSentWishes;
    }

    public List<Long> getFriendsToDelete() {
        return friendsToDelete;
    }

    public void addFriendToDelete(Friend friend) {
        // Queues the id once; a repeat call neither adds nor persists.
        if (!friendsToDelete.contains(friend.getId())) {
            friendsToDelete.add(friend.getId());
            persist(DataChanged.FRIENDS_TO_DELETE_CHANGED);
        }
    }

    public List<Friend> getFriendsToEdit() {
        return friendsToEdit;
    }

    public void addFriendToEdit(Friend friend) {
        // Duplicate check uses Friend's equals, so only a friend not already queued causes a
        // write.
        if (!friendsToEdit.contains(friend)) {
            friendsToEdit.add(friend);
            persist(DataChanged.FRIENDS_TO_EDIT_CHANGED);
        }
    }

    /** A friend changed in place: it is queued for the list to refresh. */
    public void updateFriend(Friend friend) {
        addFriendToEdit(friend);
    }

    /** A friend gone from the database: it leaves allFriends and is queued for the list to drop. */
    public void removeFriend(Friend friend) {
        allFriends.remove(friend);
        addFriendToDelete(friend);
    }

    public List<Friend> getFriendsToCreate() {
        return friendsToCreate;
    }

    public void addFriendToCreate(Friend friend) {
        if (!friendsToCreate.contains(friend)) {
            friendsToCreate.add(friend);
            persist(DataChanged.FRIENDS_TO_CREATE_CHANGED);
        }
    }

    public boolean hasAllFriends(){
        // False both when the list was never set and when it is empty.
        return allFriends!=null && allFriends.size()>0;
    }

}
