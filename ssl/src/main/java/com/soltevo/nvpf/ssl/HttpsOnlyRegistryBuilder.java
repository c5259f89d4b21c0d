/*
 * Builds an Apache HttpClient socket factory registry with a single "https" entry, whose factory
 * comes from a configured SSLConnectionSocketFactoryBuilder. The delegate must be set before build
 * is called, either through the fluent method or the setter, since both write the same field.
 */
package com.soltevo.nvpf.ssl;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;

public class HttpsOnlyRegistryBuilder {
  private SSLConnectionSocketFactoryBuilder sslConnectionSocketFactoryBuilder;

  public Registry<ConnectionSocketFactory> build() throws NoSuchAlgorithmException, KeyStoreException,
      KeyManagementException {

    // Only "https" is registered, so a connection manager using this registry has no factory for
    // plain "http" routes. Checked exceptions from building the SSL context propagate unchanged.
    return RegistryBuilder.<ConnectionSocketFactory>create().register("https",
        sslConnectionSocketFactoryBuilder.build()).build();
  }

  public HttpsOnlyRegistryBuilder sslConnectionSocketFactoryBuilder(SSLConnectionSocketFactoryBuilder sslConnectionSocketFactoryBuilder) {
    this.sslConnectionSocketFactoryBuilder = sslConnectionSocketFactoryBuilder;
    return this;
  }

  public SSLConnectionSocketFactoryBuilder getSslConnectionSocketFactoryBuilder() {
    return sslConnectionSocketFactoryBuilder;
  }

  public void setSslConnectionSocketFactoryBuilder(SSLConnectionSocketFactoryBuilder sslConnectionSocketFactoryBuilder) {
    this.sslConnectionSocketFactoryBuilder = sslConnectionSocketFactoryBuilder;
  }
}
