/*
 * Builds an account token by hashing the account id, a timestamp and two random longs from a
 * shared SecureRandom.
 */
package com.java.common.service.utils;

import com.java.common.service.MD5EncryptService;

import java.security.SecureRandom;

/**
 * Token服务类
 */
public class TokenService {

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 生成特定用户token
	 * 
	 */
	public String createToken(String accountId) {
        String tokenString = "";
        // 时间戳取整到秒后再加2
        long time = (System.currentTimeMillis() / 1000 * 1000) + 2;
        // Each hex long has no padding, so it is 1 to 16 characters long.
        tokenString = accountId + time + Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        return new MD5EncryptService().StringToMD5(tokenString);
	}

}
