/*
 * Stand-in for the native core. In the product this is a native library that hooks a game, which
 * cannot be had here. This one keeps the selections it is given, serves the feature list in the
 * selected language, the title, the heading and the icon, and prints each feature state it
 * receives, as the game would get it.
 */
#include <jni.h>
#include <stdio.h>

#define SLOTS 64
#define FEATURES 6

/* Both languages have the same length and order: retranslation works by index. */
static const char *featureLists[2][FEATURES] = {
    {"Category_Игрок", "TG_Бессмертие", "True_TG_Без отдачи", "10_TG_Ускорение", "SeekBar_Урон_1_100",
     "CheckBox_Показать врагов"},
    {"Category_Player", "TG_God Mode", "True_TG_No Recoil", "10_TG_Speed", "SeekBar_Damage_1_100",
     "CheckBox_Show Enemies"},
};

/* A plain orange disc, 48 x 48 PNG. */
static const char *icon = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAAlElEQVR42u3awQ2AMAwEQfdfAd2GAhACgnF8x0bKf+cZOxGciLHFmLmy4cshWeHlkK/CSyBV8emI6vBUyOr4V4gu8dMIaUC3+EeIrvG3EdKA7vGXCGmASvwpQhqgFn9AAAAAAAAAAAAAABAG8B7gVcabmLkQ0zn7+ej/xuvyCw6LFZPFks9mzWqx6Lb5amDz2aPD2QH2ilZ44Uof5QAAAABJRU5ErkJggg==";

/* Selections by number: -1 language (0 Russian, 1 English), -2 theme (0 Dark, 1 Light, 2 Black). */
static int selectionKeys[SLOTS] = {-1, -2}, selectionValues[SLOTS] = {1, 0}, selectionCount = 2;

/* The selection slot of key, taken anew when it is not there yet (the last one when all are taken). */
static int slot(int key) {
    int i = 0;
    while (i < selectionCount && selectionKeys[i] != key)
        i++;
    if (i == selectionCount && selectionCount < SLOTS)
        selectionKeys[selectionCount++] = key;
    return i < SLOTS ? i : SLOTS - 1;
}

JNIEXPORT void JNICALL Java_ru_rendano_EENative_setSelection(JNIEnv *env, jclass cls, jint featureNum, jint selection) {
    selectionValues[slot(featureNum)] = selection;
}

JNIEXPORT jint JNICALL Java_ru_rendano_EENative_getSelection(JNIEnv *env, jclass cls, jint featureNum) {
    return selectionValues[slot(featureNum)];
}

JNIEXPORT void JNICALL Java_ru_rendano_EENative_setFeatureState(JNIEnv *env, jclass cls, jint featureNum, jboolean enabled, jint value) {
    fprintf(stderr, "feature %d: %s, value %d\n", featureNum, enabled ? "on" : "off", value);
}

JNIEXPORT jstring JNICALL Java_ru_rendano_modmenu_EEMenu_Icon(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, icon);
}

JNIEXPORT jstring JNICALL Java_ru_rendano_modmenu_EEMenu_Title(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "<b>Mod Menu</b>");
}

JNIEXPORT jstring JNICALL Java_ru_rendano_modmenu_EEMenu_Heading(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "<i>Features</i>");
}

JNIEXPORT jobjectArray JNICALL Java_ru_rendano_modmenu_EEMenu_getFeatureList(JNIEnv *env, jclass cls) {
    const char **list = featureLists[selectionValues[slot(-1)] == 0 ? 0 : 1];
    jobjectArray features = (*env)->NewObjectArray(env, FEATURES, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < FEATURES; i++)
        (*env)->SetObjectArrayElement(env, features, i, (*env)->NewStringUTF(env, list[i]));
    return features;
}
