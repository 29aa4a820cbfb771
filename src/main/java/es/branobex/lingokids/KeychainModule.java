/*
 * Exposes a string key-value store to JavaScript through promises, encrypting each value with an
 * AES key held in the Android Keystore. setEntry encrypts with AES-GCM and writes the Base64
 * ciphertext and IV under two preference names built from the caller's key. getEntry reads both
 * names back and decrypts with the same key, deleteEntry removes both, and listKeys recovers
 * caller keys from the "_data" names. Every method reaches the key through getSecretKey, which
 * creates it on first use, so no setup call is needed before the first setEntry.
 */
package es.branobex.lingokids;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class KeychainModule extends ReactContextBaseJavaModule {

  /**
   * KEY_ALIAS names both the Keystore entry and the SharedPreferences file, so all entries share
   * one key and one preferences file.
   */
  private static final String KEY_ALIAS = "KeychainModule_Key";
  private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

  public KeychainModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "KeychainModule";
  }

  /**
   * load(null) is required before any lookup on the AndroidKeyStore provider. The AES key, limited
   * to GCM with no padding for encrypt and decrypt, is generated only when the alias is missing,
   * and every later call reuses it. The cast assumes the alias holds a secret-key entry; any other
   * entry type throws ClassCastException, which the callers turn into a rejected promise.
   */
  private SecretKey getSecretKey() throws
    IOException,
    InvalidAlgorithmParameterException,
    KeyStoreException,
    NoSuchAlgorithmException,
    NoSuchProviderException,
    UnrecoverableEntryException,
    CertificateException
  {

    KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
    keyStore.load(null);

    if (!keyStore.containsAlias(KEY_ALIAS)) {
      KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
      keyGenerator.init(
        new KeyGenParameterSpec.Builder(
          KEY_ALIAS,
          KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
          .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
          .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
          .setRandomizedEncryptionRequired(false)
          .build());

      keyGenerator.generateKey();
    }

    return ((KeyStore.SecretKeyEntry) keyStore.getEntry(KEY_ALIAS, null)).getSecretKey();
  }

  @ReactMethod
  public void setEntry(String key, String value, Promise promise) {
    try {
      // No IV is passed to init, so the provider generates one; getIV after doFinal returns it,
      // and it must be saved because decryption needs the same IV.
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());

      // A null value throws NullPointerException here, which the catch below turns into a
      // rejection.
      byte[] encryptedData = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
      byte[] iv = cipher.getIV();

      String encryptedString = Base64.encodeToString(encryptedData, Base64.DEFAULT);
      String ivString = Base64.encodeToString(iv, Base64.DEFAULT);

      // Store both the encrypted data and the IV in SharedPreferences
      getReactApplicationContext().getSharedPreferences(KEY_ALIAS, Context.MODE_PRIVATE)
        .edit()
        .putString(key + "_data", encryptedString)
        .putString(key + "_iv", ivString)
        .apply();

      // apply() updates the in-memory preferences at once and writes to disk in the background, so
      // a getEntry that follows already sees the new pair.
      promise.resolve(true);
    } catch (Exception e) {
      promise.reject("Error", "Failed to set entry", e);
    }
  }

  @ReactMethod
  public void getEntry(String key, Promise promise) {
    try {
      // Each half is looked up on its own: both present means decrypt, both absent resolves null
      // as "no entry", and exactly one present is treated as inconsistent and rejected.
      String encryptedString = getReactApplicationContext().getSharedPreferences(KEY_ALIAS, Context.MODE_PRIVATE).getString(key + "_data", null);
      String ivString = getReactApplicationContext().getSharedPreferences(KEY_ALIAS, Context.MODE_PRIVATE).getString(key + "_iv", null);

      if (encryptedString != null && ivString != null) {
        byte[] encryptedData = Base64.decode(encryptedString, Base64.DEFAULT);
        byte[] iv = Base64.decode(ivString, Base64.DEFAULT);

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // 128 is the GCM tag length in bits; if the stored ciphertext, IV or tag don't match,
        // doFinal throws AEADBadTagException, which ends in the generic rejection below.
        GCMParameterSpec spec = new GCMParameterSpec(128, iv);
        cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), spec);

        byte[] decryptedData = cipher.doFinal(encryptedData);
        promise.resolve(new String(decryptedData, StandardCharsets.UTF_8));
      } else if (encryptedString == null && ivString == null) {
        promise.resolve(null);
      } else {
        promise.reject("Error", "Failed to get entry: inconsistent data/iv presence");
      }
    } catch (Exception e) {
      promise.reject("Error", "Failed to get entry", e);
    }
  }

  @ReactMethod
  public void deleteEntry(String key, Promise promise) {
    try {
      // Removing names that don't exist changes nothing, so deleting an unknown key still resolves
      // true.
      getReactApplicationContext().getSharedPreferences(KEY_ALIAS, Context.MODE_PRIVATE).edit().remove(key + "_data").remove(key + "_iv").apply();
      promise.resolve(true);
    } catch (Exception e) {
      promise.reject("Error", "Failed to delete entry", e);
    }
  }

  @ReactMethod
  public void listKeys(Promise promise) {
    try {
      Map<String, ?> allEntries = getReactApplicationContext().getSharedPreferences(KEY_ALIAS, Context.MODE_PRIVATE).getAll();
      WritableArray keys = Arguments.createArray();
      for (String key : allEntries.keySet()) {
        // Only the "_data" name is matched, so each stored key is listed once and an "_iv" without
        // data is skipped; 5 is the length of "_data", so "token_data" yields "token".
        if (key.endsWith("_data")) {
          keys.pushString(key.substring(0, key.length() - 5));
        }
      }
      promise.resolve(keys);
    } catch (Exception e) {
      promise.reject("Error", "Failed to list keys", e);
    }
  }
}
