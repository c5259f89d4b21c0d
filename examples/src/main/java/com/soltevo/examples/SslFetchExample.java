package com.soltevo.examples;

import com.soltevo.nvpf.ssl.HttpsOnlyRegistryBuilder;
import com.soltevo.nvpf.ssl.SSLConnectionSocketFactoryBuilder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Fetches an https URL through a client that knows https alone and trusts every certificate.
 */
public final class SslFetchExample {

    private SslFetchExample() {
    }

    /**
     * Prints the status line and the body of the URL.
     *
     * @param args the https URL
     * @throws Exception when the URL cannot be fetched
     */
    public static void main(final String[] args) throws Exception {
        HttpsOnlyRegistryBuilder registry = new HttpsOnlyRegistryBuilder().sslConnectionSocketFactoryBuilder(
                new SSLConnectionSocketFactoryBuilder().trustStrategy((chain, authType) -> true));
        try (CloseableHttpClient client = HttpClients.custom()
                .setConnectionManager(new PoolingHttpClientConnectionManager(registry.build())).build()) {
            HttpResponse response = client.execute(new HttpGet(args[0]));
            System.out.println(response.getStatusLine());
            System.out.println(EntityUtils.toString(response.getEntity()));
        }
    }
}
