/*
 * Plays sound effects and music when the user's sound setting allows it. Short effects are fetched
 * from the AssetManager passed to initialize, so they must already be loaded there. SOUND_EFFECTS
 * lists their paths as a read-only list. Music is streamed straight from internal files and only
 * one track is held at a time: starting another stops and disposes the previous one. A flag keeps
 * the lobby track from restarting while it is marked as playing.
 */
package net.renroria.mobile.canakokey.core.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.canakokey.core.util.SettingsManager;

public class AudioManager {

    /**
     * The list is unmodifiable, so add or remove calls throw UnsupportedOperationException. The
     * lobby track is not in it.
     */
    public static final List<String> SOUND_EFFECTS;
    static {
        List<String> soundEffectsList = new ArrayList<String>();
        soundEffectsList.add("audio/sound/ButtonClick.mp3");
        soundEffectsList.add("audio/sound/PlayerTurn.mp3");
        soundEffectsList.add("audio/sound/ChipBuy.mp3");
        soundEffectsList.add("audio/sound/GameStart.mp3");
        soundEffectsList.add("audio/sound/YouWin.mp3");
        soundEffectsList.add("audio/sound/OtherWinner.mp3");
        soundEffectsList.add("audio/sound/PieceMovement.mp3");
        soundEffectsList.add("audio/sound/LastSeconds.mp3");
        soundEffectsList.add("audio/sound/BonusChips.mp3");
        soundEffectsList.add("audio/sound/Tile.mp3");
        SOUND_EFFECTS = Collections.unmodifiableList(soundEffectsList);    
    }

	/**
	 * Set before playMusic runs, so it stays true even when the sound setting blocks playback,
	 * until stopLobbyMusic clears it.
	 */
	private boolean lobbyMusicIsPlaying = false;
	private SettingsManager settings;
	private Logger log;
	private AssetManager assetManager;
	/**
	 * The single stream this manager owns; stopMusic releases it.
	 */
	private Music activeMusic;

    public  AudioManager(SettingsManager settings, Logger log) {
        this.settings = settings;
        this.log = log;
    }

    public void initialize(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    private boolean playSound(String name) {
		return playSound(name, false);
	}

	private boolean playSound(String name, boolean isLoop){
		// Before initialize, nothing plays and false is returned after logging.
		if (assetManager == null) {
		    log.e("Audio Manager not initialized.");
            return false;
        }

		// The result reports whether the setting allowed playback. An exception from get, which
		// throws for assets not loaded, or from play is logged, and true is still returned.
		if (settings.getSettingsModel().isSoundSettingOn()) {
			try{
				Sound sound = assetManager.get(name, Sound.class);
				if(isLoop)
					sound.loop();
				else
					sound.play();
			}
			catch (Throwable ex){
				log.e("Sound couldn't be played : ",  ex);
			}
			return true;
		}
		return false;
	}

	private boolean playMusic(String name, boolean isLoop) {
		// With sound off the method returns before stopMusic, so any active track keeps playing.
		if (!settings.getSettingsModel().isSoundSettingOn()) { return false; }

		try {
			// The previous track is stopped first. If creating the new one throws, activeMusic
			// stays null.
			stopMusic();
			Music music = Gdx.app.getAudio().newMusic(Gdx.files.internal(name));
			music.setLooping(isLoop);
			music.play();
			activeMusic = music;
		} catch(Throwable ex){
			log.e("Music couldn't played : ", ex);
		}
		return true;
	}

	private boolean playMusic(String name) {
		return playMusic(name, false);
	}

	private void stopMusic() {
		if (activeMusic != null) {
			activeMusic.stop();
			// A disposed Music object can't be reused, so the field is cleared right after.
			activeMusic.dispose();
		}
		activeMusic = null;
	}

	public boolean playLobbyMusic() {
		// Repeated calls while the flag is set return true without restarting the track.
		if (!lobbyMusicIsPlaying) {
			lobbyMusicIsPlaying = true;
			return playMusic("audio/sound/Lobby.mp3", true);
		}
		
		return true;
	}

	public void stopLobbyMusic() {
		lobbyMusicIsPlaying = false;
		stopMusic();
	}

	public boolean playLastSecondsMusic() {
		// Replaces whatever music is active, the lobby track included, and plays once without
		// looping.
		return playMusic("audio/sound/LastSeconds.mp3");
    }

	public void stopLastSecondsMusic() {
		// Stops any active music, not only the last-seconds track.
		stopMusic();
	}

	public boolean playButtonSound() {
		return playSound("audio/sound/ButtonClick.mp3");
	}

	public boolean playMyTurnSound(){
		return playSound("audio/sound/PlayerTurn.mp3");	
	}

	public boolean playWinSound(){
		return playSound("audio/sound/YouWin.mp3");
	}

	public boolean playLoseSound(){
		return playSound("audio/sound/OtherWinner.mp3");
	}
	
	public boolean playDailyBonusSound() {
		return playSound("audio/sound/BonusChips.mp3");
	}

	public boolean playRoundStartSound(){
		return playSound("audio/sound/GameStart.mp3");
	}
	
	public void playSortTiles(){
		playSound("audio/sound/PieceMovement.mp3");
	}
	
	public void playBuyChips(){
		playSound("audio/sound/ChipBuy.mp3");
	}
	
	public boolean playPieceMovement(){
		return playSound("audio/sound/Tile.mp3");
	}

}
