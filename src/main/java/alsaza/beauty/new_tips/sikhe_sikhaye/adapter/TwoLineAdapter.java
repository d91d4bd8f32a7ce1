/*
 * Base for list adapters that show each JSONObject of a list as a title line and a detail line in
 * R.layout.row_two_line. getView inflates a row or reuses one, keeps the row's views in a holder
 * stored as the row's tag, and hands the row's object and both text views to the subclass's bind.
 * A JSONException from bind is logged and the row is still returned.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

/**
 * A row of two texts a JSON object, for the help, group and notification lists.
 */
abstract class TwoLineAdapter extends BaseAdapter {

    protected Activity context;
    private ArrayList<JSONObject> JsonObjList = new ArrayList<>();
    private LayoutInflater inflater;

    TwoLineAdapter(Activity context, ArrayList<JSONObject> myList) {
        // Keeps the caller's list itself rather than a copy, so later changes to it show after
        // notifyDataSetChanged.
        this.JsonObjList = myList;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /** Shows the row's data in its two texts. */
    protected abstract void bind(JSONObject jRowData, TextView tvTitle, TextView tvDetail) throws JSONException;

    @Override
    public int getCount() {
        return JsonObjList.size();
    }

    @Override
    public Object getItem(int i) {
        return JsonObjList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyViewHolder holder;

        // A recycled view already carries its holder in its tag, so findViewById and the font pass
        // run only once per inflated row.
        if (view == null) {
            view = this.inflater.inflate(R.layout.row_two_line, viewGroup, false);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        // bind has to set both texts every time, because a recycled row still shows the values of
        // the row it last held.
        try {
            bind(JsonObjList.get(i), holder.tvTitle, holder.tvDetail);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    private class MyViewHolder {

        private LinearLayout llytMain;
        private TextView tvTitle;
        private TextView tvDetail;

        public MyViewHolder(View item) {

            llytMain = (LinearLayout) item.findViewById(R.id.llytMain);
            tvTitle = (TextView) item.findViewById(R.id.tvTitle);
            tvDetail = (TextView) item.findViewById(R.id.tvDetail);

            // Applies the sans-serif typeface to every TextView under the row's root, once per
            // inflated row.
            Utils.setFontStyles(llytMain);
        }
    }
}
