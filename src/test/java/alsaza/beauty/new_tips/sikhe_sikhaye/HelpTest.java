/*
 * Checks the Help tab for a signed-in user. An empty question is refused with a toast, and a
 * filled one is posted to the ApiServer, after which the field is cleared. The history screen
 * opened from the floating button then lists that question with the no-reply text.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import alsaza.beauty.new_tips.sikhe_sikhaye.activity.HelpAnswerActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.activity.MainActivity;

public class HelpTest extends AppTest {

    /**
     * Every test here needs a stored user id, so a user is registered and signed in before each
     * one.
     */
    @Before
    public void user() throws Exception {
        signIn();
    }

    @Test
    public void askForHelpAndSeeTheQuestionWaitingForAReply() throws Exception {
        MainActivity main = openTab(R.string.Help);
        EditText question = main.findViewById(R.id.etHelp);
        main.findViewById(R.id.btnOk).performClick();
        // The empty check runs before any request, so the toast is present right after the click,
        // with no waiting.
        assertEquals(getString(R.string.enter_help), ShadowToast.getTextOfLatestToast());

        question.setText("When is my withdrawal paid?");
        main.findViewById(R.id.btnOk).performClick();
        waitForToast("Your question has been sent");
        assertEquals("", question.getText().toString());

        main.findViewById(R.id.fabReport).performClick();
        Intent answers = nextStarted(main);
        assertEquals(HelpAnswerActivity.class.getName(), answers.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the recorded intent is
        // used to build the history screen by hand.
        ListView list = Robolectric.buildActivity(HelpAnswerActivity.class, answers).setup().get().findViewById(R.id.lvAnswerHistory);
        waitForRows(list, 1);
        View row = row(list, 0);
        assertEquals("When is my withdrawal paid?", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(getString(R.string.NoReply), ((TextView) row.findViewById(R.id.tvDetail)).getText().toString());
    }
}
