/*
 * Turns tournament actions into analytics count events and sends them through the injected
 * IZyngaAnalytics. Each public method reads the current user from CanakOkeyModel, formats the
 * user's balances and level into a genus string, and fills a Taxonomy whose phylum names the step,
 * such as join_click, join_success, game_start, life_buy or ping. It then sends a CountEvent under
 * the "tournament" counter, keyed by the room id. Apart from the join click, every event also
 * carries an id built from the user id, room id and tournament join count, so the values sent
 * depend on the model state at the moment of the call.
 */
package net.renroria.mobile.canakokey.core.util;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.ztrack.IZyngaAnalytics;
import net.renroria.mobile.android.ztrack.event.CountEvent;
import net.renroria.mobile.android.ztrack.event.model.Taxonomy;
import net.renroria.mobile.canakokey.core.model.CanakOkeyModel;
import net.renroria.mobile.canakokey.core.model.UserModel;
import net.renroria.mobile.canakokey.core.models.TournamentMainModel;
import net.renroria.mobile.canakokey.core.models.TournamentOfferModel;
import net.renroria.mobile.canakokey.core.models.TournamentUserModel;
import net.renroria.mobile.canakokey.core.net.response.JoinTournamentResponse;

public class KontagentHelper {

    private boolean shouldSendTimeChestReadyEvent = true;

    public enum GameEndType {
        Win,
        Lose,
        Quit,
        Okey,
        Double,
        Draw,
        None
    }

    public enum GameStartType {
        play_now_lobby,
        create_table,
        room_select,
        play_now_room,
        rematch,
        join,
        invite,
        none
    }

    public enum PurchaseFrom {
        MENU,
        PLAY,
        POPUP,
        INBOX,
        DEEP_LINK,
        LOYALTY,
        TOURNAMENT_OFFER_POPUP
    }

    private Logger logger;
    private IZyngaAnalytics ztrack;
    private CanakOkeyModel canakOkeyModel;

    /**
     * Receives its collaborators from the injection adapter's get method; all three are read on
     * every event.
     */
    @Inject
    public KontagentHelper(Logger logger, CanakOkeyModel canakOkeyModel, IZyngaAnalytics ztrack) {
        this.logger = logger;
        this.canakOkeyModel = canakOkeyModel;
        this.ztrack = ztrack;
    }

    /**
     * Builds the per-join id by plain string concatenation with no separators: for user id "-42",
     * room id 7 and join count 3 the result is "4273". Because the join count is read at call
     * time, a later join of the same room yields a different id.
     */
    private String getUniqueUserTournamentId(TournamentMainModel tournamentMainModel) {
        UserModel userModel = canakOkeyModel.getUserModel();

        // Long.parseLong throws NumberFormatException if the stored id is not a decimal number,
        // and the absolute value drops a leading minus sign.
        String userId = String.valueOf(Math.abs(Long.parseLong(userModel.getUserId())));
        return userId +
                tournamentMainModel.getRoomId() +
                userModel.getCommonPlayerModel().getTournamentStatsModel().getTournamentJoinCount();
    }

    //start of join click
    public void sendTournamentJoinClickEvent(final TournamentUserModel.PaymentType paymentType,
                                             final TournamentMainModel tournamentMainModel) {

        // Fee and prize come from the chip fields or the diamond fields according to the payment
        // type passed in; any type other than CHIP uses the diamond fields, and a null paymentType
        // throws NullPointerException at the equals call.
        final UserModel userModel = canakOkeyModel.getUserModel();

        long entryFee;
        if (paymentType.equals(TournamentUserModel.PaymentType.CHIP)) {
            entryFee = tournamentMainModel.getEntryFeeChips();
        } else {
            entryFee = tournamentMainModel.getEntryFeeDiamonds();
        }

        long prizeAmount;
        if (paymentType.equals(TournamentUserModel.PaymentType.CHIP)) {
            prizeAmount = tournamentMainModel.getPrizeChips();
        } else {
            prizeAmount = tournamentMainModel.getPrizeDiamonds();
        }

        String endDate = getEndDateOfTournament(tournamentMainModel);

        // With CHIP, a fee of 100, a prize of 500 and 5 required wins, this yields "100-chip :
        // 500-chip : 5 : " followed by the formatted end date. Locale.ENGLISH keeps the digits and
        // the lowercasing independent of the device locale.
        String classResult = String.format(Locale.ENGLISH, "%d-%s : %d-%s : %d : %s",
                entryFee,
                paymentType.name().toLowerCase(Locale.ENGLISH),
                prizeAmount,
                "chip",
                tournamentMainModel.getRequiredWinCount(),
                endDate);

        // Genus is "chips:diamonds:level", for example "2500:10:7"; every event method in this
        // class builds the same format.
        String genus = String.format(Locale.ENGLISH, "%d:%d:%d", userModel.getChips(), userModel.getDiamonds(),
                userModel.getLevel());

        Taxonomy taxonomy = new Taxonomy()
                .phylum("join_click")
                .classify(classResult)
                .genus(genus);

        // The third argument is an empty string here, while every other event passes the per-join
        // id from getUniqueUserTournamentId.
        ztrack.sendCountEvent(new CountEvent("tournament",
                taxonomy,
                "",
                tournamentMainModel.getRoomId()
        ));
    }
    //end of join click

