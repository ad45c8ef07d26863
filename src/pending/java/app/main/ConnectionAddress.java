/*
 * Immutable value describing how to reach one endpoint: a url built from host, port and whether
 * TLS is used, plus the DNS, socket, TLS, proxy and protocol settings. The constructor builds the
 * url first, then rejects each required null argument with a NullPointerException that names it.
 * proxy and the three TLS-related values may be null. equals and hashCode cover the url and the
 * same configuration fields, so equal addresses hash alike.
 */
package app.main;

import java.net.Proxy;
import java.net.ProxySelector;
import java.util.List;

import javax.annotation.Nullable;
import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public final class ConnectionAddress {
    final HttpUrl url;
    final Dns dns;
    final SocketFactory socketFactory;
    final ProxyAuthenticator proxyAuthenticator;
    final List<Protocol> protocols;
    final List<ConnectionSpec> connectionSpecs;
    final ProxySelector proxySelector;
    @Nullable final Proxy proxy;
    @Nullable final SSLSocketFactory sslSocketFactory;
    @Nullable final HostnameVerifier hostnameVerifier;
    @Nullable final CertificatePinner certificatePinner;

    public ConnectionAddress(String uriHost, int uriPort, Dns dns, SocketFactory socketFactory, @Nullable SSLSocketFactory sslSocketFactory, @Nullable HostnameVerifier hostnameVerifier, @Nullable CertificatePinner certificatePinner, ProxyAuthenticator proxyAuthenticator, @Nullable Proxy proxy, List<Protocol> protocols, List<ConnectionSpec> connectionSpecs, ProxySelector proxySelector) {
        // The scheme string is "https" exactly when an SSL socket factory is given, else "http";
        // it passes with uriHost and uriPort through the HttpUrl.a builder chain. Any builder
        // failure surfaces before the null checks below.
        this.url = (new HttpUrl.a()).ng(sslSocketFactory != null?"https":"http").nl(uriHost).dl(uriPort).Xl();
        // Checks run in the order dns, socketFactory, proxyAuthenticator, protocols,
        // connectionSpecs, proxySelector, so only the first null argument is reported.
        if(dns == null) {
            throw new NullPointerException("dns == null");
        } else {
            this.dns = dns;
            if(socketFactory == null) {
                throw new NullPointerException("socketFactory == null");
            } else {
                this.socketFactory = socketFactory;
                if(proxyAuthenticator == null) {
                    throw new NullPointerException("proxyAuthenticator == null");
                } else {
                    this.proxyAuthenticator = proxyAuthenticator;
                    if(protocols == null) {
                        throw new NullPointerException("protocols == null");
                    } else {
                        // Stored through Util2.immutableList; a null list has already been
                        // rejected above.
                        this.protocols = Util2.immutableList(protocols);
                        if(connectionSpecs == null) {
                            throw new NullPointerException("connectionSpecs == null");
                        } else {
                            this.connectionSpecs = Util2.immutableList(connectionSpecs);
                            if(proxySelector == null) {
                                throw new NullPointerException("proxySelector == null");
                            } else {
                                this.proxySelector = proxySelector;
                                // The nullable fields are stored as given, with no check.
                                this.proxy = proxy;
                                this.sslSocketFactory = sslSocketFactory;
                                this.hostnameVerifier = hostnameVerifier;
                                this.certificatePinner = certificatePinner;
                            }
                        }
                    }
                }
            }
        }
    }

    public HttpUrl getUrl() {
        return this.url;
    }

    public Dns getDns() {
        return this.dns;
    }

    public SocketFactory getSocketFactory() {
        return this.socketFactory;
    }

    public ProxyAuthenticator getProxyAuthenticator() {
        return this.proxyAuthenticator;
    }

    public List<Protocol> getProtocols() {
        return this.protocols;
    }

    public List<ConnectionSpec> getConnectionSpecs() {
        return this.connectionSpecs;
    }

    public ProxySelector getProxySelector() {
        return this.proxySelector;
    }

    @Nullable
    public Proxy getProxy() {
        return this.proxy;
    }

    @Nullable
    public SSLSocketFactory getSslSocketFactory() {
        return this.sslSocketFactory;
    }

    @Nullable
    public HostnameVerifier getHostnameVerifier() {
        return this.hostnameVerifier;
    }

    @Nullable
    public CertificatePinner getCertificatePinner() {
        return this.certificatePinner;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Needs both an equal url and sameConfig; null or any other type gives false.
        return other instanceof ConnectionAddress && this.url.equals(((ConnectionAddress)other).url) && this.sameConfig((ConnectionAddress)other);
    }

    @Override
    public int hashCode() {
        // Standard 17/31 fold, where a nullable field adds 0 when it is null. socketFactory is in
        // neither the hash nor sameConfig, so addresses that differ only there compare equal.
        int result = 17;
        result = 31 * result + this.url.hashCode();
        result = 31 * result + this.dns.hashCode();
        result = 31 * result + this.proxyAuthenticator.hashCode();
        result = 31 * result + this.protocols.hashCode();
        result = 31 * result + this.connectionSpecs.hashCode();
        result = 31 * result + this.proxySelector.hashCode();
        result = 31 * result + (this.proxy != null?this.proxy.hashCode():0);
        result = 31 * result + (this.sslSocketFactory != null?this.sslSocketFactory.hashCode():0);
        result = 31 * result + (this.hostnameVerifier != null?this.hostnameVerifier.hashCode():0);
        result = 31 * result + (this.certificatePinner != null?this.certificatePinner.hashCode():0);
        return result;
    }

    /**
     * Required fields compare with equals, nullable ones through Util2.equal, and the urls' WV()
     * values with ==. The urls themselves are not compared here.
     */
    boolean sameConfig(ConnectionAddress that) {
        return this.dns.equals(that.dns) && this.proxyAuthenticator.equals(that.proxyAuthenticator) && this.protocols.equals(that.protocols) && this.connectionSpecs.equals(that.connectionSpecs) && this.proxySelector.equals(that.proxySelector) && Util2.equal(this.proxy, that.proxy) && Util2.equal(this.sslSocketFactory, that.sslSocketFactory) && Util2.equal(this.hostnameVerifier, that.hostnameVerifier) && Util2.equal(this.certificatePinner, that.certificatePinner) && this.getUrl().WV() == that.getUrl().WV();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Output looks like Address{<WU>:<WV>, proxy=...}; an explicit proxy is shown in place of
        // the selector.
        result.append("Address{").append(this.url.WU()).append(":").append(this.url.WV());
        if(this.proxy != null) {
            result.append(", proxy=").append(this.proxy);
        } else {
            result.append(", proxySelector=").append(this.proxySelector);
        }

        result.append("}");
        return result.toString();
    }
}
