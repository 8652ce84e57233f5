/*
 * Manages promotional campaigns (an auto campaign, a general in-app offer, a chip special offer
 * and a rewarded-video ad) and shows them as main popups or reminder views on menu and lobby
 * screens. initialize builds the campaign list, sorted by type ordinal, and displayCampaign runs
 * backend availability checks on the task executor. It then posts any scene2d work to the render
 * thread with Gdx.app.postRunnable. The main view's listener either starts a purchase, which is
 * recorded in purchaseState and later settled by handlePurchaseEvent, plays an ad, or falls back
 * to a reminder view. Backend queries block on CountDownLatch with timeouts, so their isAvailable
 * methods must not run on the render thread.
 */
package net.renroria.mobile.canakokey.core.campaigns

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import net.renroria.mobile.android.common.util.TaskExecutorInterface
import net.renroria.mobile.android.inappbilling.AutoCampaignModel
import net.renroria.mobile.android.inappbilling.ChipOfferContainer
import net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatus
import net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusInterface
import net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusListener
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent
import net.renroria.mobile.android.localization.LocalizationManager
import net.renroria.mobile.android.log.Logger
import net.renroria.mobile.android.newbilling.IabItem
import net.renroria.mobile.android.util.timer.SimpleTimerTask
import net.renroria.mobile.canakokey.core.CanakOkey
import net.renroria.mobile.canakokey.core.CanakPaymentItemContainer
import net.renroria.mobile.canakokey.core.campaigns.ui.CampaignReminderManager
import net.renroria.mobile.canakokey.core.campaigns.ui.CampaignReminderViewListener
import net.renroria.mobile.canakokey.core.configuration.Configuration
import net.renroria.mobile.canakokey.core.model.CampaignOfferModel
import net.renroria.mobile.canakokey.core.model.UserModel
import net.renroria.mobile.canakokey.core.screens.LobbyScreen
import net.renroria.mobile.canakokey.core.screens.MenuScreen
import net.renroria.mobile.canakokey.core.screens.RootScreen
import net.renroria.mobile.canakokey.core.util.KontagentHelper
import net.renroria.mobile.canakokey.core.video.AdmobManagerListener
import net.renroria.mobile.canakokey.core.video.AdmobUser
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

class CampaignManager {

    /**
     * The injected fields are lateinit, so they must be injected before initialize or any display
     * call, or access throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var logger: Logger
    @Inject lateinit var taskExecutor: TaskExecutorInterface
    @Inject lateinit var campaignStatusService: CampaignStatusInterface
    @Inject lateinit var gameConfig: Configuration
    @Inject lateinit var localization: LocalizationManager
    @Inject lateinit var userModel: UserModel
    @Inject lateinit var analytics: KontagentHelper

    /**
     * Set only by initialize or initializeJustAdCampaign; every ad, timer and popup path
     * dereferences it.
     */
    lateinit var game : CanakOkey

    /**
     * Set when the user taps buy in a main campaign view and cleared by handlePurchaseEvent; null
     * means no purchase was started from a campaign.
     */
    private var purchaseState: PurchaseState? = null
    /**
     * Lets only one background displayAvailableCampaign run at a time: displayCampaign sets it
     * with compareAndSet and the finally block clears it.
     */
    private val displayPopupsInProgress = AtomicBoolean(false)
    /**
     * Kept until the next call of the two-argument displayCampaign replaces it; notified through
     * callPopupClosedListener.
     */
    private var menuCampaignPopupListener: MenuScreen.CampaignPopupListener? = null

    /**
     * Kept sorted by CampaignType ordinal, which fixes the order in which displayAvailableCampaign
     * tries campaigns.
     */
    private var campaigns = kotlin.collections.ArrayList<AbstractCampaign>()
    /**
     * Held apart from campaigns, so getCampaignByType and isAnyCampaignPopupVisible never see it;
     * only initializeJustAdCampaign assigns it.
     */
    internal var rewardedVideoCampaign : AbstractCampaign? = null

    /**
     * Tracks the reminder views on the menu screen, their single/double/ad state and the cooldown
     * display.
     */
    internal val campaignReminderManager = CampaignReminderManager()

    /**
     * Seconds of ad cooldown left; set from showWidget and lowered by one on each cooldown timer
     * tick.
     */
    internal var cooldownTime: Long = 0

