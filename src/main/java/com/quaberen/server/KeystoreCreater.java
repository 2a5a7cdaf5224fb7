package com.quaberen.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.X509V1CertificateGenerator;

/**
 * Creates a key store and a trust store holding a newly generated
 * self-signed certificate.
 */
public final class KeystoreCreater {

    /** The alias used for our key and certificate in stores. */
    private static final String ALIAS = "bls";

    /** The JSSE extension string for the BouncyCastle provider, "BC". */
    private static final String BC_PROVIDER = "BC";

    /** The type of key store to create (Java Key Store). */
    private static final String STORETYPE = "JKS";

    /** The signature algorithm. */
    private static final String SIG_ALG = "SHA256WithRSAEncryption";

    /** The number of bits in the key. */
    private static final int KEY_SIZE = 2048;

    /**
     * The number of milliseconds before "now" during which the certificate
     * becomes valid.
     */
    private static final int START_BEFORE_NOW = 10000;

    /**
     * The number of days after the starting time during which the certificate
     * is valid.
     */
    private static final int DAYS = 730;

    /**
     * Number of characters in Base-64 encoded format of certificate request per
     * line.
     */
    private static final int PER_LINE = 64;

    /**
     * Number of milliseconds in a day (used to compute certificate lifetime).
     */
    private static final long MS_PER_DAY = 1000L * 60L * 60L * 24L;

    /**
     * Private constructor to prevent instantiation.
     */
    private KeystoreCreater() {
        // No action
    }

    /**
     * Creates a new key store and trust store.
     *
     * @param keystoreDname the X.500 distinguished name to place into the new
     *                      key store
     * @param keyFile       the keystore file to create
     * @param trustFile     the trust store file to create
     * @param certReqFile   the certificate request file to create
     * @param serial        the serial number to assign to the key
     * @param genCertReq    {@code true} to generate a certificate request file
     *                      in addition to the keystore and truststore files
     * @param password      the password that protects the stores and the
     *                      private key
     * @throws SecurityContextException if the key or trust stores cannot be
     *                                  created
     */
    public static void createNewStores(final String keystoreDname,
            final File keyFile, final File trustFile, final File certReqFile,
            final BigInteger serial, final boolean genCertReq,
            final char[] password) throws SecurityContextException {

        // Our certificate is valid from start until start + 730 days
        final long start = System.currentTimeMillis() - START_BEFORE_NOW;
        // The certificate's start is set 10 seconds back so it is already valid when created. The
        // product is computed in long arithmetic: 730 × 86,400,000 = 63,072,000,000 ms, which is
        // beyond the int range.
        final long end = start + DAYS * MS_PER_DAY;

        // Create an empty key store and create a key pair for the certificate
        final KeyStore keystore = makeEmptyStore();
        // Keys are generated with the "BC" provider. If that provider is not registered,
        // getInstance throws, and the error is reported as a SecurityContextException.
        final KeyPair keyPair = makeKeyPair();

        // Generate a self-signed certificate for the public key
        final X500Principal dnName = new X500Principal(keystoreDname);
        // The certificate is self-signed, so the chain has one entry that is both leaf and root.
        final X509Certificate[] chain = new X509Certificate[1];
        chain[0] = makeSelfSignedCert(dnName, new Date(start), new Date(end),
                keyPair, serial);

        // Add the certificate to the chain
        try {
            // The private key is stored under ALIAS, protected by the same password as the store
            // itself.
            keystore.setKeyEntry(ALIAS, keyPair.getPrivate(), password, chain);
        } catch (final KeyStoreException ex) {
            throw new SecurityContextException(
                    "Unable to add self-signed certificate to key store", ex);
        }

        // Write out the key store we have just created
        writeKeyStore(keystore, keyFile, password);

        // Create a trust store with the above certificate in it
        final KeyStore truststore = makeEmptyStore();
        try {
            // The trust store holds only the certificate, never the private key.
            truststore.setCertificateEntry(ALIAS, chain[0]);
        } catch (final KeyStoreException ex) {
            throw new SecurityContextException(
                    "Unable to add self-signed certificate to trust store", ex);
        }
        // The key store file is written before this one. A failure here leaves the key store file
        // already on disk.
        writeKeyStore(truststore, trustFile, password);

        // Generate a certificate request file
        if (genCertReq) {
            // The request uses the same subject name and key pair as the self-signed certificate.
            makeCertificateRequest(dnName, keyPair, certReqFile);
        }
    }

    /**
     * Uses the Bouncy Castle library to generate a new key pair.
     *
     * @return the generated key pair
     * @throws SecurityContextException if a key pair cannot be generated
     */
    private static KeyPair makeKeyPair() throws SecurityContextException {

        try {
            final KeyPairGenerator keyPairGen =
                    KeyPairGenerator.getInstance("RSA", BC_PROVIDER);
            keyPairGen.initialize(KEY_SIZE);
            return keyPairGen.genKeyPair();
        } catch (final GeneralSecurityException ex) {
            throw new SecurityContextException(
                    "Unable to create key pair generator for the RSA "
                            + "algorithm", ex);
        }
    }

