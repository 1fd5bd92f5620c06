/*
 * Keeps the list of celebration groups shown on a friend's details screen and turns taps on that
 * list into intents or pages for the view. The constructor seeds one shared groups list with the
 * fixed send-wishes and Facebook groups plus a loading placeholder. setFriend stores the friend
 * and starts a fetch whose result replaces the list's contents, with the two fixed groups placed
 * first on success and on failure. attachView and setReminders redraw from that same list.
 * detachView disposes the pending fetch, and attachView restarts it while the placeholder is still
 * last.
 */
package com.galvezo.happybday.features.details;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galvezo.happybday.R;
import com.galvezo.happybday.base.BasePresenter;
import com.galvezo.happybday.data.models.ActionReminder;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.celebration.CelebrationChild;
import com.galvezo.happybday.data.models.celebration.CelebrationGroup;
import com.galvezo.happybday.data.models.celebration.CelebrationLoading;
import com.galvezo.happybday.enums.DisplayOrder;
import com.galvezo.happybday.providers.SyncRepository;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import com.galvezo.happybday.utilities.DebugLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DetailsPresenter extends BasePresenter<DetailsView> {

    private final Context context;
    private final SyncRepository repository;
    /**
     * Holds the one pending celebrations fetch; loadCelebrations and detachView dispose it, so at
     * most one subscription writes into groups.
     */
    private Disposable disposable;
    /**
     * Only assigned in the constructor and afterwards cleared and refilled in place, so the view
     * is always handed the same list object.
     */
    private List<ExpandableGroup> groups;
    /**
     * Set only by setFriend, from friend.createCopy(); it is null until then, which attachView
     * checks.
     */
    private Friend friend;
    private final CelebrationGroup sendWishesGroup;
    private final CelebrationGroup facebookGroup;
    /**
     * May be null until setReminders runs; it is passed to the view unchanged alongside groups.
     */
    private List<ActionReminder> reminders;

    DetailsPresenter(Context context, SyncRepository repository) {
        this.context = context;
        this.repository = repository;

        // The two fixed groups are built once, and these same instances are put back at the front
        // of the list after every fetch result.
        facebookGroup = new CelebrationGroup(CelebrationGroup.Type.FACEBOOK,
                context.getString(R.string.celebration_post_on_facebook),
                null,
                "fb_profile_open",
                Collections.emptyList(), null, R.drawable.ic_facebook_30dp);

        sendWishesGroup = new CelebrationGroup(CelebrationGroup.Type.SEND_WISHES,
                context.getString(R.string.send_message),
                null,
                "app_bday_wish",
                Collections.emptyList(), null, R.drawable.ic_celebration_chat);

        // Starting order is send wishes, Facebook, then the loading placeholder; attachView reads
        // a placeholder in last place as "no fetch result yet".
        groups = new ArrayList<>();
        groups.add(sendWishesGroup);
        groups.add(facebookGroup);
        groups.add(new CelebrationLoading());
    }

    @Override
    public void attachView(DetailsView view) {
        super.attachView(view);
        view.showCelebrations(groups, reminders);
        // friend stays null until setFriend has been called. A fetch that detachView cut off, which
        // left the loading placeholder last, starts again.
        if (friend != null) {
            getView().showFriend(friend);
            if (groups.get(groups.size() - 1) instanceof CelebrationLoading) {
                loadCelebrations();
            }
        }
    }

    private void loadCelebrations() {
        // An earlier fetch is dropped first, so a result for a previous friend cannot overwrite
        // the list after a newer request.
        if (disposable != null) {
            disposable.dispose();
        }

        // Results are delivered on the main thread, where the view and the shared list are
        // touched.
        disposable = repository.fetchCelebrations(friend)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<CelebrationGroup>>() {
                    @Override
                    public void accept(List<CelebrationGroup> celebrationGroups) throws Exception {
                        // The fetched list is changed in place and then copied over the shared
                        // one; a fetch of [A, B] becomes [send wishes, Facebook, A, B], which also
                        // removes the loading placeholder.
                        celebrationGroups.add(0, sendWishesGroup);
                        celebrationGroups.add(1, facebookGroup);
                        groups.clear();
                        groups.addAll(celebrationGroups);
                        if (isViewAttached()) {
                            getView().showCelebrations(groups, reminders);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DebugLog.error(throwable, "Error fetching celebrations");
                        // On failure only the two fixed groups remain and the placeholder is gone,
                        // so a later attachView does not fetch again.
                        groups.clear();
                        groups.add(0, sendWishesGroup);
                        groups.add(1, facebookGroup);
                        if (isViewAttached()) {
                            getView().showCelebrations(groups, reminders);
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        // Disposing stops a fetch from reporting after the view leaves; attachView restarts it
        // when the placeholder is still last.
        if (disposable != null) {
            disposable.dispose();
        }
        super.detachView();
    }

    /**
     * Prefers the child's app link: when it is non-empty and an installed activity can handle it,
     * the view starts that intent; otherwise the view shows the child's web URL with its title.
     */
    void openCelebrationChild(CelebrationChild child) {
        String url = child.appURL();
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            // resolveActivity returns null when no activity matches the URI, which sends the user
            // to the web page instead.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                getView().showIntent(intent);
            } else {
                getView().showDetails(child.webURL(), child.title());
            }
        } else {
            getView().showDetails(child.webURL(), child.title());
        }
    }

    /**
     * Needs an attached view, as it calls getView() directly. An equal friend passed again causes
     * neither a refetch nor a redraw; the first call always proceeds, since equals against the
     * initial null is false.
     */
    public void setFriend(Friend friend) {
        final Friend friendCopy = friend.createCopy();
        if (!friendCopy.equals(this.friend)) {
            this.friend = friendCopy;
            loadCelebrations();
            getView().showFriend(friendCopy);
        }
    }

    public Friend getFriend() {
        return friend;
    }

    void onGroupClicked(CelebrationGroup group) {
        switch (group.getType()) {
            case SEND_WISHES:
                // SEND_WISHES only asks the view to show the ways to send wishes.
                getView().showSendWishesOptions();
                break;
            case FACEBOOK:
                // The name is built first name then last name and URL-encoded as UTF-8 for the q
                // parameter of the people search; a space in the name, for example, becomes "+".
                String name = friend.getCompositeName(DisplayOrder.FIRST_NAME_LAST_NAME);
                String encodedName = null;
                try {
                    encodedName = URLEncoder.encode(name, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String url = String.format("https://www.facebook.com/search/people/?q=%s", encodedName);
                getView().showDetails(url, group.locallyTranslatedTitle(context));
        }
    }

    /**
     * With no view attached the reminders are only stored, and attachView passes them on later
     * together with groups.
     */
    public void setReminders(List<ActionReminder> reminders) {
        this.reminders = reminders;
        if (getView() != null) {
            getView().showCelebrations(groups, this.reminders);
        }
    }
}
