package com.zenmerex.core.http.ssl;

/**
 * The SSL settings slot of HttpConfig. Nothing sets it, so it carries no settings and the client
 * uses the platform's default SSL.
 */
public class SslParams {
}
