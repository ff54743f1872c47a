/*
 * Holds HTTP client settings: base URL, common params and headers, timeouts, interceptors,
 * converter and call adapter factories, DNS, proxy, hostname verifier and SSL parameters.
 * Instances come from Builder, whose constructor fills defaults and whose build() passes each
 * field across through the setters. The private constructor keeps other code from creating one
 * directly. Getters return the stored objects themselves, so a caller that changes a returned map
 * or list changes this config.
 */
package com.zenmerex.core.http;

import retrofit2.Converter;

import com.zenmerex.core.http.ssl.SslParams;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Dns;
import okhttp3.Interceptor;

public class HttpConfig {
    private String baseUrl;
    /**
     * Builder.build() replaces this initial map with the builder's own non-null map.
     */
    private HashMap<String, String> commonParams = new HashMap<>();
    private HashMap<String, String> commonHeaders = new HashMap<>();
    private HostnameVerifier hostnameVerifier;
    private SslParams sslParams;

    /**
     * Timeouts are plain numbers with no unit attached here. Builder sets each to 10000 unless it
     * is overridden.
     */
    private long readTimeout;
    private long writeTimeout;
    private long connectTimeout;

    /**
     * Application interceptors, kept apart from networkInterceptors. The builder starts both as
     * empty lists.
     */
    private List<Interceptor> interceptors;
    private Proxy proxy;

    /**
     * Retrofit converter factories. Like callAdapterFactories, they start as an empty list from
     * the builder.
     */
    private List<Converter.Factory> converterFactories;

    private List<retrofit2.CallAdapter.Factory> callAdapterFactories;

    private List<Interceptor> networkInterceptors;
    /**
     * Host name resolver. Builder defaults it to Dns.SYSTEM.
     */
    private Dns dns;

    private HttpConfig() {}

    public String getBaseUrl() {
        return baseUrl;
    }

    public HashMap<String, String> getCommonParams() {
        return commonParams;
    }

    public HashMap<String, String> getCommonHeaders() {
        return commonHeaders;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }


    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public Dns getDns() {
        return dns;
    }

    public List<Converter.Factory> getConverterFactories() {
        return converterFactories;
    }

    public List<retrofit2.CallAdapter.Factory> getCallAdapterFactories() {
        return callAdapterFactories;
    }

    public List<Interceptor> getNetworkInterceptors() {
        return networkInterceptors;
    }

    public SslParams getSslParams() {
        return sslParams;
    }

    public void setSslParams(SslParams sslParams) {

    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setCommonParams(HashMap<String, String> commonParams) {
        this.commonParams = commonParams;
    }

    public void setCommonHeaders(HashMap<String, String> commonHeaders) {
        this.commonHeaders = commonHeaders;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }


    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setInterceptors(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public void setConverterFactories(List<Converter.Factory> converterFactories) {
        this.converterFactories = converterFactories;
    }

    public void setCallAdapterFactories(List<retrofit2.CallAdapter.Factory> callAdapterFactories) {
        this.callAdapterFactories = callAdapterFactories;
    }

    public void setNetworkInterceptors(List<Interceptor> networkInterceptors) {
        this.networkInterceptors = networkInterceptors;
    }

    public void setDns(Dns dns) {
        this.dns = dns;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public Proxy getProxy() {
        return proxy;
    }

    @Override
    public String toString() {
        return "HttpConfig{" +
                "baseUrl='" + baseUrl + '\'' +
                ", commonParams=" + commonParams +
                ", commonHeaders=" + commonHeaders +
                ", hostnameVerifier=" + hostnameVerifier +
                ", sslParams=" + sslParams +
                ", readTimeout=" + readTimeout +
                ", writeTimeout=" + writeTimeout +
                ", connectTimeout=" + connectTimeout +
                ", interceptors=" + interceptors +
                ", proxy=" + proxy +
                ", converterFactories=" + converterFactories +
                ", callAdapterFactories=" + callAdapterFactories +
                ", networkInterceptors=" + networkInterceptors +
                '}';
    }

    /**
     * Collects settings with defaults, then hands them to a new HttpConfig in build(). Each setter
     * returns the builder, so calls can be chained.
     */
    public static class Builder {
        private String baseUrl;
        private HashMap<String, String> commonParams;
        private HashMap<String, String> commonHeaders;
        private HostnameVerifier hostnameVerifier;
        private SslParams sslParams;
        private long readTimeout;
        private long writeTimeout;
        private long connectTimeout;
        private List<Interceptor> interceptors;

        private List<Converter.Factory> converterFactories;

        private List<retrofit2.CallAdapter.Factory> callAdapterFactories;

        private List<Interceptor> networkInterceptors;

        private Dns dns;
        private Proxy proxy;

        /**
         * Defaults are empty maps and lists, 10000 for all three timeouts, and Dns.SYSTEM. Base
         * URL, hostname verifier, SSL params and proxy stay null.
         */
        public Builder() {
            commonParams = new HashMap<>();
            commonHeaders = new HashMap<>();
            readTimeout = 10000;
            writeTimeout = 10000;
            connectTimeout = 10000;
            interceptors = new ArrayList<>();
            dns = Dns.SYSTEM;
            converterFactories = new ArrayList<>();
            callAdapterFactories = new ArrayList<>();
            networkInterceptors = new ArrayList<>();
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder addCommonParams(HashMap<String, String> commonParams) {
            // A null or empty map leaves the builder unchanged. Otherwise entries are merged with
            // putAll, so a repeated key keeps the last value: {"a":"1"} then {"a":"2"} leaves "a"
            // mapped to "2".
            if (commonParams == null || commonParams.size() == 0)
                return this;
            this.commonParams.putAll(commonParams);
            return this;
        }

        public Builder addCommonHeaders(HashMap<String, String> commonHeaders) {
            if (commonHeaders == null || commonHeaders.size() == 0)
                return this;
            this.commonHeaders.putAll(commonHeaders);
            return this;
        }

        public Builder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public HttpConfig build() {
            // The config receives the builder's own maps and lists rather than copies. Adding
            // params or headers to this builder after build() therefore also changes each config
            // it has already built.
            HttpConfig config = new HttpConfig();
            config.setBaseUrl(baseUrl);
            config.setCallAdapterFactories(callAdapterFactories);
            config.setConverterFactories(converterFactories);
            config.setCommonHeaders(commonHeaders);
            config.setCommonParams(commonParams);
            config.setConnectTimeout(connectTimeout);
            config.setReadTimeout(readTimeout);
            config.setWriteTimeout(writeTimeout);
            config.setHostnameVerifier(hostnameVerifier);
            config.setInterceptors(interceptors);
            config.setNetworkInterceptors(networkInterceptors);
            config.setProxy(proxy);
            config.setSslParams(sslParams);
            config.setDns(dns);
            return config;
        }
    }
}
