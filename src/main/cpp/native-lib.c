/*
 * native-lib: the content server's endpoints. Each stringFromGetX() answers the base URL, taken
 * from the environment variable CONTENT_SERVER (default http://127.0.0.1), plus a path of its own.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jstring endpoint(JNIEnv *env, const char *path) {
    char url[1024];
    const char *base = getenv("CONTENT_SERVER");
    snprintf(url, sizeof url, "%s%s", base && *base ? base : "http://127.0.0.1", path);
    return (*env)->NewStringUTF(env, url);
}

#define ENDPOINT(cls, name, path) \
    JNIEXPORT jstring JNICALL Java_welbevex_birthdayphotoeditor_photo_frame_##cls##_##name(JNIEnv *env, jobject thiz) { \
        return endpoint(env, path); \
    }

ENDPOINT(TapToStartActivity, stringFromGetAllAds, "/ads/all")
ENDPOINT(TapToStartActivity, stringFromGetExitAds, "/ads/exit")
ENDPOINT(TapToStartActivity, stringFromGetUpDownCount, "/ads/count")
ENDPOINT(SecondActivity, stringFromGetframe, "/images/frame")
ENDPOINT(Advance_1PhotoEditorActivity, stringFromGetstickers, "/images/sticker")
ENDPOINT(MybgActivity, stringFromGetbackground, "/images/background")
ENDPOINT(CardFirstActivity, stringFromGetcard, "/images/card")
ENDPOINT(CakeFirstActivity, stringFromGetcake, "/images/cake")
