/*
 * Shows a two-column grid of avatar images for a chosen gender, pre-selects and scrolls to a given
 * avatar, and reports Save or Cancel to a callback. The host must call setAvatarGender,
 * setSelectedAvatar, setSelectedFromList and setSelectionInterfaces before the view is created,
 * because onCreateView reads those values once to build the adapter. On Save, the chosen avatar is
 * read from the adapter, not from this fragment's own field.
 */
package com.melreria.decision_maker.views.my_profile_info.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.my_profile_info.adapter.AvatarSelectionRecyclerAdapter;
import com.melreria.decision_maker.views.my_profile_info.interfaces.AvatarSelectionInterfaces;

import java.util.List;

public class AvatarSelectionFragment extends Fragment implements View.OnClickListener {

    List<Integer> avatarList;
    View rootView;
    RecyclerView avatarRecyclerView;
    String avatarGender;
    int selectedAvatar;
    AvatarSelectionRecyclerAdapter selectionRecyclerAdapter;
    boolean isSelectedFromList;
    AvatarSelectionInterfaces selectionInterfaces;
    Context context;

    public AvatarSelectionFragment() {
        // -1 marks "no avatar chosen"; the scroll check in setAvatars ignores any value below 1.
        selectedAvatar = -1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * This older Activity overload also stores the context, so either attach path leaves context
     * set before onCreateView uses it.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager.
        rootView = inflater.inflate(R.layout.avatar_list_layout, container, false);
        initView();
        setAvatars();
        return rootView;
    }

    private void initView() {
        avatarRecyclerView = rootView.findViewById(R.id.avatar_recycler_view);
        rootView.findViewById(R.id.txtSave).setOnClickListener(this);
        rootView.findViewById(R.id.txtCancel).setOnClickListener(this);
    }

    public void setSelectionInterfaces(AvatarSelectionInterfaces selectionInterfaces) {
        this.selectionInterfaces = selectionInterfaces;
    }

    private void setAvatars() {
        // avatarGender is read only here, so changing it after the view exists has no effect until
        // the view is rebuilt.
        avatarList = Utils.getAvatarList(avatarGender);
        // The adapter receives the flag and selection as they are now; later setter calls do not
        // reach it.
        selectionRecyclerAdapter = new AvatarSelectionRecyclerAdapter(context, avatarList, isSelectedFromList, selectedAvatar);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        avatarRecyclerView.setLayoutManager(layoutManager);
        // For example, selectedAvatar 3 with ten avatars scrolls to index 2, while -1 or 11 leaves
        // the scroll position alone.
        avatarRecyclerView.setAdapter(selectionRecyclerAdapter);
        // selectedAvatar is 1-based; scroll to its position in the list
        if (selectedAvatar > 0 && selectedAvatar <= avatarList.size())
            avatarRecyclerView.scrollToPosition(selectedAvatar - 1);
    }

    public void setAvatarGender(String avatarGender) {
        this.avatarGender = avatarGender;
    }

    private void updateAdapter() {
        selectionRecyclerAdapter.notifyDataSetChanged();
    }

    public int getSelectedAvatar() {
        return selectedAvatar;
    }

    public void setSelectedAvatar(int selectedAvatar) {
        this.selectedAvatar = selectedAvatar;
    }

    public boolean isSelectedFromList() {
        return isSelectedFromList;
    }

    public void setSelectedFromList(boolean selectedFromList) {
        isSelectedFromList = selectedFromList;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.txtCancel) {
            // Both branches need setSelectionInterfaces to have been called beforehand.
            selectionInterfaces.closeWindow();
        } else if (id == R.id.txtSave) {
            // The user's pick lives in the adapter, so getSelectedAvatar on this fragment still
            // returns the value passed in by the host.
            selectionInterfaces.saveAvatarOption(selectionRecyclerAdapter.getSelectedAvatar(), avatarGender);
        }
    }
}
