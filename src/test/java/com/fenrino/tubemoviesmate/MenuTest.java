/*
 * Drives the main menu screen under Robolectric through AppHost and the site fixture inherited
 * from SiteTest. It covers three things: a toolbar search, the rate question asked on back, and
 * how each dialog type sets up its buttons. Every test launches a fresh MenuActivity. It then
 * checks the intents the menu starts, the RATED preference and the dialogs found by their type.
 */
package com.fenrino.tubemoviesmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenrino.tubemoviesmate.activity.MenuActivity;
import com.fenrino.tubemoviesmate.activity.SearchResultsActivity;
import com.fenrino.tubemoviesmate.fragment.MovieDialogFragment;
import com.fenrino.tubemoviesmate.listners.OnScreenChangeListener;
import com.fenrino.tubemoviesmate.util.MTPreferenceUtil;

import org.junit.Test;

public class MenuTest extends SiteTest {

    @Test
    public void toolbarSearchOpensTheResultsForTheQuery() {
        MenuActivity menu = AppHost.launchMenu();
        AppHost.run(100);
        AppHost.search(menu, "harbor lights");

        // The search starts the results screen instead of showing results in place, so the query
        // is checked in the started intent's search_query extra.
        Intent results = shadowOf(menu).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("harbor lights", results.getStringExtra("search_query"));
    }

    /** No closes without rating; OK stores RATED and opens the store; once rated, back leaves at once. */
    @Test
    public void backAsksTheRateQuestionUntilRated() throws Exception {
        MenuActivity menu = AppHost.launchMenu();
        menu.onBackPressed();
        AppHost.run(100);
        // The menu is still open after back because the rate dialog is showing instead.
        assertFalse(menu.isFinishing());
        rateDialog(menu).findViewById(R.id.cancel).performClick();
        assertTrue(menu.isFinishing());
        // Cancel closes the screen without writing RATED, so the lookup gives null rather than
        // false.
        assertNull(new MTPreferenceUtil(menu).getValue(MTPreferenceUtil.RATED, MTPreferenceUtil.BOOLEAN_RETURN_TYPE));

        // A second launch is asked again, since the first round stored nothing.
        menu = AppHost.launchMenu();
        menu.onBackPressed();
        AppHost.run(100);
        rateDialog(menu).findViewById(R.id.ok).performClick();
        assertTrue(menu.isFinishing());
        assertEquals(Boolean.TRUE, new MTPreferenceUtil(menu).getValue(MTPreferenceUtil.RATED, MTPreferenceUtil.BOOLEAN_RETURN_TYPE));
        // Besides storing RATED, OK starts an ACTION_VIEW intent for the app's store page.
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.fenrino.tubemoviesmate", store.getDataString());

        // With RATED stored as true, back finishes at once and no rate dialog is added.
        menu = AppHost.launchMenu();
        menu.onBackPressed();
        AppHost.run(100);
        assertTrue(menu.isFinishing());
        assertTrue(AppHost.dialogs(menu, OnScreenChangeListener.RATE_CONFIRMATION).isEmpty());
    }

    /** Progress shows no buttons; a message's OK only closes the dialog; an error's OK closes the screen. */
    @Test
    public void dialogTypesSetUpTheirButtons() {
        MenuActivity menu = AppHost.launchMenu();
        AppHost.run(500);
        // A progress dialog shows its spinner and hides the whole button row.
        View progress = show(menu, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT);
        assertEquals(View.VISIBLE, progress.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, progress.findViewById(R.id.button_layout).getVisibility());

        // A confirmation message hides the spinner and Cancel, so only OK is left.
        View message = show(menu, OnScreenChangeListener.CONFIRMATION_DIALOG_FRAGMENT);
        assertEquals(View.GONE, message.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, message.findViewById(R.id.cancel).getVisibility());
        message.findViewById(R.id.ok).performClick();
        AppHost.run(100);
        // Its OK removes the dialog but leaves the menu running.
        assertTrue(AppHost.dialogs(menu, OnScreenChangeListener.CONFIRMATION_DIALOG_FRAGMENT).isEmpty());
        assertFalse(menu.isFinishing());

        show(menu, OnScreenChangeListener.NO_SEARCH_DIALOG_FRAGMENT).findViewById(R.id.ok).performClick();
        assertTrue(menu.isFinishing());
    }

    /**
     * Asks the activity to show a dialog of the given type through onScreenChange and returns the
     * dialog's view once the fragment is attached. The message text carries the type number, so
     * each dialog's text differs. The cast relies on onScreenChange returning the
     * MovieDialogFragment it added.
     */
    private static View show(MenuActivity menu, int type) {
        MovieDialogFragment dialog = (MovieDialogFragment) menu.onScreenChange(-1, type, "DIALOG", false, "message " + type);
        AppHost.run(100);
        assertTrue(dialog.isAdded());
        return dialog.getView();
    }

    /**
     * Takes the first rate-confirmation dialog. If none is showing, get(0) throws, so a missing
     * dialog fails the test.
     */
    private static View rateDialog(MenuActivity menu) {
        return AppHost.dialogs(menu, OnScreenChangeListener.RATE_CONFIRMATION).get(0).getView();
    }
}
