/*
 * Drives an expandable list of celebrations in which each header is either a real celebration
 * group or a loading placeholder. Expanded groups show celebration children. The library asks
 * getGroupViewType and getChildViewType for a type at each flat position, and isGroup and isChild
 * to sort those types. It then calls the matching create and bind methods, so the group's class
 * decides which holder is made. Holders render their model and forward clicks, expansion and
 * remind-me taps to the CelebrationActions listener given at construction.
 */
package com.galvezo.happybday.features.details;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvezo.happybday.GlideApp;
import com.galvezo.happybday.R;
import com.galvezo.happybday.data.models.celebration.CelebrationChild;
import com.galvezo.happybday.data.models.celebration.CelebrationGroup;
import com.galvezo.happybday.data.models.celebration.CelebrationLoading;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.MultiTypeExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

public class CelebrationsAdapter extends MultiTypeExpandableRecyclerViewAdapter<GroupViewHolder, ChildViewHolder> {

    /**
     * Group and child types must not overlap, because isGroup and isChild decide from the number
     * alone; both loading and real headers count as groups.
     */
    private static final int VIEW_TYPE_GROUP_LOADING = 4,
            VIEW_TYPE_GROUP = 5,
            VIEW_TYPE_CHILD = 6;
    /**
     * Receives every user action from all holders, which reach it directly as inner classes.
     */
    private final CelebrationActions listener;

    public interface CelebrationActions {
        void onGroupClicked(CelebrationGroup group);
        void onGroupExpanded(CelebrationGroup group);
        void onChildClicked(CelebrationChild child);

        void onRemindMeClicked(CelebrationGroup group, Button remindMeButton);
    }

