/*
 * Binds a list of ConsoleLog entries to rows that show a result, a message and a date/time.
 * Recycled rows are reused through a holder stored in each row's tag, so a row is inflated only
 * when none is passed in. For each position, getView fills the holder's three TextViews from the
 * entry at that index. The result is colored green when it matches the success string, ignoring
 * case, and red otherwise.
 */
package com.melreria.decision_maker.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melreria.decision_maker.R;
import com.melreria.lib.model.conflict.ConsoleLog;
import com.melreria.lib.utils.DateUtils;

import java.util.List;

public class ConsoleLogAdapter extends ArrayAdapter<ConsoleLog> {

    private int mLayoutResourceId;
    private Context mContext;
    private List<ConsoleLog> mConsoleLogList;
    /**
     * getView reads entries from mConsoleLogList by position, so it must be the list the adapter
     * was built with.
     */
    public ConsoleLogAdapter(Context context, int layoutResourceId, List<ConsoleLog> consoleLogList) {
        super(context, layoutResourceId, consoleLogList);
        mLayoutResourceId = layoutResourceId;
        mContext = context;
        mConsoleLogList = consoleLogList;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        ConsoleLogHolder consoleLogHolder;
        ConsoleLog log;

        if (convertView == null) {
            // mContext must be an Activity because the inflater is taken from it by a cast; any
            // other Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(mLayoutResourceId, parent, false);
            consoleLogHolder = new ConsoleLogHolder();
            consoleLogHolder.txtResult               = (TextView) row.findViewById(R.id.txt_result);
            consoleLogHolder.txtResultMsg            = (TextView) row.findViewById(R.id.txt_result_msg);
            consoleLogHolder.txtDateTime             = (TextView) row.findViewById(R.id.txt_date_time);

            // Storing the holder in the tag lets the else branch skip the findViewById lookups
            // when a row is recycled.
            row.setTag(consoleLogHolder);

        } else {
            row = convertView;
            consoleLogHolder = (ConsoleLogHolder) row.getTag();
        }
        log = mConsoleLogList.get(position);
        // getResult() is dereferenced, so an entry with a null result throws NullPointerException.
        if(log.getResult().equalsIgnoreCase(mContext.getString(R.string.success)))
            consoleLogHolder.txtResult.setTextColor(ContextCompat.getColor(mContext,R.color.green));
        else
            consoleLogHolder.txtResult.setTextColor(ContextCompat.getColor(mContext,R.color.red));
        consoleLogHolder.txtResult.setText(log.getResult());
        consoleLogHolder.txtResultMsg.setText(log.getResultMsg());
        // The date is formatted twice, and the view is written only when the formatted value is
        // non-null; otherwise a recycled row keeps the text it already had.
        if (DateUtils.getCurrentDateAndTimeConsoleLog(log.getDateTime()) != null) {
            consoleLogHolder.txtDateTime.setText(DateUtils.getCurrentDateAndTimeConsoleLog(log.getDateTime()));
        }
        return row;
    }

    /**
     * Caches the three TextViews of one row so that rebinding a recycled row is a single tag
     * lookup.
     */
    static class ConsoleLogHolder {
        TextView txtResult,txtResultMsg,txtDateTime;

    }
}
