package alsaza.beauty.new_tips.sikhe_sikhaye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alsaza.beauty.new_tips.sikhe_sikhaye.activity.MainActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.activity.WalletReportActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.activity.WebPageActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.TouchImageView;

public class WalletTest extends AppTest {

    private String userId;

    @Before
    public void user() throws Exception {
        userId = signIn();
        post(Constants.NiceWork, Constants.user_unique_id, userId, Constants.get, "2", Constants.task, "2");
    }

    private void savePaytmCode() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        post(Constants.SavePaytmCode, Constants.unique_id, userId, Constants.paytm_image, Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    private void withdraw(View wallet, String amount) {
        ((EditText) wallet.findViewById(R.id.etAmount)).setText(amount);
        wallet.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void withdrawWithAPaytmCodeOnFile() throws Exception {
        savePaytmCode();
        final View wallet = openTab(R.string.Wallet).findViewById(R.id.llytMain);
        waitFor(() -> wallet.findViewById(R.id.ivPaytmCode).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wallet.findViewById(R.id.btnUploadPaytmCode).getVisibility());
        withdraw(wallet, "");
        assertEquals(getString(R.string.enter_amount), ShadowToast.getTextOfLatestToast());
        withdraw(wallet, "5");
        waitForToast("Your balance is too low for this amount");
        withdraw(wallet, "0.75");
        waitForToast("Your withdrawal request has been sent");
        assertEquals("", ((EditText) wallet.findViewById(R.id.etAmount)).getText().toString());
    }

    @Test
    public void withoutAPaytmCodeTheWalletOffersTheUploadSteps() throws Exception {
        MainActivity main = openTab(R.string.Wallet);
        final View wallet = main.findViewById(R.id.llytMain);
        waitFor(() -> wallet.findViewById(R.id.btnUploadPaytmCode).getVisibility() == View.VISIBLE);
        withdraw(wallet, "0.50");
        assertEquals(getString(R.string.UploadPaytmCode), ShadowToast.getTextOfLatestToast());

        wallet.findViewById(R.id.btnUploadPaytmCode).performClick();
        Intent back = nextStarted(main);
        assertEquals("PaytmCode", back.getStringExtra("isFromNotification"));
        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        Intent steps = nextStarted(again);
        assertEquals(WebPageActivity.class.getName(), steps.getComponent().getClassName());
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, steps).setup().get();
        assertEquals(api.url() + "paytm_code/", shadowOf((WebView) page.findViewById(R.id.wvHtml)).getLastLoadedUrl());
    }

    @Test
    public void historyListsTheRequestsAndOpensTheCodeZoomable() throws Exception {
        savePaytmCode();
        String code = post(Constants.GetPaytmCode, Constants.unique_id, userId).getString(Constants.data);
        post(Constants.withdrawalBalance, Constants.user_unique_id, userId, Constants.wallet_name, code, Constants.amount, "0.5");
        MainActivity main = openTab(R.string.Wallet);
        main.findViewById(R.id.fabReport).performClick();
        Intent report = nextStarted(main);
        assertEquals(WalletReportActivity.class.getName(), report.getComponent().getClassName());

        WalletReportActivity history = Robolectric.buildActivity(WalletReportActivity.class, report).setup().get();
        ListView list = history.findViewById(R.id.lvWalletHistory);
        waitForRows(list, 1);
        View row = row(list, 0);
        assertEquals("Request 0.5", ((TextView) row.findViewById(R.id.tvAmount)).getText().toString());
        assertEquals(getString(R.string.Pending), ((TextView) row.findViewById(R.id.tvStatus)).getText().toString());

        row.findViewById(R.id.ivPaytmCode).performClick();
        Dialog dialog = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        final TouchImageView image = dialog.findViewById(R.id.touchImage);
        waitFor(() -> image.getDrawable() != null);
        image.layout(0, 0, 400, 400);
        image.setImageDrawable(image.getDrawable());
        float fit = scale(image);
        pinch(image, 100, 1600);
        assertEquals(fit * 4, scale(image), 0.01f);
        pinch(image, 1600, 20);
        assertEquals(fit, scale(image), 0.01f);
        dialog.findViewById(R.id.ibtnClose).performClick();
        assertTrue(!dialog.isShowing());
    }

    private static float scale(TouchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers moving apart from one gap to the other, across the image's centre. */
    private static void pinch(View view, float fromGap, float toGap) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        int steps = 10;
        for (int i = 0; i <= steps + 1; i++) {
            float gap = fromGap + (toGap - fromGap) * Math.min(i, steps) / steps;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 200 - gap / 2;
            at[1].x = 200 + gap / 2;
            at[0].y = at[1].y = 200;
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : i > steps ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
            view.onTouchEvent(event);
            event.recycle();
        }
    }
}
