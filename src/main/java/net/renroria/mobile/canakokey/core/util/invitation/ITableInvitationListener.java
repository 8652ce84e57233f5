/*
 * Callbacks keyed by a table type string: one reports an invite click, one returns a yes or no
 * check.
 */
package net.renroria.mobile.canakokey.core.util.invitation;

public interface ITableInvitationListener {

    void inviteButtonClicked(String tableType);

    boolean checkManualInvite(String tableType);
}
