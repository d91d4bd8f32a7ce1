/*
 * Tests RegisterActivity against the ApiServer. The first Next click with valid fields asks the
 * server for an OTP, hides the mobile section and shows the OTP box. The second Next click sends
 * the OTP; if it matches, the new user id is stored and MainActivity opens. Other tests cover the
 * toast for each invalid field, a wrong OTP, filling the OTP from an incoming SMS broadcast,
 * copying the referral code and the phone permission request.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.android.internal.telephony.GsmAlphabet;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import alsaza.beauty.new_tips.sikhe_sikhaye.activity.MainActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.activity.RegisterActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Preferences;

public class RegisterTest extends AppTest {

    private RegisterActivity register;

    /**
     * JUnit runs the base class's Before method first, so the server is already up and
     * Constants.MainUrl set when the screen is built.
     */
    @Before
    public void open() {
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private EditText field(int id) {
        return register.findViewById(id);
    }

    /**
     * Fills all five fields in form order, then clicks Next, the same button used for both steps.
     */
    private void fill(String mobile, String referral, String name, String password, String confirm) {
        field(R.id.etMobileNo).setText(mobile);
        field(R.id.etReferralCode).setText(referral);
        field(R.id.etName).setText(name);
        field(R.id.etPassword).setText(password);
        field(R.id.etConfirmPassword).setText(confirm);
        register.findViewById(R.id.btnNext).performClick();
    }

    private void askForOtp() throws Exception {
        fill("9876543210", "1122ZZ", "Asha", "secret", "secret");
        // The OTP box appears only after the server answers, so the test waits for it instead of
        // checking at once.
        waitFor(() -> register.findViewById(R.id.llytOtpBox).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, register.findViewById(R.id.llyMobileNo).getVisibility());
    }

    @Test
    public void registerWithTheOtpSentBySms() throws Exception {
        askForOtp();
        field(R.id.etOtp).setText(lastSms().replaceAll("\\D", ""));
        register.findViewById(R.id.btnNext).performClick();
        waitFor(() -> register.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        // TT1001 is the id the ApiServer returns for the first registration on a fresh server.
        assertEquals("TT1001", Preferences.getUserId());
    }

    @Test
    public void registerChecksEachFieldAndAWrongOtp() throws Exception {
        // Each call breaks exactly one rule, in the order the checks run: empty mobile, mobile not
        // 10 digits, empty referral, empty name, empty password, empty confirmation, then
        // mismatched passwords.
        fill("", "1122ZZ", "Asha", "pw", "pw");
        assertEquals(getString(R.string.enter_mobileno), ShadowToast.getTextOfLatestToast());
        fill("987654321", "1122ZZ", "Asha", "pw", "pw");
        assertEquals(getString(R.string.enter_mobileno10), ShadowToast.getTextOfLatestToast());
        fill("9876543210", "", "Asha", "pw", "pw");
        assertEquals(getString(R.string.enter_referralcode), ShadowToast.getTextOfLatestToast());
        fill("9876543210", "1122ZZ", "", "pw", "pw");
        assertEquals(getString(R.string.enter_name), ShadowToast.getTextOfLatestToast());
        fill("9876543210", "1122ZZ", "Asha", "", "pw");
        assertEquals(getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
        fill("9876543210", "1122ZZ", "Asha", "pw", "");
        assertEquals(getString(R.string.enter_confirm_password), ShadowToast.getTextOfLatestToast());
        fill("9876543210", "1122ZZ", "Asha", "pw", "pw2");
        assertEquals(getString(R.string.pass_match), ShadowToast.getTextOfLatestToast());
        // None of the failed checks reaches the OTP step.
        assertEquals(View.GONE, register.findViewById(R.id.llytOtpBox).getVisibility());

        askForOtp();
        // Next with an empty OTP field is refused locally with a toast.
        register.findViewById(R.id.btnNext).performClick();
        assertEquals(getString(R.string.enter_otp), ShadowToast.getTextOfLatestToast());
        // Picks a code certain to differ from the real one: "0000", unless the real code is
        // "0000", in which case "1111".
        String wrong = lastSms().replaceAll("\\D", "").equals("0000") ? "1111" : "0000";
        field(R.id.etOtp).setText(wrong);
        register.findViewById(R.id.btnNext).performClick();
        waitForToast("Wrong verification code");
        // A refused OTP clears the field but keeps the OTP box, and no user is stored.
        assertEquals("", field(R.id.etOtp).getText().toString());
        assertEquals(View.VISIBLE, register.findViewById(R.id.llytOtpBox).getVisibility());
        assertEquals("", Preferences.getUserId());
    }

    @Test
    public void otpIsFilledFromTheSms() throws Exception {
        askForOtp();
        String sms = lastSms();
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The pdus extra holds raw PDUs in an Object array, and format marks them as 3GPP; the
        // platform reads an incoming SMS in this shape.
        received.putExtra("pdus", new Object[]{deliverPdu(sms)});
        received.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(received);
        // Waits until the receiver puts the code into the field; the value must equal the SMS text
        // with every non-digit removed.
        waitFor(() -> !field(R.id.etOtp).getText().toString().isEmpty());
        assertEquals(sms.replaceAll("\\D", ""), field(R.id.etOtp).getText().toString());
    }

    @Test
    public void copyButtonPutsTheAppsReferralCodeOnTheClipboard() {
        // No server call is involved; the code copied comes from the app itself.
        register.findViewById(R.id.ibtnCode).performClick();
        ClipboardManager clipboard = (ClipboardManager) register.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1122ZZ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copy To Clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePhonePermissionIsAskedForOnce() {
        phonePermissionIsAskedForOnce(RegisterActivity.class);
    }

    /** A GSM SMS-DELIVER PDU from +1234 carrying the text in the 7-bit alphabet. */
    private static byte[] deliverPdu(String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[]{0x00, 0x04, 0x04, (byte) 0x91, 0x21, 0x43, 0x00, 0x00, 0x62, 0x21, 0x61, 0x00, 0x00, 0x00, 0x00});
        // The text is appended after the fixed header as packed user data. stringToGsm7BitPacked
        // puts the septet count in its first byte and throws for characters outside the GSM
        // alphabet.
        pdu.write(GsmAlphabet.stringToGsm7BitPacked(text));
        return pdu.toByteArray();
    }
}
