/*
 * Backs an expandable list. Each group is a ConflictInfoShare title, and its children are the
 * SharedList entries stored in expandableListDetail under the String form of that title's conf id.
 * Group and child ids are plain positions. mCheckedItems therefore holds (group position, child
 * position) pairs for entries whose rights equal 1, and setCanEditActions rebuilds it whenever
 * entries move or rights change. A click on a row's edit box, delete icon or anonymous box either
 * changes an unshared entry in place or, for a shared entry, passes the row's positions to a
 * PrivateShareAction callback.
 */
package com.melreria.decision_maker.views.individual_conflicts.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.PopUpUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.individual_conflicts.ConflictInfoShare;
import com.melreria.lib.reponse.GetConflict.SharedList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Expandable list of share recipients. Groups come from expandableListTitle, and each group's
 * children are the SharedList entries stored in expandableListDetail under that group's conf
 * id.
 */
public class PrivateShareConfAdapter extends BaseExpandableListAdapter {

	/**
	 * Edit-right marks are keyed by position, not by entry. An androidx Pair equals another Pair
	 * with equal parts, so contains works with pairs built anew in getChildView. The marks go
	 * stale when children shift, so anything that removes entries or changes rights rebuilds them.
	 */
	private final Set<Pair<Long, Long>> mCheckedItems = new HashSet<Pair<Long, Long>>();
    private Context context;
    private List<ConflictInfoShare> expandableListTitle;
    /**
     * Keys are String.valueOf of a title's conf id. The lists are changed in place by deleteItem,
     * addEmailId and the click handlers, so the caller's map sees those changes.
     */
    private HashMap<String,List<SharedList>> expandableListDetail;
    private PrivateShareAction privateShareAction;

    public PrivateShareConfAdapter(Context context, List<ConflictInfoShare> expandableListTitle,
                                   HashMap<String, List<SharedList>> expandableListDetail, PrivateShareAction privateShareAction) {
        this.context = context;
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
        this.privateShareAction = privateShareAction;
        // The marks must exist before the first getChildView call reads them to set each edit box.
        setCanEditActions();
    }

    // Rebuilds the set of (group, child) ids whose entries have edit rights.
    private void setCanEditActions(){
        // gPos counts titles in the order of expandableListTitle. A missing list still takes
        // up a group position.
        int gPos =  0;
        mCheckedItems.clear();
        for (ConflictInfoShare title : expandableListTitle) {
            List<SharedList> sharedLists = expandableListDetail.get(String.valueOf(title.getConfId()));
            int cPos=0;
            while(sharedLists!=null && cPos<sharedLists.size()){
             // Only a rights value equal to 1 counts as edit access; any other value leaves the
             // child unmarked.
             if(sharedLists.get(cPos).getRights()== 1){
                 // For example, a third child with rights 1 under the second title gives Pair(1L,
                 // 2L).
                 Pair<Long, Long> id = new Pair<Long, Long>(getGroupId(gPos), getChildId(gPos,cPos));
                 mCheckedItems.add(id);
             }
                cPos++;
            }
            gPos++;
        }
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        return getShareObject(listPosition, expandedListPosition);
    }

