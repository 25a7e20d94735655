/*
 * Hashes a string's UTF-8 bytes with Guava's MD5 and returns the digest as 32 lowercase hex
 * characters.
 */
package com.fentevio.appMain.utils;

import com.google.common.base.Charsets;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

public class MD5Hash {
	
	public static String getHash(String password) {
		HashFunction hf = Hashing.md5();
	    HashCode hc = hf.newHasher().putString(password, Charsets.UTF_8).hash();
	    return hc.toString();//produces the StringHex
	}
}
