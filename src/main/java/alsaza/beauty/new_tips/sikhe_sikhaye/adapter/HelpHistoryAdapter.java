/*
 * Binds one help-request object per row of TwoLineAdapter. The question is the title and the reply
 * is the detail, with the NoReply string shown in its place when no reply exists yet. Missing keys
 * throw JSONException, which TwoLineAdapter.getView catches.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.adapter;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;

/**
 * One row a help request: the question and its answer, or a plain word while there is none.
 */
public class HelpHistoryAdapter extends TwoLineAdapter {

    public HelpHistoryAdapter(Activity context, ArrayList<JSONObject> myList) {
        super(context, myList);
    }

    @Override
    protected void bind(JSONObject jRowData, TextView tvTitle, TextView tvDetail) throws JSONException {
        tvTitle.setText(jRowData.getString(Constants.Help));
        String replay = jRowData.getString(Constants.Replay);
        // getString gives "null" for a JSON null, so both that and an empty answer mean no reply yet.
        tvDetail.setText(replay.isEmpty() || replay.equals("null") ? context.getString(R.string.NoReply) : replay);
    }
}
