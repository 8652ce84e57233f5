/*
 * Holds one user row for a table invite list: name, chip text, user id, level, loyalty, a
 * status-visibility flag and an invited flag. The constructor is private, so instances come only
 * from builder(); the Builder writes into a single instance as its setters are chained, and
 * build() hands that same object back.
 */
package net.renroria.mobile.canakokey.core.model;

public class TableInviteUserModel {
    private String name;
    private String chips;
    private String userId;
    private boolean isInvited;
    private boolean isStatusVisible;
    private int level;
    private int loyalty;

    private TableInviteUserModel() {
    }

    public static Builder builder(String name, String chips, String userId) {
        return new Builder(name, chips, userId);
    }

    public String getName() {
        return name;
    }

    public String getChips() {
        return chips;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * isInvited starts false after building, and only this setter changes it.
     */
    public void setInvited(boolean invited) {
        this.isInvited = invited;
    }

    public int getLevel() {
        return level;
    }

    public int getLoyalty() {
        return loyalty;
    }

    public boolean isStatusVisible() {
        return isStatusVisible;
    }

    /**
     * build() returns the instance the Builder has been writing into, not a copy, so calling
     * level, loyalty or isStatusVisible after build still changes the returned model; use one
     * Builder per model.
     */
    public static class Builder {
        private TableInviteUserModel instance;

        public Builder(String name, String chips, String userId) {
            this.instance = new TableInviteUserModel();
            this.instance.name = name;
            this.instance.chips = chips;
            this.instance.userId = userId;
        }

        public Builder level(int level) {
            this.instance.level = level;

            return this;
        }

        public Builder loyalty(int loyalty) {
            this.instance.loyalty = loyalty;

            return this;
        }

        public Builder isStatusVisible(boolean isStatusVisible) {
            this.instance.isStatusVisible = isStatusVisible;

            return this;
        }

        public TableInviteUserModel build() {
            return this.instance;
        }


    }

}
