/*
 * Shows a fixed list of three other apps in a ListView through MoreAppAdapter, each a display name
 * paired with a code. Nothing is fetched. onResume sets the shared Utils.checkFullscreen flag and
 * onDestroy clears it.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.adapter.MoreAppAdapter;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

public class MoreAppFragment extends Fragment
{
    private ArrayList<HashMap<String, String>> moreAppList;
    private ListView lvMoreApp;

    public View onCreateView(LayoutInflater Inflater, ViewGroup Container, Bundle SavedInstanceState)
    {
        View view = Inflater.inflate(R.layout.fragment_more_app, Container, false);
        findViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    private void findViews(View rootView)
    {
        // The list is rebuilt each time the view is created, so entries are not duplicated when
        // the view is recreated.
        moreAppList = new ArrayList<>();
        lvMoreApp = (ListView) rootView.findViewById(R.id.lvMoreApp);
        // The order of these calls sets the row order in the list.
        addMoreApp("Technologies Tips", "1122ZZ");
        addMoreApp("Business Tips", "1122BB");
        addMoreApp("Health Tips", "99A99B");

        // The adapter is built only after all rows are added, so it starts with the full list.
        MoreAppAdapter adapter = new MoreAppAdapter(getActivity(), moreAppList);
        lvMoreApp.setAdapter(adapter);
    }

    private void addMoreApp(String name, String refer)
    {
        // Stores one row as a map with two keys and appends it. It must run after moreAppList has
        // been created.
        HashMap<String, String> hashData = new HashMap<>();
        hashData.put(Constants.name, name);
        hashData.put(Constants.refrell_code, refer);
        moreAppList.add(hashData);
    }
}
