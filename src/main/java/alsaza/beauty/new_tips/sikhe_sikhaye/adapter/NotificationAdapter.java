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
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

/**
 * One row a notification: its text and its date.
 */
public class NotificationAdapter extends BaseAdapter {

    private Activity context;
    private ArrayList<JSONObject> JsonObjList = new ArrayList<>();
    private LayoutInflater inflater;

    public NotificationAdapter(Activity context, ArrayList<JSONObject> myList) {
        this.JsonObjList = myList;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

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

        if (view == null) {
            view = this.inflater.inflate(R.layout.row_notification, viewGroup, false);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        JSONObject jRowData = JsonObjList.get(i);
        try {
            holder.tvNotification.setText(jRowData.getString(Constants.notification));
            // Date arrives as "/Date(millis)/"
            holder.tvDate.setText(Utils.getMilliSecondsToDate(jRowData.getString(Constants.date).replace("/Date(", "").replace(")/", ""), "dd MMM yyyy"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    private class MyViewHolder {

        private LinearLayout llytMain;
        private TextView tvNotification;
        private TextView tvDate;

        public MyViewHolder(View item) {

            llytMain = (LinearLayout) item.findViewById(R.id.llytMain);
            tvNotification = (TextView) item.findViewById(R.id.tvNotification);
            tvDate = (TextView) item.findViewById(R.id.tvDate);

            Utils.setFontStyles1(llytMain);
        }
    }
}
