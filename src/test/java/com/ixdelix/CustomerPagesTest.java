/*
 * Checks three customer pages, reached by their drawer indexes: invite a friend (6), help (7) and
 * terms and conditions (8).
 */
package com.ixdelix;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixdelix.activity.DashboardActivity;
import com.ixdelix.fragment.TermsConditionsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite a friend, help, terms and conditions. */
public class CustomerPagesTest extends AppTest {

    @Test
    public void inviteShowsTheReferralCodeAndBonusAndCopiesAndSharesTheCode() throws Exception {
        DashboardActivity dashboard = customerDashboard(newReferredCustomer("Wendy"));
        View invite = screen(dashboard, 6);
        String code = text(invite, R.id.referralCode);
        // The pattern expects the first four letters of the name in capitals, followed by digits.
        assertTrue(code, code.matches("WEND\\d+"));
        assertEquals("Current Referral Bonus $5", text(invite, R.id.amount));
        click(invite, R.id.copy);
        assertEquals("Text Copied", toast());
        ClipboardManager clipboard = (ClipboardManager) dashboard.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(invite, R.id.shareCode);
        // Sharing starts a chooser, and the share intent itself is its EXTRA_INTENT; that intent's
        // text begins with the code.
        Intent share = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(code));
    }

    @Test
    public void helpRefusesAnEmptyFieldAndSendsTheQuery() throws Exception {
        DashboardActivity dashboard = customerDashboard(newCustomer("Xena", ""));
        View help = screen(dashboard, 7);
        // The help grid has three helpers, with Alex at position 0.
        assertEquals(3, count(help.findViewById(R.id.helpersGrid)));
        assertEquals(0, find(help.findViewById(R.id.helpersGrid), "Alex"));
        type(help, R.id.email_edit, "xena@example.com");
        type(help, R.id.message_edit, "Where do I collect my order?");
        click(help, R.id.submit);
        // The missing name is reported as an error on its field, and the other fields keep what
        // was typed.
        assertEquals("Enter your name", ((TextView) help.findViewById(R.id.name_edit)).getError().toString());
        assertEquals("xena@example.com", text(help, R.id.email_edit));

        type(help, R.id.name_edit, "Xena");
        click(help, R.id.submit);
        assertEquals("Thank you, your query has been received", toast());
        // After the query is sent, the message field is emptied.
        assertEquals("", text(help, R.id.message_edit));
    }

    @Test
    public void termsShowTheTermsPage() throws Exception {
        DashboardActivity dashboard = customerDashboard(newCustomer("Yara", ""));
        dashboard.displayView(8);
        ((TermsConditionsFragment) shown(dashboard)).onResultSuccess(false, "", 101); // as a failed request reports
        // After the failed result, no dialog is left showing, and the terms text is still there.
        // That text states the same 2% fee the cart adds.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String terms = text(screen(dashboard, 8), R.id.description);
        assertTrue(terms, terms.startsWith("Terms & Conditions"));
        assertTrue(terms, terms.contains("A processing fee of 2% is added at checkout."));
    }
}
