/*
 * Encrypts strings with AES in CBC mode without cipher padding and returns lowercase hex, and
 * turns such hex back into plain bytes. The key comes from the value stored under gcm_regid, and
 * the IV is a fixed constant. encrypt pads the text with zero characters to a 16-byte multiple
 * itself, because NoPadding rejects other lengths. One Cipher is shared by both methods and set to
 * the right mode on every call.
 */
package com.ixmerex.iklaster.controller.utility;

import android.content.Context;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtility {
	private static final String IV = "fedcba9876543210";
	private static final char[] HEX_CHARS = new char[] {
		'0', '1', '2', '3',
		'4', '5', '6', '7',
		'8', '9', 'a', 'b',
		'c', 'd', 'e', 'f'
	};
	
    private IvParameterSpec ivspec;
    private SecretKeySpec keyspec;
    private Cipher cipher;
    
    /**
     * The stored gcm_regid must exist, or getBytes throws NullPointerException, and its byte
     * length must be 16, 24 or 32, or cipher.init later throws InvalidKeyException.
     */
    public CryptoUtility(Context context) throws Exception {
    	ivspec = new IvParameterSpec(IV.getBytes());
    	String key = new PreferenceUtility(context).get().get("gcm_regid");
        keyspec = new SecretKeySpec(key.getBytes(), "AES");
        cipher = Cipher.getInstance("AES/CBC/NoPadding");
    }
    
    public String encrypt(String clean) throws Exception {
		cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
        // Always adds 1 to 16 zeros: a 20-byte text gets 12, giving 32 bytes, and a 16-byte text
        // gets a whole extra block of 16.
        int padding = 16 - (clean.getBytes().length % 16);
        for (int i = 0; i < padding; i++)
            clean += (char)0;
		byte[] encryptedBytes = cipher.doFinal(clean.getBytes());
        char[] hexChars = new char[encryptedBytes.length * 2];
        int i = 0;
		for (byte b : encryptedBytes) {
			// The mask and unsigned shift handle negative bytes: -1 is 0xff, so both nibbles are
			// 15 and give "ff"; 0x3c gives "3c".
			hexChars[i * 2]     = HEX_CHARS[(b & 0xf0) >>> 4];
			hexChars[(i * 2)+1] = HEX_CHARS[b & 0x0f];
			i++;
		}
        return new String(hexChars);
    }
    
    public byte[] decrypt(String encrypted) throws Exception {
    	// Each pair of hex digits becomes one byte, so "0aff" becomes 10 and -1.
    	byte[] encryptedBytes = new byte[encrypted.length()/2];
		for (int i = 0; i < encryptedBytes.length; i++)
			encryptedBytes[i] = (byte)Integer.parseInt(encrypted.substring(i * 2, (i * 2)+2), 16);
		cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
		byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
		if (decryptedBytes.length > 0) {
			int padding = 0;
			for (int i = decryptedBytes.length - 1; i >= 0; i--) {
				if (decryptedBytes[i] == 0)
					padding++;
			}
	        if (padding > 0) {
	        	byte[] temp = new byte[decryptedBytes.length - padding];
	        	System.arraycopy(decryptedBytes, 0, temp, 0, decryptedBytes.length - padding);
	    		decryptedBytes = temp;
	        }
		}
		return decryptedBytes;
    }
}
