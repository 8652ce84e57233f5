package net.renroria.mobile.android.ztrack.model;

/**
 * What ErrorCallback.onEventRejected passes; no code reports through it.
 */
public class RejectionModel {
}
