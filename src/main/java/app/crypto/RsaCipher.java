/*
 * Performs RSA encryption and decryption with PKCS#1 v1.5 padding and reads keys from Base64 text:
 * PKCS#8 for private keys, X.509 for public keys. Ciphertext travels as Base64, and plaintext is
 * converted using the platform default charset.
 */
package app.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {

    public static String decryptWithPrivateKey(String data, String privKey)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        PrivateKey priv = getPrivateKey(privKey);
        Cipher cipher;
        // A new Cipher is made on each call. With ECB over RSA the data must fit one block, which
        // is the key size less 11 bytes of padding.
        cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, priv);
        // Base64Codec first drops any characters outside the alphabet, so line breaks in the input
        // are tolerated.
        byte[] x = cipher.doFinal(Base64Codec.decode(data.getBytes()));
        return new String(x);
    }

    public static String encryptWithPublicKey(String data, String publicKeyModulus)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // The key string goes to getPublicKey, so it must be the Base64 of an X.509-encoded public
        // key.
        PublicKey pubKey = getPublicKey(publicKeyModulus);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        byte[] x = cipher.doFinal(data.getBytes());
        // Ciphertext is Base64-encoded without line breaks, so the returned string is pure ASCII.
        return new String(Base64Codec.encode(x), "UTF-8");
    }

    public static PrivateKey getPrivateKey(String base64PrivateKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        PrivateKey key = null;
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
                Base64Codec.decode(base64PrivateKey.getBytes()));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        key = keyFactory.generatePrivate(keySpec);
        return key;
    }

    public static PublicKey getPublicKey(String privKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        PublicKey key;

        // The argument is decoded as an X.509 SubjectPublicKeyInfo encoding; content that does not
        // parse raises InvalidKeySpecException.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64Codec.decode(privKey.getBytes()));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        key = keyFactory.generatePublic(keySpec);

        return key;
    }
}
