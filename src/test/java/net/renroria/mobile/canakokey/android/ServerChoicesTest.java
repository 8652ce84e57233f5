package net.renroria.mobile.canakokey.android;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.badlogic.gdx.math.Vector2;

import net.renroria.mobile.android.net.NetworkInterface;
import net.renroria.mobile.canakokey.android.campaign.CampaignActivity;
import net.renroria.mobile.canakokey.core.screens.BoardScreen;
import net.renroria.mobile.canakokey.core.screens.BuyChipsScreen;
import net.renroria.mobile.canakokey.core.screens.IntroScreen;
import net.renroria.mobile.canakokey.core.screens.LoyaltyScreen;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.standin.server.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that a choice of the stand-in backend (a -Dstandin.* setting) brings about, each from a guest login.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerChoicesTest {

    private final List<String> settings = new ArrayList<>();
    private StandIns standIns;
    private GameHost host;

    @After
    public void stop() throws Exception {
        settings.forEach(System::clearProperty);
        standIns.stop();
    }

    @Test
    public void theMandatoryTermsAreAcceptedAndTheSettingsOfferGdprAndCcpa() throws Exception {
        guestLogin("legal", "mandatory", "gdpr", "on", "ccpa", "on");
        host.frameUntil("the terms", 30000, () -> host.shows("tosLink") && host.shows("okButton"));
        assertTrue(host.describe().contains("Our Terms of Service and Privacy Policy have changed."));
        host.tap("okButton");
        host.frameUntil("the menu", 20000, () -> host.screen() instanceof MenuScreen && host.shows("claimNormal"));
        assertFalse(host.game().getCanakOkeyModel().getLegalModel().getTosUpdated());

        // The collected bonus lifts the guest into the Plus club, whose screen opens by itself.
        host.tap("claimNormal");
        host.frameUntil("the Plus club", 20000, () -> host.screen() instanceof LoyaltyScreen && host.shows("close"));
        host.tap("close");
        host.frameUntil("the menu again", 20000, () -> host.screen() instanceof MenuScreen && host.shows("settingsButton"));
        host.tap("settingsButton");
        assertTrue(host.shows("gdprButton"));
        // The CCPA option is at the end of the settings, up a drag.
        Vector2 panel = host.middle("settingsPanel");
        host.drag(panel.cpy().add(0, 200), panel.cpy().sub(0, 200));
        settle();
        host.tap("ccpaButton");
        host.frameUntil("the CCPA page", 10000, () -> shadowOf(host.activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(host.activity).getNextStartedActivity().getDataString().startsWith("https://service.example/ccpa.php?pin="));
        host.finish();
    }

    @Test
    public void aSuspendedAccountsLoginStopsBeforeTheGame() throws Exception {
        guestLogin("gdpr", "suspended");
        host.frameUntil("the blocked login", 30000, () -> host.game().getGdprModel() != null);
        assertTrue(host.game().getGdprModel().isPlayerSuspended());
        settle();
        assertTrue(host.screen() instanceof IntroScreen);
        assertEquals(NetworkInterface.State.INITIAL, host.game().getMessenger().getState());
        host.finish();
    }

    @Test
    public void theMenuPaysTheDailyBonusVideoAndTheWelcomeBackAndShowsTheOffersAndAnInterstitial() throws Exception {
        // Interstitials are not shown in a user's first session.
        RuntimeEnvironment.getApplication().getSharedPreferences("CanakOkeyActivity", Context.MODE_PRIVATE).edit()
                .putBoolean("first_session", false).commit();
        guestLogin("away", "30", "campaign", "FEAST", "autoCampaign", "30");
        host.frameUntil("the daily bonus video", 30000, () -> host.screen() instanceof MenuScreen && host.shows("videoActive"));
        host.tap("claimDailyBonusWithVideo");
        host.frameUntil("the welcome back", 20000, () -> host.describe().contains("Here are 5.000 chips."));
        settle();
        host.tap("dismissButton");
        host.frameUntil("the Plus club", 20000, () -> host.screen() instanceof LoyaltyScreen && host.shows("close"));
        // The server has paid the day's bonus twice, for the video, and the welcome back, which the claim's chip count held.
        assertEquals(10000 + 2 * 500 + 5000, host.game().getUserModel().getChips());
        host.tap("close");
        // The campaign's products make its offer; once closed, the auto campaign's offer follows, whose purchase fails.
        host.frameUntil("the campaign offer", 20000, () -> host.describe().contains("Misafir, a feast offer for you!"));
        settle();
        host.tap("closeButton");
        host.frameUntil("the auto campaign", 20000, () -> host.shows("autoCampaignPopup"));
        settle();
        host.tap("buyButton");
        host.frameUntil("the refused purchase", 20000, () -> host.describe().contains("The purchase failed."));
        // The account is as old as the player's absence, so leaving a table shows an interstitial.
        GuestStart.tapUntil(host, "okButton", "the menu", () -> host.screen() instanceof MenuScreen && host.reachable("menu_play_now"));
        host.tap("menu_play_now");
        host.frameUntil("the table", 20000, () -> host.screen() instanceof BoardScreen);
        GuestStart.tapUntil(host, "leaveTableButton", "the menu", () -> host.screen() instanceof MenuScreen);
        host.frameUntil("the interstitial", 5000, () -> host.game().getPreferences().getInt("CAM_DailyAdsCount", 0) == 1);
        host.finish();
    }

    @Test
    @Config(qualifiers = "+tr")
    public void theCampaignPageThePartnerPageAndAPromoCodeForATurkishPlayer() throws Exception {
        guestLogin("campaign", "FEAST", "promoCodes", "KAZAN-1");
        host.frameUntil("the daily bonus", 30000, () -> host.screen() instanceof MenuScreen && host.shows("claimNormal"));
        host.tap("claimNormal");
        host.frameUntil("the Plus club", 20000, () -> host.screen() instanceof LoyaltyScreen && host.shows("close"));
        host.tap("close");
        host.frameUntil("the campaign offer", 20000, () -> host.shows("specialOfferPopup"));
        settle();
        host.tap("closeButton");
        // A promotion code comes as a link, which the menu takes when it shows again.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("canakokey://pepsi?code=KAZAN-1"));
        host.controller.newIntent(link);
        // The campaign's page opened once the shop's products came; its buy link opens the shop, with both partners.
        assertEquals(111, follow(CampaignActivity.class, "CAMPAIGN_URL_KEY", "?openBuyCoins").getIntExtra("result", 0));
        host.frameUntil("the partners in the shop", 20000, () -> host.screen() instanceof BuyChipsScreen
                && host.shows("leftCampaign") && host.shows("rightCampaign"));
        host.tap("backButton");
        host.frameUntil("the prize", 20000, () -> host.describe().contains("You won 2500 chips!"));
        host.frameUntil("the chips", 20000, () -> host.game().getUserModel().getChips() == 10000 + 500 + 2500);
        settle();
        host.tap("okButton");
        settle();
        // The code's partner has no codes left, so the shop shows the other one alone.
        host.tap("buyChipsButton");
        host.frameUntil("the other partner", 20000, () -> host.screen() instanceof BuyChipsScreen
                && host.shows("rightCampaign") && !host.shows("leftCampaign"));
        host.tap("rightCampaign");
        assertEquals(34, follow(PartnerActivity.class, "EXTRA_PARTNER_URL", "?close_success").getIntExtra("code", 0));
        // On a page whose certificate is not trusted, the warning's Cancel stops loading it.
        Activity partner = Robolectric.buildActivity(PartnerActivity.class,
                new Intent().putExtra("EXTRA_PARTNER_URL", "https://partner.invalid/")).setup().get();
        WebView page = webView(partner.getWindow().getDecorView());
        List<String> answers = new ArrayList<>();
        shadowOf(page).getWebViewClient().onReceivedSslError(page, new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        }, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), answers);
        host.controller.newIntent(link);
        host.tap("backButton");
        host.frameUntil("the code refused", 20000, () -> host.describe().contains("This code has already been used."));
        host.finish();
    }

    /** Sets the stand-in settings (name, value, ...), starts the stand-ins and the app, and taps the guest login. */
    private void guestLogin(String... namesAndValues) throws Exception {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            settings.add("standin." + namesAndValues[i]);
            System.setProperty("standin." + namesAndValues[i], namesAndValues[i + 1]);
        }
        standIns = new StandIns(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), 0, 443, 80);
        host = new GameHost();
        host.frameUntil("the intro screen", 20000, () -> host.shows("guestLoginButton"));
        host.tap("guestLoginButton");
    }

    /** Draws frames for a second, so that a popup's entrance ends before a tap. */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            host.frame();
            Thread.sleep(20);
        }
    }

    /**
     * Plays the browser's part in the web view of the page the game started last: loads the page, follows its link
     * with the given ending as the activity's web view does, and hands the activity's result to the game. Returns it.
     */
    private Intent follow(Class<? extends Activity> type, String urlExtra, String ending) throws Exception {
        host.frameUntil("a page", 20000, () -> shadowOf(host.activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        String url = started.intent.getStringExtra(urlExtra);
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("href=\"" + ending + "\""));
        Activity activity = Robolectric.buildActivity(type, started.intent).setup().get();
        WebView view = webView(activity.getWindow().getDecorView());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url.replaceAll("\\?.*", "") + ending);
        assertTrue(activity.isFinishing());
        shadowOf(host.activity).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        return shadowOf(activity).getResultIntent();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

}
