/*
 * Replacement for the native ApkPatchLibrary (not served by any registry): PatchUtils.patch
 * merges an old APK and a bsdiff patch into a new APK by running Debian's bspatch.
 * Returns bspatch's exit status (0 = merged), or -1 when it cannot be run.
 */
#include <jni.h>
#include <sys/wait.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_com_xc_market_jni_PatchUtils_patch(JNIEnv *env, jclass cls,
        jstring oldPath, jstring newPath, jstring patchPath) {
    const char *oldFile = (*env)->GetStringUTFChars(env, oldPath, NULL);
    const char *newFile = (*env)->GetStringUTFChars(env, newPath, NULL);
    const char *patchFile = (*env)->GetStringUTFChars(env, patchPath, NULL);
    int status = -1;
    pid_t pid = fork();
    if (pid == 0) {
        execlp("bspatch", "bspatch", oldFile, newFile, patchFile, (char *) NULL);
        _exit(127);
    }
    if (pid > 0 && waitpid(pid, &status, 0) == pid && WIFEXITED(status) && WEXITSTATUS(status) != 127) {
        status = WEXITSTATUS(status);
    } else {
        status = -1;
    }
    (*env)->ReleaseStringUTFChars(env, oldPath, oldFile);
    (*env)->ReleaseStringUTFChars(env, newPath, newFile);
    (*env)->ReleaseStringUTFChars(env, patchPath, patchFile);
    return status;
}
