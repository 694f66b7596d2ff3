/*
 * Robolectric tests that start the example host activity and drive the overlay through EEMenu's
 * static views and widget list. Each test calls start, which resets the statics that tests change,
 * builds the host and drains the main looper. Touch helpers send raw MotionEvents straight to a
 * view, and those views carry the tap and drag handling. Assertions read the shared layout params,
 * view visibility, colours and texts, and the EEWidget entries, where switch, seek bar and check
 * box state is kept. The info test also reads the intent that the host started.
 */
package ru.rendano.modmenu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.rendano.EENative;
import ru.rendano.GameActivity;
import ru.rendano.Initialization;

/**
 * Each test starts the example host, which starts the overlay. EEMenu's statics live on between
 * tests, so the start resets the ones that a test changes.
 */
@RunWith(RobolectricTestRunner.class)
public class EEMenuTest {
    /**
     * Clears the widget list so init fills it again from scratch, and sets language 1 and theme 0,
     * the values the English texts and default colours in later asserts depend on.
     */
    private static GameActivity start() {
        EEMenu.widgets.clear();
        EEMenu.selectedLanguage = 1;
        EEMenu.selectedTheme = 0;
        // setup() takes the activity through onCreate, so Initialization.start runs and the root
        // frame is added to the host's window before the test continues.
        GameActivity host = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle();
        return host;
    }

