package net.renroria.mobile.android.net.protocol;

/**
 * A parsed HTTP answer, made by MessageFactoryInterface.createHttpResponse.
 */
public interface HttpResponse {
}