    //start of join success
    public void sendTournamentJoinSuccessEvent(TournamentMainModel tournamentMainModel) {

        final UserModel userModel = canakOkeyModel.getUserModel();
        TournamentUserModel tournamentUserModel = userModel.getTournamentUserModel();

        // Unlike the join click, the payment type is read from the user's tournament model, not
        // passed in, so that model must already be set when this is called; a null model throws at
        // getPaymentType.
        TournamentUserModel.PaymentType paymentType = tournamentUserModel.getPaymentType();
        long entryFee;
        if (paymentType.equals(TournamentUserModel.PaymentType.CHIP)) {
            entryFee = tournamentMainModel.getEntryFeeChips();
        } else {
            entryFee = tournamentMainModel.getEntryFeeDiamonds();
        }

        long prizeAmount;
        if (paymentType.equals(TournamentUserModel.PaymentType.CHIP)) {
            prizeAmount = tournamentMainModel.getPrizeChips();
        } else {
            prizeAmount = tournamentMainModel.getPrizeDiamonds();
        }

        String endDate = getEndDateOfTournament(tournamentMainModel);

        String classResult = String.format(Locale.ENGLISH, "%d-%s : %d-%s : %d : %s",
                entryFee,
                paymentType.name().toLowerCase(Locale.ENGLISH),
                prizeAmount, "chip",
                tournamentMainModel.getRequiredWinCount(),
                endDate);

        String genus = String.format(Locale.ENGLISH, "%d:%d:%d", userModel.getChips(), userModel.getDiamonds(),
                userModel.getLevel());

        // Family carries the remaining life count as it stands when the event is sent.
        Taxonomy taxonomy = new Taxonomy()
                .phylum("join_success")
                .classify(classResult)
                .family(String.valueOf(tournamentUserModel.getRemainingLifeCount()))
                .genus(genus);

        ztrack.sendCountEvent(new CountEvent("tournament",
                taxonomy,
                getUniqueUserTournamentId(tournamentMainModel),
                tournamentMainModel.getRoomId()
        ));
    }

    /**
     * Treats getRemainingTime as seconds until the end and adds it to the current clock: 3600
     * gives now plus 3,600,000 ms, which DateUtil then formats. The 1000L literal forces long
     * multiplication, so an int return value cannot overflow before the addition.
     */
    private String getEndDateOfTournament(TournamentMainModel tournamentMainModel) {
        long nextTime = (tournamentMainModel.getRemainingTime() * 1000L);
        return DateUtil.longToAlternativeDateString(System.currentTimeMillis() + nextTime);
    }

    //end of join success

    public void sendTournamentJoinFailEvent(final TournamentMainModel tournamentMainModel,
                                            final JoinTournamentResponse.Error errorCode) {
        // The error enum's name, lowercased, becomes the class.
        String errorCodeStr = errorCode.name().toLowerCase(Locale.ENGLISH);

        final UserModel userModel = canakOkeyModel.getUserModel();
        TournamentUserModel tournamentUserModel = userModel.getTournamentUserModel();

        String genus = String.format(Locale.ENGLISH, "%d:%d:%d", userModel.getChips(), userModel.getDiamonds(),
                userModel.getLevel());

        Taxonomy taxonomy = new Taxonomy()
                .phylum("join_fail")
                .classify(errorCodeStr)
                .family(tournamentUserModel == null ? null : String.valueOf(tournamentUserModel.getRemainingLifeCount()))
                .genus(genus);

        ztrack.sendCountEvent(new CountEvent("tournament",
                taxonomy,
                getUniqueUserTournamentId(tournamentMainModel),
                tournamentMainModel.getRoomId()
        ));

    }

    public void sendTournamentGameStartEvent(final TournamentMainModel tournamentMainModel) {

        final UserModel userModel = canakOkeyModel.getUserModel();
        TournamentUserModel tournamentUserModel = userModel.getTournamentUserModel();

        String genus = String.format(Locale.ENGLISH, "%d:%d:%d", userModel.getChips(), userModel.getDiamonds(),
                userModel.getLevel());

        // Kingdom is the number of the game being started, one more than the wins so far: after 2
        // wins it is 3.
        Taxonomy taxonomy = new Taxonomy()
                .phylum("game_start")
                .kingdom(tournamentUserModel.getCurrentWinCount() + 1)
                .family(String.valueOf(tournamentUserModel.getRemainingLifeCount()))
                .genus(genus);

        ztrack.sendCountEvent(new CountEvent("tournament",
                taxonomy,
                getUniqueUserTournamentId(tournamentMainModel),
                tournamentMainModel.getRoomId()
        ));

    }

