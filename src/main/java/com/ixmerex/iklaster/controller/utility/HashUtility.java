package com.ixmerex.iklaster.controller.utility;

import java.security.MessageDigest;

public class HashUtility {
	/**
	 * Lowercase hex of the MD5 digest of text's UTF-8 bytes, 32 characters long.
	 */
	public String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest)
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
