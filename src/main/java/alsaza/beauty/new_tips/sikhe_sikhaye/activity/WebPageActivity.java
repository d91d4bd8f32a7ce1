package alsaza.beauty.new_tips.sikhe_sikhaye.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

public class WebPageActivity extends AppCompatActivity {
    private WebView wvHtml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        Utils.FullScreenAdLoad(getApplicationContext());
        Utils.BannerAdLoad((LinearLayout) findViewById(R.id.banner), (LinearLayout) findViewById(R.id.banner1), getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("How To Upload Code Step");
        findViews();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    @Override
    protected void onResume() {
        Utils.onDismiss();
        Utils.checkFullscreen = true;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    private void findViews() {
        wvHtml = (WebView) findViewById(R.id.wvHtml);
        wvHtml.getSettings().setJavaScriptEnabled(true);
        wvHtml.getSettings().setSupportZoom(true);
        wvHtml.setWebChromeClient(new WebChromeClient());
        wvHtml.getSettings().setBuiltInZoomControls(true);
        wvHtml.getSettings().setJavaScriptEnabled(true);
        wvHtml.loadUrl(Constants.MainUrl + Constants.paytm_code);
        wvHtml.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

    }
}
