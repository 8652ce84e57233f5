package net.renroria.mobile.android.net;

/**
 * Bus event posted when the server answers pings slowly.
 */
public class SlowConnectionEvent {
}