    /**
     * createCampaigns appends to the existing list, so call reset before initializing a second
     * time, or campaigns are duplicated; rewardedVideoCampaign is left unchanged.
     */
    fun initialize(game: CanakOkey, paymentItemContainer: CanakPaymentItemContainer) {
        this.game = game
        createCampaigns(paymentItemContainer)
        purchaseState = null
        if (Logger.LogLevel.INFO >= logger.logLevel) {
            logger.i("CM : initialized with campaigns $campaigns")
        }
    }

    /**
     * Builds only the rewarded-video campaign and leaves the campaigns list as it is.
     */
    fun initializeJustAdCampaign(game: CanakOkey) {
        this.game = game
        purchaseState = null
        if (Logger.LogLevel.INFO >= logger.logLevel) {
            logger.i("CM : initialized just ad campaign")
        }
        val rewardedVideoCampaign = createRewardedVideoCampaign()
        if (rewardedVideoCampaign != null) {
            this.rewardedVideoCampaign = rewardedVideoCampaign
        }
    }

    /**
     * Campaigns are marked canceled before the list is dropped, so views already posted to the
     * render thread see the flag and bail out in displayMainCampaignView or
     * displayCampaignReminderView. rewardedVideoCampaign is not cleared.
     */
    fun reset() {
        campaigns.forEach { it.canceled = true }
        campaigns = ArrayList()
        campaignReminderManager.reset()
    }

    /**
     * User data sent with each ad request, with a fixed platform string.
     */
    internal fun getAdmobUser(): AdmobUser {
        return AdmobUser(
            userModel.userId,
            userModel.level,
            userModel.chips,
            "android"
        )
    }

    /**
     * Stores the listener, then runs the usual display flow.
     */
    fun displayCampaign(screen: RootScreen, listener: MenuScreen.CampaignPopupListener) {
        this.menuCampaignPopupListener = listener
        displayCampaign(screen)
    }

    /**
     * Two independent paths: an ad reminder check that always starts, and the regular campaign
     * popup that only runs on menu or lobby screens with no campaign popup already shown.
     */
    fun displayCampaign(screen: RootScreen) {
        logger.d("CM : displayCampaign started.")

        // Runs before the screen-type check, so it is tried even on OTHER screens;
        // displayCampaignReminderView then rejects anything but a menu screen. The backend check
        // runs on the executor because the queries built here block.
        taskExecutor.execute {
            val rewardedVideoCampaign = rewardedVideoCampaign
            if (rewardedVideoCampaign != null && rewardedVideoCampaign.isAvailableInBackend()) {
                // UI work is posted to the render thread because scene2d actors must be touched
                // there.
                Gdx.app.postRunnable { displayCampaignReminderView(screen, this.rewardedVideoCampaign!!) }
            }
        }

        if (getGameScreenType(screen) == ScreenType.OTHER) {
            if (Logger.LogLevel.INFO >= logger.logLevel) {
                logger.i("CM : Can not display campaign popups in screen " + screen.TAG)
            }
            return
        }
        if (isAnyCampaignPopupVisible(screen)) {
            if (Logger.LogLevel.INFO >= logger.logLevel) {
                logger.i("CM : isAnyCampaignUIVisible returns true for screen " + screen.TAG)
            }
            return
        }

        // When another display is already running, this call is dropped rather than queued.
        if (displayPopupsInProgress.compareAndSet(false, true)) {
            taskExecutor.execute {
                try {
                    displayAvailableCampaign(screen)
                } finally {
                    displayPopupsInProgress.set(false)
                }
            }
        } else {
            logger.d("CM : there is an inprogress display operation.")
        }
    }

    /**
     * Walks campaigns in sorted order and posts at most one UI per call. For the first available
     * campaign it shows the main view if that was never shown, otherwise its reminder view if it
     * has one. Campaigns whose main view was shown and that have no reminder are skipped. Example:
     * [A main shown and no reminder, B never shown] posts B's main view.
     */
    private fun displayAvailableCampaign(screen: RootScreen) {
        if (Logger.LogLevel.DEBUG >= logger.logLevel) {
            logger.d("CM : Trying to display available campaign popup. All campaigns $campaigns")
        }

        // The filter gives a snapshot, so the list is not read again while backend checks block.
        val availableCampaigns = campaigns.filter { !it.isExpired() && !it.consumed }

        for (campaign in availableCampaigns) {
            if (!campaign.isAvailableInBackend()) continue
            if (!campaign.mainCampaignViewDisplayed) {
                Gdx.app.postRunnable { displayMainCampaignView(campaign, screen) }
                break
            } else if (campaign.hasCampaignReminderView()) {
                Gdx.app.postRunnable { displayCampaignReminderView(screen, campaign) }
                break
            }
        }
    }

