/*
 * Holds who events are sent as. The network type is fixed at construction, and the other fields
 * are public and mutable, set by chained setters that return this. EventSender copies appId,
 * appToken, accountId, userId and the network name into each batch, and EventWriter stamps userId
 * on each stored event.
 */
package net.renroria.mobile.android.ztrack.model;

import net.renroria.mobile.android.ztrack.event.IZtrackEvent;

public class ZTrackAuthModel {
    /**
     * Final, so it cannot change after construction. sendEvents calls name() on it, so it must not
     * be null when events are sent.
     */
    public final IZtrackEvent.SocialNetworkType socialNetworkType;
    public String appId;
    public String appToken;
    public String accountId;
    public String userId;
    public String userName;
    public String firstName;
    public String lastName;
    public String emailAddress;

    public ZTrackAuthModel(IZtrackEvent.SocialNetworkType socialNetworkType) {
        this.socialNetworkType = socialNetworkType;
    }

    public ZTrackAuthModel appId(String appId) {
        this.appId = appId;
        return this;
    }

    public ZTrackAuthModel appToken(String appToken) {
        this.appToken = appToken;
        return this;
    }

    /**
     * The setter named zyngaId fills accountId, which EventSender sends as account_id.
     */
    public ZTrackAuthModel zyngaId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public ZTrackAuthModel userId(String userId) {
        this.userId = userId;
        return this;
    }

    public ZTrackAuthModel userName(String userName) {
        this.userName = userName;
        return this;
    }

    public ZTrackAuthModel firstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public ZTrackAuthModel lastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public ZTrackAuthModel emailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }
}
