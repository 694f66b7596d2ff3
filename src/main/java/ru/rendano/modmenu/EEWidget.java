package ru.rendano.modmenu;

/**
 * One entry of the feature list. Type 0 is a switch, 1 a seek bar and 2 a check box; entries
 * without a type (Category, Toggle) keep -1 and are not shown.
 */
public class EEWidget {
    public String name;
    public int featureId, type = -1, minimumValue, maximumValue, progress;
    public boolean enabled;
}
