/*
 * Shows avatar images in a RecyclerView and ticks the one the user picked. Each row's container
 * and tick view carry a 1-based tag (position + 1). A click on either copies that tag into
 * selectedAvatar, sets isSelectedFromList and rebinds every row, so the tick moves to the clicked
 * row and leaves the old one. selectedAvatar is shared by the adapter and its view holders, and
 * callers read it back through getSelectedAvatar.
 */
package com.melreria.decision_maker.views.my_profile_info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;

import java.util.List;

public class AvatarSelectionRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    List<Integer> avatarList;
    boolean isSelectedFromList;
    /**
     * 1-based avatar number that matches the row tags; -1 until a click sets it or a caller passes
     * one in.
     */
    int selectedAvatar=-1;

    public AvatarSelectionRecyclerAdapter(Context context, List<Integer> avatarList) {
        mContext = context;
        this.avatarList = avatarList;
    }

    /**
     * Lets a caller reopen the picker with an avatar already ticked, e.g. selectedAvatar 3 with
     * isSelectedFromList true ticks the row at position 2.
     */
    public AvatarSelectionRecyclerAdapter(Context context, List<Integer> avatarList, boolean isSelectedFromList, int selectedAvatar) {
        mContext = context;
        this.avatarList = avatarList;
        this.isSelectedFromList = isSelectedFromList;
        this.selectedAvatar = selectedAvatar;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.avatar_selection_view_layout, null);
        return new AvatarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AvatarViewHolder avatarViewHolder = (AvatarViewHolder) holder;
        avatarViewHolder.avatarImageView.setImageResource(avatarList.get(position));
        // Tags are 1-based so the click handler can store them directly as the selected avatar
        // number.
        avatarViewHolder.avatarContainer.setTag(position+1);
        avatarViewHolder.avatarTickMark.setTag(position+1);
        // With isSelectedFromList false, as the two-argument constructor leaves it until a click,
        // no tick is drawn.
        if (isSelectedFromList) {
            // selectedAvatar is 1-based, so subtracting 1 turns it back into the adapter position
            // it was tagged from.
            if ((selectedAvatar - 1) == position) {
                avatarViewHolder.avatarTickMark.setImageResource(R.drawable.avtar_tick);
            } else {
                avatarViewHolder.avatarTickMark.setImageResource(R.drawable.avtar_untick);
            }
        } else {
            avatarViewHolder.avatarTickMark.setImageResource(R.drawable.avtar_untick);
        }
    }

    public int getSelectedAvatar() {
        return selectedAvatar;
    }

    /**
     * Only stores the value; rows show it at their next bind, and the tick appears only if
     * isSelectedFromList is true.
     */
    public void setSelectedAvatar(int selectedAvatar) {
        this.selectedAvatar = selectedAvatar;
    }

    @Override
    public int getItemCount() {
        return avatarList.size();
    }

    class AvatarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatarImageView, avatarTickMark;
        ConstraintLayout avatarContainer;

        public AvatarViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarImageView = itemView.findViewById(R.id.avatarImageView);
            avatarTickMark = itemView.findViewById(R.id.avatarTickMark);
            avatarContainer = itemView.findViewById(R.id.avatarContainer);
            avatarContainer.setOnClickListener(this);
            avatarTickMark.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            handleAvatarSelection(v);
        }

        /**
         * A full refresh is needed because both the newly ticked row and the previously ticked row
         * must be rebound; a click on the row at position 0 stores 1 here.
         */
        private void handleAvatarSelection(View v) {
            int selectedId = (int) v.getTag();
            selectedAvatar = selectedId;
            isSelectedFromList = true;
            notifyDataSetChanged();
        }
    }
}
