/*
 * Shows one row per task JSONObject, with impression, click and download values shown as work/task
 * pairs and an icon for each step chosen from those values. getView reuses rows through
 * MyViewHolder, colors the task label from the rainbow array and sets a click listener on each of
 * the three step areas. When tapped, those listeners read the values again from the same
 * JSONObject and pass the chosen step's label to openTask. Click and download only open once the
 * impression work and task strings are equal; otherwise a toast asks to finish the impression
 * first.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.activity.TechnologieCategoryActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

public class TaskAdapter extends BaseAdapter {

    private Activity context;
    /**
     * Refers to the caller's list; each bind reads its JSONObject from it by position.
     */
    private ArrayList<JSONObject> JsonObjList = new ArrayList<>();
    private LayoutInflater inflater;
    private int[] ColorRainbow;

    public TaskAdapter(Activity context, ArrayList<JSONObject> myList) {
        this.JsonObjList = myList;
        this.context = context;
        // Row colors come from the rainbow array by row position, starting over past its end.
        ColorRainbow = this.context.getResources().getIntArray(R.array.rainbow);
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
    public View getView(final int position, View view, ViewGroup viewGroup) {

        MyViewHolder holder;

        // A null view means a new row is inflated and its holder kept in the tag; a recycled row
        // gives its holder back from the tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.row_task, viewGroup, false);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        final JSONObject jRowData = this.JsonObjList.get(position);

        try {
            // Row 0 takes the first rainbow color, row 1 the second, and so on. Past the last
            // color the rows take them again from the first.
            holder.tvTask.setBackgroundColor(ColorRainbow[position % ColorRainbow.length]);
            holder.tvTask.setText("Task " + jRowData.getString(Constants.task_number));

            // All values are read as strings. A missing key throws JSONException, which skips the
            // rest of this row's binding, including its click listeners.
            String w_imp = jRowData.getString(Constants.work_impression);
            String t_imp = jRowData.getString(Constants.task_impression);

            String w_cli = jRowData.getString(Constants.work_click);
            String t_cli = jRowData.getString(Constants.task_click);

            String w_dow = jRowData.getString(Constants.work_download);
            String t_dow = jRowData.getString(Constants.task_download);

            // Each pair is shown as work/task, for example "3/5".
            holder.tvImpCount.setText(w_imp + "/" + t_imp);
            holder.tvCliCount.setText(w_cli + "/" + t_cli);
            holder.tvDownCount.setText(w_dow + "/" + t_dow);

            // Equal strings get the success icon, so "5"/"5" and "0"/"0" both count as complete.
            // Otherwise the numbers decide: task 5 with work 0 gets the unselected icon, and task
            // 5 with work 3 gets the selected one. "05" against "5" is not equal as strings, so it
            // gets the selected icon. When no case matches, such as task 0 with work 2, the icon
            // stays as the recycled view had it. A non-numeric value makes Integer.valueOf throw
            // NumberFormatException, which the JSONException catch does not handle.
            if (w_imp.equals(t_imp)) {
                holder.ivWatchc.setImageResource(R.mipmap.ic_success_watch);
            } else if (Integer.valueOf(t_imp) > 0 && Integer.valueOf(w_imp) == 0) {
                holder.ivWatchc.setImageResource(R.mipmap.ic_unselected_watch);
            } else if (Integer.valueOf(t_imp) > 0 && Integer.valueOf(w_imp) > 0) {
                holder.ivWatchc.setImageResource(R.mipmap.ic_selected_watch);
            }

            // The same rule as the impression icon, applied to the click values.
            if (w_cli.equals(t_cli)) {
                holder.ivClilk.setImageResource(R.mipmap.ic_success_hand);
            } else if (Integer.valueOf(t_cli) > 0 && Integer.valueOf(w_cli) == 0) {
                holder.ivClilk.setImageResource(R.mipmap.ic_unselected_hand);
            } else if (Integer.valueOf(t_cli) > 0 && Integer.valueOf(w_cli) > 0) {
                holder.ivClilk.setImageResource(R.mipmap.ic_selected_hand);
            }

            // The same rule again, applied to the download values.
            if (w_dow.equals(t_dow)) {
                holder.ivDwonlis.setImageResource(R.mipmap.ic_success_download);
            } else if (Integer.valueOf(t_dow) > 0 && Integer.valueOf(w_dow) == 0) {
                holder.ivDwonlis.setImageResource(R.mipmap.ic_unselect_download);
            } else if (Integer.valueOf(t_dow) > 0 && Integer.valueOf(w_dow) > 0) {
                holder.ivDwonlis.setImageResource(R.mipmap.ic_selected_download);
            }

            // Listeners are set on every bind, replacing the listener of the row a recycled view
            // last showed; each one captures this row's jRowData.
            holder.llytImp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Values are read at tap time, so they reflect the JSONObject's current
                        // contents rather than those seen at bind time.
                        String w_imp = jRowData.getString(Constants.work_impression);
                        String t_imp = jRowData.getString(Constants.task_impression);

                        // Only a step whose values are both exactly "0" is ignored; any other pair
                        // opens the impression task, including an equal pair such as "5"/"5".
                        if (w_imp.equals("0") && t_imp.equals("0") && w_imp.equals(t_imp)) {
                            return;
                        }

                        openTask(jRowData, context.getString(R.string.Impression));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.llytCli.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        String w_imp = jRowData.getString(Constants.work_impression);
                        String t_imp = jRowData.getString(Constants.task_impression);

                        String w_cli = jRowData.getString(Constants.work_click);
                        String t_cli = jRowData.getString(Constants.task_click);

                        // If both click values are "0" the tap does nothing. Otherwise the task
                        // opens only when the impression strings match: "5"/"5" opens it, and
                        // "3"/"5" shows the toast instead.
                        if (w_cli.equals("0") && t_cli.equals("0")) {
                            return;
                        }

                        if (w_imp.equals(t_imp)) {
                            openTask(jRowData, context.getString(R.string.Click));
                        } else {
                            Utils.ShowToast("Please first complete impression");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.llytDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        String w_dow = jRowData.getString(Constants.work_download);
                        String t_dow = jRowData.getString(Constants.task_download);

                        // The same gate as the click area: both download values "0" do nothing,
                        // and the impression strings must match before the task opens.
                        if (w_dow.equals("0") && t_dow.equals("0")) {
                            return;
                        }

                        String w_imp = jRowData.getString(Constants.work_impression);
                        String t_imp = jRowData.getString(Constants.task_impression);

                        if (w_imp.equals(t_imp)) {
                            openTask(jRowData, context.getString(R.string.Download));
                        } else {
                            Utils.ShowToast("Please first complete impression");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Opens TechnologieCategoryActivity for this task. typeTask is the localized label of the chosen
     * step (impression, click or download). CLEAR_TOP finishes any activities above an existing
     * instance of it. If the task number can't be read, the activity still starts, just without
     * the "task" extra.
     */
    private void openTask(JSONObject jRowData, String typeTask) {
        Intent i = new Intent(context, TechnologieCategoryActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            // Both extras are put inside this try, so if the task number can't be read, type_task
            // is left out as well.
            i.putExtra("task", jRowData.getString(Constants.task_number));
            i.putExtra("type_task", typeTask);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        context.startActivity(i);
    }

    private class MyViewHolder {

        private LinearLayout llytMain;
        private TextView tvTask;
        private LinearLayout llytImp;
        private TextView tvImpCount;
        private LinearLayout llytCli;
        private TextView tvCliCount;
        private LinearLayout llytDown;
        private TextView tvDownCount;
        private ImageView ivWatchc, ivClilk, ivDwonlis;

        /**
         * Looks up every child view once per inflated row, so later binds skip findViewById, then
         * styles the fonts from the llytMain root.
         */
        public MyViewHolder(View view) {

            llytMain = (LinearLayout) view.findViewById(R.id.llytMain);
            tvTask = (TextView) view.findViewById(R.id.tvTask);
            llytImp = (LinearLayout) view.findViewById(R.id.llytImp);
            tvImpCount = (TextView) view.findViewById(R.id.tvImpCount);
            llytCli = (LinearLayout) view.findViewById(R.id.llytCli);
            tvCliCount = (TextView) view.findViewById(R.id.tvCliCount);
            llytDown = (LinearLayout) view.findViewById(R.id.llytDown);
            tvDownCount = (TextView) view.findViewById(R.id.tvDownCount);
            ivWatchc = (ImageView) view.findViewById(R.id.ivWatchc);
            ivClilk = (ImageView) view.findViewById(R.id.ivClilk);
            ivDwonlis = (ImageView) view.findViewById(R.id.ivDwonlis);

            Utils.setFontStyles(llytMain);
        }
    }
}