    /**
     * Gating: with a single campaign reminder showing, only the video campaign may add a reminder.
     * A double reminder state blocks everything, and a single ad reminder blocks a second video
     * reminder.
     */
    internal fun displayCampaignReminderView(screen: RootScreen, campaign: AbstractCampaign) {
        if (campaignReminderManager.isSingleCampaignReminder()
            && campaign.type != CampaignType.REWARDED_VIDEO
        ) {
            return
        }

        if (campaignReminderManager.isDoubleCampaignReminder()) {
            logger.i("CM : displayCampaignReminderView is canceled because there is an active campaign ui on screen ${screen.TAG}")
            return
        }

        if (
            campaignReminderManager.isSingleAdReminder()
            && campaign.type == CampaignType.REWARDED_VIDEO
        ) {
            return
        }

        if (getGameScreenType(screen) != ScreenType.MENU) {
            if (Logger.LogLevel.DEBUG >= logger.logLevel) {
                logger.d("CM : Campaign reminder view can only be displayed in menu screen. current screen is $screen")
            }
            return
        }
        if (campaign.canceled) {
            if (Logger.LogLevel.DEBUG >= logger.logLevel) {
                logger.d("CM : $campaign has been canceled. not showing reminder view.")
            }
            return
        }

        logger.d("CM : Showing campaign reminder view $campaign")

        // The result is dereferenced with !!, so createCampaignReminderView must return non-null
        // for any campaign passed here.
        val reminderView = campaign.createCampaignReminderView()
        // The screen is registered with the reminder manager before the view is added and shown.
        campaignReminderManager.setMenuScreen(screen)

        campaignReminderManager.addReminderView(campaign, reminderView!!)

        // Tapping the reminder opens the main view; expiry only removes the reminder and leaves
        // the campaign unconsumed.
        campaignReminderManager.showReminder(campaign, object : CampaignReminderViewListener {
            override fun clicked() {
                displayMainCampaignView(campaign, screen)
            }

            override fun expired() {
                if (Logger.LogLevel.DEBUG >= logger.logLevel) {
                    logger.d("reminderView expired")
                }
                campaignReminderManager.removeReminderView(campaign)
            }
        })
    }

    /**
     * Aborts when any campaign popup actor is already on the screen. Marking
     * mainCampaignViewDisplayed before display makes later displayAvailableCampaign passes choose
     * the reminder instead of this main view.
     */
    internal fun displayMainCampaignView(campaign: AbstractCampaign, screen: RootScreen) {
        if (isAnyCampaignPopupVisible(screen)) {
            logger.i("CM : displayMainCampaignView is canceled because there is an active campaign ui on screen ${screen.TAG}")
            return
        }

        if (campaign.canceled) {
            if (Logger.LogLevel.DEBUG >= logger.logLevel) {
                logger.d("CM : $campaign has been canceled. not showing main view.")
            }
            return
        }

        logger.d("CM : Displaying campaign popup " + campaign)

        // Computed once per shown popup, so every buy attempt from this popup shares the same
        // analytics id.
        val idForAnalytics = generateUniqueIdForAnalytics()

        campaign.mainCampaignViewDisplayed = true

        campaign.display(screen, object : CampaignViewListener {

            override fun watchVideo() {
                game.admobManager.showAd()
            }

            // Campaigns with a reminder fall back to it and notify the menu listener. Others are
            // consumed, and displayCampaign runs again so the next campaign in order can appear.
            override fun closed() {
                if (campaign.hasCampaignReminderView()) {
                    displayCampaignReminderView(screen, campaign)
                    callPopupClosedListener()
                } else {
                    campaign.consumed = true
                    displayCampaign(screen)
                }
            }

            // Records the source campaign type, the chip balance before buying and the analytics
            // id. handlePurchaseEvent finds the campaign to consume by this type.
            override fun buyCoins(iab: IabItem) {
                purchaseState = PurchaseState(
                    campaign.type,
                    userModel.chips,
                    idForAnalytics
                )
                screen.mediator.startPurchaseFlow(iab)
            }
        })
    }