    /**
     * Runs the tasks queued on the main looper, such as spinner selection callbacks, which do not
     * fire until the looper is idled.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Down time, event time and meta state are all 0; the event goes to the view itself, not
     * through the window.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * The pointer moves by 3 and 2 pixels between down and up; the tests expect this to count as a
     * tap, not a drag.
     */
    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_UP, 103, 102);
    }

    /** Opens the menu and its settings page and lays them out, so that the spinners report their first selection. */
    private static Spinner settingsSpinner(int index) {
        // The settings button is used only after a tap has opened the menu.
        tap(EEMenu.startimage);
        EEMenu.settingsIcon.performClick();
        idle();
        // Each settings row is a LinearLayout whose second child is its spinner; index 0 is the
        // language row and index 1 the theme row.
        return (Spinner) ((LinearLayout) EEMenu.settingsView.getChildAt(index)).getChildAt(1);
    }

    /**
     * Works only for a GradientDrawable with a single colour; any other drawable makes the cast
     * fail.
     */
    private static int color(Drawable drawable) {
        return ((GradientDrawable) drawable).getColor().getDefaultColor();
    }

    @Test
    public void startShowsIconInHostWindow() {
        start();
        assertTrue(EEMenu.rootFrame.isAttachedToWindow());
        assertSame(EEMenu.startimage, EEMenu.rootFrame.getChildAt(0));
        assertEquals(48, EEMenu.startimage.getDrawable().getIntrinsicWidth());
        assertEquals(View.GONE, EEMenu.mExpanded.getVisibility());
    }

    @Test
    public void tapOnIconOpensAndClosesMenu() {
        start();
        tap(EEMenu.startimage);
        assertEquals(View.VISIBLE, EEMenu.mExpanded.getVisibility());
        assertEquals(View.VISIBLE, EEMenu.mExpandedHeader.getVisibility());
        assertEquals(View.VISIBLE, EEMenu.panelBtnsTransit.getVisibility());
        tap(EEMenu.startimage);
        assertEquals(View.GONE, EEMenu.mExpanded.getVisibility());
        assertEquals(View.GONE, EEMenu.mExpandedHeader.getVisibility());
        assertEquals(View.GONE, EEMenu.panelBtnsTransit.getVisibility());
    }

    @Test
    public void dragMovesWindowAndIsNoTapWhicheverWay() {
        start();
        // The drag is checked as a change from this start position, not as an absolute value.
        int x = Initialization.wmLayoutParams.x, y = Initialization.wmLayoutParams.y;
        touch(EEMenu.startimage, MotionEvent.ACTION_DOWN, 100, 100);
        // From (100,100) to (60,70) the window should move by -40 and -30, and the menu should
        // stay closed because the gesture was a drag.
        touch(EEMenu.startimage, MotionEvent.ACTION_MOVE, 60, 70);
        touch(EEMenu.startimage, MotionEvent.ACTION_UP, 60, 70);
        assertEquals(x - 40, Initialization.wmLayoutParams.x);
        assertEquals(y - 30, Initialization.wmLayoutParams.y);
        assertEquals(View.GONE, EEMenu.mExpanded.getVisibility());
        // Opens the menu so the header is shown; dragging it from (100,100) to (150,120) adds +50
        // and +20, giving x+10 and y-10.
        tap(EEMenu.startimage);
        touch(EEMenu.mExpandedHeader, MotionEvent.ACTION_DOWN, 100, 100);
        touch(EEMenu.mExpandedHeader, MotionEvent.ACTION_MOVE, 150, 120);
        touch(EEMenu.mExpandedHeader, MotionEvent.ACTION_UP, 150, 120);
        assertEquals(x + 10, Initialization.wmLayoutParams.x);
        assertEquals(y - 10, Initialization.wmLayoutParams.y);
        assertEquals(View.VISIBLE, EEMenu.mExpanded.getVisibility());
    }

    @Test
    public void featureListBecomesWidgetsWithIdsAndStates() {
        start();
        // Entry 0 is the Category, with no name and type -1.
        String[] names = {null, "God Mode", "No Recoil", "Speed", "Damage", "Show Enemies"};
        int[] types = {-1, 0, 0, 0, 1, 2};
        // The Category takes no id, the explicit 10 wins, and implicit ids go on without a gap.
        int[] ids = {0, 0, 1, 10, 2, 3};
        // Only No Recoil starts enabled.
        boolean[] enabled = {false, false, true, false, false, false};
        assertEquals(names.length, EEMenu.widgets.size());
        for (int i = 0; i < names.length; i++) {
            EEWidget widget = EEMenu.widgets.get(i);
            assertEquals(names[i], widget.name);
            assertEquals(types[i], widget.type);
            assertEquals(ids[i], widget.featureId);
            assertEquals(enabled[i], widget.enabled);
        }
        assertEquals(1, EEMenu.widgets.get(4).minimumValue);
        assertEquals(100, EEMenu.widgets.get(4).maximumValue);
        // The Category gets no view, so the five shown widgets plus the hint text make six
        // children, and each patches index is the widget index minus one.
        assertEquals(6, EEMenu.patches.getChildCount());
        assertTrue(((Switch) EEMenu.patches.getChildAt(1)).isChecked());
        assertEquals("Show Enemies", ((CheckBox) EEMenu.patches.getChildAt(4)).getText().toString());
        assertEquals("Hold Settings button to hide menu icon.",
                ((TextView) EEMenu.patches.getChildAt(5)).getText().toString());
    }

    @Test
    public void switchKeepsStateInWidgetAndTrackFollows() {
        start();
        // Patches child 0 is God Mode, which is widget 1.
        Switch godMode = (Switch) EEMenu.patches.getChildAt(0);
        godMode.performClick();
        assertTrue(EEMenu.widgets.get(1).enabled);
        // The track colour follows the state: TOGGLE_MOD2 when on, TOGGLE_MOD when off.
        assertEquals(EEMenu.TOGGLE_MOD2, color(godMode.getTrackDrawable()));
        godMode.performClick();
        assertFalse(EEMenu.widgets.get(1).enabled);
        assertEquals(EEMenu.TOGGLE_MOD, color(godMode.getTrackDrawable()));
    }

    @Test
    public void seekBarShowsValueAndNeverGoesUnderMinimum() {
        start();
        LinearLayout damage = (LinearLayout) EEMenu.patches.getChildAt(3);
        TextView label = (TextView) damage.getChildAt(0);
        SeekBar bar = (SeekBar) damage.getChildAt(1);
        assertEquals("Damage: 1", label.getText().toString());
        // A progress set in code still reaches the listener, which updates both the widget and the
        // label.
        bar.setProgress(40);
        assertEquals(40, EEMenu.widgets.get(4).progress);
        assertEquals("Damage: 40", label.getText().toString());
        // 0 is under Damage's minimum of 1, so the bar, the widget and the label all end at 1.
        bar.setProgress(0);
        assertEquals(1, bar.getProgress());
        assertEquals(1, EEMenu.widgets.get(4).progress);
        assertEquals("Damage: 1", label.getText().toString());
    }

    @Test
    public void checkBoxKeepsStateInWidget() {
        start();
        CheckBox showEnemies = (CheckBox) EEMenu.patches.getChildAt(4);
        showEnemies.performClick();
        assertTrue(EEMenu.widgets.get(5).enabled);
        showEnemies.performClick();
        assertFalse(EEMenu.widgets.get(5).enabled);
    }

    @Test
    public void settingsOpensAndBackReturnsToFeatures() {
        start();
        // The returned spinner is not needed; the call only opens the settings page.
        settingsSpinner(0);
        assertEquals(View.VISIBLE, EEMenu.settingsView.getVisibility());
        assertEquals(View.GONE, EEMenu.patches.getVisibility());
        // A second click on the settings button goes back to the feature list.
        EEMenu.settingsIcon.performClick();
        assertEquals(View.GONE, EEMenu.settingsView.getVisibility());
        assertEquals(View.VISIBLE, EEMenu.patches.getVisibility());
        assertEquals("Settings", EEMenu.settingsIcon.getText().toString());
    }

    @Test
    public void otherLanguageRetranslatesAndKeepsSwitchOn() {
        start();
        ((Switch) EEMenu.patches.getChildAt(0)).performClick();
        // Language 0 is Russian here; getSelection(-1) checks that the choice also reached the
        // native side.
        settingsSpinner(0).setSelection(0);
        idle();
        assertEquals(0, EENative.getSelection(-1));
        assertEquals("Бессмертие", EEMenu.widgets.get(1).name);
        // The enabled flag outlives the rebuild because it is kept in the widget, and the new
        // switch reads it back.
        assertTrue(EEMenu.widgets.get(1).enabled);
        assertTrue(((Switch) EEMenu.patches.getChildAt(0)).isChecked());
        assertEquals("Мод меню", EEMenu.title.getText().toString());
        assertEquals("Настройки", EEMenu.settingsIcon.getText().toString());
        assertEquals("Информация", EEMenu.infoIcon.getText().toString());
        assertEquals(View.GONE, EEMenu.settingsView.getVisibility());
        assertEquals(View.VISIBLE, EEMenu.patches.getVisibility());
    }

    @Test
    public void themeRecoloursAndRebuildsWithoutRetranslating() {
        start();
        Spinner theme = settingsSpinner(1);
        View oldSwitch = EEMenu.patches.getChildAt(0);
        // Theme 1 gives black text on white; the rebuild makes new views, so the old switch is not
        // reused.
        theme.setSelection(1);
        idle();
        Switch newSwitch = (Switch) EEMenu.patches.getChildAt(0);
        assertNotSame(oldSwitch, newSwitch);
        assertEquals(Color.BLACK, newSwitch.getCurrentTextColor());
        assertEquals(Color.BLACK, EEMenu.title.getCurrentTextColor());
        assertEquals(Color.WHITE, color(EEMenu.mExpanded.getBackground()));
        // The language stayed, so there is no retranslation and the settings page stays open.
        assertEquals(View.VISIBLE, EEMenu.settingsView.getVisibility());
        // Theme 2 gives a red title on a black header.
        theme.setSelection(2);
        idle();
        assertEquals(Color.RED, EEMenu.title.getCurrentTextColor());
        assertEquals(Color.BLACK, color(EEMenu.mExpandedHeader.getBackground()));
    }

    @Test
    public void infoShowsImageAndVisitOpensSite() {
        GameActivity host = start();
        // The first pass runs with language 1; the second runs after selectedLanguage is set to 0
        // and expects EEDebug.site.
        for (String site : new String[]{"modsite.example", EEDebug.site}) {
            EEMenu.infoIcon.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog's content view is an ImageView that has a drawable.
            assertNotNull(((ImageView) shadowOf(dialog).getView()).getDrawable());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://" + site, intent.getDataString());
            // Set at the end of each pass, so it only affects the next pass.
            EEMenu.selectedLanguage = 0;
        }
    }

    @Test
    public void holdSettingsHidesIconAndHoldAgainShowsIt() {
        start();
        tap(EEMenu.startimage);
        // Holding settings hides the icon by setting its alpha to 0 and closes the menu.
        EEMenu.settingsIcon.performLongClick();
        assertEquals(0f, EEMenu.startimage.getAlpha(), 0f);
        assertEquals(View.GONE, EEMenu.mExpanded.getVisibility());
        assertEquals(View.GONE, EEMenu.panelBtnsTransit.getVisibility());
        // The icon still takes the tap at alpha 0, and a second hold brings its alpha back to 1.
        tap(EEMenu.startimage);
        EEMenu.settingsIcon.performLongClick();
        assertEquals(1f, EEMenu.startimage.getAlpha(), 0f);
    }
}
