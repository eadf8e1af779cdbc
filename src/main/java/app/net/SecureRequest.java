/*
 * Encrypts query strings for the request classes and holds the session key they share. sessionKey
 * is static, so one value serves every request. loadSessionKey fills it by RSA-decrypting the "ed"
 * field of a response with a public key (exponent 65537), and resets it to "" on empty input or
 * any error. Both encrypt methods pass the text through rc4Encrypt, CryptoUtil.encode and URL
 * encoding. encryptWithSessionKey uses the loaded key, while encryptWithEmbeddedKey uses a key
 * recovered from a constant ciphertext and so needs no prior response.
 */
package app.net;

import android.content.Context;

import animation.CryptoUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Represents a secure API request. This class is responsible for 
 * encrypting API request parameters.
 */
public abstract class SecureRequest extends ApiRequest {

    private final Context context;

    protected SecureRequest(final Context ctx) {
        super(false, true);
        context = ctx;
    }

    /**
     * "" means no key is loaded; encryptWithSessionKey then returns "" for any input.
     */
    private static String sessionKey = "";

    public static String encryptWithSessionKey(final String s) {
        try {
            if (sessionKey != null && sessionKey.length() != 0) {
                // The rc4Encrypt output is read as ISO-8859-1 so that each char maps to one byte
                // before CryptoUtil.encode. URL encoding then makes the result usable as a query
                // value.
                return URLEncoder.encode(
                        CryptoUtil.encode(rc4Encrypt(s, sessionKey).getBytes("iso-8859-1")), 
                        "UTF-8");
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
        // "" covers both a missing key and a failure, so callers cannot tell the two cases apart.
        return "";
    }

    public static String encryptWithEmbeddedKey(final String s) {
        try {
            final Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            final RSAPublicKeySpec keySpec = new RSAPublicKeySpec(
                    new BigInteger("48069893351064213682917047587648620655535944"
                            + "43916015927383349214540550992293235126345771747466782"
                            + "73403234917030590261424460408319402552386140060647977"
                            + "9547"), BigInteger.valueOf(65537));
            // Mode 2 is Cipher.DECRYPT_MODE, so the public key decrypts the constant below into
            // the string used as the cipher key.
            c.init(2, KeyFactory.getInstance("RSA").generatePublic(keySpec));
            String s1;
            try {
                byte[] b = "H5JD0vXoo+Q6BjEDdSy6C8Pvpp/24znbw37Z5TEJ+vgdYKFzUcIrVzuggirFPewcli3rbXwrRxeI781weefqYw=="
                                .getBytes("iso-8859-1");
                // The decrypted bytes become a String in the platform default charset.
                s1 = new String(c.doFinal(CryptoUtil.decode(b.length, b)));
            } catch(final UnsupportedEncodingException e) {
                byte[] b = "H5JD0vXoo+Q6BjEDdSy6C8Pvpp/24znbw37Z5TEJ+vgdYKFzUcIrVzuggirFPewcli3rbXwrRxeI781weefqYw=="
                        .getBytes();
                s1 = new String(c.doFinal(CryptoUtil.decode(b.length, b)));
            }
            return URLEncoder
                    .encode(CryptoUtil.encode(rc4Encrypt(s, s1).getBytes("iso-8859-1")), "UTF-8");
        } catch (Exception e1) {
            e1.getMessage();
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Loads the session key from the response.
     */
    public final void loadSessionKey() {
        try {
            // A missing field, bad encoding or failed decryption all end in the catch below.
            String s = response.getString("ed");
            if (s == null || s.length() == 0) {
                sessionKey = "";
            } else {
                final Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                final RSAPublicKeySpec keySpec = new RSAPublicKeySpec(
                        // modulus
                        new BigInteger("480698933510642136829170475876486206555"
                                + "359444391601592738334921454055099229323512634"
                                + "577174746678273403234917030590261424460408319"
                                + "402552386140060647977" + "9547"),
                        // public exponent
                        BigInteger.valueOf(65537));
                // The same decrypt-with-public-key step as encryptWithEmbeddedKey, applied to the
                // server's value.
                c.init(2, KeyFactory.getInstance("RSA").generatePublic(keySpec));
                try {
                    byte[] b = s.getBytes("iso-8859-1");
                    sessionKey = new String(c.doFinal(CryptoUtil.decode(b.length, b)));
                } catch(final UnsupportedEncodingException e) {
                    byte[] b = s.getBytes();
                    sessionKey = new String(c.doFinal(CryptoUtil.decode(b.length, b)));
                }
            }
        } catch(final Exception e) {
            e.printStackTrace();
            // Clearing the key means a failed load does not keep an earlier key.
            sessionKey = "";
        }
    }
}
