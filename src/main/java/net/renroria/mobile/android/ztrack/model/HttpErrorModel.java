package net.renroria.mobile.android.ztrack.model;

/**
 * What ErrorCallback.onHttpError passes; no code reports through it.
 */
public class HttpErrorModel {
}
