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

import io.reactivex.b.f;
import io.reactivex.g;
import io.reactivex.m;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the user's own profile to the selectable list and shares the chosen birthdays.
 */
class ExportPresenter extends FriendSelectionPresenter<ExportView> {

    private io.reactivex.disposables.b_2 shareSubscription;

    ExportPresenter(SyncRepository dataManager) {
        super(dataManager);
    }

    @Override
    public void attachView(ExportView view) {
        super.attachView(view);

        // friends is null only before the first load. Later attaches reuse the cached lists, so
        // the current filter and selection are kept.
        if (friends == null) {
            // Uses only the first profile emission, combined with the local friends. The owner
            // entry is always placed first.
            m.a(repository.observeProfile().f(), repository.loadLocalFriends(),
                    new io.reactivex.b.c<OptionalValue<Profile>, List<Friend>, List<Friend>>() {
                        @Override
                        public List<Friend> a(OptionalValue<Profile> profile, List<Friend> list) throws Exception {
                            List<Friend> friends = new ArrayList<>();
                            Profile profileValue = profile.get();
                            friends.add(createOwnerFriend(profileValue));
                            friends.addAll(list);
                            return friends;
                        }
                    })
                    .b(io.reactivex.f.a_2.b())
                    .a(new f<List<Friend>>() {
                        @Override
                        public void a(List<Friend> friendList) throws Exception {
                            // Both lists start as copies of the combined list. friends stays
                            // unfiltered, and filteredFriends changes with search.
                            friends = new ArrayList<>();
                            friends.addAll(friendList);
                            filteredFriends = new ArrayList<>();
                            filteredFriends.addAll(friendList);
                        }
                    })
                    .b(mapToSelectable())
                    .a(io.reactivex.a.b.a_2.a())
                    .b(new f<List<SelectableFriend>>() {
                        @Override
                        public void a(List<SelectableFriend> selectableFriends) throws Exception {
                            if (isViewAttached()) {
                                getView().showFriends(selectableFriends, getSelectedFriends());
                            }
                        }
                    });
        } else {
            m.a(filteredFriends)
                    .b(mapToSelectable())
                    .b(new f<List<SelectableFriend>>() {
                        @Override
                        public void a(List<SelectableFriend> selectableFriends) throws Exception {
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
        friend.setId(Long.MAX_VALUE);
        Occasion occasion = new Occasion();
        occasion.setType(Occasion.OccasionType.BIRTHDAY);
        occasion.setDay(profile.bdDay());
        occasion.setMonth(profile.bdMonth());
        occasion.setYear(profile.bdYear());
        // A privacy value of 2 shows the birth year. Any other value hides it.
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
        // The share request is disposed only if it is still running when the view detaches.
        if (shareSubscription != null && !shareSubscription.b()) {
            shareSubscription.a();
        }
        super.detachView();
    }

    public void shareList() {
        getView().showLoading(true);
        // The selection is captured once, so the reported count matches the list that was sent.
        final List<Friend> selected = getSelectedFriends();
        // The flag tells the repository whether the user's own entry is part of the selection.
        shareSubscription = repository.shareBirthdays(selected, selectedFriendIds.contains(Long.MAX_VALUE))
                .b(io.reactivex.f.a_2.b())
                .a(io.reactivex.a.b.a_2.a())
                .a(new f<String>() {
                    @Override
                    public void a(String link) throws Exception {
                        getView().showLoading(false);
                        getView().showShareResult(link, selected.size());
                    }
                }, new f<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        b.a.a_2.b(throwable, "Error sharing list");
                        getView().showLoading(false);
                        getView().showError();
                    }
                });
    }

    // Deselects everything when all friends are selected, otherwise selects all of them
    void toggleAllSelection() {
        if (friends != null) {
            // Equal sizes are taken to mean that everything is selected. A selection holding ids
            // outside friends would upset this count.
            final boolean toRemove = selectedFriendIds.size() == friends.size();
            selectedFriendIds.clear();
            if (!toRemove) {
                for (final Friend friend : friends) {
                    selectedFriendIds.add(friend.getId());
                }
            }
            // Re-emits the full list, not the filtered one.
            g.<List<Friend>>a(friends)
                    .b(mapToSelectable())
                    .a(io.reactivex.a.b.a_2.a())
                    .a(new f<List<SelectableFriend>>() {
                        @Override
                        public void a(List<SelectableFriend> selected) throws Exception {
                            if (isViewAttached()) {
                                getView().showFriends(selected, getSelectedFriends());
                            }
                        }
                    });
        }
    }
}
