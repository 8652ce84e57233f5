/*
 * Callbacks that showReminder passes unchanged to the reminder view it shows.
 */
package net.renroria.mobile.canakokey.core.campaigns.ui

interface CampaignReminderViewListener {
    fun clicked()

    fun expired()
}
