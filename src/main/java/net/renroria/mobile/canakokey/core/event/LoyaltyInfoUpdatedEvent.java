/*
 * Event with no fields; only its type carries the signal.
 */
package net.renroria.mobile.canakokey.core.event;

public class LoyaltyInfoUpdatedEvent {
}
