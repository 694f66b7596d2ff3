package ru.rendano;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stands for the game: the host Activity, which starts the overlay and does no more.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Initialization.start(this);
    }
}
