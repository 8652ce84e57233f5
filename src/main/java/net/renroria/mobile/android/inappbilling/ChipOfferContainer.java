package net.renroria.mobile.android.inappbilling;

import java.util.Collections;
import java.util.List;

import net.renroria.mobile.android.newbilling.IabItem;

/**
 * This is a container with details of the chip offer available to the user.
 */
public class ChipOfferContainer {

    private final long threshold;
    private final int abTestGroup;
    private final long countDown;
    private final List<IabItem> paymentItemList;


    /**
     * Data structure to hold objects related with chip offer.
     *
     * @param paymentItemList contains list of iab items related with chip offer campaign.
     * @param threshold       threshold of the chip offer campaign.
     * @param abTestGroup     ab test group id of the user.
     * @param countDown       countdown of the chip offer campaign.
     */
    public ChipOfferContainer(List<IabItem> paymentItemList, long threshold, int abTestGroup, long countDown) {
        // The list is kept by reference, not copied, so later changes to the caller's list show
        // through the getter.
        this.paymentItemList = paymentItemList;
        this.threshold = threshold;
        this.abTestGroup = abTestGroup;
        this.countDown = countDown;
    }

    /**
     * get method for {@link  ChipOfferContainer#paymentItemList} field.
     * @return {@link ChipOfferContainer#paymentItemList}, or an empty list if it is null
     */
    public List<IabItem> getPaymentItemList() {
        // A null list comes back as an immutable empty list. Callers can iterate without a null
        // check, but they cannot add to it.
        return paymentItemList == null ? Collections.<IabItem>emptyList() : paymentItemList;
    }

    /**
     * get method for {@link ChipOfferContainer#threshold} field.
     * @return {@link ChipOfferContainer#threshold}
     */
    public long getThreshold() {
        return threshold;
    }

    /**
     * get method for {@link ChipOfferContainer#abTestGroup} field.
     * @return  {@link ChipOfferContainer#abTestGroup}
     */
    public int getAbTestGroup() {
        return abTestGroup;
    }

    /**
     * Plain getter for countDown field.
     *
     * @return {@link ChipOfferContainer#countDown}
     */
    public long getCountDown() {
        return countDown;
    }
}
