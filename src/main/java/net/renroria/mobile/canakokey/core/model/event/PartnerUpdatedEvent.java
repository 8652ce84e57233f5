/*
 * Empty event type with no fields or methods, so only its type carries any meaning.
 */
package net.renroria.mobile.canakokey.core.model.event;

public class PartnerUpdatedEvent {
}
