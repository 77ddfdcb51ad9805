package unnamed;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the keyboard's input with the key the view is given: triple DES, ECB, PKCS5 padding,
 * so one typed character gives one 8-byte block (16 hex characters).
 */
public class CipherUtils {

	private static final String ALGORITHM = "DESede";

	public static byte[] encrypt(byte[] data, String key) throws CryptoException {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(key), ALGORITHM));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new CryptoException("加密失败", e);
		}
	}

	/** The key's UTF-8 bytes repeated to the 24 bytes triple DES needs. */
	private static byte[] keyBytes(String key) throws CryptoException {
		byte[] src = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
		if (src.length == 0) {
			throw new CryptoException("密钥为空", null);
		}
		byte[] out = new byte[24];
		for (int i = 0; i < out.length; i++) {
			out[i] = src[i % src.length];
		}
		return out;
	}
}