    private fun callPopupClosedListener() {
        menuCampaignPopupListener?.closed()
    }

    /**
     * Each of the three campaigns is optional; after the sort, CampaignType ordinal order, not
     * insertion order, decides display priority.
     */
    private fun createCampaigns(paymentItemContainer: CanakPaymentItemContainer){

        val autoCampaignObject = createAutoCampaign(paymentItemContainer.autoCampaignModel)
        if (autoCampaignObject != null) {
            campaigns.add(autoCampaignObject)
        }

        val generalCampaign = paymentItemContainer.defaultIabItems?.let({ items ->
            createGeneralCampaign(items)
        });
        if (generalCampaign != null) {
            campaigns.add(generalCampaign)
        }

        val specialOffer = paymentItemContainer.chipOfferContainer?.let({ container ->
            createSpecialOffer(container)
        });
        if (specialOffer != null) {
            campaigns.add(specialOffer)
        }

        // order campaigns by type
        if (campaigns.size > 1) {
            // sortBy is stable, so campaigns of equal type keep their insertion order.
            campaigns.sortBy { it.type.ordinal }
        }
    }

    private fun createSpecialOffer(chipOfferContainer: ChipOfferContainer): SpecialOffer? {
        // First name is the first space-separated token of the user name, or an empty string when
        // there is no name.
        val userFirstName = userModel.name?.split(" ")?.getOrElse(0) { "" } ?: ""
        val campaignText = localization.getString("special_offer_description", userFirstName)

        // Blocks the caller for up to 15 seconds. Chips above the threshold return false without a
        // network call: with threshold 1000, 1500 chips gives false, while exactly 1000 goes on to
        // query.
        val campaignQuery = object : CampaignBackendQuery {
            override fun isAvailable(): Boolean {
                if (userModel.chips > chipOfferContainer.threshold) {
                    if (Logger.LogLevel.DEBUG >= logger.logLevel) {
                        logger.d("CM : user chips ${userModel.chips} is not under threshold ${chipOfferContainer.threshold}")
                    }
                    return false
                }
                val latch = CountDownLatch(1)
                var isAvailable = false
                val type = CampaignStatusInterface.CampaignType.CHIP_OFFER
                val url = gameConfig.campaignStatusServiceUrl
                // The callback may arrive on another thread. The write to isAvailable comes before
                // countDown, and CountDownLatch makes that write visible after await returns.
                campaignStatusService.queryCampaignStatus(type, url, userModel.userId, object : CampaignStatusListener {
                    override fun onSuccess(campaignStatus: CampaignStatus) {
                        isAvailable = campaignStatus.isAvailable
                        latch.countDown()
                    }

                    override fun onError(t: Throwable) {
                        isAvailable = false
                        latch.countDown()
                    }
                })
                // On timeout this returns false; a later callback only updates the local, which is
                // no longer read.
                val result = latch.await(15, TimeUnit.SECONDS)
                if (result) {
                    return isAvailable
                }
                logger.w("Special offer campaign query timed out.")
                return false
            }
        }

        return SpecialOffer(campaignText, chipOfferContainer, campaignQuery)
    }

    /**
     * An auto campaign exists only when both the model and its campaignModel are present.
     */
    private fun createAutoCampaign(autoCampaignModel: AutoCampaignModel?): AutoCampaign? {

        if (autoCampaignModel != null && autoCampaignModel.campaignModel != null) {
            return AutoCampaign(autoCampaignModel)
        }

        return null
    }

    private fun createGeneralCampaign(iabItems: List<IabItem>): GeneralCampaign? {
        if (!iabItems.isEmpty() && CampaignOfferModel.hasCampaignItems(iabItems)) {
            // The name comes from the first item, defaulting to FEAST. Lowercasing with
            // Locale.ENGLISH keeps the key independent of the device locale: "Feast" gives
            // campaign_offer_description_feast.
            val campaignName = iabItems[0].campaign ?: "FEAST"
            val campaignNameLower = campaignName.toLowerCase(Locale.ENGLISH)
            val descriptionKey = "campaign_offer_description_$campaignNameLower"
            val userFirstName = userModel.name?.split(" ")?.getOrElse(0) { "" } ?: ""
            val campaignText = localization.getString(descriptionKey, userFirstName)

            val model = CampaignOfferModel(iabItems)
            return GeneralCampaign(campaignText, model)
        }

        return null
    }

