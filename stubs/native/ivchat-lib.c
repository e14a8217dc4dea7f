/*
 * Stand-in for the native libraries that UnityActivity loads (ivchat-lib). On a device, Unity's
 * native render plug-in starts its GL side in nativeInit and ends it in nativeRelease; here there
 * is no render plug-in, so these JNI entry points do nothing and only let the threads run on.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_org_zendanex_droid_demo_TextureThread_nativeInit(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_org_zendanex_droid_demo_TextureThread_nativeRelease(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_org_zendanex_droid_demo_TexSubImageThread_nativeInit(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_org_zendanex_droid_demo_TexSubImageThread_nativeRelease(JNIEnv *env, jobject self) {}
