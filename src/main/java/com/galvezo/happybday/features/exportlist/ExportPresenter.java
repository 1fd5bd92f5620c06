/*
 * Supplies the friend list for the export screen and sends the chosen birthdays to be shared. On
 * the first attach it zips the stored profile with the local friends, puts the user first as a
 * synthetic friend, and fills the inherited friends and filteredFriends lists before mapping them
 * to selectable rows. Later attaches redisplay filteredFriends without reloading. Selection lives
 * in the inherited selectedFriendIds; toggleAllSelection rewrites it, and shareList reads it and
 * passes whether the owner's id is among them.
 */
package com.galvezo.happybday.features.exportlist;

import android.text.TextUtils;

import com.galvezo.happybday.data.OptionalValue;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.Occasion;
import com.galvezo.happybday.data.models.Profile;
import com.galvezo.happybday.data.models.SelectableFriend;
import com.galvezo.happybday.enums.ImageSource;
import com.galvezo.happybday.features.choosebirthdays.FriendSelectionPresenter;
import com.galvezo.happybday.providers.SyncRepository;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

class ExportPresenter extends FriendSelectionPresenter<ExportView> {

    /**
     * Only the share request is tracked here, so detachView can cancel it.
     */
    private Disposable shareSubscription;

    ExportPresenter(SyncRepository dataManager) {
        super(dataManager);
    }

    @Override
    public void attachView(ExportView view) {
        super.attachView(view);

        // friends is assigned in doOnSuccess below, so once a load has succeeded later attaches
        // take the else branch.
        if (friends == null) {
            Single.zip(repository.observeProfile().firstOrError(), repository.loadLocalFriends(),
                    new BiFunction<OptionalValue<Profile>, List<Friend>, List<Friend>>() {
                        @Override
                        public List<Friend> apply(OptionalValue<Profile> profile, List<Friend> list) throws Exception {
                            List<Friend> friends = new ArrayList<>();
                            Profile profileValue = profile.get();
                            // The owner goes first, ahead of the local friends.
                            friends.add(createOwnerFriend(profileValue));
                            friends.addAll(list);
                            return friends;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess(new Consumer<List<Friend>>() {
                        @Override
                        public void accept(List<Friend> friendList) throws Exception {
                            // Both lists get separate copies of the same friends, so narrowing
                            // filteredFriends leaves friends whole.
                            friends = new ArrayList<>();
                            friends.addAll(friendList);
                            filteredFriends = new ArrayList<>();
                            filteredFriends.addAll(friendList);
                        }
                    })
                    .map(mapToSelectable())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<SelectableFriend>>() {
                        @Override
                        public void accept(List<SelectableFriend> selectableFriends) throws Exception {
                            if (isViewAttached()) {
                                getView().showFriends(selectableFriends, getSelectedFriends());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Timber.e(throwable, "Error loading friends");
                            if (isViewAttached()) {
                                getView().showError();
                            }
                        }
                    });
        } else {
            // No scheduler is set, so this runs on the calling thread with the list already in
            // memory.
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

    // The user's own profile is listed as a friend whose id is Long.MAX_VALUE
    private Friend createOwnerFriend(Profile profile) {
        Friend friend = new Friend();
        friend.setFirstName(profile.firstName());
        friend.setLastName(profile.lastName());
        String token = profile.remotePictureToken();
        if (!TextUtils.isEmpty(token)) {
            friend.setRemoteImageKey(token);
            friend.setImageSource(ImageSource.SERVER);
        } else {
            friend.setImageSource(ImageSource.EMPTY);
        }
        // ExportBirthdaysActivity labels this id specially, and shareList checks whether it is
        // selected.
        friend.setId(Long.MAX_VALUE);
        Occasion occasion = new Occasion();
        occasion.setType(Occasion.OccasionType.BIRTHDAY);
        occasion.setDay(profile.bdDay());
        occasion.setMonth(profile.bdMonth());
        occasion.setYear(profile.bdYear());
        // Only privacy value 2 shows the birth year; any other value, e.g. 0 or 1, hides it.
        if (profile.bdPrivacy() == 2) {
            occasion.setShowYear(true);
        } else {
            occasion.setShowYear(false);
        }
        friend.addOccasion(occasion);
        return friend;
    }

    @Override
    public void detachView() {
        // Disposing stops the share's success or error callback from running after detach.
        if (shareSubscription != null && !shareSubscription.isDisposed()) {
            shareSubscription.dispose();
        }
        super.detachView();
    }

    public void shareList() {
        getView().showLoading(true);
        // The selection is captured once, so the count reported on success matches what was sent.
        final List<Friend> selected = getSelectedFriends();
        // The second argument tells the repository whether the owner's own birthday is included.
        shareSubscription = repository.shareBirthdays(selected, selectedFriendIds.contains(Long.MAX_VALUE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String link) throws Exception {
                        getView().showLoading(false);
                        getView().showShareResult(link, selected.size());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable, "Error sharing list");
                        getView().showLoading(false);
                        getView().showError();
                    }
                });
    }

    // Deselects everything when all friends are selected, otherwise selects all of them
    void toggleAllSelection() {
        if (friends != null) {
            // Example: with 5 friends and 5 selected ids everything is cleared; with 3 selected,
            // all 5 ids are added.
            final boolean toRemove = selectedFriendIds.size() == friends.size();
            selectedFriendIds.clear();
            if (!toRemove) {
                for (final Friend friend : friends) {
                    selectedFriendIds.add(friend.getId());
                }
            }
            // Re-renders from the full friends list, not filteredFriends.
            Observable.<List<Friend>>just(friends)
                    .map(mapToSelectable())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<SelectableFriend>>() {
                        @Override
                        public void accept(List<SelectableFriend> selected) throws Exception {
                            if (isViewAttached()) {
                                getView().showFriends(selected, getSelectedFriends());
                            }
                        }
                    });
        }
    }
}