    public CelebrationsAdapter(List<? extends ExpandableGroup> groups, CelebrationActions listener) {
        super(groups);
        this.listener = listener;
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        GroupViewHolder viewHolder;
        View view;
        // Only the two group types produced by getGroupViewType reach here; any other value
        // throws.
        switch (viewType) {
            case VIEW_TYPE_GROUP_LOADING:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_celebration_loading, parent, false);
                viewHolder = new LoadingViewHolder(view);
                break;
            case VIEW_TYPE_GROUP:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_celebration_group, parent, false);
                viewHolder = new CelebrationGroupViewHolder(view);
                break;
            default:
                throw new IllegalArgumentException("Invalid viewType");
        }
        return viewHolder;
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_CHILD:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_celebration_child, parent, false);
                return new CelebrationChildViewHolder(view);
            default:
                throw new IllegalArgumentException("Invalid viewType");
        }
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int flatPosition, ExpandableGroup
            group, int childIndex) {
        // The cast to CelebrationGroup relies on children existing only under real groups, since
        // getChildViewType returns the child type for every child.
        CelebrationChild child = ((CelebrationGroup) group).getItems().get(childIndex);
        ((CelebrationChildViewHolder) holder).bind(child);
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        // Loading headers show a fixed layout and need no binding, so only real groups are bound.
        if (getItemViewType(flatPosition) == VIEW_TYPE_GROUP) {
            ((CelebrationGroupViewHolder) holder).bind((CelebrationGroup) group);
        }
    }

    @Override
    public int getChildViewType(int flatPosition, ExpandableGroup group, int childIndex) {
        return VIEW_TYPE_CHILD;
    }

    /**
     * Chooses by class: a CelebrationGroup gives 5, a CelebrationLoading gives 4, and any other
     * group throws, so an unhandled group model fails at once instead of showing a wrong row.
     */
    @Override
    public int getGroupViewType(int flatPosition, ExpandableGroup group) {
        int viewType;
        if (group instanceof CelebrationGroup) {
            viewType = VIEW_TYPE_GROUP;
        } else if (group instanceof CelebrationLoading) {
            viewType = VIEW_TYPE_GROUP_LOADING;
        } else {
            throw new IllegalArgumentException("Invalid group: " + group);
        }
        return viewType;
    }

    @Override
    public boolean isGroup(int viewType) {
        return viewType == VIEW_TYPE_GROUP || viewType == VIEW_TYPE_GROUP_LOADING;
    }

    @Override
    public boolean isChild(int viewType) {
        return viewType == VIEW_TYPE_CHILD;
    }

    public class CelebrationGroupViewHolder extends GroupViewHolder {

        @BindView(R.id.celebration_group_title)
        TextView title;

        @BindView(R.id.celebration_group_arrow)
        ImageView arrow;

        @BindView(R.id.celebration_group_icon)
        ImageView icon;

        @BindView(R.id.celebration_group_button)
        Button remindMeButton;

        private CelebrationGroup group;

        CelebrationGroupViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        public void bind(CelebrationGroup group) {
            // Kept so that expand, collapse and the remind-me click act on the group last bound to
            // this recycled holder.
            this.group = group;

            title.setText(group.locallyTranslatedTitle(itemView.getContext()));
            String iconUrl = group.getIconUrl();
            // A non-empty icon URL wins; otherwise the group's bundled icon resource is loaded.
            if (TextUtils.isEmpty(iconUrl)) {
                GlideApp.with(itemView.getContext())
                        .load(group.getIconRes())
                        .into(icon);
            } else {
                GlideApp.with(itemView.getContext())
                        .load(iconUrl)
                        .into(icon);
            }

            // Without an active reminder the button invites setting one; with one it shows the
            // reminder-set style. Both branches set text, color and background, so a recycled
            // holder never keeps the other state.
            if (group.getActiveActionRemider() == null) {
                remindMeButton.setText(R.string.remind_me_button);
                remindMeButton.setTextColor(itemView.getResources().getColor(R.color.white));
                remindMeButton.setBackground(itemView.getResources().getDrawable(R.drawable.remind_me_button));
            } else {
                remindMeButton.setText(R.string.reminder_set);
                remindMeButton.setTextColor(itemView.getResources().getColor(R.color.initials_text));
                remindMeButton.setBackground(itemView.getResources().getDrawable(R.drawable.reminder_set_button));
            }

            // Reassigned on every bind; the click passes the tapped button to the listener
            // together with the group.
            remindMeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRemindMeClicked(group, (Button) v);
                }
            });
        }

        @Override
        public void expand() {
            // An empty group is treated as a plain click instead of an expansion: the arrow does
            // not turn and onGroupExpanded is not called.
            if (!group.getItems().isEmpty()) {
                rotateArrowDown();
                listener.onGroupExpanded(group);
            } else {
                listener.onGroupClicked(group);
            }
        }

        @Override
        public void collapse() {
            // Mirrors expand: only groups with children turn the arrow back, and an empty one
            // reports a click again.
            if (!group.getItems().isEmpty()) {
                rotateArrowUp();
            } else {
                listener.onGroupClicked(group);
            }
        }

        private void rotateArrowDown() {
            // Turns the arrow from 0 to 90 degrees around its center over 300 ms; fill-after holds
            // it at 90 once the animation ends instead of snapping back.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 90f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);

            rotateAnimation.setDuration(300);
            rotateAnimation.setFillAfter(true);

            arrow.setAnimation(rotateAnimation);
        }

        private void rotateArrowUp() {
            // Reverse of rotateArrowDown, turning from 90 back to 0 degrees.
            RotateAnimation rotateAnimation = new RotateAnimation(90f, 0,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);

            rotateAnimation.setDuration(300);
            rotateAnimation.setFillAfter(true);

            arrow.setAnimation(rotateAnimation);
        }
    }

    public class CelebrationChildViewHolder extends ChildViewHolder {

        @BindView(R.id.celebration_title)
        TextView title;

        @BindView(R.id.celebration_subtitle)
        TextView subtitle;

        @BindView(R.id.celebration_icon)
        ImageView icon;

        @BindView(R.id.celebration_image)
        ImageView image;

        private CelebrationChild child;

        CelebrationChildViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        public void bind(CelebrationChild child) {
            this.child = child;

            title.setText(child.title());
            subtitle.setText(child.subTitle());

            // The icon is loaded on every bind without an empty check, unlike the promo image
            // below.
            GlideApp.with(itemView.getContext())
                    .load(child.icon())
                    .into(icon);

            String imageUrl = child.promoImage();
            // Visibility is set in both branches, so a recycled row that showed an image hides it
            // when the new child has none.
            if (TextUtils.isEmpty(imageUrl)) {
                image.setVisibility(View.GONE);
            } else {
                GlideApp.with(itemView.getContext())
                        .load(imageUrl)
                        .into(image);

                image.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Attached to the content wrapper by the binding class; reports the child from the latest
         * bind.
         */
        @OnClick(R.id.celebration_content_wrapper)
        void onClickItem() {
            listener.onChildClicked(child);
        }
    }

    /**
     * Placeholder header with no fields, which onBindGroupViewHolder skips.
     */
    public class LoadingViewHolder extends GroupViewHolder {

        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
