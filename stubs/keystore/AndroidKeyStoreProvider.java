/*
 * Keys here sit in a static in-memory map and are made by SunJCE, so their raw bytes can be read
 * back with getEncoded; on Android, keystore keys are kept by the system and give no encoded form.
 * The spec's purposes and block modes are not enforced, and creation dates are null.
 */
package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Stand-in for the Android Keystore, a device facility that Robolectric lacks: the "AndroidKeyStore"
 * KeyStore and an AES KeyGenerator that stores each new key under its KeyGenParameterSpec alias.
 * Keys live in memory for the life of the process; the files they protect are still real AES-GCM.
 * The launcher and the tests register it with java.security.Security.addProvider.
 */
public final class AndroidKeyStoreProvider extends Provider {
    static final Map<String,SecretKey> keys=new HashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore",1.0,"Android Keystore stand-in");
        put("KeyStore.AndroidKeyStore",Store.class.getName());
        put("KeyGenerator.AES",Generator.class.getName());
    }

    public static final class Store extends KeyStoreSpi {
        @Override public void engineLoad(InputStream stream, char[] password) {}
        @Override public void engineStore(OutputStream stream, char[] password) {}
        @Override public boolean engineContainsAlias(String alias) { synchronized(keys){return keys.containsKey(alias);} }
        @Override public Key engineGetKey(String alias, char[] password) { synchronized(keys){return keys.get(alias);} }
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            SecretKey key=(SecretKey) engineGetKey(alias,null);
            return key==null?null:new KeyStore.SecretKeyEntry(key);
        }
        @Override public void engineDeleteEntry(String alias) { synchronized(keys){keys.remove(alias);} }
        @Override public Enumeration<String> engineAliases() { synchronized(keys){return Collections.enumeration(keys.keySet());} }
        @Override public int engineSize() { synchronized(keys){return keys.size();} }
        @Override public boolean engineIsKeyEntry(String alias) { return engineContainsAlias(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public String engineGetCertificateAlias(Certificate certificate) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { synchronized(keys){keys.put(alias,(SecretKey) key);} }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate certificate) { throw new UnsupportedOperationException(); }
    }

    public static final class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;
        @Override protected void engineInit(SecureRandom random) { throw new IllegalStateException("A KeyGenParameterSpec is required"); }
        @Override protected void engineInit(int size, SecureRandom random) { engineInit(random); }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) { spec=(KeyGenParameterSpec) params; }
        @Override protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator aes=KeyGenerator.getInstance("AES","SunJCE");
                aes.init(spec.getKeySize()>0?spec.getKeySize():256);
                SecretKey key=aes.generateKey();
                synchronized(keys){keys.put(spec.getKeystoreAlias(),key);}
                return key;
            } catch(Exception e) { throw new IllegalStateException(e); }
        }
    }
}
