/*
 * Empty interface with no members, declared in the ads package.
 */
package net.renroria.mobile.canakokey.core.ads

interface ChartboostInterface
