/*
 * Shows a page bundled in the app's assets in a WebView and turns every link the user follows into
 * a launch of TechnologieDetailActivity. That launch carries the link along with the task and
 * type_task values this screen received. The WebView itself never leaves the bundled page.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

public class TechnologieCategoryActivity extends AppCompatActivity {
    private WebView wvTechno;
    private String task = "", type_task = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technologie_category);

        Utils.BannerAdLoad((LinearLayout) findViewById(R.id.banner), (LinearLayout) findViewById(R.id.banner1), getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Either extra may be absent; it is then null and the title reads "Task null".
        task = getIntent().getStringExtra("task");
        type_task = getIntent().getStringExtra("type_task");

        setTitle("Task " + task);
        findViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean returnValue = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    @Override
    protected void onResume() {
        Utils.onDismiss();
        // Utils.checkFullscreen is true while this screen is alive, and onDestroy sets it back to
        // false.
        Utils.checkFullscreen = true;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    private void findViews() {
        wvTechno = (WebView) findViewById(R.id.wvTechno);
        // JavaScript is enabled for the bundled page, and zooming needs both setSupportZoom and
        // the built-in controls.
        wvTechno.getSettings().setJavaScriptEnabled(true);
        wvTechno.getSettings().setSupportZoom(true);
        wvTechno.setWebChromeClient(new WebChromeClient());
        wvTechno.getSettings().setBuiltInZoomControls(true);

        wvTechno.loadUrl("file:///android_asset/www/index.html");
        // The client is attached after loadUrl, and its link handling applies to navigations the
        // user starts from the loaded page.
        wvTechno.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Reloads the index page and returns true, so the WebView never shows the tapped
                // target; the URL is passed to the detail screen instead.
                view.loadUrl("file:///android_asset/www/index.html");
                final Intent i = new Intent(getApplicationContext(), TechnologieDetailActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                i.putExtra("url", url);
                i.putExtra("task", task);
                i.putExtra("type_task", type_task);

                startActivity(i);
                return true;
            }
        });
    }

}
