package ru.rendano.modmenu;

public class EEDebug {
    /**
     * The site that the Russian about text names and that Visit opens in Russian.
     */
    static String site = "ru.modsite.example";
}
