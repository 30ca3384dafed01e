/*
 * Drives the home screen from the launcher. It covers the response to a category reply with a
 * wrong status or an unreachable url, and the disclaimer dialog shown on the first start only and
 * again from the drawer. It also covers the drawer's rate, share and privacy items, the save menu
 * item and the two-press back exit.
 */
package com.brinomex.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;


import com.brinomex.videomaker.common.Constant;
import com.brinomex.videomaker.ui.DownloadActivity;
import com.brinomex.videomaker.ui.splash.ExitActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** Jobs 1 to 4 on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void replyWithOtherStatusToastsErrorAndHidesSpinner() throws Exception {
        // server() sets CAT_URL, and this line then points it at another file so the category
        // request gets that reply. start is used, not launch, because launch would reset the url.
        Constant.CAT_URL = AppRunner.server().url("status-error.json");
        Activity home = AppRunner.start(AppRunner.launcherIntent());
        AppRunner.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error Data not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void unreachableServerToastsErrorAndHidesSpinner() throws Exception {
        // A file the server lacks gives an error whose text follows Error, so only the start is
        // checked.
        Constant.CAT_URL = AppRunner.server().url("missing.json");
        Activity home = AppRunner.start(AppRunner.launcherIntent());
        AppRunner.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error "));
        assertEquals(View.GONE, home.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void disclaimerShowsOnceAndDrawerReopensIt() throws Exception {
        AppRunner.launch();
        // On the first launch the disclaimer shows, and its OK button closes it.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());
        first.findViewById(R.id.buttonOk).performClick();
        assertFalse(first.isShowing());

        // A second launch in the same test shows no new dialog, so the choice is remembered
        // between starts.
        Activity again = AppRunner.launch();
        assertEquals(first, ShadowAlertDialog.getLatestAlertDialog());

        NavigationView nav = again.findViewById(R.id.nav_view);
        // The drawer's disclaimer item opens a new dialog even after the disclaimer was accepted.
        nav.getMenu().performIdentifierAction(R.id.disclaimer, 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != first);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void drawerRatesSharesAndOpensPrivacyPolicy() throws Exception {
        Activity home = AppRunner.launch();
        NavigationView nav = home.findViewById(R.id.nav_view);

        nav.getMenu().performIdentifierAction(R.id.rate_us, 0);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Robolectric does not fail unresolved intents by default, so the market: url starts and
        // the web fallback is not taken.
        assertEquals("market://details?id=com.brinomex.videomaker", rate.getDataString());

        nav.getMenu().performIdentifierAction(R.id.share_app, 0);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text carries the store web url of this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.brinomex.videomaker"));

        nav.getMenu().performIdentifierAction(R.id.privacy, 0);
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy item opens the url held in the pp_url string resource.
        assertEquals(home.getString(R.string.pp_url), privacy.getDataString());
    }

    @Test
    public void saveMenuOpensSavedFiles() throws Exception {
        Activity home = AppRunner.launch();
        shadowOf(home).clickMenuItem(R.id.save);
        assertTrue(AppRunner.next(home) instanceof DownloadActivity);
    }

    @Test
    public void secondBackWithinTwoSecondsExits() throws Exception {
        Activity home = AppRunner.launch();
        // The first back press only toasts and starts nothing.
        home.onBackPressed();
        assertEquals("Double Tap to Exit!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // After 2.1 s the earlier press is outside the two-second window, so this press counts as
        // a new first press: a second toast and no exit.
        Thread.sleep(2100);
        home.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(home).getNextStartedActivity());

        // 1.5 s after the previous press is inside the window, so this press finishes home and
        // starts ExitActivity, which finishes itself at once.
        Thread.sleep(1500);
        home.onBackPressed();
        assertTrue(home.isFinishing());
        Activity exit = AppRunner.next(home);
        assertTrue(exit instanceof ExitActivity);
        assertTrue(exit.isFinishing());
    }
}