    /**
     * Attempts to create an empty key store.  If unable to create or load an
     * empty key store, throws a {@code SecurityContextException}.
     *
     * @return an empty key store
     * @throws SecurityContextException if the key store cannot be created
     */
    private static KeyStore makeEmptyStore() throws SecurityContextException {

        try {
            final KeyStore store = KeyStore.getInstance(STORETYPE);
            // Loading from null initializes an empty store. Entries cannot be added until a store
            // is loaded; setKeyEntry throws KeyStoreException otherwise.
            store.load(null, null);
            return store;
        } catch (final GeneralSecurityException ex) {
            throw new SecurityContextException(
                    "Unable to create key store of type " + STORETYPE, ex);
        } catch (final IOException ex) {
            throw new SecurityContextException(
                    "Unable to load key store of type " + STORETYPE, ex);
        }
    }

    /**
     * Writes a key store to a file.  If unable to write the key store, throws a
     * {@code SecurityContextException}.
     *
     * @param store the key store to write
     * @param file  the file to which to write the key store
     * @param password the password that protects the store
     * @throws SecurityContextException if the key store cannot be written
     */
    private static void writeKeyStore(final KeyStore store, final File file,
            final char[] password) throws SecurityContextException {

        try {
            final FileOutputStream fos = new FileOutputStream(file);
            try {
                store.store(fos, password);
            } catch (final GeneralSecurityException ex) {
                throw new SecurityContextException(
                        "Unable to write key store", ex);
            } finally {
                // The stream is closed even when store() throws. An IOException from writing or
                // closing falls to the outer catch and is reported as a failure to open the file.
                fos.close();
            }
        } catch (final IOException ex) {
            throw new SecurityContextException(
                    "Unable to open file to write key store", ex);
        }
    }

    /**
     * Creates a self-signed certificate.  If unable to generate the
     * certificate, throws a {@code SecurityContextException}.
     *
     * @param dnName    the distinguished name to place in the certificate
     * @param notBefore the first date on which the certificate is valid
     * @param notAfter  the last date on which the certificate is valid
     * @param keyPair   the key pair to be used to create the certificate
     * @param serial    the serial number to assign to the key
     * @return the generated certificate
     * @throws SecurityContextException if the certificate cannot be generated
     */
    private static X509Certificate makeSelfSignedCert(
            final X500Principal dnName, final Date notBefore,
            final Date notAfter, final KeyPair keyPair,
            final BigInteger serial) throws SecurityContextException {

        // A version 1 certificate carries no extensions. Issuer and subject are the same name and
        // it is signed with its own private key, which makes it self-signed.
        final X509V1CertificateGenerator certGen =
                new X509V1CertificateGenerator();

        certGen.setSerialNumber(serial);
        certGen.setIssuerDN(dnName);
        certGen.setNotBefore(notBefore);
        certGen.setNotAfter(notAfter);
        certGen.setSubjectDN(dnName);
        certGen.setPublicKey(keyPair.getPublic());
        certGen.setSignatureAlgorithm(SIG_ALG);

        try {
            return certGen.generate(keyPair.getPrivate(), BC_PROVIDER);
        } catch (final GeneralSecurityException ex) {
            throw new SecurityContextException(
                    "Unable to generate certificate", ex);
        }
    }

    /**
     * Generates a new certificate request from the given DN name and key pair.
     * If unable to generate the certificate request, throws a
     * {@code SecurityContextException}.
     *
     * @param dnName      the distinguished name to place in the certificate
     * @param keyPair     the key pair to be used to create the certificate
     * @param certReqFile the file into which to save the request
     * @throws SecurityContextException if the certificate request cannot be
     *                                  generated or saved
     */
    private static void makeCertificateRequest(
            final X500Principal dnName, final KeyPair keyPair,
            final File certReqFile) throws SecurityContextException {

        final PKCS10CertificationRequest certReq;
        try {
            // The null argument means the request carries no PKCS #10 attributes. Signing with the
            // private key lets a signer check that the requester holds the key.
            certReq = new PKCS10CertificationRequest(SIG_ALG, dnName,
                    keyPair.getPublic(), null, keyPair.getPrivate());
        } catch (final GeneralSecurityException ex) {
            throw new SecurityContextException(
                    "Unable to generate PKCS 10 certificate request", ex);
        }

        // Despite its name, this array holds the Base64 text of the DER encoding, not raw DER
        // bytes.
        final byte[] certReqDer = Base64.encode(certReq.getEncoded());

        try {
            final FileOutputStream fos = new FileOutputStream(certReqFile);
            try {
                fos.write("-----BEGIN CERTIFICATE REQUEST-----".getBytes());
                for (int i = 0; i < certReqDer.length; ++i) {
                    // A CRLF is written before every 64 characters, including the first. For
                    // example, 100 encoded characters give lines of 64 and 36 below the header.
                    if ((i % PER_LINE) == 0) {
                        fos.write("\r\n".getBytes());
                    }
                    fos.write(certReqDer[i]);
                }
                fos.write("\r\n-----END CERTIFICATE REQUEST-----\r\n".getBytes());
            } catch (final IOException ex) {
                throw new SecurityContextException(
                        "Unable to write PKCS 10 certificate request", ex);
            } finally {
                fos.close();
            }
        } catch (final IOException ex) {
            throw new SecurityContextException(
                    "Unable to open file to write PKCS 10 certificate request",
                    ex);
        }
    }
}
