/*
 * Binds a list of string maps to rows that show a name, a matching mipmap icon and the value under
 * Constants.refrell_code, with a button that copies that value to the clipboard. getView reuses
 * rows through MyViewHolder and fills them from the map at the given position. One
 * ClipboardManager is fetched in the constructor and shared by every row's copy button.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

public class MoreAppAdapter extends BaseAdapter {

    private Activity context;
    /**
     * Holds the caller's list itself, so changes to it show after notifyDataSetChanged; the
     * initial empty list is replaced in the constructor.
     */
    private ArrayList<HashMap<String, String>> hashList = new ArrayList<>();
    private LayoutInflater inflater;
    private ClipboardManager myClipboard;
    private ClipData myClip;

    public MoreAppAdapter(Activity context, ArrayList<HashMap<String, String>> myList) {
        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        this.hashList = myList;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return hashList.size();
    }

    @Override
    public Object getItem(int i) {
        return hashList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        MyViewHolder holder;

        // A null view means nothing can be recycled, so a row is inflated and its holder stored as
        // the tag; otherwise the holder is read back from the tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.row_more_app, viewGroup, false);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        final HashMap<String, String> hashData = this.hashList.get(position);

        // Any exception while binding, such as a missing name making replace throw, is printed and
        // the partly filled row is still returned.
        try {

            holder.tvAppName.setText(hashData.get(Constants.name));
            holder.tvRefferCode.setText(hashData.get(Constants.refrell_code));

            // App icon is looked up by the app name without spaces, in lower case
            int id = this.context.getResources().getIdentifier(hashData.get(Constants.name).replace(" ", "").toLowerCase(), "mipmap", this.context.getPackageName());
            // For the name "My App" the lookup key is "myapp"; getIdentifier returns 0 when no
            // mipmap has that name.
            holder.ivAppName.setImageResource(id);

            holder.ibtnCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The code is read from the list at tap time through the captured position,
                    // not from the row's text.
                    myClip = ClipData.newPlainText("text", hashList.get(position).get(Constants.refrell_code));
                    myClipboard.setPrimaryClip(myClip);

                    Toast.makeText(context, "Copy to Chipboard.", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    private class MyViewHolder {

        private LinearLayout llytMain;
        private ImageView ivAppName;
        private TextView tvAppName;
        private TextView tvRefferCode;
        private ImageButton ibtnCopy;

        public MyViewHolder(View view) {

            llytMain = (LinearLayout) view.findViewById(R.id.llytMain);
            ivAppName = (ImageView) view.findViewById(R.id.ivAppName);
            tvAppName = (TextView) view.findViewById(R.id.tvAppName);
            tvRefferCode = (TextView) view.findViewById(R.id.tvRefferCode);
            ibtnCopy = (ImageButton) view.findViewById(R.id.ibtnCopy);

            // Fonts are applied once per inflated row, because the holder is built only when a new
            // view is inflated.
            Utils.setFontStyles(llytMain);
        }
    }
}
