/*
 * Runs a popup that offers extra lives for purchase while a countdown runs. show() stores the
 * listener and managers, fills the single-offer layout or both layouts depending on how many
 * offers arrive, resets the countdown and makes the group visible. A timer task registered under
 * one fixed key decrements the remaining seconds on each update, shrinks the progress bar,
 * rewrites the timer label and reports timeUp when it completes. Close and buy clicks cancel that
 * same key before notifying the listener. show must run before continueTimer or hide, because they
 * use the lateinit fields that show sets.
 */
package net.renroria.mobile.canakokey.core.screens

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import net.renroria.mobile.android.localization.LocalizationManager
import net.renroria.mobile.android.util.TextUtils
import net.renroria.mobile.android.util.timer.SimpleTimerTask
import net.renroria.mobile.android.util.timer.TimerManager
import net.renroria.mobile.canakokey.core.extensions.getGroup
import net.renroria.mobile.canakokey.core.extensions.removeClickListeners
import net.renroria.mobile.canakokey.core.models.TournamentOfferModel
import net.renroria.mobile.canakokey.core.models.TournamentUserModel
import net.renroria.mobile.canakokey.core.widgets.ProgressWidget

class TournamentOfferPopup(val popup: Group) {

    interface OfferPopupListener {
        fun buyOffer(offerModel: TournamentOfferModel)
        fun closed()
        fun timeUp()
    }

    lateinit var listener: OfferPopupListener

    lateinit var timerManager: TimerManager

    lateinit var localizationManager: LocalizationManager

    /**
     * Remaining seconds, decremented on each timer update and reused by continueTimer to resume
     * where the countdown stopped.
     */
    private var currentTime: Long = OFFER_POPUP_TIME
    /**
     * Number of hearts the multi-life layout keeps visible, supplied by show.
     */
    private var lifeCount: Int = 3
    /**
     * Heart positions are read once from the layout at construction, so populateSecondOfferGroup
     * can restore them after an earlier two-life call shifted them.
     */
    private val leftHeartX: Float = popup.findActor<Group>("multiLifeOffer").getGroup("multiLifeOfferLeftHeart").x
    private val rightHeartX: Float = popup.findActor<Group>("multiLifeOffer").getGroup("multiLifeOfferRightHeart").x

    companion object {
        /**
         * Countdown length in seconds, and the divisor for the progress-bar fraction.
         */
        val OFFER_POPUP_TIME = 60L
        /**
         * Every schedule and cancel uses this one key, so at most one countdown task is registered
         * through it.
         */
        val OFFER_POPUP_TIMER_KEY = "offerPopupTimerKey"
    }


    /**
     * offerList must not be empty, because offerList[0] throws otherwise; with more than one offer
     * only indices 0 and 1 are read.
     */
    fun show(offerList: ArrayList<TournamentOfferModel>, listener: OfferPopupListener, timerManager: TimerManager, localizationManager: LocalizationManager, lifeCount: Int) {
        this.timerManager = timerManager
        this.listener = listener
        this.localizationManager = localizationManager
        this.lifeCount = lifeCount
        val isDoubleOffer = offerList.size > 1
        if (isDoubleOffer) {
            populateDoubleOfferDesign(offerList)
        }
        else {
            populateSingleOfferDesign(offerList[0])
        }

        // currentTime is reset before startTimer because startTimer draws the bar from
        // currentTime; a reopened popup would otherwise start from leftover seconds.
        currentTime = OFFER_POPUP_TIME
        startTimer(OFFER_POPUP_TIME)
        popup.isVisible = true
    }

    /**
     * time goes to the scheduler, while the bar fraction comes from currentTime, e.g. 30 remaining
     * of 60 draws 0.5.
     */
    private fun startTimer(time: Long) {
        val timerWidget = popup.findActor<ProgressWidget>("timer")
        timerWidget.updateWidthWithoutAnimation(currentTime.toFloat() / OFFER_POPUP_TIME)
        // Cancelling first keeps a resumed or reshown popup from running two tasks that both
        // decrement currentTime.
        timerManager.cancel(OFFER_POPUP_TIMER_KEY)
        timerManager.schedule(time, TimeUnit.SECONDS, 1, object : SimpleTimerTask() {
            override fun update(v: Float) {
                currentTime--
                timerWidget.updateWidthWithoutAnimation(currentTime.toFloat() / OFFER_POPUP_TIME)
                // Single digits are zero-padded, so 9 shows "00:09" and 10 shows "00:10".
                if (currentTime < 10) {
                    popup.findActor<Label>("timerText").setText("00:0" + currentTime.toInt())
                }
                else {
                    popup.findActor<Label>("timerText").setText("00:" + currentTime.toInt())
                }
            }

            // When the scheduled run finishes, the key is cancelled and the listener hears timeUp,
            // not closed.
            override fun completed() {
                timerManager.cancel(OFFER_POPUP_TIMER_KEY)
                listener.timeUp()

            }

        }, OFFER_POPUP_TIMER_KEY)
    }

    /**
     * Resumes from the remaining seconds; if none are left, it reports closed instead of
     * restarting.
     */
    fun continueTimer() {
        if(currentTime > 0) {
            startTimer(currentTime)
        }
        else {
            listener.closed()
        }
    }

    /**
     * Cancelling here keeps a hidden popup from later firing timeUp.
     */
    fun hide() {
        timerManager.cancel(OFFER_POPUP_TIMER_KEY)
        popup.isVisible = false
    }

