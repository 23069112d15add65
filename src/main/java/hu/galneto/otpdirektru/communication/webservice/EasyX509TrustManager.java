package hu.galneto.otpdirektru.communication.webservice;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Wraps the platform's default trust manager built from the given keystore.
 */
public class EasyX509TrustManager implements X509TrustManager {


    private X509TrustManager standardTrustManager = null;

    /**
     * Constructs a new EasyX509TrustManager object based on a list of
     * X509v3 trusted certificates.
     *
     * @param keystore - The keystore with trusted certificates.
     *
     * @throws NoSuchAlgorithmException - if an instance of the trust manager
     *  	   can't be constructed.
     * @throws KeyStoreException - if a trusted certificate can't be loaded from
     *		   the keystore.
     */
    public EasyX509TrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {
        super();

        // With a null keystore the factory uses the platform's default trust store.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keystore);
        TrustManager[] trustmanagers = factory.getTrustManagers();
        if (trustmanagers.length == 0) {
            throw new NoSuchAlgorithmException("no trust manager found");
        }

        // Only the first manager returned by the factory is used; its type is assumed to be
        // X509TrustManager.
        this.standardTrustManager = (X509TrustManager)trustmanagers[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {

        for(X509Certificate x : certificates) {
            x.getSerialNumber();
            x.getSubjectDN().getName();
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {

        // Only the first certificate and the version 3 certificates from the chain are passed on
        // when the chain has more than one certificate.
        ArrayList<X509Certificate> v3certificates = new ArrayList<X509Certificate>();
        for(X509Certificate x : certificates) {
            x.getSerialNumber();
            x.getSubjectDN().getName();

            if(x.getVersion() == 3 || x == certificates[0]) {
                v3certificates.add(x);
            }
        }

        // A single certificate is first checked for its validity period, then handed to the
        // standard check as is.
        if((certificates != null) && (certificates.length == 1)) {
            certificates[0].checkValidity();
            standardTrustManager.checkServerTrusted(certificates, authType);
        } else {
            // If the chain held no version 3 certificate, this array is empty.
            X509Certificate[] v3CertArray = new X509Certificate[v3certificates.size()];
            for(int i = 0; i < v3certificates.size(); i++) {
                v3CertArray[i] = v3certificates.get(i);
            }

            standardTrustManager.checkServerTrusted(v3CertArray, authType);
        }
    }

    /**
     * @see X509TrustManager#getAcceptedIssuers()
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return this.standardTrustManager.getAcceptedIssuers();
    }
}
