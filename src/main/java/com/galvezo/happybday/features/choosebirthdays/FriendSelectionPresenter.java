/*
 * Shared presenter logic for screens where the user picks friends from a list. A search string is
 * matched against the loaded friends on a background thread. The matches are wrapped with their
 * current selection state and pushed to the attached view on the main thread. Selection is kept as
 * a set of friend ids that both the filter pipeline and setFriendSelected read, so it survives
 * every new filtered list. filterFriends does nothing until friends is non-null.
 */
package com.galvezo.happybday.features.choosebirthdays;

import android.text.TextUtils;

import com.galvezo.happybday.base.BasePresenter;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.SelectableFriend;
import com.galvezo.happybday.providers.SyncRepository;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class FriendSelectionPresenter<T extends ChooseBirthdaysView> extends BasePresenter<T> {

    protected final SyncRepository repository;
    /**
     * Synchronized because mapToSelectable reads it on the computation thread while
     * setFriendSelected changes it from the caller's thread.
     */
    protected final Set<Long> selectedFriendIds;
    protected List<Friend> friends;
    /**
     * Result of the latest completed filter, stored before it is wrapped for display.
     */
    protected List<Friend> filteredFriends;

    /**
     * Subscription of the filter run in progress; it is disposed when a newer filter starts, so a
     * stale result cannot overwrite a newer one.
     */
    private Disposable filterDisposable;
    private String currentFilter;

    protected FriendSelectionPresenter(SyncRepository repository) {
        this.repository = repository;
        this.selectedFriendIds = Collections.synchronizedSet(new HashSet<Long>());
    }

    /**
     * Builds a new list in input order, marking a friend as selected when its id is in
     * selectedFriendIds at the moment the mapping runs.
     */
    protected Function<List<Friend>, List<SelectableFriend>> mapToSelectable() {
        return new Function<List<Friend>, List<SelectableFriend>>() {
            @Override
            public List<SelectableFriend> apply(List<Friend> friends) throws Exception {
                List<SelectableFriend> selectableFriends = new ArrayList<>();
                for (Friend friend : friends) {
                    selectableFriends.add(SelectableFriend.create(friend,
                            selectedFriendIds.contains(friend.getId())));
                }
                return selectableFriends;
            }
        };
    }

    void filterFriends(final String filter) {
        // Returns silently while no friends are loaded.
        if (friends == null) {
            return;
        }
        if (filterDisposable != null) {
            filterDisposable.dispose();
        }
        // Matching is a case-insensitive substring test on first or last name, and an empty filter
        // keeps every friend. For example, "An" becomes "an", so first name "Joan" matches, and a
        // friend with no first name but last name "Andersen" matches through the second check.
        final String filterInLowerCase = filter.toLowerCase();
        filterDisposable = Observable.fromIterable(friends)
                .subscribeOn(Schedulers.computation())
                .filter(new Predicate<Friend>() {
                    @Override
                    public boolean test(Friend friend) throws Exception {
                        if (!TextUtils.isEmpty(filterInLowerCase)) {
                            String firstName = friend.getFirstName();
                            if (TextUtils.isEmpty(firstName) ||
                                    !firstName.toLowerCase().contains(filterInLowerCase)) {
                                String lastName = friend.getLastName();
                                if (TextUtils.isEmpty(lastName) ||
                                        !lastName.toLowerCase().contains(filterInLowerCase)) {
                                    return false;
                                }
                            }
                        }
                        return true;
                    }
                })
                .toList()
                .doOnSuccess(new Consumer<List<Friend>>() {
                    @Override
                    public void accept(List<Friend> friends) throws Exception {
                        // Runs on the computation thread before mapping, so filteredFriends holds
                        // plain Friend objects in their original order.
                        currentFilter = filterInLowerCase;
                        filteredFriends = friends;
                    }
                })
                .map(mapToSelectable())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SelectableFriend>>() {
                    @Override
                    public void accept(List<SelectableFriend> selectableFriends) throws Exception {
                        // The view may have detached while filtering ran; in that case the result
                        // is dropped.
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().showFriends(selectableFriends, getSelectedFriends());
                    }
                });
    }

    /**
     * Scans the full list, not the filtered one, so selected friends hidden by the current filter
     * are still returned, in list order.
     */
    protected List<Friend> getSelectedFriends() {
        List<Friend> selectedFriends = new ArrayList<>();
        for (Friend friend : friends) {
            if (selectedFriendIds.contains(friend.getId())) {
                selectedFriends.add(friend);
            }
        }
        return selectedFriends;
    }

    void setFriendSelected(Friend friend, boolean selected) {
        long id = friend.getId();
        if (selected) {
            // The set ignores a repeated add and the removal of an absent id, so toggling the same
            // way twice is harmless.
            selectedFriendIds.add(id);
        } else {
            selectedFriendIds.remove(id);
        }
        // The add button is refreshed with the full selection after every change.
        getView().updateAddButton(getSelectedFriends());
    }
}
