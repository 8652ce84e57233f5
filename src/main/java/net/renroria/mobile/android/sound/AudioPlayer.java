/*
 * Contract for launching an audio player; open reports whether it started.
 */
package net.renroria.mobile.android.sound;

public interface AudioPlayer {

    boolean open();

}
