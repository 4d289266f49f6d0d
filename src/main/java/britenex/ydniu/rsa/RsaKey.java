/*
 * Holds two RSA public keys and one private key. A 2048-bit local key pair is generated once per
 * process, on the first getInstance call. It is never saved, so every launch has a new pair. The
 * server public key is read from preferences and decoded again on every getPublicKey call with a
 * type other than TYPE_LOCAL.
 */
package britenex.ydniu.rsa;

import android.text.TextUtils;
import android.util.Base64;

import britenex.ydniu.utils.SpUtils;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA 密钥：本机的密钥对在进程内首次使用时生成（2048 位）；
 * 服务器的公钥取自 info_config.public_key（保存在配置 "ydn_public_key"，Base64 编码的 X.509 格式）。
 */
public class RsaKey {
    /** getPublicKey 的参数：本机密钥对的公钥；其他值取服务器下发的公钥 */
    private static final int TYPE_LOCAL = 1;

    private static RsaKey instance;
    private final KeyPair keyPair;

    private RsaKey() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
    }

    /**
     * Synchronized, so concurrent first calls create only one pair. Generation runs on the calling
     * thread and is slow at 2048 bits.
     */
    public static synchronized RsaKey getInstance() {
        if (instance == null) {
            try {
                instance = new RsaKey();
            } catch (NoSuchAlgorithmException e) {
                // Rethrown unchecked, so callers need no try.
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public PrivateKey getPrivateKey() {
        return keyPair.getPrivate();
    }

    /**
     * @param type 1 返回本机密钥对的公钥；其他值返回服务器公钥，尚未下发或无法解析时为 null
     */
    public PublicKey getPublicKey(int type) {
        if (type == TYPE_LOCAL) {
            return keyPair.getPublic();
        }
        String serverKey = SpUtils.getString("ydn_public_key");
        // Null until the key has been saved to preferences.
        if (TextUtils.isEmpty(serverKey)) {
            return null;
        }
        try {
            // DEFAULT decoding accepts text that contains line breaks.
            byte[] encoded = Base64.decode(serverKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
