/*
 * Stand-in for the native library "joypushservice" (libjoypushservice.so) that NdkHelper loads and
 * that PushSignature's calcSig lives in; the real one is not in the tree and no registry serves it.
 * initNdk and registerJNI do nothing; calcSig signs the signature base string with a plain 64-bit
 * FNV-1a hash, as 16 hex digits, which the stand-in push server (stubs/server/standin/Push.java)
 * checks. The build compiles it with the machine's gcc into target/native.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>

JNIEXPORT void JNICALL
Java_com_taobao_joylabs_joypushservice_utils_NdkHelper_initNdk(JNIEnv *env, jobject self, jobject context)
{
}

JNIEXPORT void JNICALL
Java_com_taobao_joylabs_joypushservice_utils_NdkHelper_registerJNI(JNIEnv *env, jobject self, jobject object,
		jint instance)
{
}

JNIEXPORT jstring JNICALL
Java_com_taobao_joylabs_joypushservice_utils_PushSignature_calcSig(JNIEnv *env, jobject self, jbyteArray data)
{
	uint64_t hash = 0xcbf29ce484222325ULL;
	jsize length = (*env)->GetArrayLength(env, data);
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	char hex[17];

	for (jsize i = 0; i < length; i++) {
		hash ^= (uint8_t) bytes[i];
		hash *= 0x100000001b3ULL;
	}
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	snprintf(hex, sizeof hex, "%016llx", (unsigned long long) hash);
	return (*env)->NewStringUTF(env, hex);
}
