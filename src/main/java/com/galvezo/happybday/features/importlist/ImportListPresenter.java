/*
 * Loads a shared birthday list from the repository and keeps it as the full and the filtered
 * friend lists, with every friend selected. It then pushes the list to the view as selectable
 * entries. attachView either starts the download, when no friends are held yet, or re-renders the
 * cached filtered list, so setListUrl must be called before the first attachView. detachView
 * cancels the download, and importFriends saves the current selection and reports the count back
 * through the view.
 */
package com.galvezo.happybday.features.importlist;

import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.ImportListData;
import com.galvezo.happybday.data.models.SelectableFriend;
import com.galvezo.happybday.features.choosebirthdays.FriendSelectionPresenter;
import com.galvezo.happybday.providers.SyncRepository;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

class ImportListPresenter extends FriendSelectionPresenter<ImportListView> {
  /**
   * Holds only the list download so detachView can cancel it; the save started by importFriends is
   * not stored here.
   */
  private Disposable subscription;
  private String listUrl;

  ImportListPresenter(SyncRepository repository) {
    super(repository);
  }

  @Override public void attachView(ImportListView view) {
    super.attachView(view);

    // friends stays null until a download succeeds, so a view that detaches mid-download and later
    // reattaches starts a new download.
    if (friends == null) {
      getView().showLoading(true);
      subscription = repository.importBirthdayList(listUrl)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .doOnSuccess(new Consumer<ImportListData>() {
            @Override public void accept(ImportListData importListData) throws Exception {
              // friends and filteredFriends are separate lists, so narrowing the filtered list
              // leaves the full list intact.
              friends = new ArrayList<>();
              friends.addAll(importListData.friends());

              filteredFriends = new ArrayList<>();
              filteredFriends.addAll(importListData.friends());

              // select all friends by default
              for (Friend friend : importListData.friends()) {
                selectedFriendIds.add(friend.getId());
              }

              if (isViewAttached()) {
                getView().showSenderSubtitle(importListData.senderName(), importListData.friends().size());
              }
            }
          })
          .observeOn(Schedulers.io())
          .map(new Function<ImportListData, List<Friend>>() {
            @Override public List<Friend> apply(ImportListData importListData) throws Exception {
              return importListData.friends();
            }
          })
          .map(mapToSelectable())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<List<SelectableFriend>>() {
            @Override public void accept(List<SelectableFriend> selectableFriends) throws Exception {
              if (isViewAttached()) {
                getView().showLoading(false);
                getView().showFriends(selectableFriends, getSelectedFriends());
              }
            }
          }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) throws Exception {
              // A failure in either the download or the mapping lands here and ends in the error
              // dialog, which closes the screen.
              Timber.e(throwable, "error importing list");
              if (isViewAttached()) {
                getView().showLoading(false);
                getView().showError();
              }
            }
          });
    } else {
      // No schedulers are set, so this mapping runs synchronously on the thread that calls
      // attachView.
      Single.just(filteredFriends).map(mapToSelectable())
          .subscribe(new Consumer<List<SelectableFriend>>() {
            @Override public void accept(List<SelectableFriend> selectableFriends) throws Exception {
              if (isViewAttached()) {
                getView().showFriends(selectableFriends, getSelectedFriends());
              }
            }
          });
    }
  }

  @Override public void detachView() {
    if (subscription != null) {
      subscription.dispose();
    }

    super.detachView();
  }

  public void importFriends() {
    // Assumes a view is attached, since it calls getView without the isViewAttached check used in
    // the callbacks.
    getView().showLoading(true);

    repository.saveLocalFriends(getSelectedFriends(), false)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action() {
          @Override public void run() throws Exception {
            if (isViewAttached()) {
              getView().showLoading(false);
              // The reported count is the number of selected ids; for example, 3 friends left
              // selected out of 10 reports 3.
              getView().showImportedCount(selectedFriendIds.size());
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            if (isViewAttached()) {
              getView().showLoading(false);
              getView().showError();
            }
          }
        });
  }

  public void setListUrl(String listUrl) {
    this.listUrl = listUrl;
  }
}
