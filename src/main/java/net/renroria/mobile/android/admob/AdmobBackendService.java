/*
 * Marker interface with no methods, giving the ad backend implementations a shared injectable
 * type.
 */
package net.renroria.mobile.android.admob;

public interface AdmobBackendService {

}
