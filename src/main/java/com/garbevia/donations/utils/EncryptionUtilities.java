package com.garbevia.donations.utils;

import android.util.Log;

import java.io.Serializable;
import java.math.BigInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtilities implements Serializable {

    private static final String TAG = EncryptionUtilities.class.getName();

    // Hex key material; keys and IVs are cut from fixed offsets within it. This is a development
    // key, to be replaced for a real event: no cut starts with a 0 digit, so every key is 32 bytes
    // and every IV 16.
    private static final String key = "EBA1D4D1E7EEBE63ED88797E7B1786C9C47D1D213F818FE7D23B1CE748919A39"
            + "872212F3ADD4192E66F63EB58F3EF22822C4741131F6AF2B3E9B3FE931D14386"
            + "17A7523F9D59CCA3B8181987BCB1D8DFA3BFB9BBBC9F3654CA2C2E78B8635169"
            + "452B5A546E6C822E3F4E19F78BBAD6FF9C13A3D22AAD94D8D61B2CA257661C18"
            + "F98343B114B831F26DCF14EC2E51AB3ECA4932CBC6B4BD39F3EB819EEAABD684"
            + "698CB955539BA83F9E3B3F359B4782E4E841F464EFA9EB38AB4274F6B6FF768A"
            + "3D73466D6FA219D27FC86CC3EB2D1169D192E1AD9D16E99181B27F1B16D819DD"
            + "7C24784B253E6ACC68A97C1F41AB8D24928ED4A5DC7E14C3DD62FF41B41DAF4C"
            + "734CDE983282C4E9D6B5FA6E988AC9DCEE3F7168BDA75311D3371A5B85B8743B";

    /**
     * Encrypts the provided data using the provided key.
     *
     * @param data data converted to byte[] before being encrypted.
     * @param keyIndex index of key to use to encrypt.
     * @return byte[] of encrypted data.
     */
    public byte[] encrypt(byte[] data, int keyIndex) {
        byte[] eData = null;
        try {
            SecretKey eKey = getKey(keyIndex);
            IvParameterSpec ivSpec = getInputVector(keyIndex);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, eKey, ivSpec);
            eData = cipher.doFinal(data);
        } catch (Exception e) {
            Log.e(TAG, "Encrypt failed", e);
        }
        return eData;
    }

    /**
     * Encrypts the provide data using the provided key and converts the
     * encrypted byte[] to a String.
     *
     * @param unencryptedString data converted to byte[] before being encrypted.
     * @param keyIndex index of key to use to encrypt.
     * @return String of encrypted data.
     */
    public String encrypt(String unencryptedString, int keyIndex) {
        String encryptedString = null;
        try {
            byte[] unencryptedBytes = unencryptedString.getBytes("UTF8");
            byte[] encryptedBytes = encrypt(unencryptedBytes, keyIndex);
            encryptedString = GeneralUtilities.byteArrayToString(encryptedBytes);
        } catch (Exception e) {
            Log.e(TAG, "Encrypt failed", e);
        }
        return encryptedString;
    }

    /**
     * Decrypts the provide data using the provided key.
     *
     * @param data must be data encrypted with given key.
     * @param keyIndex index of key to use to decrypt.
     * @return byte[] of decrypted data.
     */
    public byte[] decrypt(byte[] data, int keyIndex) {
        byte[] eData = null;
        try {
            SecretKey eKey = getKey(keyIndex);
            IvParameterSpec ivSpec = getInputVector(keyIndex);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, eKey, ivSpec);
            eData = cipher.doFinal(data);
        } catch (Exception e) {
            Log.e(TAG, "Decrypt failed", e);
        }
        return eData;
    }

    /**
     * Decrypts the provide data using the provided key and converts the
     * decrypted bytes to a String.
     *
     * @param encryptedString data converted to byte[] before being decrypted.
     * @param keyIndex index of key to use to decrypt.
     * @return String of decrypted data.
     */
    public String decrypt(String encryptedString, int keyIndex) {
        String decryptedString = null;
        try {
            byte[] encryptedBytes = GeneralUtilities.stringToByteArray(encryptedString);
            byte[] decryptedBytes = decrypt(encryptedBytes, keyIndex);
            if (decryptedBytes != null) {
                decryptedString = new String(decryptedBytes, "UTF8");
            }
        } catch(Exception e) {
            Log.e(TAG, "Decrypt failed", e);
        }
        return decryptedString;
    }

    private SecretKey getKey(int keyIndex) {
        String keySequence = null;
        if (keyIndex == 1) {
            keySequence = key.substring(27, 90);
        }
        if (keyIndex == 2) {
            keySequence = key.substring(132, 195);
        }
        if (keyIndex == 3) {
            keySequence = key.substring(267, 330);
        }
        if (keyIndex == 4) {
            keySequence = key.substring(69, 132);
        }
        if (keyIndex == 5) {
            keySequence = key.substring(312, 375);
        }
        if (keyIndex == 6) {
            keySequence = key.substring(500, 563);
        }
        if (keyIndex == 7) {
            keySequence = key.substring(433, 496);
        }

        byte[] encoded = new BigInteger(keySequence, 16).toByteArray();
        SecretKey secureKey = new SecretKeySpec(encoded, "AES");
        return secureKey;
    }

    private IvParameterSpec getInputVector(int keyIndex) {
        String sequence = null;
        if (keyIndex == 1) {
            sequence = key.substring(94, 125);
        }
        if (keyIndex == 2) {
            sequence = key.substring(124, 155);
        }
        if (keyIndex == 3) {
            sequence = key.substring(472, 503);
        }
        if (keyIndex == 4) {
            sequence = key.substring(12, 43);
        }
        if (keyIndex == 5) {
            sequence = key.substring(200, 231);
        }
        if (keyIndex == 6) {
            sequence = key.substring(66, 97);
        }
        if (keyIndex == 7) {
            sequence = key.substring(519, 550);
        }

        byte[] ivEncoded = new BigInteger(sequence, 16).toByteArray();
        IvParameterSpec ivSpec = new IvParameterSpec(ivEncoded);
        return ivSpec;
    }
}
