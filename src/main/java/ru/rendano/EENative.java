package ru.rendano;

/**
 * The bridge to the native core. Negative feature numbers are menu settings: -1 language, -2 theme.
 */
public class EENative {
    public static native void setSelection(int featureNum, int selection);

    public static native int getSelection(int featureNum);

    public static native void setFeatureState(int featureNum, boolean enabled, int value);
}
