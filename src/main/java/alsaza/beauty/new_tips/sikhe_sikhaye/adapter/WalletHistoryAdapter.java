/*
 * Lists request records from JSON objects. Each row shows the amount, a formatted date, a colored
 * status and an image loaded through Universal Image Loader. A paid amount appears only for
 * "Success" records that have Constants.apr_amount. Tapping a row's image calls TouchImageDialog,
 * which opens a near-full-width dialog and downloads the image on an AsyncTask, passing the bitmap
 * back through the bmp array. pDialog and bmp are fields, so each new dialog replaces the
 * references from the previous one.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.TechnologiesTips;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.TouchImageView;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

public class WalletHistoryAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater inflater;
    private ArrayList<JSONObject> JsonObjList = new ArrayList<>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private TechnologiesTips application;

    /**
     * Holds the dialog opened most recently; the close button dismisses whatever this field holds
     * at tap time.
     */
    private Dialog pDialog;
    /**
     * A one-element array that the background task writes and onPostExecute reads.
     */
    Bitmap bmp[] = {null};

    public WalletHistoryAdapter(Activity context, ArrayList<JSONObject> myList) {
        this.JsonObjList = myList;

        imageLoader = ImageLoader.getInstance();
        // getAppContext must return a TechnologiesTips instance, or this cast throws
        // ClassCastException; the display options built from R.mipmap.loading_large are made once
        // per adapter.
        application = (TechnologiesTips) TechnologiesTips.getAppContext();
        options = application.getAdapterImageOptions(R.mipmap.loading_large);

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

        // A null view means a row is inflated and its holder tagged; otherwise the recycled row's
        // holder is reused.
        if (view == null) {
            view = this.inflater.inflate(R.layout.row_wallet_history, viewGroup, false);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        final JSONObject jRowData = JsonObjList.get(i);
        try {
            // The amount is "Request " plus the raw string. A date of "/Date(1500000000000)/" is
            // cut down to "1500000000000" before Utils.getMilliSecondsToDate formats it with "dd
            // MMM yyyy".
            holder.tvAmount.setText("Request " + jRowData.getString(Constants.amount));
            // Date arrives as "/Date(millis)/"
            holder.tvDate.setText(Utils.getMilliSecondsToDate(jRowData.getString(Constants.date).replace("/Date(", "").replace(")/", ""), "dd MMM yyyy"));

            // Hidden on every bind because a recycled row may still show the paid amount of an
            // earlier "Success" row; only the Success branch shows it again.
            holder.tvAppAmount.setVisibility(View.GONE);

            // Matching is exact and case-sensitive; any other status leaves the text and color as
            // the recycled view had them.
            String status = jRowData.getString(Constants.status);
            if (status.equals("Success")) {
                holder.tvStatus.setText(context.getString(R.string.Success));
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.green));

                if (jRowData.has(Constants.apr_amount)) {
                    holder.tvAppAmount.setVisibility(View.VISIBLE);
                    holder.tvAppAmount.setText("Paid " + jRowData.getString(Constants.apr_amount));
                }

            } else if (status.equals("Pending")) {
                holder.tvStatus.setText(context.getString(R.string.Pending));
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.orange));
            } else if (status.equals("Fail")) {
                holder.tvStatus.setText(context.getString(R.string.Fail));
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.red));
            }

            // The URL is MainUrl plus the stored name, and it loads even when that name is empty
            // or "null"; the tap handler below skips those two cases.
            imageLoader.displayImage(Constants.MainUrl + jRowData.getString(Constants.paytm_image), holder.ivPaytmCode, options);

            holder.ivPaytmCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        String imageName = jRowData.getString(Constants.paytm_image);
                        if (imageName.isEmpty() || imageName.equals("null")) {
                            return;
                        }

                        TouchImageDialog(context, Constants.MainUrl + imageName);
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

    private void TouchImageDialog(Context ctx, String url) {
        // A fresh {null} array drops any earlier bitmap, so a failed download leaves bmp[0] null
        // and no image is set.
        bmp = new Bitmap[]{null};

        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // The width is 99% of the screen: 1080 px gives (int) 1069.2 = 1069. The height wraps the
        // content.
        int screenWidth = (int) (metrics.widthPixels * 0.99);

        pDialog = new Dialog(ctx);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        pDialog.setContentView(R.layout.dialog_full_touch_image);

        pDialog.getWindow().setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        pDialog.show();

        // Looked up after setContentView, because the view exists only once the layout is set.
        final TouchImageView touchImage = (TouchImageView) pDialog.findViewById(R.id.touchImage);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                // onPreExecute and onPostExecute run on the main thread; Utils.pdialog here is
                // paired with Utils.pdialog_dismiss in onPostExecute, which runs whether or not
                // the download worked.
                Utils.pdialog(context);
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Runs off the main thread; any exception from opening, decoding or closing is
                    // caught here, leaving bmp[0] null.
                    InputStream in = new URL(url).openStream();
                    bmp[0] = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                Utils.pdialog_dismiss();
                // bmp[0] is null when the download or decode failed, and then the dialog stays
                // open without an image.
                if (bmp[0] != null) {
                    touchImage.setImageBitmap(bmp[0]);
                }
            }

        }.execute();

        ImageButton ibtnClose = (ImageButton) pDialog.findViewById(R.id.ibtnClose);

        // Dismisses through the pDialog field, which at tap time is the dialog opened most
        // recently.
        ibtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.dismiss();
            }
        });

    }

    private class MyViewHolder {

        private LinearLayout llytMain;
        private TextView tvAppAmount;
        private ImageView ivPaytmCode;
        private TextView tvAmount;
        private TextView tvDate;
        private TextView tvStatus;

        /**
         * Finds each child view once per inflated row and styles the fonts from the llytMain root.
         */
        public MyViewHolder(View item) {

            llytMain = (LinearLayout) item.findViewById(R.id.llytMain);
            tvAppAmount = (TextView) item.findViewById(R.id.tvAppAmount);
            ivPaytmCode = (ImageView) item.findViewById(R.id.ivPaytmCode);
            tvAmount = (TextView) item.findViewById(R.id.tvAmount);
            tvDate = (TextView) item.findViewById(R.id.tvDate);
            tvStatus = (TextView) item.findViewById(R.id.tvStatus);

            Utils.setFontStyles(llytMain);
        }
    }
}
