/*
 * Declares the JSONExtensions class, which has no members.
 */
package net.renroria.mobile.canakokey.core.utils

class JSONExtensions
