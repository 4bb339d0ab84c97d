package com.galtevia.parser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names the cached file of a downloaded image after its URL (the MD5 of the URL, in hex).
 */
public final class FileNameUtil {
	public static String fromUrl(String url) {
		try {
			// UTF-8 makes the same URL give the same name on every device.
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
			// %032x keeps leading zeros, so every name is exactly 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must offer MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
