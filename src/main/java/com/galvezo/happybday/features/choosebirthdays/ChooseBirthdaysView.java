/*
 * Calls a friend-selection presenter makes on its screen: showing the list with its current
 * selection, setting the add button's state, toggling the loading indicator and reporting errors.
 */
package com.galvezo.happybday.features.choosebirthdays;

import com.galvezo.happybday.base.MvpView;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.SelectableFriend;

import java.util.List;

public interface ChooseBirthdaysView extends MvpView {

    /**
     * The base screen calls this once the list's item animations have finished, passing the
     * selection that came with showFriends.
     */
    void updateAddButton(List<Friend> selectedFriends);

    void showFriends(List<SelectableFriend> friends, List<Friend> selectedFriends);

    void showLoading(boolean show);

    void showError();
}
