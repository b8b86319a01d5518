// Part of the stand-in server for the app's API hosts: the request signing and DES scheme that the
// app's SecurityUtil uses, with the keys read from the app's settings (res/values/security.xml).
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Sec {
    final String signKey;
    private final byte[] desKey;

    private Sec(String signKey, String desKey) {
        this.signKey = signKey;
        this.desKey = java.util.Arrays.copyOf(desKey.getBytes(StandardCharsets.UTF_8), 8);
    }

    /** Reads the string resources sign_key and des_key from the settings file. */
    static Sec load(File xml) {
        try {
            NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
                    .getElementsByTagName("string");
            String sign = null, des = null;
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                if ("sign_key".equals(e.getAttribute("name"))) sign = e.getTextContent().trim();
                if ("des_key".equals(e.getAttribute("name"))) des = e.getTextContent().trim();
            }
            if (sign == null || des == null) throw new IllegalStateException("sign_key or des_key missing in " + xml);
            return new Sec(sign, des);
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + xml + ": " + e, e);
        }
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey)));
        return c;
    }

    String des(String plain) {
        if (plain == null) return null;
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text, or null when the value is not a ciphertext made with the shared key. */
    String deDes(String cipherText) {
        if (cipherText == null || cipherText.isEmpty()) return null;
        try {
            byte[] raw = Base64.getMimeDecoder().decode(cipherText.replace("%2B", "+").replace(' ', '+'));
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02X", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The sign the app computes: md5 of (SourceID + TimeStamp + sign_key + RequestType), upper-cased. */
    String sign(String sourceId, String timeStamp, String requestType) {
        return md5((sourceId + timeStamp + signKey + requestType).toUpperCase(Locale.ROOT));
    }
}
