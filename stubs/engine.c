/*
 * Stand-in for the game's native engine (the engine is not rebuilt here): the JNI library that
 * GameActivity loads. Each native method that the Java side calls back prints one line with the
 * call and its arguments, on stderr so that it never mixes with a test runner's own stdout.
 */
#include <jni.h>
#include <stdio.h>

#define BRIDGE(name) JNICALL Java_com_ea_easquared_SupersonicAndroidBridge_##name

/* Prints a call whose arguments are a number and a string, in the order the method takes them. */
static void print_with_string(JNIEnv *env, const char *call, jint number, jstring text, int string_first)
{
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    if (string_first)
        fprintf(stderr, "engine: %s(\"%s\", %d)\n", call, chars ? chars : "(null)", (int) number);
    else
        fprintf(stderr, "engine: %s(%d, \"%s\")\n", call, (int) number, chars ? chars : "(null)");
    fflush(stderr);
    if (chars)
        (*env)->ReleaseStringUTFChars(env, text, chars);
}

static void print_call(const char *call, const char *arguments)
{
    fprintf(stderr, "engine: %s(%s)\n", call, arguments);
    fflush(stderr);
}

static const char *boolean_text(jboolean value)
{
    return value ? "true" : "false";
}

JNIEXPORT void BRIDGE(nativeGetOfferwallCreditsFail)(JNIEnv *env, jclass cls, jint code, jstring message)
{
    print_with_string(env, "nativeGetOfferwallCreditsFail", code, message, 0);
}

JNIEXPORT void BRIDGE(nativeOfferwallAdCredited)(JNIEnv *env, jclass cls, jint credits, jint total, jboolean flag)
{
    fprintf(stderr, "engine: nativeOfferwallAdCredited(%d, %d, %s)\n", (int) credits, (int) total, boolean_text(flag));
    fflush(stderr);
}

JNIEXPORT void BRIDGE(nativeOfferwallAvailabilityChanged)(JNIEnv *env, jclass cls, jboolean available)
{
    print_call("nativeOfferwallAvailabilityChanged", boolean_text(available));
}

JNIEXPORT void BRIDGE(nativeOfferwallClosed)(JNIEnv *env, jclass cls)
{
    print_call("nativeOfferwallClosed", "");
}

JNIEXPORT void BRIDGE(nativeOfferwallOpened)(JNIEnv *env, jclass cls)
{
    print_call("nativeOfferwallOpened", "");
}

JNIEXPORT void BRIDGE(nativeOfferwallShowFail)(JNIEnv *env, jclass cls, jint code, jstring message)
{
    print_with_string(env, "nativeOfferwallShowFail", code, message, 0);
}

JNIEXPORT void BRIDGE(nativeRewardedVideoAdClosed)(JNIEnv *env, jclass cls)
{
    print_call("nativeRewardedVideoAdClosed", "");
}

JNIEXPORT void BRIDGE(nativeRewardedVideoAdOpened)(JNIEnv *env, jclass cls)
{
    print_call("nativeRewardedVideoAdOpened", "");
}

JNIEXPORT void BRIDGE(nativeRewardedVideoAdRewarded)(JNIEnv *env, jclass cls, jstring rewardName, jint rewardAmount)
{
    print_with_string(env, "nativeRewardedVideoAdRewarded", rewardAmount, rewardName, 1);
}

JNIEXPORT void BRIDGE(nativeRewardedVideoShowFail)(JNIEnv *env, jclass cls, jint code, jstring message)
{
    print_with_string(env, "nativeRewardedVideoShowFail", code, message, 0);
}

JNIEXPORT void BRIDGE(nativeVideoAvailabilityChanged)(JNIEnv *env, jclass cls, jboolean available)
{
    print_call("nativeVideoAvailabilityChanged", boolean_text(available));
}

JNIEXPORT void BRIDGE(nativeVideoEnd)(JNIEnv *env, jclass cls)
{
    print_call("nativeVideoEnd", "");
}

JNIEXPORT void BRIDGE(nativeVideoStart)(JNIEnv *env, jclass cls)
{
    print_call("nativeVideoStart", "");
}

JNIEXPORT void JNICALL Java_com_ea_nimble_NimbleAndroidGoogleServiceImpl_notifyStateChange(JNIEnv *env, jobject service)
{
    print_call("notifyStateChange", "");
}
