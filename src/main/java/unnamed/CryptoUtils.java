package unnamed;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密与解密工具类
 *
 */
public class CryptoUtils {
	private static final String HEX_DIGITS = "0123456789ABCDEF";
	
	/**
	 * 采用AES128位算法进行加密
	 * @param password 密码
	 * @param content 内容
	 * @return 加密后的内容
	 */
	public static String encryptAes(String password, String content) {
		if ("".equals(password) || "".equals(content)) {
			return "";
		}
		try {
			byte[] enCodeFormat = generateAesKey(password.getBytes());
			byte[] result = aesEncrypt(enCodeFormat, content.getBytes());
			return CryptoUtils.bytesToHex(result);// 加密
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 采用AES128位算法进行解密
	 * @param password 密码
	 * @param content 需要解密的内容
	 * @return 解密后的内容
	 */
	public static String decryptAes(String password, String content) {
		if ("".equals(password) || "".equals(content)) {
			return "";
		}
		try {
			byte[] enCodeFormat = generateAesKey(password.getBytes());
			byte[] result = aesDecrypt(enCodeFormat, CryptoUtils.hexToBytes(content));
			return new String(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 生成密钥：AES128位算法
	 * @param seed 种子
	 * @return 密钥
	 * @throws Exception
	 */
	private static byte[] generateAesKey(byte[] seed) throws Exception{
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
		sr.setSeed(seed);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		return skey.getEncoded();
	}
	
	
	/**
	 * AES加密
	 * @param skeyBytes 密钥
	 * @param content 需要加密的内容
	 * @return
	 * @throws Exception
	 */
	private static byte[] aesEncrypt(byte[] skeyBytes, byte[] content) throws Exception{
		SecretKeySpec skeySpec = new SecretKeySpec(skeyBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES");// 创建密码器
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);// 初始化
		return cipher.doFinal(content);
	}
	
	/**
	 * AES解密
	 * @param skeyBytes 密钥
	 * @param content 需要解密的内容
	 * @return
	 * @throws Exception
	 */
	private static byte[] aesDecrypt(byte[] skeyBytes, byte[] content) throws Exception{
		SecretKeySpec skeySpec = new SecretKeySpec(skeyBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES");// 创建密码器
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);// 初始化
		return cipher.doFinal(content);
	}
	
	
	/**
	 * 将字符串转换成16进制
	 * @param src
	 * @return
	 */
	public static String toHex(String src) {
		return bytesToHex(src.getBytes());
	}
	
	/**
	 * 将16进制转换成字符串
	 * @param src
	 * @return
	 */
	public static String hexToString(String src) {
		byte[] b = hexToBytes(src);
		return new String(b);
	}
	
	/**
	 * 从16进制到byte字节转换
	 * @param hexString
	 * @return
	 */
	public static byte[] hexToBytes(String hexString) {
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
		{
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
		}
		return result;
	}
	
	/**
	 * 将字节（byte）转换成16进制
	 * @param b
	 * @return
	 */
	public static String bytesToHex(byte[] b) {
		if (b == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
		appendHexByte(sb, b[i]);
		}
		return sb.toString();
	}
	
	/**
	 * Append a one-byte number to a stringbuffer using hexidecimal notation.
	 */
	private static void appendHexByte(StringBuffer sb, byte b) {
	 sb.append(HEX_DIGITS.charAt(b >> 4 & 0x0F)).append(
	 HEX_DIGITS.charAt(b & 0x0F));
	}
	
	/**
	 * 3DES加密
	 * @param key
	 * @param src
	 * @return
	 * @throws Exception
	 */
	public static byte[] tripleDesEncrypt(byte[] key, byte[] src)throws Exception {
		// 密钥材料转换
		DESedeKeySpec dks = new DESedeKeySpec(key);
		// 实例化密钥工厂
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		// 生成密钥
		SecretKey secureKey = keyFactory.generateSecret(dks);
		// 实例化密码
		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
		// 初始化密码，加密模式
		cipher.init(Cipher.ENCRYPT_MODE, secureKey);
		// 执行密码操作，返回加密后的结果
		return cipher.doFinal(src);
	}
	
	/**
	 * 3DES解密，解密采用的key必须与加密采用的key完全一致
	 * @param key
	 * @param src
	 * @return
	 * @throws Exception
	 */
	public static byte[] tripleDesDecrypt(byte[] key, byte[] src)throws Exception {
	    // 密钥材料转换
	    DESedeKeySpec dks = new DESedeKeySpec(key);
	    // 实例化密钥工厂
	    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
	    // 生成密钥
	    SecretKey secureKey = keyFactory.generateSecret(dks);
	    
	    Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
	    cipher.init(Cipher.DECRYPT_MODE, secureKey);
	    // 执行密码操作，返回解密后的结果
	    return cipher.doFinal(src);
	}

}
