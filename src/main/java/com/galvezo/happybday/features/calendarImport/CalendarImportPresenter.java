/*
 * Loads calendar-derived friends for the import screen and saves the ones the user chooses. On the
 * first attach it fetches from the repository on an io thread. On the main thread it stores the
 * full list, a filter copy and the preselected ids, which filterFriends also reads. It then maps
 * the friends to selectable rows on io and hands them to the view on the main thread. Later
 * attaches find the cached lists and show them again without fetching. friends, filteredFriends,
 * selectedFriendIds and repository are inherited from FriendSelectionPresenter.
 */
package com.galvezo.happybday.features.calendarImport;

import com.galvezo.happybday.data.models.CalendarFriendsData;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.SelectableFriend;
import com.galvezo.happybday.features.choosebirthdays.FriendSelectionPresenter;
import com.galvezo.happybday.providers.SyncRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class CalendarImportPresenter extends FriendSelectionPresenter<CalendarImportView> {

    CalendarImportPresenter(SyncRepository repository) {
        super(repository);
    }

    @Override
    public void attachView(CalendarImportView view) {
        super.attachView(view);

        // friends stays null until a load succeeds, so a failed load is fetched again on the next
        // attach.
        if (friends == null) {
            // Hidden again in both the success and the error callback, but only if a view is still
            // attached by then.
            getView().showLoading(true);
            repository.importCalendarEvents()
                    .subscribeOn(Schedulers.io())
                    // The lists are set on the main thread, where filterFriends reads them.
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(new Consumer<CalendarFriendsData>() {
                        @Override
                        public void accept(CalendarFriendsData calendarFriendsData) throws Exception {
                            friends = new ArrayList<>();
                            // Copied into two separate lists, so filtering can replace
                            // filteredFriends while friends keeps every entry.
                            friends.addAll(calendarFriendsData.friends());
                            filteredFriends = new ArrayList<>();
                            filteredFriends.addAll(calendarFriendsData.friends());
                            // Ids the repository marks as selected start out checked, and they
                            // count toward the import total.
                            selectedFriendIds.addAll(calendarFriendsData.selection());
                        }
                    })
                    .observeOn(Schedulers.io())
                    .map(new Function<CalendarFriendsData, List<Friend>>() {
                        @Override
                        public List<Friend> apply(CalendarFriendsData calendarFriendsData) throws Exception {
                            return calendarFriendsData.friends();
                        }
                    })
                    .map(mapToSelectable())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<SelectableFriend>>() {
                        @Override
                        public void accept(List<SelectableFriend> selectableFriends) throws Exception {
                            // The screen may have gone while loading. The rows are then dropped,
                            // but the lists stored above stay cached for the next attach.
                            if (isViewAttached()) {
                                getView().showLoading(false);
                                // An empty result shows the empty view instead of an empty list.
                                if (!selectableFriends.isEmpty()) {
                                    getView().showFriends(selectableFriends, getSelectedFriends());
                                } else {
                                    getView().showEmptyView();
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Timber.e(throwable, "error importing list");
                            if (isViewAttached()) {
                                getView().showLoading(false);
                                getView().showError();
                            }
                        }
                    });
        } else { // Already got the list, re-display with cached values.
            // No scheduler is set, so this runs on the calling thread and the rows appear during
            // attachView. It uses filteredFriends, so an active search stays applied.
            Single.just(filteredFriends)
                    .map(mapToSelectable())
                    .subscribe(new Consumer<List<SelectableFriend>>() {
                        @Override
                        public void accept(List<SelectableFriend> selectableFriends) throws Exception {
                            if (isViewAttached()) {
                                getView().showFriends(selectableFriends, getSelectedFriends());
                            }
                        }
                    });
        }
    }

    /**
     * getView() is called here without a check, so this needs an attached view; the activity calls
     * it from a menu click.
     */
    public void addSelected() {
        // The loading dialog is hidden when the save completes or fails.
        getView().showLoading(true);

        // Saves the Friend objects behind the selected ids on io; completion and failure are both
        // handled on the main thread.
        repository.saveLocalFriends(getSelectedFriends(), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getView().showLoading(false);
                            // The count is the size of selectedFriendIds when the save finishes;
                            // for example, three checked rows report 3.
                            getView().showImportSuccess(selectedFriendIds.size());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A save failure shows the same error dialog as a load failure, and that
                        // dialog closes the screen.
                        if (isViewAttached()) {
                            getView().showLoading(false);
                            getView().showError();
                        }
                    }
                });
    }
}
