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
 * One row a help request: the question and its answer, or a plain word while there is none.
 */
public class HelpHistoryAdapter extends BaseAdapter {

    private Activity context;
    private ArrayList<JSONObject> JsonObjList = new ArrayList<>();
    private LayoutInflater inflater;

    public HelpHistoryAdapter(Activity context, ArrayList<JSONObject> myList) {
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
            view = this.inflater.inflate(R.layout.row_help_history, viewGroup, false);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        JSONObject jRowData = JsonObjList.get(i);
        try {
            holder.tvHelp.setText(jRowData.getString(Constants.Help));
            String replay = jRowData.getString(Constants.Replay);
            // getString gives "null" for a JSON null, so both that and an empty answer mean no reply yet.
            holder.tvReplay.setText(replay.isEmpty() || replay.equals("null") ? context.getString(R.string.NoReply) : replay);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    private class MyViewHolder {

        private LinearLayout llytMain;
        private TextView tvHelp;
        private TextView tvReplay;

        public MyViewHolder(View item) {

            llytMain = (LinearLayout) item.findViewById(R.id.llytMain);
            tvHelp = (TextView) item.findViewById(R.id.tvHelp);
            tvReplay = (TextView) item.findViewById(R.id.tvReplay);

            Utils.setFontStyles1(llytMain);
        }
    }
}
