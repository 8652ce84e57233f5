/*
 * Reuses the indicator reply parsing unchanged and reports only a different type code.
 */
package net.renroria.mobile.canakokey.core.net.response;

public class ShowIndicatorNotificationResponse extends ShowIndicatorResponse {

	@Override
	public int getType() {
		return 1989;
	}

}
