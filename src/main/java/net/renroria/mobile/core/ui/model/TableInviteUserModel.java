/*
 * Holds one user's display data for an invitation list: name, chips text, id and level, set once
 * in the constructor. The only mutable field is an invited flag, which starts false.
 */
package net.renroria.mobile.core.ui.model;

public class TableInviteUserModel {
	private String name;
	private String chips;
    private String userId;
	private boolean isInvited;
    private int level;

	public TableInviteUserModel(String name, String chips, String userId, int level) {
		this.name = name;
		this.chips = chips;
        this.userId = userId;
		isInvited = false; 
        this.level = level;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Returns money amount used by user
	 */
	public String getChips() {
		return this.chips;
	}

    public String getUserId() {
        return userId;
    }

	public boolean isInvited() {
		return isInvited;
	}

	public void setInvited(boolean isInvited) {
		this.isInvited = isInvited;
	}
    
    public int getLevel() {
        return this.level;
    }
}