    public Object getShareObject(int listPosition, int expandedListPosition) {
        // Every group must have a list in the map. Otherwise get returns null and the chained get
        // throws NullPointerException.
        return this.expandableListDetail.get(String.valueOf(this.expandableListTitle.get(listPosition).getConfId())).get(expandedListPosition);
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // Child ids are positions within the group, so they repeat across groups; pairing them
        // with the group id makes each mark unique.
        return expandedListPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final SharedList sharedList = (SharedList) getChild(groupPosition, childPosition);
        // A recycled row keeps its old state, so each view below is reset from the current entry
        // on every bind and each listener is replaced.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.share_conf_row, null);
        }
        final TextView txtEmail = (TextView) convertView.findViewById(R.id.txt_email);
        final TextView txtCanEdit = (TextView) convertView.findViewById(R.id.textViewCanEdit);
        txtEmail.setText(sharedList.getEmail());
        final CheckBox cbCanEdit = (CheckBox) convertView.findViewById(R.id.chk_can_change);
        final CheckBox cbAnnonymous = (CheckBox) convertView.findViewById(R.id.chk_annonymouse);
        final TextView anonymouseSwitchLabel = (TextView) convertView.findViewById(R.id.txt_label_annonymouse);
        if (sharedList.isSharedAnonymously()) {
            cbAnnonymous.setChecked(true);
        } else {
            cbAnnonymous.setChecked(false);
        }
        Pair<Long, Long> id = new Pair<Long, Long>(getGroupId(groupPosition), getChildId(groupPosition, childPosition));
        cbCanEdit.setTag(id);
        // The edit box shows the mark, not the entry's rights directly, so the two must be kept in
        // step.
        cbCanEdit.setChecked(mCheckedItems.contains(id));
        cbCanEdit.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox)v;
				Pair<Long, Long> id = (Pair<Long, Long>) v.getTag();
				
				// A shared entry is sent to canEditAction only while a connection is available. An
				// unshared entry is changed in memory right here.
				if (((SharedList) getShareObject(groupPosition,
								childPosition)).isShared()) {
					if(Utils.isInternetConnected(context)){
						canEditAction(cb,groupPosition,childPosition);
					} else{
						// The click has already toggled the box, so flipping it again restores the
						// state shown before the click.
						cb.setChecked(!cb.isChecked());
						Utils.showToastInCenter(context.getString(R.string.plz_chk_your_internet_conn),context);
					}
					
				} else {
					// The set and the entry's rights change together, so a later bind shows the
					// same state without a rebuild.
					if (cb.isChecked()) {
						mCheckedItems.add(id);
						(expandableListDetail).get(String.valueOf(expandableListTitle.get(
								groupPosition).getConfId())).get(childPosition).setRights(1);
					} else {
						mCheckedItems.remove(id);
						(expandableListDetail).get(String.valueOf(expandableListTitle.get(
								groupPosition).getConfId())).get(childPosition).setRights(0);
					}

				}
			}
				
			});
        

        ImageView img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
        img_delete.setTag(groupPosition);
        
        // A shared row shows the unshare icon and the anonymous option. An unshared row shows the
        // delete icon and hides both anonymous views.
        if (sharedList.isShared()) {
            img_delete.setVisibility(View.VISIBLE);
            img_delete.setImageResource(R.drawable.ic_icon_unshare);
            // The delete listener reads this boolean tag. It is reset on every bind, so a recycled
            // icon follows the entry it now shows.
            img_delete.setTag(true);
            txtEmail.setTextColor(context.getResources().getColor(R.color.black_opaque));
            txtCanEdit.setTextColor(context.getResources().getColor(R.color.black_opaque));
            cbAnnonymous.setVisibility(View.VISIBLE);
            anonymouseSwitchLabel.setVisibility(View.VISIBLE);
        } else {
            img_delete.setVisibility(View.VISIBLE);
            img_delete.setImageResource(R.drawable.delete);
            img_delete.setTag(false);
            txtEmail.setTextColor(context.getResources().getColor(R.color.black));
            txtCanEdit.setTextColor(context.getResources().getColor(R.color.black));
            cbAnnonymous.setVisibility(View.GONE);
            anonymouseSwitchLabel.setVisibility(View.GONE);
        }
        
        img_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isShared = (boolean) v.getTag();
				if (!isShared) {
					// An unshared entry exists only in the list, so it is removed directly.
					deleteItem(groupPosition, childPosition);
				} else {
					SharedList sharedList = (SharedList) getShareObject(
							groupPosition, childPosition);
					privateShareAction.unShareDecision(sharedList.getConflictId(), sharedList.getEmail(), groupPosition, childPosition);
				}

			}
		});

		cbAnnonymous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				SharedList sharedList = (SharedList) getShareObject(groupPosition, childPosition);
				// Edit access is read from rights rather than from the edit box, so a pending
				// edit-box change is not included.
				boolean canEdit = (sharedList.getRights() == 1) ? true : false;

				// The box keeps its new state and the entry is left unchanged here.
				// updateAnonymouslySharingStatus is what writes a new value into the entry.
				privateShareAction.showChangeShareTypeOption(sharedList.getConflictId(), sharedList.getEmail(),cb.isChecked(), canEdit, groupPosition, childPosition);
			}
		});

        return convertView;
    }
    
    /**
     * Confirms a toggle of the edit box on a shared entry. A checked box asks about edit access
     * and an unchecked box asks about view-only access. OK passes that choice and the entry's
     * current anonymity to shareIndividualDecision without changing the entry's rights. Cancel
     * flips the box back.
     */
    private void canEditAction(final CheckBox cbCanEdit, final int groupPosition, final int childPosition){
    	if (cbCanEdit.isChecked()) {

			PopUpUtils.showHarmonyDialog(1, context,context.getString(R.string.decision_with_edit_access), "", context.getString(R.string.ok),context.getString(R.string.cancel), "",new PopUpUtils.OnHarmonyDialogListener() {
						@Override
						public void onPositiveBtnClicked() {
							SharedList sharedList = (SharedList) getShareObject(groupPosition,childPosition);
								privateShareAction.shareIndividualDecision(sharedList.getConflictId(),sharedList.getEmail(), sharedList.isSharedAnonymously(), true, groupPosition, childPosition);
						}

						@Override
						public void onNegativeBtnClicked() {
							cbCanEdit.setChecked(!cbCanEdit.isChecked());

						}

						@Override
						public void onNeutralBtnClicked() {
						}
					},false);
		} else if (!cbCanEdit.isChecked()) {

			PopUpUtils.showHarmonyDialog(1, context, context.getString(R.string.decision_with_view_only_access), "", context.getString(R.string.ok),context.getString(R.string.cancel), "",new PopUpUtils.OnHarmonyDialogListener() {
						@Override
						public void onPositiveBtnClicked() {

							SharedList sharedList = (SharedList) getShareObject(groupPosition,childPosition);
							privateShareAction.shareIndividualDecision(sharedList.getConflictId(),sharedList.getEmail(), sharedList.isSharedAnonymously(), false, groupPosition, childPosition);
						}

						@Override
						public void onNegativeBtnClicked() {
							cbCanEdit.setChecked(!cbCanEdit.isChecked());
						}

						@Override
						public void onNeutralBtnClicked() {
						}
					},false);
		}
    }

    public void deleteItem(int groupPosition, int childPosition){
        // Removing an entry shifts later children down by one, so the marks are rebuilt next. For
        // example, with a mark at Pair(1L, 2L), deleting child 0 of group 1 makes the rebuild mark
        // Pair(1L, 1L) instead.
        expandableListDetail.get(String.valueOf(expandableListTitle.get(groupPosition).getConfId())).remove(childPosition);
        setCanEditActions();
        this.notifyDataSetChanged();
        this.notifyDataSetInvalidated();
    }
    
    public void updateAnonymouslySharingStatus(boolean sharedAnonymously, int groupPosition, int childPosition) {
    	SharedList sharedList = (SharedList) getShareObject(groupPosition, childPosition);
    	// Anonymity is not part of the marks, so no rebuild is needed here.
    	sharedList.setSharedAnonymously(sharedAnonymously);
    	this.notifyDataSetChanged();
        this.notifyDataSetInvalidated();
    }

    public void updateCanEditStatus(boolean canEdit, int groupPosition, int childPosition) {
    	SharedList sharedList = (SharedList) getShareObject(groupPosition, childPosition);
    	// Rights become 1 or 0. The marks are then rebuilt so the edit box matches the entry on
    	// the next bind.
    	if(canEdit){
    		sharedList.setRights(1);
    	}else{
    		sharedList.setRights(0);
    	}
    	setCanEditActions();
    	this.notifyDataSetChanged();
        this.notifyDataSetInvalidated();
    }

    @Override
    public int getChildrenCount(int listPosition) {
        // This throws NullPointerException if the group's id has no list in the map.
        return this.expandableListDetail.get(String.valueOf(this.expandableListTitle.get(listPosition).getConfId())).size();
    }

    @Override
    public Object getGroup(int listPosition) {
        // Returns the title text, which getGroupView casts to String.
        return this.expandableListTitle.get(listPosition).getConfTitle();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public int getGroupCount() {
        return this.expandableListTitle.size();
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String listTitle = (String) getGroup(listPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_group, null);
        }
        TextView listTitleTextView = (TextView) convertView.findViewById(R.id.tvHeader);
        listTitleTextView.setTypeface(null, Typeface.BOLD);
        listTitleTextView.setText(listTitle);

        ImageView groupIndicator = (ImageView) convertView.findViewById(R.id.ivGroupIndicator);

        // The indicator image follows the expanded state on every bind, because group views are
        // recycled too.
        if (isExpanded) {
            groupIndicator.setImageResource(R.drawable.down_nav_decision_lib);
        } else {
            groupIndicator.setImageResource(R.drawable.up_nav_decision_lib);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and those change when children are removed, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

	public List<ConflictInfoShare> getExpandableListTitle() {
		return expandableListTitle;
	}

	public void setExpandableListTitle(List<ConflictInfoShare> expandableListTitle) {
		this.expandableListTitle = expandableListTitle;
	}

	public HashMap<String, List<SharedList>> getExpandableListDetail() {
		return expandableListDetail;
	}

	public void setExpandableListDetail(
			HashMap<String, List<SharedList>> expandableListDetail) {
		this.expandableListDetail = expandableListDetail;
	}

	public Set<Pair<Long, Long>> getmCheckedItems() {
		return mCheckedItems;
	}

	// Adds the e-mail as a new unshared entry to every group that doesn't contain it yet.
	public void addEmailId(String emailId){
		// Each group's list is checked on its own, so an e-mail already present in some groups is
		// still added to the others.
		Iterator it = expandableListDetail.entrySet().iterator();
	    while (it.hasNext()) {
	        Map.Entry pair = (Map.Entry)it.next();
	        String key = (String) pair.getKey();
	        Iterator<SharedList> it1 = expandableListDetail.get(key).iterator();
	        boolean emailIdAlreadyExist = false;
	        while (it1.hasNext()) {
	        	SharedList sharedList = it1.next();
	        	// The match is exact and case-sensitive, so the same address with different letter
	        	// case is added again.
	        	if(sharedList.getEmail().equals(emailId)){
	        		emailIdAlreadyExist = true;
	        		break;
	        	}
	        }
	        if(!emailIdAlreadyExist){
	        	// New entries go at the end of the list with rights 0. Existing positions and
	        	// marks therefore stay valid, and no rebuild is needed.
	        	SharedList sharedList = new SharedList();
	        	sharedList.setEmail(emailId);
	        	sharedList.setSharedAnonymously(false);
	        	sharedList.setRights(0);
	        	sharedList.setShared(false);
	        	expandableListDetail.get(key).add(sharedList);
	        }
	    }
	    this.notifyDataSetChanged();
        this.notifyDataSetInvalidated();
	}
	
	/**
	 * Returns true as soon as any group has at least one entry. It returns false for an empty map
	 * or when every list is empty.
	 */
	public boolean isEmailPresent(){
		boolean emailPresent = false;
		Iterator it = expandableListDetail.entrySet().iterator();
	    while (it.hasNext()) {
	        Map.Entry pair = (Map.Entry)it.next();
	        List<SharedList> sharedList = (List<SharedList>) pair.getValue();
	        if(!sharedList.isEmpty()){
	        	emailPresent = true;
	        	break;
	        }
	    }
		return emailPresent;
	}

    /**
     * Each callback gets the entry's conflict id and e-mail plus its group and child positions.
     * These are the same positions that the update and delete methods take.
     */
    public interface PrivateShareAction {
		void showChangeShareTypeOption(int conflictId, String email, boolean checked, boolean canEdit, int groupPosition, int childPosition);
    	void unShareDecision(int conflictId, String email, int groupPosition, int childPosition);
    	void shareIndividualDecision(int conflictId,String email, boolean sharedAnonymously, boolean canEdit, int groupPosition, int childPosition);
	}
}
