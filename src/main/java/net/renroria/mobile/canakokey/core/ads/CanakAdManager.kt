/*
 * Decides whether an interstitial ad may be requested, and posts a DisplayInterstitialAdEvent on
 * the Otto bus when it may. initialize loads a persisted daily counter and asks a payment-info
 * service about the user, turning the reply into an AdState. Until that reply arrives the state
 * stays UNKNOWN, so checkAndShowInterstitial shows nothing. Each request must pass a session
 * limit, a daily limit, a seven-day new-user rule, a thirty-day recent-purchase rule and a
 * first-session rule. didDisplayInterstitial must be called after each real display so the
 * counters advance.
 */
package net.renroria.mobile.canakokey.core.ads

import com.squareup.otto.Bus

import java.util.concurrent.TimeUnit

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface
import net.renroria.mobile.android.common.util.PreferencesInterface
import net.renroria.mobile.android.log.Logger
import net.renroria.mobile.android.net.HttpRequestInterface
import net.renroria.mobile.android.net.protocol.HttpGetRequest
import net.renroria.mobile.android.net.protocol.HttpRequest
import net.renroria.mobile.android.net.protocol.ProtocolUtil
import net.renroria.mobile.android.util.SystemTimeInterface
import net.renroria.mobile.android.util.timer.TimerManager
import net.renroria.mobile.canakokey.core.CanakOkey
import net.renroria.mobile.canakokey.core.configuration.Configuration
import net.renroria.mobile.canakokey.core.model.UserModel

import org.json.JSONObject

class CanakAdManager : AdsInterface {

    private val timerManager: TimerManager
    private val timeInterface: SystemTimeInterface
    private val httpInterface: HttpRequestInterface
    private val preferences: PreferencesInterface
    private val logger: Logger
    private val buildInfo: ApplicationBuildInterface
    private val bus: Bus
    private val userModel: UserModel
    private val configuration: Configuration

    /**
     * Start of the current daily window in ms; 0 means no ad has been counted yet.
     */
    private var firstShownDate: Long = 0
    /**
     * Persisted, so the cap of 3 per window holds across restarts.
     */
    private var dailyAdCount: Int = 0
    /**
     * Kept only in memory and starts at 0 for each instance; one display reaches the session
     * limit.
     */
    private var numberOfAdsDisplayedInSession: Int = 0
    private var isSevenDaysUser: Boolean = false
    /**
     * Last purchase time in ms, set from the service reply (seconds times 1000) or from
     * userBoughtChips; 0 or less means none is known.
     */
    private var mostRecentPaymentDate: Long = 0
    /**
     * Only SHOW_AD lets checkAndShowInterstitial proceed; the purchase and seven-day checks can
     * also force DO_NOT_SHOW_AD.
     */
    private var adState = AdState.UNKNOWN
    private var currentScreen: CanakOkey.ScreenType = CanakOkey.ScreenType.INTRO

    constructor(timerManager: TimerManager,
                timeInterface: SystemTimeInterface,
                httpInterface: HttpRequestInterface,
                preferences: PreferencesInterface,
                logger: Logger,
                buildInfo: ApplicationBuildInterface,
                bus: Bus,
                userModel: UserModel,
                configuration: Configuration) {
        this.timerManager = timerManager
        this.timeInterface = timeInterface
        this.httpInterface = httpInterface
        this.preferences = preferences
        this.logger = logger
        this.buildInfo = buildInfo
        this.bus = bus
        this.userModel = userModel
        this.configuration = configuration
    }

    override fun initialize() {
        bus.register(this)

        // Reset before the query so ads stay blocked until a fresh reply sets the state.
        adState = AdState.UNKNOWN

        cachePreferencesValues()

        queryPaymentInfoService()

        logger.d("CanakAdManager : Ad Manager is initialized with adState " + adState)
    }

