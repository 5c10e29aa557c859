/*
 * Returns the MD5 string of a random integer in [0, seed). A seed of zero or less makes nextInt
 * throw.
 */
package com.java.common.service.utils;

import com.java.common.service.MD5EncryptService;

import java.util.Random;

/**
 * 随机数的服务类
 */
public class RandomService {

	public String makeRandomMd5(int seed) {
		Random rand = new Random();
		String randNum = String.valueOf(rand.nextInt(seed));
		
		MD5EncryptService md5 = new MD5EncryptService();
		return md5.StringToMD5(randNum);
	}
}
