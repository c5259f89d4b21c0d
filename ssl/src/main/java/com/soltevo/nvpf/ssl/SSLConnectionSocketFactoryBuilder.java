/*
 * Creates an SSLConnectionSocketFactory from a trust strategy, which decides whether certificates
 * are accepted, and a hostname verifier. Both settings are reachable through fluent methods that
 * return this and through bean accessors on the same fields. Each build call creates a new
 * SSLContext.
 */
package com.soltevo.nvpf.ssl;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.conn.ssl.TrustStrategy;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class SSLConnectionSocketFactoryBuilder {

  protected static final TrustStrategy TRUST_ALL_CERTIFICATES = new TrustStrategy() {

    public boolean isTrusted(X509Certificate[] x509Certificates, String authType)
        throws CertificateException {
      return true;
    }
  };
  private TrustStrategy trustStrategy;
  /**
   * Defaults to the browser-compatible verifier, so callers that set only a trust strategy still
   * get hostname checks.
   */
  private X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

  public SSLConnectionSocketFactory build() throws KeyStoreException, NoSuchAlgorithmException,
      KeyManagementException {
    // With a null key store, SSLContextBuilder takes its trust managers from the JVM default trust
    // store. A non-null trustStrategy is consulted first and can accept a chain outright, while a
    // null one leaves the default checks in place.
    SSLContext
        sslContext =
        new SSLContextBuilder().loadTrustMaterial(null, trustStrategy).build();
    return new SSLConnectionSocketFactory(sslContext, hostnameVerifier);
  }

  public SSLConnectionSocketFactoryBuilder trustStrategy(TrustStrategy trustStrategy) {
    this.trustStrategy = trustStrategy;
    return this;
  }

  public SSLConnectionSocketFactoryBuilder hostnameVerifier(X509HostnameVerifier hostnameVerifier) {
    this.hostnameVerifier = hostnameVerifier;
    return this;
  }

  public X509HostnameVerifier getHostnameVerifier() {
    return hostnameVerifier;
  }

  public void setHostnameVerifier(X509HostnameVerifier hostnameVerifier) {
    this.hostnameVerifier = hostnameVerifier;
  }

  public TrustStrategy getTrustStrategy() {
    return trustStrategy;
  }

  public void setTrustStrategy(TrustStrategy trustStrategy) {
    this.trustStrategy = trustStrategy;
  }
}