    /**
     * Clears the counter once 24 hours have passed since the window began. Example: first ad at
     * 10:00, restart the next day at 10:05, so the count returns to 0. When firstShownDate is 0
     * the reset also runs, rewriting zeros. It runs only from initialize, so a window that ends
     * while the app stays open keeps its count.
     */
    fun cachePreferencesValues() {
        dailyAdCount = preferences.getInt(PREF_DAILY_ADS_COUNT, 0)
        firstShownDate = preferences.getLong(PREF_FIRST_SHOWN_DATE, 0)
        var daySkipped = timeInterface.currentTimeMillis() - firstShownDate >= TimeUnit.DAYS.toMillis(1)

        if (daySkipped) {
            resetValues()
        }
    }

    /**
     * Writes the zeros to preferences as well, so a later start does not reload the old count.
     */
    private fun resetValues() {
        firstShownDate = 0
        dailyAdCount = 0
        preferences.putInt(PREF_DAILY_ADS_COUNT, dailyAdCount)
        preferences.putLong(PREF_FIRST_SHOWN_DATE, firstShownDate)
    }

    override fun setScreen(screenType: CanakOkey.ScreenType) {
        if (currentScreen != screenType) {
            logger.d("CanakAdManager : setScreen " + screenType)
            currentScreen = screenType
        }
    }

    /**
     * Only the PLAY screen blocks ads; every other screen, including the initial INTRO, allows
     * them.
     */
    override fun shouldDisplayInterstitial(): Boolean {
        return currentScreen != CanakOkey.ScreenType.PLAY
    }

    /**
     * Checks only the count limits and first session, not adState or purchases. Counters change
     * only through didDisplayInterstitial.
     */
    override fun showInterstitial(location: String) {
        if (isDisplayCountLimitReached() || isFirstSession()) {
            logger.i("CanakAdManager : Not showing interstitial." + (if (isDisplayCountLimitReached()) " Limit reached" else " Is first session"))
        } else {
            logger.i("CanakAdManager : showing interstitial")
            bus.post(DisplayInterstitialAdEvent(location))
        }
    }

    private fun isFirstSession(): Boolean = buildInfo.isFirstSession
    /**
     * Makes isRecentlyBoughtChips true for 30 days and blocks ads at once, without waiting for the
     * service.
     */
    override fun userBoughtChips() {
        mostRecentPaymentDate = timeInterface.currentTimeMillis()
        adState = AdState.DO_NOT_SHOW_AD
    }

    /**
     * Counts toward both limits, and the first counted ad starts the daily window.
     */
    override fun didDisplayInterstitial() {
        numberOfAdsDisplayedInSession++
        dailyAdCount++

        preferences.putInt(PREF_DAILY_ADS_COUNT, dailyAdCount)

        if (firstShownDate == 0L) {
            firstShownDate = timeInterface.currentTimeMillis()
            preferences.putLong(PREF_FIRST_SHOWN_DATE, firstShownDate)
        }
    }

    /**
     * Nothing happens unless every blocking condition is false and adState is SHOW_AD.
     * isRecentlyBoughtChips can set adState as a side effect.
     */
    override fun checkAndShowInterstitial(tag: String) {
        if (isDisplayCountLimitReached()
                || isSevenDaysUser
                || isRecentlyBoughtChips()
                || isFirstSession()
                || adState != AdState.SHOW_AD) {
        } else {
            showInterstitial(tag)
        }
    }

    /**
     * Example: after one ad this session the limit holds even with dailyAdCount at 1. In a new
     * session, a dailyAdCount of 3 still holds it.
     */
    fun isDisplayCountLimitReached(): Boolean {
        return numberOfAdsDisplayedInSession >= 1 || dailyAdCount >= 3
    }

