/*
 * Decides whether a TLS server chain is accepted by checking it against one embedded certificate
 * rather than the system trust store. getCert parses that PEM certificate once and caches it in
 * pin. checkServerTrusted then validates ever longer prefixes of the server's chain with PKIX,
 * using the pinned certificate as the only trust anchor and with revocation checks off. The chain
 * is accepted as soon as one prefix validates; otherwise a CertificateException is thrown. Client
 * chains get no checks and no issuers are advertised.
 */
package app.core;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that validates the server chain against an embedded certificate.
 */
public final class PinningTrustManager implements X509TrustManager {

    /**
     * Cached parsed certificate. It is null until getCert first succeeds and stays null if parsing
     * fails, so each later call tries again.
     */
    public Certificate pin = null;

    /**
     * Performs no checks on client chains.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    /**
     * Returns pin when it is cached; otherwise parses the embedded PEM text below and caches the
     * result.
     */
    public final Certificate getCert() throws IOException, CertificateException {
        if (pin != null) return pin;
        CertificateFactory cf = CertificateFactory.getInstance("");
        String base64Cert =
                "LS0tLS1CRUdJTiBDRVJUSUZJQ0FURS0tLS0t"+"\n"+
                "MIIDvDCCAqQCCQDZ1O99bT8pnjANBgkqhkiG9w0BAQUFADCBnzELMAkGA1UEBhMC"+"\n"+
                "Vk4xDzANBgNVBAgMBkhhIE5vaTEPMA0GA1UEBwwGSGEgTm9pMTgwNgYDVQQKDC9D"+"\n"+
                "QVBJVEFMIENPTU1VTklDQVRJT04gTUVESUEgSk9JTlQgU1RPQ0sgQ09NUEFOWTEW"+"\n"+
                "MBQGA1UECwwNSVQgRGVwYXJ0bWVudDEcMBoGA1UEAwwTZ2F0ZWFwcG90dC5ndmll"+"\n"+
                "dC52bjAeFw0xODA2MDgwMzAxMzdaFw0yODA2MDUwMzAxMzdaMIGfMQswCQYDVQQG"+"\n"+
                "EwJWTjEPMA0GA1UECAwGSGEgTm9pMQ8wDQYDVQQHDAZIYSBOb2kxODA2BgNVBAoM"+"\n"+
                "L0NBUElUQUwgQ09NTVVOSUNBVElPTiBNRURJQSBKT0lOVCBTVE9DSyBDT01QQU5Z"+"\n"+
                "MRYwFAYDVQQLDA1JVCBEZXBhcnRtZW50MRwwGgYDVQQDDBNnYXRlYXBwb3R0Lmd2"+"\n"+
                "aWV0LnZuMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApJICtSScntq8"+"\n"+
                "lC/C1wh53vPbX+vuZ6IT5yfkxF500C561jcynQQ/8sTiAW0eXI2/9b3VaK9Nvek9"+"\n"+
                "sGBdAPhIDOQJQvwwK+kL8C7ZUBEJ12z8JADeybQ9h4v1Hb1h/jv12+cBYZuJIgqD"+"\n"+
                "fLqTDflu8t4XG3UDaBWbl2kOscjX0+BLY4tO/lnYVVTv3OfAlRobX/2UpyqiWgFP"+"\n"+
                "7sy/ylczYlda1ZUtc7ELoECdKqpkZ/VzaRKdEIhRrHJ5/qBC7BmxNDFEBvf/c4V2"+"\n"+
                "n2jRBRtMIVe13k+Tlki7jm2WLF/5ScGbcEydeVsyS75kNF6efpbOaep518RG24FJ"+"\n"+
                "iv2d1Dmk4wIDAQABMA0GCSqGSIb3DQEBBQUAA4IBAQAI/PDSfremcrHOGWPJTJ5y"+"\n"+
                "FJ661p7mTU7fVoHSzC3+Cq3RaJ6OswMZI+IIbMNzrxCg+kkUVslNphPOm6Y5oFdF"+"\n"+
                "sr+SGmxvc05JlJQcBbMeXBsOgdYa4pgsUzOLzpd+Yrf50gD2cBh63c8u5Pe7JJzZ"+"\n"+
                "w6NNVqEZrrQ0cgAJUWY2+IomRp4Wm5M/ImClllxS+uVm3yM0xfiAM/m1Ax23Gjb6"+"\n"+
                "QVd34pU/YyR0zPZ8iCADnL2EJM1JO1NuGXxZmr3jDktcWzAFEhQn+s8QBaCkUKc1"+"\n"+
                "0lR/mZOGUOQQKAUKm9zQtD7CECsyarBMHvriL+x1fIQBWH+yLXXCsQvcPJFVzc/L\n"+
                "LS0tLS1FTkQgQ0VSVElGSUNBVEUtLS0tLQ=="+"\n";
        InputStream caInput = new ByteArrayInputStream(base64Cert.getBytes());
        BufferedInputStream bis = new BufferedInputStream(caInput);
        try {
            // A parse failure is printed and getCert returns null.
            pin = cf.generateCertificate(bis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            bis.close();
        }
        return pin;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Null and empty chains are rejected with IllegalArgumentException rather than
        // CertificateException.
        if (chain == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }

        if (chain.length == 0) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }
        // Stays true until some prefix validates; the loop condition stops at the first success.
        boolean untrusted = true;
        for (int i = 0; i < chain.length && untrusted; i++) {
            // Listed checked failures for a prefix are caught below, and the loop moves on to the
            // next, longer prefix. A CertificateException or an unchecked exception leaves the
            // method at once.
            try {
                CertificateFactory cf = CertificateFactory.getInstance("");
                Certificate pinned = getCert();

                Set<TrustAnchor> anchors = Collections.singleton(new TrustAnchor((X509Certificate) pinned, null));
                // The prefix has length i+1 and starts with the leaf. Validation succeeds when the
                // pinned anchor verifies the last certificate of the prefix and each earlier
                // certificate is signed by the one after it.
                CertPath path = cf.generateCertPath(Arrays.asList(chain).subList(0, i + 1));
                PKIXParameters validationParams = new PKIXParameters(anchors);
                // No CRL or OCSP lookups are made during validation.
                validationParams.setRevocationEnabled(false);
                CertPathValidator.getInstance("PKIX").validate(path, validationParams);
                untrusted = false;
            } catch (IOException | NoSuchAlgorithmException |
                    CertPathValidatorException | InvalidAlgorithmParameterException e) {
                // try a longer part of the chain
            }
        }

        // Thrown when no prefix validated, including a one-element chain whose leaf fails.
        if(untrusted){
            throw new CertificateException("wrong");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // The empty issuer list gives peers no hint about which certificate is accepted.
        return new X509Certificate[0];
    }
}
