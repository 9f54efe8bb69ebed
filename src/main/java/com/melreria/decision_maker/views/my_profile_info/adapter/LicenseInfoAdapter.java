/*
 * Presents a list of license records, each row showing start and end dates, type, status, product
 * name, price and period, with a check mark driven by the end date. Rows live in mItemList, which
 * callers grow through addAllList and addAtTop and patch through updateLicenseData; each of these
 * mutators sends its own change notification so RecyclerView rebinds the affected rows. A
 * loading-footer view type is chosen only for the index equal to the list size, and its progress
 * bar follows the loading flag. Text fields are prefixed with " :   " and, for dates, type, status
 * and name, fall back to "-" when the value is missing.
 */
package com.melreria.decision_maker.views.my_profile_info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.lib.model.license.LicenseInfoData;
import com.melreria.lib.reponse.GetConflict.Item;
import com.melreria.lib.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class LicenseInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Read when binding the footer row: true shows its indeterminate progress bar, false hides it
     * with GONE.
     */
    private boolean loading = true;

    private Context context;
    private List<LicenseInfoData> mItemList = new ArrayList<>();

    public LicenseInfoAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any view type other than the two constants yields null.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.license_info_row, parent, false);
            return new LicenseInfoViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.footer_loading, parent, false);
            return new LoadingViewHolder(view);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof LicenseInfoViewHolder) {

            // Dates are formatted through DateUtils; a null or empty result shows " :   -" in
            // place of a date.
            String startDateValue = DateUtils.getFormattedDate(mItemList.get(position).getStartDate());
            String expirationDateString = " :   ";
            String bulletString = "-";
            ((LicenseInfoViewHolder) holder).mTxtLicenseInfoStartDate.setText(startDateValue != null && !startDateValue.isEmpty() ? expirationDateString + startDateValue : expirationDateString + bulletString);

            String expirationDateValue = DateUtils.getFormattedDate(mItemList.get(position).getEndDate());
            ((LicenseInfoViewHolder) holder).mTxtLicenseInfoExpirationDate.setText(expirationDateValue != null && !expirationDateValue.isEmpty() ? expirationDateString + expirationDateValue : expirationDateString + bulletString);

            // Only 0 and 1 map to names; e.g. 2 leaves licenseTypeString empty, so the row shows "
            // :   -".
            int licenseTypeValue = mItemList.get(position).getLicenseType();
            String licenseTypeString = "";
            if (licenseTypeValue == 0) {
                licenseTypeString = "Individual";
            } else if (licenseTypeValue == 1) {
                licenseTypeString = "Corporate";
            }
            ((LicenseInfoViewHolder) holder).mTxtLicenseInfoLicenseType.setText(!licenseTypeString.isEmpty() ? expirationDateString + licenseTypeString : expirationDateString + bulletString);

            String licenseStatus = mItemList.get(position).getLicenseStatus();
            ((LicenseInfoViewHolder) holder).mTxtLicenseInfoStatus.setText(licenseStatus != null && !licenseStatus.isEmpty() ? expirationDateString + licenseStatus : expirationDateString + bulletString);

            // A present product name is shown bare, without the " :   " prefix used by the other
            // fields.
            String licenseName = mItemList.get(position).getProductName();
            ((LicenseInfoViewHolder) holder).mTxtLicenseName.setText(licenseName != null && !licenseName.isEmpty() ? licenseName : expirationDateString + bulletString);


            // Price is concatenated as it is after "$", so 9.5 shows as " :   $9.5".
            Double price = mItemList.get(position).getPrice();
            int periodInMonths = mItemList.get(position).getPeriod();
            ((LicenseInfoViewHolder) holder).mTxtLicenseInfoPrice.setText(expirationDateString.concat(String.valueOf("$" + price)));

            // 0 shows only the number, 1 appends the singular month label, and any other value,
            // e.g. 12, appends the plural label.
            if (periodInMonths == 0) {
                ((LicenseInfoViewHolder) holder).mTxtLicenseInfoPeriodInMonths.setText(expirationDateString + periodInMonths);
            } else if (periodInMonths == 1) {
                ((LicenseInfoViewHolder) holder).mTxtLicenseInfoPeriodInMonths.setText(expirationDateString + periodInMonths + context.getString(R.string.label_Month));
            } else {
                ((LicenseInfoViewHolder) holder).mTxtLicenseInfoPeriodInMonths.setText(expirationDateString + periodInMonths + context.getString(R.string.label_months));
            }

            String licenseProductCountString = " :   ";
            ((LicenseInfoViewHolder) holder).mTxtLicenseInfoCount.setText( licenseProductCountString + position +"1");


            ((LicenseInfoViewHolder) holder).mTxtLicenseInfoCount.setVisibility(View.GONE);

            /*
             * show the check image unless the date difference of the end date
             * with the current date is -1, otherwise hide it
             * */
            if (DateUtils.getDateDifferenceWithCurrentDate(mItemList.get(position).getEndDate()) != -1) {
                ((LicenseInfoViewHolder) holder).mImgCheck.setVisibility(View.VISIBLE);
            } else {
                ((LicenseInfoViewHolder) holder).mImgCheck.setVisibility(View.INVISIBLE);
            }


        } else {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            ((LoadingViewHolder) holder).progressBar.setVisibility(
                    loading ? View.VISIBLE : View.GONE
            );
        }
    }

    @Override
    public int getItemCount() {
        // Counts only data rows; the null guard covers mItemList even though the field starts as
        // an empty list.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionFooter(position) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    /**
     * The footer type is picked only for the index one past the last data row.
     */
    private boolean isPositionFooter(int position) {
        return position == mItemList.size();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Notifying just the last index lets RecyclerView bind the new row alone instead of redrawing
     * the whole list.
     */
    private void add(LicenseInfoData r) {
        mItemList.add(r);
        notifyItemInserted(mItemList.size() - 1);
    }

    /**
     * Adds items one at a time, so each sends its own insert notification; an empty list changes
     * nothing.
     */
    public void addAllList(List<LicenseInfoData> moveResults) {
        for (LicenseInfoData result : moveResults) {
            add(result);
        }
    }

    /**
     * Inserting at index 0 shifts every existing row down one position, which
     * notifyItemInserted(0) reports to RecyclerView.
     */
    public void addAtTop(LicenseInfoData licenseInfoData) {
        if (mItemList != null) {
            mItemList.add(0, licenseInfoData);
            notifyItemInserted(0);
        }
    }


    /**
     * indexOf matches with equals; when nothing matches it returns -1 and the list is left
     * unchanged.
     */
    private void remove(Item r) {
        int position = mItemList.indexOf(r);
        if (position > -1) {
            mItemList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Skips the notification when the list is already empty; otherwise every row is gone, so a
     * full refresh is sent.
     */
    public void clear() {
        if (getItemCount() > 0) {
            mItemList.clear();
            notifyDataSetChanged();
        }
    }

    private LicenseInfoData getItem(int position) {
        return mItemList.get(position);
    }

    /**
     * Removes by index and refreshes everything; an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public void updatedConflictList(int selectedConflictPosition) {
        mItemList.remove(selectedConflictPosition);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so changes made through it send no notification to the
     * adapter.
     */
    public List<LicenseInfoData> getList() {
        return mItemList;
    }

    /**
     * Finds the first row with the same license id and copies the dates, status, period and status
     * id onto it in place; setting i to size ends the loop after that match. A null argument, an
     * empty list or no match leave every row unrefreshed.
     */
    public void updateLicenseData(LicenseInfoData licenseInfoData) {
        if (mItemList != null && mItemList.size() > 0) {
            if (licenseInfoData != null) {
                for (int i = 0; i < mItemList.size(); i++) {
                    if (mItemList.get(i).getLicenseId() == licenseInfoData.getLicenseId()) {
                        mItemList.get(i).setStartDate(licenseInfoData.getStartDate());
                        mItemList.get(i).setEndDate(licenseInfoData.getEndDate());
                        mItemList.get(i).setLicenseStatus(licenseInfoData.getLicenseStatus());
                        mItemList.get(i).setPeriod(licenseInfoData.getPeriod());
                        mItemList.get(i).setLicenseStatusId(licenseInfoData.getLicenseStatusId());
                        mItemList.get(i).setLicenseStatus(licenseInfoData.getLicenseStatus());
                        notifyDataSetChanged();
                        i = mItemList.size();
                    }
                }
            }
        }
    }


    /**
     * Holds the footer's progress bar, whose visibility onBindViewHolder sets from the loading
     * flag.
     */
    private static class LoadingViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        private LoadingViewHolder(@NonNull View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.loading);
        }
    }


    /**
     * Non-static so it can register the enclosing adapter as each row's click listener.
     */
    private class LicenseInfoViewHolder extends RecyclerView.ViewHolder {

        View parentView;
        private TextView mTxtLicenseInfoStartDate;
        private TextView mTxtLicenseInfoExpirationDate;
        private TextView mTxtLicenseInfoPeriodInMonths;
        private TextView mTxtLicenseInfoLicenseType;
        private TextView mTxtLicenseInfoCount;
        private TextView mTxtLicenseInfoPrice;
        private TextView mTxtLicenseInfoStatus;
        private TextView mTxtLicenseName;
        private ImageView mImgCheck;

        LicenseInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.ll_license_info_container);

            mTxtLicenseInfoStartDate = itemView.findViewById(R.id.tv_license_info_start_date);
            mTxtLicenseInfoExpirationDate = itemView.findViewById(R.id.tv_license_info_expiration_date);
            mTxtLicenseInfoPeriodInMonths = itemView.findViewById(R.id.tv_license_info_period_in_months);
            mTxtLicenseInfoLicenseType = itemView.findViewById(R.id.tv_license_info_license_type);
            mTxtLicenseInfoCount = itemView.findViewById(R.id.tv_license_info_count);
            mTxtLicenseInfoPrice = itemView.findViewById(R.id.tv_license_info_price);
            mTxtLicenseInfoStatus = itemView.findViewById(R.id.tv_license_info_status);
            mTxtLicenseName = itemView.findViewById(R.id.tv_license_name);
            mImgCheck = itemView.findViewById(R.id.img_check);

            itemView.setOnClickListener(LicenseInfoAdapter.this);
        }
    }

}