    /**
     * The query registers a new listener with the ad manager, requests an ad and waits up to 30
     * seconds. showWidget reports available and starts the cooldown, while adLoadFailed reports
     * unavailable. The other callbacks only show popups on the render thread.
     */
    private fun createRewardedVideoCampaign(): RewardedVideoCampaign {
        val query = object : CampaignBackendQuery {

            override fun isAvailable(): Boolean {
                val latch = CountDownLatch(1)
                var isAvailable = false

                game.admobManager.setData(object: AdmobManagerListener {
                    override fun showPopupNotCompleted() {
                        Gdx.app.postRunnable {
                            val dailyBonusManager = game.dailyBonusManager
                            // Each info popup is suppressed while the daily bonus popup is
                            // visible, so the two do not stack.
                            if (!dailyBonusManager.isDailyPopupVisible) {
                                game.rootScreen.dismissLoadingWidget()
                                game.rootScreen.showInfoPopup(
                                    localization.getString("admob_popup_title_sorry")
                                    , localization.getString("admob_popup_text_not_completed")
                                )
                            }
                        }
                    }
                    // On confirming the success popup, if the root screen is a menu and no daily
                    // popup is showing, the reward animation plays and displayCampaign runs again.
                    override fun showPopupCompleted() {
                        Gdx.app.postRunnable {
                            game.rootScreen.dismissLoadingWidget()
                            val title = localization.getString("admob_popup_title_success")
                            val reward = game.admobManager.reward
                            val content = localization.getString("admob_popup_text_success", reward)
                            game.rootScreen.showInfoPopup(
                                title
                                , content
                                , object : ClickListener() {
                                    override fun clicked(event: InputEvent, x: Float, y: Float) {
                                        val menuScreen = game.rootScreen
                                        if (menuScreen is MenuScreen) {
                                            val dailyBonusManager = game.dailyBonusManager
                                            if (!dailyBonusManager.isDailyPopupVisible) {
                                                menuScreen.animateAdmobChipAnimation(reward)
                                                displayCampaign(game.rootScreen)
                                            }
                                        }
                                    }
                                }
                            )
                        }
                    }
                    override fun showDailyLimitPopup() {
                        Gdx.app.postRunnable {
                            val dailyBonusManager = game.dailyBonusManager
                            if (!dailyBonusManager.isDailyPopupVisible) {
                                game.rootScreen.dismissLoadingWidget()
                                game.rootScreen.showInfoPopup(
                                    localization.getString("admob_popup_title_sorry")
                                    , localization.getString("admob_popup_daily_limit_exceeded")
                                )
                                // Relies on rewardedVideoCampaign having been set by
                                // initializeJustAdCampaign, since the !! throws otherwise.
                                campaignReminderManager.removeReminderView(rewardedVideoCampaign!!)
                            }
                        }
                    }
                    override fun showPopupFailed() {
                        Gdx.app.postRunnable {
                            val dailyBonusManager = game.dailyBonusManager
                            if (!dailyBonusManager.isDailyPopupVisible) {
                                game.rootScreen.dismissLoadingWidget()
                                game.rootScreen.showInfoPopup(
                                    localization.getString("admob_popup_title_sorry")
                                    , localization.getString("admob_popup_text_fail")
                                )
                                campaignReminderManager.removeReminderView(rewardedVideoCampaign!!)
                            }
                        }
                    }
                    override fun showLoadingWidget() {
                        Gdx.app.postRunnable {
                            game.rootScreen.displayLoadingWidget()
                        }
                    }
                    // The time is taken as cooldown seconds; the latch is released with
                    // isAvailable already set to true.
                    override fun showWidget(time : Long) {
                        cooldownTime = time
                        startCooldownTimer(time)
                        isAvailable = true
                        latch.countDown()
                    }
                    // The ad reminder is removed only when the reminder state is single-ad or
                    // double and no daily popup is showing; the query then returns false.
                    override fun adLoadFailed(reason : Int) {
                        rewardedVideoCampaign?.let {
                            val dailyBonusManager = game.dailyBonusManager
                            if(!dailyBonusManager.isDailyPopupVisible && (campaignReminderManager.isSingleAdReminder() || campaignReminderManager.isDoubleCampaignReminder())){
                                campaignReminderManager.removeReminderView(it)
                            }
                        }
                        latch.countDown()
                        isAvailable = false
                    }
                }, getAdmobUser(), gameConfig.admobServiceUrl)
                game.admobManager.requestAd()

                val result = latch.await(30, TimeUnit.SECONDS)
                if (result) {
                    return isAvailable
                }
                logger.w("Rewarded video query timed out.")
                return false
            }
        }

        return RewardedVideoCampaign(localization, query)
    }

