/*
 * Holds the user's preferences as six on/off flags, a language string and two quick-play
 * preference codes. Each has a plain getter and setter that does no checks. With no constructor,
 * the fields start at Java defaults, with flags false, language null and both codes 0, until a
 * caller sets them.
 */
package net.renroria.mobile.canakokey.core.model;

public class SettingsModel {

	private boolean vibrationSetting;
	private boolean	soundSetting;
	private boolean invitationSetting;
	private boolean	chatSetting;
	private boolean	loyaltySetting;
	private boolean	friendRequestSetting;

	/**
	 * getLanguage returns null until setLanguage is called.
	 */
	private String language;
	/**
	 * Both codes are stored exactly as given, and nothing here limits their range.
	 */
	private int quickPlayTableTypePref;
	private int quickPlayRoomPref;

	public int getQuickPlayTableTypePref() {
		return quickPlayTableTypePref;
	}

	public void setQuickPlayTableTypePref(int quickPlayTableTypePref) {
		this.quickPlayTableTypePref = quickPlayTableTypePref;
	}

	public int getQuickPlayRoomPref() {
		return quickPlayRoomPref;
	}

	public void setQuickPlayRoomPref(int quickPlayRoomPref) {
		this.quickPlayRoomPref = quickPlayRoomPref;
	}

	public boolean isVibrationSettingOn() {
		return vibrationSetting;
	}

	public void setVibrationSetting(boolean vibrationSetting) {
		this.vibrationSetting = vibrationSetting;
	}

	public boolean isSoundSettingOn() {
		return soundSetting;
	}

	public void setSoundSetting(boolean soundSetting) {
		this.soundSetting = soundSetting;
	}

	public boolean isInvitationSettingOn() {
		return invitationSetting;
	}

	public void setInvitationSetting(boolean invitationSetting) {
		this.invitationSetting = invitationSetting;
	}

	public boolean isChatSettingOn() {
		return chatSetting;
	}

	public void setChatSetting(boolean chatSetting) {
		this.chatSetting = chatSetting;
	}

	public boolean isLoyaltySettingOn() {
		return loyaltySetting;
	}

	public void setLoyaltySetting(boolean loyaltySetting) {
		this.loyaltySetting = loyaltySetting;
	}

	public boolean isFriendRequestSettingOn() {
		return friendRequestSetting;
	}

	public void setFriendRequestSetting(boolean friendRequestSetting) {
		this.friendRequestSetting = friendRequestSetting;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
