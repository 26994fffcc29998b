/*
 * Stand-in for the maker's native library MakSekure (not here), loaded by LoadMakSekure.
 * xsdjzfrop() gives the key that our placeholder art in src/main/assets is encrypted with;
 * MitAdsService() gives the ad server's base URL, ending in /, from the setting
 * MAKSEKURE_ADS_URL (an environment variable), by default the ad server stand-in on this machine.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_comida_clock_wallpaper_galaxy_MitUtils_LoadMakSekure_xsdjzfrop(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "PlaceholderArt16");
}

JNIEXPORT jstring JNICALL
Java_comida_clock_wallpaper_galaxy_MitUtils_LoadMakSekure_MitAdsService(JNIEnv *env, jobject self)
{
    const char *url = getenv("MAKSEKURE_ADS_URL");
    return (*env)->NewStringUTF(env, url != NULL ? url : "http://localhost:8089/");
}