    /**
     * Sends uid, the time in seconds, and an MD5 of user id, a fixed string and that same time.
     * The reply body goes to parsePaymentInfo. A transport failure sets UNKNOWN.
     */
    private fun queryPaymentInfoService() {

        val currentTimestamp = timeInterface.currentTimeMillis() / 1000
        val hash = ProtocolUtil.md5(userModel.userId + "PAYMENT_INFO_SALT_PLACEHOLDER" + currentTimestamp)
        val request = HttpGetRequest.HttpGetRequestBuilder(configuration.paymentInfoUrl)
                .addParameter("uid", userModel.userId)
                .addParameter("time", currentTimestamp.toString())
                .addParameter("hash", hash)
                .enableLogging()
                .enableSessionLogging()
                .build()

        httpInterface.send(request, object : HttpRequestInterface.HttpRequestListener {
            override fun onHttpResponse(request: HttpRequest, status: Int, response: String) {
                adState = parsePaymentInfo(response)
            }

            override fun onHttpFailure(request: HttpRequest, error: Throwable) {
                adState = AdState.UNKNOWN
            }
        })
    }

    /**
     * Also updates mostRecentPaymentDate and isSevenDaysUser. An "error" key or any exception
     * gives UNKNOWN. Every path assigns returnValue, so the final !! cannot throw.
     */
    fun parsePaymentInfo(response: String): AdState {
        var returnValue: AdState? = null
        try {
            val jsonResponse = JSONObject(response)

            if (jsonResponse.has("error")) {
                returnValue = AdState.UNKNOWN
            } else {
                // The service sends seconds. A missing field gives 0, so the delta spans the whole
                // current time and the result is SHOW_AD unless the user is new.
                mostRecentPaymentDate = jsonResponse.optLong("last_purchase_date", 0) * 1000
                // A missing create date gives 0, so the account looks old and the seven-day rule
                // does not apply.
                val userCreateDate = jsonResponse.optLong("user_create_date", 0) * 1000

                isSevenDaysUser = checkSevenDaysUser(userCreateDate)

                returnValue = if (isSevenDaysUser) {
                    AdState.DO_NOT_SHOW_AD
                } else {
                    val delta = timeInterface.currentTimeMillis() - mostRecentPaymentDate
                    // Whole days, truncated: a payment 29 days and 23 hours ago gives 29, so ads
                    // stay off.
                    val numDays = TimeUnit.DAYS.convert(delta, TimeUnit.MILLISECONDS)

                    logger.d("CanakAdManager : numDays " + numDays + " " + delta + " " + timeInterface.currentTimeMillis())

                    if (numDays >= 30) AdState.SHOW_AD else AdState.DO_NOT_SHOW_AD
                }
            }
        } catch (e: Exception) {
            logger.e("CanakAdManager : Failed to parse payment info response " + response)
            returnValue = AdState.UNKNOWN
        }

        return returnValue!!
    }

    /**
     * 604800000 ms is 7 × 86,400,000, seven days. A younger account, or a create date in the
     * future (negative delta), counts as new and forces DO_NOT_SHOW_AD.
     */
    private fun checkSevenDaysUser(userCreateDate: Long): Boolean {
        var returnValue = false
        val delta = timeInterface.currentTimeMillis() - userCreateDate
        if (delta < 604800000) {
            returnValue = true
            adState = AdState.DO_NOT_SHOW_AD
        }
        return returnValue
    }

    /**
     * Example: paid 10 days ago gives a delta under 30 days, so true. The forced DO_NOT_SHOW_AD
     * remains after the 30 days pass, until a new reply or initialize replaces it.
     */
    private fun isRecentlyBoughtChips(): Boolean {
        if (mostRecentPaymentDate <= 0) {
            return false
        }

        val delta = timeInterface.currentTimeMillis() - mostRecentPaymentDate
        val thirtyDays = TimeUnit.DAYS.toMillis(30)
        if (delta < thirtyDays) {
            adState = AdState.DO_NOT_SHOW_AD
            return true
        }

        return false
    }

    companion object {

        /**
         * Preference keys for the daily counter and window start.
         */
        private const val PREF_DAILY_ADS_COUNT = "CAM_DailyAdsCount"
        private const val PREF_FIRST_SHOWN_DATE = "CAM_FirstShownDate"
    }

    enum class AdState {
        UNKNOWN,
        SHOW_AD,
        DO_NOT_SHOW_AD
    }
}