    /**
     * Cancels the previous timer, reminder cooldown and scheduled alarms first, so repeated
     * showWidget calls do not stack timers. A new cooldown starts only when cooldownTime is above
     * 1, so 0 or 1 leaves none running.
     */
    internal fun startCooldownTimer(time: Long) {
        game.timerManager.cancel(COOLDOWN_TIMER_KEY)

        campaignReminderManager.stopCooldown()
        game.triggeredNotificationInterface.cancelAlarms()
        
        if(cooldownTime > 1){
            campaignReminderManager.setCooldownTime(cooldownTime)
            game.triggeredNotificationInterface.scheduleNotification(cooldownTime)
            campaignReminderManager.startCooldown()
            game.timerManager.schedule(time, TimeUnit.SECONDS, 1, object : SimpleTimerTask() {
                override fun update(delta: Float) {
                    // Each tick lowers the shared field and pushes it to the reminder countdown;
                    // from 60 the display goes 59, 58 and so on.
                    cooldownTime--
                    campaignReminderManager.setCooldownTime(cooldownTime)
                }

                // A new ad request at completion goes through the last registered listener, so a
                // successful load can call showWidget and restart the cooldown.
                override fun completed() {

                    // perform ad request upon completion of the timer
                    game.admobManager.requestAd()
                    campaignReminderManager.stopCooldown()
                }
            }, COOLDOWN_TIMER_KEY)

        }

    }

    /**
     * A verified or already-verified purchase consumes the campaign it came from and removes its
     * reminder. Any purchase that started from a campaign, failed or not, triggers a redisplay and
     * the closed listener. purchaseState is then cleared so unrelated events are ignored.
     */
    fun handlePurchaseEvent(event: PurchaseVerificationEvent, screen: RootScreen) {
        if (event.isSuccessOrAlreadyVerified) {
            purchaseState?.let {
                val campaign = getCampaignByType(it.triggeredFrom)
                campaign?.let {
                    it.consumed = true
                    campaignReminderManager.removeReminderView(it)
                }
            }
        }
        if(purchaseState != null) {
            displayCampaign(screen)
            callPopupClosedListener()
        }
        purchaseState = null
    }

    private fun getCampaignByType(type: CampaignType): AbstractCampaign? = campaigns.firstOrNull {
        it.type == type
    }

    /**
     * Looks up each campaign's scene2d actor name on the screen; the rewarded-video campaign is
     * not checked.
     */
    fun isAnyCampaignPopupVisible( screen: RootScreen): Boolean = campaigns.firstOrNull {
        screen.findActor(it.scene2dName()) != null
    } != null

    /**
     * User id and millisecond time are joined without a separator: user 42 at 12345 ms gives
     * "4212345".
     */
    private fun generateUniqueIdForAnalytics(): String = StringBuilder()
        .append(userModel.userId)
        .append(System.currentTimeMillis())
        .toString()

    /**
     * Only menu and lobby screens may show campaign popups; reminders are further limited to MENU.
     */
    private fun getGameScreenType(rootScreen: RootScreen): ScreenType = when (rootScreen) {
        is MenuScreen -> ScreenType.MENU
        is LobbyScreen -> ScreenType.LOBBY
        else -> ScreenType.OTHER
    }

    companion object {
        /**
         * Timer key used to cancel the previous cooldown before a new one is scheduled.
         */
        val COOLDOWN_TIMER_KEY = "cooldownTimer"
    }
}
