/* Stand-in for the four Cocos2d-x game libraries (libcocos2dfish, libcocos2dweight, libcocos2dfly, libcocos2dcpp):
 * a game engine is not rebuilt. This holds only the natives that com.rennetec.iball.jni.JniHelper declares, each
 * keeping what it was given, so that the game activities load and run. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static char *user_info[4]; /* userId, nick, token, limit */
static jint pressure;
static jboolean ble_connected;

static void keep(JNIEnv *env, int i, jstring s)
{
	free(user_info[i]);
	user_info[i] = NULL;
	if (s != NULL) {
		const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
		user_info[i] = strdup(chars);
		(*env)->ReleaseStringUTFChars(env, s, chars);
	}
}

JNIEXPORT void JNICALL Java_com_rennetec_iball_jni_JniHelper_toUserInfo4Game(JNIEnv *env, jclass cls,
		jstring userId, jstring nick, jstring token, jstring limit)
{
	keep(env, 0, userId);
	keep(env, 1, nick);
	keep(env, 2, token);
	keep(env, 3, limit);
}

JNIEXPORT void JNICALL Java_com_rennetec_iball_jni_JniHelper_pressureInput(JNIEnv *env, jclass cls, jint value)
{
	pressure = value;
}

JNIEXPORT void JNICALL Java_com_rennetec_iball_jni_JniHelper_connectState(JNIEnv *env, jclass cls, jboolean isBleConnected)
{
	ble_connected = isBleConnected;
}