    private fun populateSingleOfferDesign(offerModel: TournamentOfferModel) {
        val offerGroup = popup.findActor<Group>("singleLifeOffer")
        offerGroup.isVisible = true
        popup.findActor<Group>("multiLifeOffer").isVisible = false
        // Centres the single offer, e.g. popup width 600 and group width 200 give x = 200.
        offerGroup.setX((popup.getWidth() - offerGroup.width) / 2)

        populateFirstOfferGroup(offerModel)
    }

    private fun populateFirstOfferGroup(offerModel: TournamentOfferModel) {
        val offerGroup = popup.findActor<Group>("singleLifeOffer")
        offerGroup.findActor<Label>("singleLifeOfferOfferTitle").setText(localizationManager.getString("tournament_offer_text", offerModel.lifeCount))

        val closeActor =  popup.findActor<Actor>("offerClose")
        // Old listeners are removed because show can run repeatedly; otherwise each call would
        // stack another handler and one click would notify the listener several times.
        closeActor.removeClickListeners()
        closeActor.addListener(object: ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                timerManager.cancel(OFFER_POPUP_TIMER_KEY)
                listener.closed()
            }
        })

        val buyButton = offerGroup.findActor<Actor>("singleLifeOfferOfferButton")
        buyButton.removeClickListeners()
        buyButton.addListener(object: ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                timerManager.cancel(OFFER_POPUP_TIMER_KEY)
                listener.buyOffer(offerModel)
            }
        })

        val priceText = offerGroup.findActor<Label>("singleLifeOfferPriceText")
        priceText.setText(TextUtils.formatChipsWithDot(offerModel.price))
        val gemIcon = offerGroup.findActor<Image>("singleLifeOfferPriceGemIcon")
        // Only the icon matching the payment type is shown; any other type hides both.
        gemIcon.isVisible = (offerModel.paymentType == TournamentUserModel.PaymentType.DIAMOND)
        val chipIcon =  offerGroup.findActor<Image>("singleLifeOfferPriceChipIcon")
        chipIcon.isVisible = (offerModel.paymentType == TournamentUserModel.PaymentType.CHIP)
    }

    private fun populateDoubleOfferDesign(offerList: ArrayList<TournamentOfferModel>) {
        // The offer with one life goes to the single group and the other to the multi group; if
        // the first offer is not a one-life offer, the second is used as the single.
        if (offerList[0].lifeCount == 1) {
            populateFirstOfferGroup(offerList[0])
            populateSecondOfferGroup(offerList[1])
        } else {
            populateFirstOfferGroup(offerList[1])
            populateSecondOfferGroup(offerList[0])
        }
    }

    private fun populateSecondOfferGroup(offerModel: TournamentOfferModel) {
        val offerGroup = popup.findActor<Group>("multiLifeOffer")
        offerGroup.findActor<Label>("multiLifeOfferTitle").setText(localizationManager.getString("tournament_offer_text", offerModel.lifeCount))

        val buyButton = offerGroup.findActor<Actor>("multiLifeOfferButton")
        buyButton.removeClickListeners()
        buyButton.addListener(object: ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                timerManager.cancel(OFFER_POPUP_TIMER_KEY)
                listener.buyOffer(offerModel)
            }
        })
        val priceText = offerGroup.findActor<Label>("multiLifeOfferPriceText")
        priceText.setText(TextUtils.formatChipsWithDot(offerModel.price))
        val gemIcon = offerGroup.findActor<Image>("multiLifeOfferPriceGemIcon")
        gemIcon.isVisible = (offerModel.paymentType == TournamentUserModel.PaymentType.DIAMOND)
        val chipIcon = offerGroup.findActor<Image>("multiLifeOfferPriceChipIcon")
        chipIcon.isVisible = (offerModel.paymentType == TournamentUserModel.PaymentType.CHIP)

        // All three hearts are made visible and moved back to their layout positions first, so
        // shifts and hiding from a previous show do not pile up.
        offerGroup.getGroup("multiLifeOfferCenterHeart").isVisible = true
        val leftHeartReset = offerGroup.getGroup("multiLifeOfferLeftHeart")
        leftHeartReset.isVisible = true
        leftHeartReset.setX(leftHeartX)
        val rightHeartReset = offerGroup.getGroup("multiLifeOfferRightHeart")
        rightHeartReset.isVisible = true
        rightHeartReset.setX(rightHeartX)

        // Show only as many hearts as the player currently has
        if(lifeCount < 3) {
            val centerHeart = offerGroup.getGroup("multiLifeOfferCenterHeart")
            val leftHeart = offerGroup.getGroup("multiLifeOfferLeftHeart")
            val rightHeart = offerGroup.getGroup("multiLifeOfferRightHeart")

            if (lifeCount == 2) {
                // Two lives: both side hearts move halfway toward the centre, e.g. left 0, centre
                // 40, right 80 gives an offset of 20, so left moves to 20 and right to 60, and the
                // hidden centre leaves the pair centred.
                val offSet: Float = (centerHeart.x - leftHeart.x) / 2
                leftHeart.setX(leftHeart.x + offSet)
                rightHeart.setX(rightHeart.x - offSet)
                centerHeart.isVisible = false
            }
            else if(lifeCount == 1) {
                leftHeart.isVisible = false
                rightHeart.isVisible = false
            }
        }
    }


    fun isShow(): Boolean {
        return popup.isVisible
    }
}
