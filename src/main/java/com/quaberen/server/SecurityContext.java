package com.quaberen.server;

import com.quaberen.log.LoggedObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Encapsulates a {@code SecurityContext} that is initialized by loading a JKS keystore. The context can be initialized to automatically create a key and a trust store if
 * they do not exist.
 */
public final class SecurityContext extends LoggedObject {

   /** A string to be identifiable as the source of the key/trust material. */
   private static final String ALIAS = "bls";

   /** The store password used when the settings give none. */
   private static final String DEFAULT_PASSWORD = ALIAS;

   /** The type of key stores to be created. */
   private static final String STORETYPE = "JKS";

   /** The key store algorithm. */
   private static final String KEYSTORE_ALG = "SunX509";

   /** The maximum size of a distinguished name. */
   private static final int MAX_DN_SIZE = 100;

   /** The keystore path. */
   private final transient File keyFile;

   /** The trust store path. */
   private final transient File trustFile;

   /** The certificate request path. */
   private final transient File certReqFile;

   /** The {@code SSLContext}. */
   private transient SSLContext ctx;

   /** The password to be used to read and write the key/trust stores, set by {@code init}. */
   private transient char[] password;

   /**
    * Constructs a new {@code SecurityContext}.
    *
    * @param theSecDir (directory for security config files)
    * @param ksFilename (file name of the key store)
    * @param tsFilename (file name of the trust store)
    * @throws IllegalArgumentException if the directory does not exist and cannot be created
    */
   public SecurityContext(final File theSecDir,
                   final String ksFilename,
                   final String tsFilename) {

      // If the path exists as a plain file, it passes here, and only the later store file access
      // fails.
      if (!theSecDir.exists() && !theSecDir.mkdirs()) {
         final StringBuilder builder = new StringBuilder("Unable to create security directory ");
         builder.append(theSecDir.getAbsolutePath());

         throw new IllegalArgumentException(builder.toString());
      }

      this.keyFile = new File(theSecDir, ksFilename);
      this.trustFile = new File(theSecDir, tsFilename);
      this.certReqFile = new File(theSecDir, "certrequest.txt");

      // Security.addProvider returns -1 and adds nothing if the provider is already installed, so
      // repeated construction does not duplicate it.
      Security.addProvider(new BouncyCastleProvider());
   }

   /**
    * Performs initialization of the security manager. This should be called before the manager is used.
    *
    * @param settings the server settings, used to get distinguished-name fields for certificate request generation if stores are to be created, and the store password
    * @throws SecurityContextException if the initialization is not successful
    */
   public void init(final Properties settings) throws SecurityContextException {

      // The subject is built on every call, but it is used only when the stores are created.
      final StringBuilder subject = new StringBuilder(MAX_DN_SIZE);

      // Fields are added in the order CN, O, OU, L, ST, C, and missing properties are skipped.
      // With only host-name=a and country=b set, the result is "CN=a,C=b".
      boolean comma = append(subject, "CN", settings.getProperty("host-name"), false);
      comma = append(subject, "O", settings.getProperty("organization"), comma);
      comma = append(subject, "OU", settings.getProperty("organizational-unit"), comma);
      comma = append(subject, "L", settings.getProperty("locality"), comma);
      comma = append(subject, "ST", settings.getProperty("state"), comma);
      append(subject, "C", settings.getProperty("country"), comma);

      // Only the value "true", in any case, enables certificate requests. A missing property
      // disables them.
      final boolean genCertReq = "true".equalsIgnoreCase(settings.getProperty("generate-cert-reqs"));

      // The stores are created and opened with the "store-password" setting, "bls" when it is missing.
      this.password = settings.getProperty("store-password", DEFAULT_PASSWORD).toCharArray();

      // If the key/trust stores, or a wanted certificate request, don't exist, create them...
      if (!this.keyFile.exists() || !this.trustFile.exists() || (genCertReq && !this.certReqFile.exists())) {
         final long serial = Math.abs(new SecureRandom().nextLong());
         final String dname = subject.toString();

         KeystoreCreater.createNewStores(dname, this.keyFile, this.trustFile, this.certReqFile, 
               new BigInteger(Long.toString(serial)), genCertReq, this.password);
      }

      // Stores are loaded on every call, whether they were just created or already existed.
      loadStores();
   }

