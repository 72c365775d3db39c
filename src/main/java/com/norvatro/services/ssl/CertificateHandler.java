package com.norvatro.services.ssl;

import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Locations;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class CertificateHandler {
    protected static final char[] KEYSTORE_PASSWORD = "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray();

    protected static final char[] TRUSTSTORE_PASSWORD = "TRUSTSTORE_PASSWORD_PLACEHOLDER".toCharArray();

    public static final File WIS_KEY_STORE = new File(ServiceLocator.getService(Locations.class)
            .getDataLocation(), "WisKeyStore");

    public static final File WIS_TRUST_STORE = new File(ServiceLocator.getService(Locations.class)
            .getDataLocation(), "WisTrustStore");

    private KeyStore trustStore;
    private KeyStore keyStore;

    public CertificateHandler() throws KeyStoreException, NoSuchAlgorithmException, CertificateException,
            FileNotFoundException, IOException {
        this.initKeyStores();
    }

    /**
     * Read in the trust- and keystore
     * 
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws IOException
     * @throws FileNotFoundException
     */
    private void initKeyStores() throws KeyStoreException, NoSuchAlgorithmException, CertificateException,
            FileNotFoundException, IOException {

        this.trustStore = KeyStore.getInstance("JKS");
        this.keyStore = KeyStore.getInstance("JKS");

        File keyStoreFile = getKeyStoreLocation();
        File trustStoreFile = getTrustStoreLocation();

        InputStream keyInput;
        InputStream trustInput;
        if (!keyStoreFile.exists())
            keyInput = null;
        else
            keyInput = new FileInputStream(keyStoreFile);

        if (!trustStoreFile.exists())
            trustInput = null;
        else
            trustInput = new FileInputStream(trustStoreFile);

        try {
            this.keyStore.load(keyInput, KEYSTORE_PASSWORD);
            this.trustStore.load(trustInput, TRUSTSTORE_PASSWORD);
        } finally {
            if (keyInput != null)
                keyInput.close();
            if (trustInput != null)
                trustInput.close();
        }

    }

    /**
     * Read in a certificate saved as a X.509 resource
     * 
     * @param f
     *            The File pointing to the certificate location
     * @return
     * @throws CertificateException
     * @throws FileNotFoundException
     * @throws NoSuchProviderException
     */
    public Certificate loadCertificate(File f) throws CertificateException, NoSuchProviderException,
            FileNotFoundException {
        java.io.FileInputStream fis = new java.io.FileInputStream(f);
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509", "SUN");
            return cf.generateCertificate(fis);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }

    /**
     * Add a certificate with a given alias to the trusted certificates
     * 
     * @param alias
     * @param cert
     * @throws KeyStoreException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws IOException
     * @throws FileNotFoundException
     */
    public void addTrustedCertificate(String alias, Certificate cert) throws KeyStoreException,
            NoSuchAlgorithmException, CertificateException, FileNotFoundException, IOException {

        this.trustStore.setCertificateEntry(alias, cert);
        storeTo(this.trustStore, getTrustStoreLocation(), TRUSTSTORE_PASSWORD);
    }

    /**
     * Remove a certificate with a given alias from the trusted certificates
     * 
     * @param alias
     * @throws KeyStoreException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws IOException
     * @throws FileNotFoundException
     */
    public void removeTrustedCertificate(String alias) throws KeyStoreException, NoSuchAlgorithmException,
            CertificateException, FileNotFoundException, IOException {

        this.trustStore.deleteEntry(alias);
        storeTo(this.trustStore, getTrustStoreLocation(), TRUSTSTORE_PASSWORD);
    }

    /**
     * Add a certificate with a given alias to the Wis certificates
     * 
     * @param alias
     * @param cert
     * @throws KeyStoreException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws IOException
     * @throws FileNotFoundException
     */
    public void addWisCertificate(String alias, Certificate cert) throws KeyStoreException, NoSuchAlgorithmException,
            CertificateException, FileNotFoundException, IOException {

        this.keyStore.setCertificateEntry(alias, cert);
        storeTo(this.keyStore, getKeyStoreLocation(), KEYSTORE_PASSWORD);
    }

    /**
     * Remove a certificate with a given alias from the Wis certificates
     * 
     * @param alias
     * @throws KeyStoreException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws IOException
     * @throws FileNotFoundException
     */
    public void removeCertificate(String alias) throws KeyStoreException, NoSuchAlgorithmException,
            CertificateException, FileNotFoundException, IOException {

        this.keyStore.deleteEntry(alias);
        storeTo(this.keyStore, getKeyStoreLocation(), KEYSTORE_PASSWORD);
    }

    /**
     * Return all trusted alias names.
     * 
     * @return
     * @throws KeyStoreException
     */
    public List getTrustedAliases() throws KeyStoreException {
        Enumeration e = this.trustStore.aliases();
        List result = new ArrayList();
        while (e.hasMoreElements()) {
            result.add(e.nextElement());
        }
        return result;
    }

    /**
     * Return all Wis alias names.
     * 
     * @return
     * @throws KeyStoreException
     */
    public List getWisAliases() throws KeyStoreException {
        Enumeration e = this.keyStore.aliases();
        List result = new ArrayList();
        while (e.hasMoreElements()) {
            result.add(e.nextElement());
        }
        return result;
    }

    /**
     * Check whether a Certificate was added to the trusted certificates
     * 
     * @param cert
     * @return
     * @throws KeyStoreException
     */
    public boolean isTrusted(Certificate cert) throws KeyStoreException {
        return this.trustStore.getCertificateAlias(cert) != null;
    }

    KeyStore getKeyStore() {
        return this.keyStore;
    }

    KeyStore getTrustStore() {
        return this.trustStore;
    }

    private File getKeyStoreLocation() {
        return WIS_KEY_STORE;
    }

    private File getTrustStoreLocation() {
        return WIS_TRUST_STORE;
    }

    private void storeTo(KeyStore store, File location, char[] password) throws KeyStoreException,
            NoSuchAlgorithmException, CertificateException, IOException {
        FileOutputStream out = new FileOutputStream(location);
        try {
            store.store(out, password);
        } finally {
            out.close();
        }
    }


}
