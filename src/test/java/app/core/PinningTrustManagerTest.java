/*
 * Checks checkServerTrusted: a null or empty chain throws IllegalArgumentException. A
 * one-certificate chain holding a real CA from the JDK's own cacerts store is still refused with
 * CertificateException.
 */
package app.core;

import static org.junit.Assert.assertThrows;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.junit.Test;

public class PinningTrustManagerTest {

    @Test
    public void aNullOrEmptyChainIsRefusedAndAnUnvalidatedOneFails() throws Exception {
        PinningTrustManager trustManager = new PinningTrustManager();
        assertThrows(IllegalArgumentException.class, () -> trustManager.checkServerTrusted(null, "RSA"));
        assertThrows(IllegalArgumentException.class, () -> trustManager.checkServerTrusted(new X509Certificate[0], "RSA"));

        KeyStore cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(Path.of(System.getProperty("java.home"), "lib", "security", "cacerts").toFile())) {
            // A null password loads the store without its integrity check, which is enough for
            // reading certificates. The first alias is simply whichever the store lists first.
            cacerts.load(in, null);
        }
        X509Certificate someCa = (X509Certificate) cacerts.getCertificate(cacerts.aliases().nextElement());
        assertThrows(CertificateException.class, () -> trustManager.checkServerTrusted(new X509Certificate[] {someCa}, "RSA"));
    }
}