   /**
    * Gets the created {@code SSLContext}.
    *
    * @return the {@code SSLContext}
    */
   public SSLContext getContext() {

      // This is null until init has completed.
      return this.ctx;
   }

   /**
    * Appends a portion of an X.500 distinguished name to a buffer.
    *
    * @param buffer    the buffer
    * @param title     the title for this portion
    * @param value     the value (if null, no append is performed)
    * @param origComma true if a comma should be added before this portion
    * @return true if a comma should be appended before the next portion (true if a value was provided, otherwise origComma)
    */
   private static boolean append(final StringBuilder buffer, final String title, final String value, final boolean origComma) {

      // Once any field is written, the comma flag stays true, so later fields get a separator.
      final boolean comma;

      if (value == null) {
         comma = origComma;
      } else {
         if (origComma) {
            buffer.append(',');
         }
         buffer.append(title).append('=').append(value);
         comma = true;
      }

      return comma;
   }

   /**
    * Creates the {@code SSLContext} from stored key and trust material.
    *
    * @throws SecurityContextException if the keystore files cannot be loaded or decrypted, or the TLS context cannot be created
    */
   private void loadStores() throws SecurityContextException {

      try {
         this.ctx = SSLContext.getInstance("TLS");
      } catch (final NoSuchAlgorithmException ex) {
         throw new SecurityContextException("Unable to create SSLContext needed to support TLS connections", ex);
      }

      final KeyManagerFactory kmFact;
      final TrustManagerFactory tmFact;

      try {
         // The same algorithm name is used for both the key and the trust manager factories.
         kmFact = KeyManagerFactory.getInstance(KEYSTORE_ALG);
         tmFact = TrustManagerFactory.getInstance(KEYSTORE_ALG);
      } catch (final NoSuchAlgorithmException ex) {
         throw new SecurityContextException("Unable to create key/trust manager factory for '" + KEYSTORE_ALG + "' algorithm", ex);
      }

      KeyStore store = loadKeyStore(this.keyFile, this.password);

      try {
         // Private keys are unlocked with the same password that opens the store.
         kmFact.init(store, this.password);
      } catch (final GeneralSecurityException ex) {
         throw new SecurityContextException("Unable to initialize key manager factory", ex);
      }

      store = loadKeyStore(this.trustFile, this.password);

      try {
         tmFact.init(store);
      } catch (final GeneralSecurityException ex) {
         throw new SecurityContextException("Unable to initialize trust manager factory", ex);
      }

      try {
         // A null random source makes the context use its default SecureRandom.
         this.ctx.init(kmFact.getKeyManagers(), tmFact.getTrustManagers(), null);
      } catch (final KeyManagementException ex) {
         throw new SecurityContextException("Unable to initialize TLS context", ex);
      }
   }

   /**
    * Loads the key store into a {@code KeyStore} object.
    *
    * @param file the key store to read
    * @param password the store password
    * @return the key store
    * @throws SecurityContextException if there is an error loading the key store from the storage medium, or the storage medium contents cannot be decrypted
    */
   private static KeyStore loadKeyStore(final File file, final char[] password) throws SecurityContextException {

      final KeyStore store;

      try {
         store = KeyStore.getInstance(STORETYPE);
      } catch (final KeyStoreException ex) {
         throw new SecurityContextException("Unable to create new key store of type '" + STORETYPE + "'", ex);
      }

      try {
         // The stream is closed in the finally block even when loading fails. An IOException from
         // opening, loading or closing is reported as a failure to open.
         final FileInputStream fis = new FileInputStream(file);

         try {
            store.load(fis, password);
         } catch (final GeneralSecurityException ex) {
            final StringBuilder builder = new StringBuilder("Unable to load key store data from'");
            builder.append(file.getAbsolutePath()).append("'");

            throw new SecurityContextException(builder.toString(), ex);
         } finally {
            fis.close();
         }
      } catch (final IOException ex) {
         throw new SecurityContextException("Unable to open '" + file.getAbsolutePath() + "' to load key store", ex);
      }

      return store;
   }
}
