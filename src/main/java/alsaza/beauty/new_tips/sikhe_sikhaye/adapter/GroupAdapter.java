/*
 * Binds one member object per row of TwoLineAdapter: the user name above the mobile number. A
 * missing key throws JSONException, which TwoLineAdapter.getView catches and logs.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.adapter;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;

/**
 * One grid cell a member who joined under the user: name and mobile number.
 */
public class GroupAdapter extends TwoLineAdapter {

    public GroupAdapter(Activity context, ArrayList<JSONObject> myList) {
        super(context, myList);
    }

    @Override
    protected void bind(JSONObject jRowData, TextView tvTitle, TextView tvDetail) throws JSONException {
        tvTitle.setText(jRowData.getString(Constants.user_name));
        tvDetail.setText(jRowData.getString(Constants.mobile_no));
    }
}
