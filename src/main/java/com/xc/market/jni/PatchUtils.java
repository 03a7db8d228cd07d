/*
 * Native routine that builds a new file from an old file and a patch.
 */
package com.xc.market.jni;

public class PatchUtils {

    public static native int patch(String old_file_path, String new_file_path, String patch_file_path);

}
