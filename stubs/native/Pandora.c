/* Stand-in for the game's libPandora.so: it exports WarwolfRpgKit.setAssetMgr and keeps the
 * asset manager it is handed (a global reference) for the native code that would read the
 * game's assets through it. */
#include <jni.h>

static jobject asset_manager;

JNIEXPORT void JNICALL Java_com_ixriza_kit_WarwolfRpgKit_setAssetMgr(JNIEnv *env, jclass cls, jobject mgr)
{
    if (asset_manager != NULL) {
        (*env)->DeleteGlobalRef(env, asset_manager);
    }
    asset_manager = mgr == NULL ? NULL : (*env)->NewGlobalRef(env, mgr);
}
