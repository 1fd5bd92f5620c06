/*
 * Shows selectable friends as rows with a name, the date of the first occasion, an avatar and a
 * checkbox. setFriends swaps in a new list and lets DiffUtil work out the changes. A row whose
 * friend is equal but whose selection differs gets a payload, so only its checkbox is refreshed. A
 * checkbox toggle writes a new SelectableFriend into the current list and then notifies the
 * listener, which the base activity forwards to its presenter. One Calendar is reused by every
 * bind.
 */
package com.galvezo.happybday.features.choosebirthdays;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.galvezo.happybday.R;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.Occasion;
import com.galvezo.happybday.data.models.SelectableFriend;
import com.galvezo.happybday.enums.DisplayOrder;
import com.galvezo.happybday.utilities.AvatarLoader;
import com.galvezo.happybday.utilities.AvatarBinder;
import com.galvezo.happybday.utilities.DateFormats;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

class ChooseBirthdaysAdapter extends RecyclerView.Adapter<ChooseBirthdaysAdapter.ViewHolder> {

    /**
     * Static, so created once and shared by every adapter instance.
     */
    private final static DateFormat dateFormatWithYear;
    private final static DateFormat dateFormatWithoutYear;

    static {
        dateFormatWithoutYear = DateFormats.getDateFormatWithoutYear();
        dateFormatWithYear = DateFormat.getDateInstance(DateFormat.SHORT);
    }

    private final FriendSelectionListener listener;
    /**
     * Two different loader types: this one is built from the context here, and imageLoader is
     * injected; bindAvatar receives both.
     */
    private final com.galvezo.happybday.list.AvatarLoader avatarLoader;
    private final AvatarLoader imageLoader;
    private final DisplayOrder displayOrder;
    /**
     * Reused by every row: each bind sets the date fields, then reads getTime.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final boolean showYear;
    /**
     * Null until the first setFriends; getItemCount treats null as zero rows.
     */
    private List<SelectableFriend> friends;

    @SuppressLint("SimpleDateFormat")
    ChooseBirthdaysAdapter(FriendSelectionListener listener,
                           Context context,
                           AvatarLoader imageLoader,
                           DisplayOrder displayOrder,
                           boolean showYear) {
        this.listener = listener;
        this.displayOrder = displayOrder;
        this.imageLoader = imageLoader;
        avatarLoader = new com.galvezo.happybday.list.AvatarLoader(context);
        this.showYear = showYear;
    }

    interface FriendSelectionListener {
        void onFriendSelectionChanged(Friend friend, boolean checked);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // see onBindViewHolder with payloads
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,
                                 int position,
                                 List<Object> payloads) {
        // The payload list is empty on a full bind and non-empty when only the selection changed.
        holder.bind(friends.get(position), payloads);
    }

    @Override
    public int getItemCount() {
        return friends != null ? friends.size() : 0;
    }

    void setFriends(List<SelectableFriend> friends) {
        // The old list is kept so the diff can compare it with the new one.
        List<SelectableFriend> oldFriends = this.friends;
        this.friends = friends;
        // The diff runs on the calling thread. With a null old list every new item counts as an
        // insert. For example, old [A unselected] and new [A selected] have the same id and
        // different contents, but equal friends, so A gets a payload and only its checkbox
        // updates.
        DiffUtil.calculateDiff(new FriendDiffCallback(oldFriends, this.friends)).dispatchUpdatesTo(this);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        @BindView(R.id.item_choose_bday_avatar)
        AvatarImageView avatar;
        @BindView(R.id.item_choose_bday_name)
        TextView name;
        @BindView(R.id.item_choose_bday_date)
        TextView dateView;
        @BindView(R.id.item_choose_bday_check_box)
        CheckBox checkBox;

        private SelectableFriend friend;

        ViewHolder(View parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_choose_bday, (ViewGroup) parent, false));
            ButterKnife.bind(this, itemView);
            // Tapping anywhere on the row toggles the checkbox, which fires onCheckedChanged.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.toggle();
                }
            });
        }

        public void bind(SelectableFriend friend, List<Object> payloads) {
            this.friend = friend;

            if (payloads != null && !payloads.isEmpty()) { // on payloads just the selection changes so just update the checkbox
                // The listener is removed while the state is set, so a bind is not treated as a
                // user toggle that writes back and notifies.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(friend.isSelected());
                checkBox.setOnCheckedChangeListener(this);
            } else {
                Context context = itemView.getContext();

                Friend item = friend.friend();
                name.setText(item.getCompositeName(displayOrder));

                // Only the first occasion is shown; get(0) throws if the friend has no occasions.
                Occasion next = item.getOccasions().get(0);
                calendar.set(next.getYear(), next.getMonth(), next.getDay());
                // The year appears only when both the adapter and the occasion allow it; for
                // example, the calendar import screen passes false, so its dates never have a
                // year.
                DateFormat formatter = showYear ? (next.isShowYear() ? dateFormatWithYear : dateFormatWithoutYear) :
                        dateFormatWithoutYear;
                dateView.setText(formatter.format(calendar.getTime()));

                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(friend.isSelected());
                checkBox.setOnCheckedChangeListener(this);

                AvatarBinder.bindAvatar(context, avatarLoader, avatar, item, false, imageLoader);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Friend item = this.friend.friend();
            // Write the new state back into the list so later binds and diffs see the current
            // selection. A row whose position a new list left unknown has nothing to write.
            SelectableFriend newData = SelectableFriend.create(item, isChecked);
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                // This replaces the entry in the list passed to setFriends, so the next diff
                // compares against the current selection.
                friends.set(getAdapterPosition(), newData);
            }

            // The listener is notified even when the position is unknown and the list was not
            // updated.
            listener.onFriendSelectionChanged(item, isChecked);
        }
    }

    private class FriendDiffCallback extends DiffUtil.Callback {
        private final List<SelectableFriend> oldList;
        private final List<SelectableFriend> newList;

        private FriendDiffCallback(List<SelectableFriend> oldList,
                                   List<SelectableFriend> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList == null ? 0 : oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList == null ? 0 : newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            SelectableFriend oldFriend = oldList.get(oldItemPosition);
            SelectableFriend newFriend = newList.get(newItemPosition);

            // Rows are matched by friend id, so an entry whose details change still counts as the
            // same row.
            return oldFriend.friend().getId() == newFriend.friend().getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Relies on SelectableFriend.equals, so a change in either the friend or the selection
            // counts as a content change.
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            SelectableFriend oldFriend = oldList.get(oldItemPosition);
            SelectableFriend newFriend = newList.get(newItemPosition);

            // An equal friend means only the selection changed: any non-null payload makes bind
            // refresh just the checkbox. Null leads to a full rebind.
            return oldFriend.friend().equals(newFriend.friend()) ? new Object() : null;
        }
    }
}