    /**
     * The lose and win wrappers share sendTournamentGameEndEvent and differ only in the class
     * string.
     */
    public void sendTournamentGameEndLoseEvent(final TournamentMainModel tournamentMainModel) {
        sendTournamentGameEndEvent(tournamentMainModel, "lose");
    }

    public void sendTournamentGameEndWinEvent(final TournamentMainModel tournamentMainModel) {
        sendTournamentGameEndEvent(tournamentMainModel, "win");
    }

    private void sendTournamentGameEndEvent(final TournamentMainModel tournamentMainModel, String result) {

        final UserModel userModel = canakOkeyModel.getUserModel();
        TournamentUserModel tournamentUserModel = userModel.getTournamentUserModel();

        String genus = String.format(Locale.ENGLISH, "%d:%d:%d", userModel.getChips(), userModel.getDiamonds(),
                userModel.getLevel());

        // Kingdom is computed as current wins plus one, so it matches the preceding game_start
        // value only if the win count has not yet been updated when this is called.
        Taxonomy taxonomy = new Taxonomy()
                .phylum("game_end")
                .classify(result)
                .kingdom(tournamentUserModel.getCurrentWinCount() + 1)
                .family(String.valueOf(tournamentUserModel.getRemainingLifeCount()))
                .genus(genus);

        ztrack.sendCountEvent(new CountEvent("tournament",
                taxonomy,
                getUniqueUserTournamentId(tournamentMainModel),
                tournamentMainModel.getRoomId()
        ));
    }

    public void sendTournamentShownOfferPopupEvent(final TournamentMainModel tournamentMainModel,
                                                   ArrayList<TournamentOfferModel> tournamentOfferModelList) {
        final UserModel userModel = canakOkeyModel.getUserModel();
        TournamentUserModel tournamentUserModel = userModel.getTournamentUserModel();

        String lifeOffers = "";

        // Only the first two offers are described; a longer list is cut to two and an empty list
        // leaves the class as an empty string. Example: offers of 1 life for 50 diamonds and 3
        // lives for 120 diamonds give "1:50:diamond - 3:120:diamond".
        if (tournamentOfferModelList.size() > 1) {

            TournamentOfferModel tournamentOfferModel1 = tournamentOfferModelList.get(0);
            TournamentOfferModel tournamentOfferModel2 = tournamentOfferModelList.get(1);

            lifeOffers = String.format(Locale.ENGLISH, "%d:%d:%s - %d:%d:%s",
                    tournamentOfferModel1.getLifeCount(),
                    tournamentOfferModel1.getPrice(),
                    tournamentOfferModel1.getPaymentType().name().toLowerCase(Locale.ENGLISH),
                    tournamentOfferModel2.getLifeCount(),
                    tournamentOfferModel2.getPrice(),
                    tournamentOfferModel2.getPaymentType().name().toLowerCase(Locale.ENGLISH));

        } else if (tournamentOfferModelList.size() == 1) {

            TournamentOfferModel tournamentOfferModel = tournamentOfferModelList.get(0);

            lifeOffers = String.format(Locale.ENGLISH, "%d:%d:%s",
                    tournamentOfferModel.getLifeCount(),
                    tournamentOfferModel.getPrice(),
                    tournamentOfferModel.getPaymentType().name().toLowerCase(Locale.ENGLISH));

        }

        String genus = String.format(Locale.ENGLISH, "%d:%d:%d",
                userModel.getChips(),
                userModel.getDiamonds(),
                userModel.getLevel());

        Taxonomy taxonomy = new Taxonomy()
                .phylum("life_buy_screen")
                .classify(lifeOffers)
                .kingdom(tournamentUserModel.getCurrentWinCount() + 1)
                .family(String.valueOf(tournamentUserModel.getRemainingLifeCount()))
                .genus(genus);

        ztrack.sendCountEvent(new CountEvent("tournament",
                taxonomy,
                getUniqueUserTournamentId(tournamentMainModel),
                tournamentMainModel.getRoomId()
        ));

    }

