/*
 * Binds one notification object per row of TwoLineAdapter: its text as the title, and its date,
 * reformatted through Utils.getMilliSecondsToDate, as the detail.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.adapter;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

/**
 * One row a notification: its text and its date.
 */
public class NotificationAdapter extends TwoLineAdapter {

    public NotificationAdapter(Activity context, ArrayList<JSONObject> myList) {
        super(context, myList);
    }

    @Override
    protected void bind(JSONObject jRowData, TextView tvTitle, TextView tvDetail) throws JSONException {
        // Example: "/Date(123)/" loses both wrappers, leaving "123". That is parsed as epoch
        // milliseconds and formatted as day, short month and year.
        tvTitle.setText(jRowData.getString(Constants.notification));
        // Date arrives as "/Date(millis)/"
        tvDetail.setText(Utils.getMilliSecondsToDate(jRowData.getString(Constants.date).replace("/Date(", "").replace(")/", ""), "dd MMM yyyy"));
    }
}
