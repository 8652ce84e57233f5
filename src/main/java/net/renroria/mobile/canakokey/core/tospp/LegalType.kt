/*
 * Two consent modes; LegalModel.isMandatory tests for MANDATORY.
 */
package net.renroria.mobile.canakokey.core.tospp

enum class LegalType {
    MANDATORY,
    OPTIONAL
}