    public void sendTournamentBuyLifeEvent(final TournamentMainModel tournamentMainModel,
                                           TournamentOfferModel tournamentOfferModel) {

        final UserModel userModel = canakOkeyModel.getUserModel();
        TournamentUserModel tournamentUserModel = userModel.getTournamentUserModel();

        // Reports balances as they will be after paying: with 200 diamonds and an offer priced 50
        // in DIAMOND, the genus diamond field is 150, while any other payment type is subtracted
        // from chips. If the model has already deducted the price, the cost is counted twice.
        long diamonds = userModel.getDiamonds();
        long chips = userModel.getChips();
        if (tournamentOfferModel.getPaymentType().equals(TournamentUserModel.PaymentType.DIAMOND)) {
            diamonds = diamonds - tournamentOfferModel.getPrice();
        } else {
            chips = chips - tournamentOfferModel.getPrice();
        }

        String genus = String.format(Locale.ENGLISH, "%d:%d:%d", chips, diamonds, userModel.getLevel());

        String classResult = String.format(Locale.ENGLISH, "%d:%d:%s",
                tournamentOfferModel.getLifeCount(),
                tournamentOfferModel.getPrice(),
                tournamentOfferModel.getPaymentType().name().toLowerCase(Locale.ENGLISH));

        // Family here is the number of lives bought, not the remaining lives that the other events
        // send.
        Taxonomy taxonomy = new Taxonomy()
                .phylum("life_buy")
                .classify(classResult)
                .kingdom(tournamentUserModel.getCurrentWinCount() + 1)
                .family(String.valueOf(tournamentOfferModel.getLifeCount()))
                .genus(genus);

        ztrack.sendCountEvent(new CountEvent("tournament",
                taxonomy,
                getUniqueUserTournamentId(tournamentMainModel),
                tournamentMainModel.getRoomId()
        ));

    }

    /**
     * The public win and reward-claim events share one body and differ only in the phylum.
     */
    public void sendTournamentWinEvent(final TournamentMainModel tournamentMainModel) {
        sendTournamentWinEvent(tournamentMainModel, "win");
    }

    public void sendTournamentRewardClaimEvent(final TournamentMainModel tournamentMainModel) {
        sendTournamentWinEvent(tournamentMainModel, "big_reward_claim");
    }

    private void sendTournamentWinEvent(final TournamentMainModel tournamentMainModel, String type) {
        final UserModel userModel = canakOkeyModel.getUserModel();
        TournamentUserModel tournamentUserModel = userModel.getTournamentUserModel();

        String genus = String.format(Locale.ENGLISH, "%d:%d:%d", userModel.getChips(), userModel.getDiamonds(),
                userModel.getLevel());

        // Silver tournaments report the chip prize and others the diamond prize, while the label
        // after the colon comes from the payment type, for example "500:chip".
        long prizeAmount = tournamentUserModel.isSilverTournament() ? tournamentMainModel.getPrizeChips()
                : tournamentMainModel.getPrizeDiamonds();

        String classResult = String.format(Locale.ENGLISH, "%d:%s", prizeAmount,
                tournamentUserModel.getPaymentType().name().toLowerCase(Locale.ENGLISH));

        // Kingdom is the win count itself, without the plus one used by the in-progress events.
        Taxonomy taxonomy = new Taxonomy()
                .phylum(type)
                .classify(classResult)
                .kingdom(tournamentUserModel.getCurrentWinCount())
                .genus(genus);

        ztrack.sendCountEvent(new CountEvent("tournament",
                taxonomy,
                getUniqueUserTournamentId(tournamentMainModel),
                tournamentMainModel.getRoomId()
        ));
    }

    /**
     * Reports the same kingdom as game_start but with no class or family.
     */
    public void sendTournamentLostEvent(final TournamentMainModel tournamentMainModel) {

        final UserModel userModel = canakOkeyModel.getUserModel();
        TournamentUserModel tournamentUserModel = userModel.getTournamentUserModel();

        String genus = String.format(Locale.ENGLISH, "%d:%d:%d", userModel.getChips(), userModel.getDiamonds(),
                userModel.getLevel());

        Taxonomy taxonomy = new Taxonomy()
                .phylum("lose")
                .kingdom(tournamentUserModel.getCurrentWinCount() + 1)
                .genus(genus);

        ztrack.sendCountEvent(new CountEvent("tournament",
                taxonomy,
                getUniqueUserTournamentId(tournamentMainModel),
                tournamentMainModel.getRoomId()
        ));

    }

    /**
     * Same shape as the lost event, differing only in the phylum.
     */
    public void sendTournamentPingEvent(final TournamentMainModel tournamentMainModel) {
        final UserModel userModel = canakOkeyModel.getUserModel();
        TournamentUserModel tournamentUserModel = userModel.getTournamentUserModel();

        String genus = String.format(Locale.ENGLISH, "%d:%d:%d", userModel.getChips(), userModel.getDiamonds(),
                userModel.getLevel());

        Taxonomy taxonomy = new Taxonomy()
                .phylum("ping")
                .kingdom(tournamentUserModel.getCurrentWinCount() + 1)
                .genus(genus);

        ztrack.sendCountEvent(new CountEvent("tournament",
                taxonomy,
                getUniqueUserTournamentId(tournamentMainModel),
                tournamentMainModel.getRoomId()
        ));

    }
}
