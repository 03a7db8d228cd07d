/*
 * Hashes a file with MD5 by streaming it and compares the hex digest with an expected string.
 */
package com.xc.market.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * 文件的MD5值是否与md5相同（不区分大小写），文件不存在时返回false
     */
    public static boolean checkMd5(String filePath, String md5) {
        File file = new File(filePath);
        // Checked first, so a missing path, a directory or a null md5 returns false without
        // opening anything.
        if (!file.isFile() || md5 == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads 8 KB at a time, so large files are hashed without loading them whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 keeps the digest positive and %032x restores leading zeros BigInteger
            // drops, so a digest starting with byte 0x0a gives "0a..." in 32 characters.
            String hex = String.format("%032x", new BigInteger(1, digest.digest()));
            return hex.equalsIgnoreCase(md5);
        } catch (IOException | NoSuchAlgorithmException e) {
            // A read failure counts as a mismatch.
            return false;
        }
    }
}
