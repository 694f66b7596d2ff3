/*
 * Builds and runs a floating overlay menu: a draggable icon that expands into a header, a
 * scrolling body of feature widgets or settings, and a row of Settings and Info buttons. Native
 * methods supply the icon image, the title, the heading and a list of feature spec strings.
 * featureList parses those strings into EEWidget records, and rebuildWidgets turns the records
 * into switches, seek bars and check boxes whose listeners write state back to EENative. Language
 * and theme live in native selection slots -1 and -2 and are mirrored into selectedLanguage and
 * selectedTheme; each change rebuilds the widget views so that labels and colors follow. All state
 * is static, and init must run first, after Initialization.activityCtx is set, because dp and the
 * widget builders read that context.
 */
package ru.rendano.modmenu;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import ru.rendano.EENative;
import ru.rendano.Initialization;

public class EEMenu {
    
    /**
     * selectedLanguage 1 picks the English strings and 0 the Russian ones. It is overwritten from
     * native slot -1 by the language spinner and by the settings back button.
     */
    public static int selectedLanguage = 1, totalLanguages = 2;
    public static int selectedTheme; // 0 : Dark, 1: Light, 2: Black
    /**
     * Cleared by enforceTranslate; the settings back handler checks it before making that call.
     */
    static boolean enforceUpdateLanguageTabOnSettingsBack = false;
    static TextView title, infoIcon;
    private static TextView heading;
    public static TextView settingsIcon;
    /**
     * Views are created by init and reached statically from listeners. patches holds the feature
     * widgets and settingsView holds the spinners; both sit in mainViewTransit, and the Settings
     * button keeps only one of them visible.
     */
    static LinearLayout mExpandedHeader,mainViewTransit,settingsView,mExpanded, panelBtnsTransit, panelBtnSettings, panelBtnInfo, patches;
    static RelativeLayout mCollapsed;
    public static LinearLayout rootFrame, MenuContainer;
    public static ImageView startimage;
    static WindowManager.LayoutParams params;
    /**
     * Holds one record per feature spec entry, in getFeatureList order, including entries that
     * produce no view. Retranslation edits the records by index, so the order of entries must stay
     * the same across calls.
     */
    public static List<EEWidget> widgets = new LinkedList<EEWidget>();
    /**
     * Fixed ARGB colors parsed once at class load; in each #AARRGGBB string the alpha comes first.
     */
    static int TEXT_COLOR = Color.parseColor("#a482cafd"), TEXT_COLOR_2 = Color.parseColor("#ff000000"),
            TEXT_COLOR_3 = Color.parseColor("#dfe5e5ff"), TOGGLE_MOD = Color.parseColor("#e3656566"),
            TOGGLE_MOD2 = Color.parseColor("#ff6f79d5"), BTN_COLOR = Color.parseColor("#1C262D"),
            MENU_BG_COLOR = Color.parseColor("#ff001f24"), MENU_FEATURE_BG_COLOR = Color.parseColor("#DD141C22"),
            CategoryBG = Color.parseColor("#2F3D4C"), SeekBarColor = Color.parseColor("#80CBC4"),
            SeekBarProgressColor = Color.parseColor("#80CBC4"), CheckBoxColor = Color.parseColor("#80CBC4");
    static float MENU_CORNER = 1f;
    static Switch toggleSwitch;
    private static boolean IsIconVisible, EnableGradient,fontOnDark;
    private static ValueAnimator animator;
    static GradientDrawable gdMenuBody, gdAnimation = new GradientDrawable();
    /**
     * Menu width in design units; dp scales it by density, and half of it sizes the Settings
     * button.
     */
    private static final int MENU_SIZE = 900;
    /**
     * panelsColor fills the header, body and button backgrounds, and updateTheme replaces it for
     * each theme.
     */
    private static int panelsColor = Color.parseColor("#ff54545b"),AnimDarkStart,AnimDarkEnd;
    /**
     * start and end are read on every animation frame and hold 0 until updateTheme assigns a
     * theme's pair.
     */
    public static int end=AnimDarkEnd,start=AnimDarkStart;
    /**
     * Returns the icon image as Base64 text, which init decodes into the start icon's bitmap.
     */
    static native String Icon();

    /**
     * Title and Heading return HTML that init renders through Html.fromHtml; updateLanguage later
     * replaces the title with plain localized text.
     */
    static native String Title();

    static native String Heading();

    /**
     * Each entry is an underscore-separated spec: an optional True_ marker, an optional numeric
     * id, a widget kind, then the arguments for that kind.
     */
    static native String[] getFeatureList();
    /**
     * Only clears the flag; nothing is re-fetched or rebuilt here.
     */
    static void enforceTranslate() {
        enforceUpdateLanguageTabOnSettingsBack = false;
    }
    /**
     * Appends one view for each record of type 0, 1 or 2 and skips records of any other type. The
     * caller must clear the layout first, or the views pile up.
     */
    public static void rebuildWidgets(List<EEWidget> widgetsListTarget, LinearLayout view) {
            for (int i = 0,length = widgetsListTarget.size(); i < length; i++) {
                EEWidget currentWidget = widgetsListTarget.get(i);
                // Views are recreated from the record fields each time, so state survives a
                // rebuild only through the record that the listeners write to.
                if (currentWidget.type == 0) {
                    view.addView(EEMenu.Toggle(currentWidget, currentWidget.featureId, currentWidget.name, currentWidget.enabled));
                } else if (currentWidget.type == 1) {
                    view.addView(SeekBar(currentWidget,currentWidget.featureId, currentWidget.name,currentWidget.minimumValue,currentWidget.maximumValue,currentWidget.progress));
                } else if (currentWidget.type == 2) {
                    view.addView(EEMenu.CheckBox(currentWidget, currentWidget.featureId, currentWidget.name, currentWidget.enabled));
                }
            }
        // The hint is appended even for an empty list, so patches is never empty after a rebuild.
        view.addView(EEMenu.MenuInfo(EEMenu.selectedLanguage == 1 ? "Hold Settings button to hide menu icon." : "Зажмите кнопку Настройки, чтобы скрыть иконку меню."));
    }
    /**
     * Writes the language to native slot -1 first, then re-reads and reparses the feature list.
     * With retranslation true the existing records are edited in place, so toggle states and seek
     * bar progress survive.
     */
    public static void updateLanguage(boolean retranslation) {
        EENative.setSelection(-1, EEMenu.selectedLanguage);
        // featureList clears patches before parsing, so the rebuild below starts from an empty
        // layout.
        EEMenu.featureList(EEMenu.getFeatureList(), EEMenu.widgets, EEMenu.patches, retranslation);
        EEMenu.rebuildWidgets(EEMenu.widgets, EEMenu.patches);
        EEMenu.title.setText(EEMenu.selectedLanguage == 1 ? "Mod Menu" : "Мод меню");
            // If settings is open, it is closed and the feature list is shown again. updatePanel
            // then relabels both buttons and reinstalls the listener that opens settings.
            if (EEMenu.settingsView.getVisibility() == View.VISIBLE) {
                settingsView.setVisibility(View.GONE);
                EEMenu.patches.setVisibility(View.VISIBLE);
                updatePanel();
            }
    }
    /**
     * The order matters. Every view must exist before updatePanel and updateTheme, because those
     * methods touch infoIcon, settingsIcon, patches and the button panels. Widgets are built by
     * updateLanguage only after the frame is assembled, and initialization is reported finished
     * last. A null activity leaves everything unbuilt.
     */
    public static void init(Activity activity) {
        if (activity == null) return;
        EEMenu.rootFrame = new LinearLayout(activity);
        EEMenu.rootFrame.setOrientation(LinearLayout.VERTICAL);
        EEMenu.startimage = new ImageView(activity);
        EEMenu.startimage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The icon is 56 dp at real display density, unlike the dp() helper.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56.0f, activity.getResources().getDisplayMetrics());
        EEMenu.startimage.getLayoutParams().height = iconSize;
        EEMenu.startimage.getLayoutParams().width = iconSize;
        EEMenu.startimage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The native Base64 text is decoded to bytes and then to a bitmap; bytes that are not a
        // valid image yield a null bitmap.
        byte[] decodedIcon = Base64.decode(EEMenu.Icon(), Base64.DEFAULT);
        EEMenu.startimage.setImageBitmap(BitmapFactory.decodeByteArray(decodedIcon, 0, decodedIcon.length));
        // The icon gets its own drag listener instance, separate from the header's, and each one
        // tracks its own drag.
        EEMenu.startimage.setOnTouchListener(onTouchListener());
        IsIconVisible = true;
        EEMenu.MenuContainer = new LinearLayout(activity);
            EEMenu.MenuContainer.setOrientation(LinearLayout.VERTICAL);
        EEMenu.mExpandedHeader = new LinearLayout(activity);
        // The menu starts collapsed: the header, the body and the button row are GONE, and only
        // the icon shows.
        EEMenu.mExpandedHeader.setVisibility(View.GONE);
            mExpandedHeader.setBackgroundColor(MENU_BG_COLOR);
        EEMenu.mExpandedHeader.setOrientation(LinearLayout.VERTICAL);
        EEMenu.mExpandedHeader.setPadding(20, 1, 20, 1);
        EEMenu.mExpandedHeader.setLayoutParams(new LinearLayout.LayoutParams(dp(MENU_SIZE), ViewGroup.LayoutParams.WRAP_CONTENT));
        EEMenu.title = new TextView(activity);
        title.setText(Html.fromHtml(EEMenu.Title()));
        title.setTextColor(TEXT_COLOR);
        title.setTextSize(dp(24));
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        EEMenu.heading = new TextView(activity);
        EEMenu.heading.setText(Html.fromHtml(EEMenu.Heading()));
        EEMenu.heading.setTextColor(TEXT_COLOR);
        EEMenu.heading.setTextSize(dp(20));
        EEMenu.heading.setGravity(Gravity.CENTER);
        mExpandedHeader.addView(title);
        mExpandedHeader.addView(heading);
        EEMenu.mExpanded = new LinearLayout(activity);
        EEMenu.mExpandedHeader.setOnTouchListener(onTouchListener());
        EEMenu.mExpanded.setVisibility(View.GONE);
            EEMenu.mExpanded.setBackgroundColor(MENU_BG_COLOR);
        EEMenu.mExpanded.setOrientation(LinearLayout.VERTICAL);
        EEMenu.mExpanded.setPadding(20, 1, 20, 1);
        EEMenu.mExpanded.setLayoutParams(new LinearLayout.LayoutParams(dp(MENU_SIZE), dp(452)));
        // The cast works because the params just set are LinearLayout.LayoutParams, which extend
        // MarginLayoutParams; the margin must be set after setLayoutParams.
        ViewGroup.MarginLayoutParams MenuMargin = (ViewGroup.MarginLayoutParams) EEMenu.mExpanded.getLayoutParams();
        MenuMargin.topMargin = EEMenu.convertDipToPixels(5);
        ScrollView sv = new ScrollView(activity);
        sv.setPadding(0, 20, 0, 0);
        EEMenu.patches = new LinearLayout(activity);
            patches.setOrientation(LinearLayout.VERTICAL);
            patches.setVisibility(View.VISIBLE);
        EEMenu.settingsView = new LinearLayout(activity);
        settingsView.setVisibility(View.GONE);
        settingsView.setOrientation(LinearLayout.VERTICAL);
        // settingsView must exist before this call, because setupSettingsLayout adds its spinners
        // straight into it.
        setupSettingsLayout();
        mainViewTransit = new LinearLayout(activity);
        mainViewTransit.setOrientation(LinearLayout.VERTICAL);
        // patches and settingsView share one scroll container, so a long settings list scrolls the
        // same way as the features.
        mainViewTransit.addView(patches);
        mainViewTransit.addView(settingsView);
        sv.addView(mainViewTransit);
        EEMenu.mExpanded.addView(sv);
        //Settings Button Start
        panelBtnsTransit = new LinearLayout(activity);
        // The button row starts hidden together with the body and is shown by a tap on the icon.
        panelBtnsTransit.setVisibility(View.GONE);
        panelBtnsTransit.setBackgroundColor(Color.TRANSPARENT);
        panelBtnsTransit.setOrientation(LinearLayout.HORIZONTAL);
        panelBtnsTransit.setLayoutParams(new LinearLayout.LayoutParams(dp(MENU_SIZE),dp(137)));
        panelBtnSettings = new LinearLayout(activity);
        panelBtnSettings.setVisibility(View.VISIBLE);
        panelBtnSettings.setBackgroundColor(MENU_BG_COLOR);
        panelBtnSettings.setOrientation(LinearLayout.HORIZONTAL);
        settingsIcon = new TextView(activity);
        settingsIcon.setTextSize(15);
        settingsIcon.setTextColor(TEXT_COLOR);
        settingsIcon.setGravity(Gravity.CENTER);
        settingsIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panelBtnSettings.addView(settingsIcon);
        panelBtnSettings.setLayoutParams(new LinearLayout.LayoutParams(dp(MENU_SIZE/2),dp(96)));
        settingsIcon.setTextColor(TEXT_COLOR);
        panelBtnInfo = new LinearLayout(activity);
        panelBtnInfo.setVisibility(View.VISIBLE);
        panelBtnInfo.setBackgroundColor(MENU_BG_COLOR);
        panelBtnInfo.setOrientation(LinearLayout.HORIZONTAL);
        panelBtnInfo.setLayoutParams(new LinearLayout.LayoutParams(dp(444),dp(96)));
        infoIcon = new TextView(activity);
        infoIcon.setTextSize(15);
        infoIcon.setGravity(Gravity.CENTER);
        infoIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Labelled here and again by updatePanel after each language switch.
        infoIcon.setText(selectedLanguage == 0 ? "Информация" : "Info");
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built on Initialization.activityCtx, not the activity passed to
                // init.
                AlertDialog.Builder adb = new AlertDialog.Builder(Initialization.activityCtx);
                adb.setTitle("About");
                adb.setMessage("Downloaded from modsite.example, visit our site to find more mods for many games.");
                // The English title and message are set first and replaced when the language is 0.
                if(selectedLanguage == 0){adb.setTitle("О моде");
                adb.setMessage("Скачано с "+EEDebug.site+". Скачайте больше модификаций на нашем сайте.");
                }try{
                // The asset is opened and decoded as an image for the dialog body. Any failure
                // here returns early, so the dialog is not shown at all.
                InputStream ims = Initialization.activityCtx.getAssets().open("aconnect-config.json");
                Drawable d = Drawable.createFromStream(ims, null);
                ImageView androeeimg = new ImageView(Initialization.activityCtx);
                androeeimg.setImageDrawable(d);
                ims.close();
                adb.setView(androeeimg);}catch(Throwable e){return;}
                adb.setPositiveButton(selectedLanguage == 0 ? "Вперед" : "Visit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent  = new Intent(Intent.ACTION_VIEW);     
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The host depends on language: Russian uses EEDebug.site and the other
                        // language uses a fixed host. NEW_TASK lets startActivity run from this
                        // context.
                        intent.setData(Uri.parse("https://"+(selectedLanguage == 0 ? EEDebug.site : "modsite.example")));
                        Initialization.activityCtx.startActivity(intent);
                    }
                });
                adb.show();
            }
        });
        panelBtnInfo.addView(infoIcon);
        ViewGroup.MarginLayoutParams BtnsMargin = (ViewGroup.MarginLayoutParams) panelBtnInfo.getLayoutParams();
        // The left margin separates Info from Settings inside the horizontal row.
        BtnsMargin.leftMargin = EEMenu.convertDipToPixels(10);
        panelBtnsTransit.addView(panelBtnSettings);
        panelBtnsTransit.addView(panelBtnInfo);
        ViewGroup.MarginLayoutParams BtnMargin = (ViewGroup.MarginLayoutParams) panelBtnsTransit.getLayoutParams();
        BtnMargin.topMargin = EEMenu.convertDipToPixels(10);
        // These calls run before updateLanguage. The theme's rebuildWidgets therefore sees an
        // empty widget list and adds only the hint, which featureList then clears.
        updatePanel();
        updateTheme();
        // The icon is added first, so it sits above the header in the vertical frame.
        EEMenu.rootFrame.addView(startimage);
        EEMenu.rootFrame.addView(EEMenu.mExpandedHeader);
        EEMenu.rootFrame.addView(EEMenu.mExpanded);
        rootFrame.addView(panelBtnsTransit);
        EEMenu.updateLanguage(false);
        // Reported only after the widgets are built.
        Initialization.finishInitialization();
    }
    /**
     * Spinner ids -1 and -2 are settings slots. Their listener stores the position natively and
     * then reloads both language and theme.
     */
    private static void setupSettingsLayout() {
        LinearLayout languageSpinner = (LinearLayout) Spinner(-1, selectedLanguage == 0 ? "Язык" : "Language", selectedLanguage == 0 ? "Русский,English" : "Russian,English");
        ((Spinner) languageSpinner.getChildAt(1)).setSelection(1);
        EEMenu.settingsView.addView(languageSpinner);
        // Theme positions 0, 1 and 2 map directly to the cases in updateTheme.
        EEMenu.settingsView.addView(Spinner(-2, selectedLanguage == 0 ? "Тема" : "Theme", selectedLanguage == 0 ? "Тёмная,Светлая,Чёрная" : "Dark,Light,Black"));
    }
    /**
     * Acts only on a change. Hiding sets alpha to 0, which leaves the icon in place and still
     * receiving touches, so tapping its spot still toggles the menu.
     */
    private static void setIconVisibility(boolean is_visible) {
        if (IsIconVisible != is_visible) {
            IsIconVisible = is_visible;
            if (IsIconVisible) EEMenu.startimage.setAlpha(1.0f);
            else 
                EEMenu.startimage.setAlpha(0.0f);
        }
    }
    /**
     * The Settings button alternates between two click listeners. The opening listener shows
     * settingsView and installs a back listener; the back listener calls updatePanel to reinstall
     * the opening one.
     */
    private static void updatePanel() {
        infoIcon.setText(selectedLanguage == 0 ? "Информация" : "Info");
        settingsIcon.setText(selectedLanguage == 0 ? "Настройки" : "Settings");
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EEMenu.settingsView.setVisibility(View.VISIBLE);
                // While settings is open, the label is a fixed symbol instead of text.
                settingsIcon.setText("\uD83D\uDD19");
                settingsIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EEMenu.patches.setVisibility(View.VISIBLE);
                        EEMenu.settingsView.setVisibility(View.GONE);
                        updatePanel();
                        // selectedLanguage is re-read from native slot -1 each time the user
                        // returns from settings.
                        selectedLanguage = EENative.getSelection(-1);
                        if (enforceUpdateLanguageTabOnSettingsBack)
                            enforceTranslate();
                        // In the light theme, the widget views are rebuilt on return.
                        if(selectedTheme == 1){
                            patches.removeAllViews();
                            rebuildWidgets(widgets, patches);
                        }
                    }
                });
                EEMenu.patches.setVisibility(View.GONE);
            }
        });
        // A long press toggles the start icon. Hiding it first collapses the menu and clears the
        // icon tint, so no part of the menu stays on screen.
        settingsIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (IsIconVisible) {
                    startimage.setColorFilter(Color.parseColor("#00000000"));
                    mExpanded.setVisibility(View.GONE);
                    // The button row and the header copy the body's GONE visibility.
                    panelBtnsTransit.setVisibility(mExpanded.getVisibility());
                    mExpandedHeader.setVisibility(mExpanded.getVisibility());
                }
                setIconVisibility(!IsIconVisible);
                return true;
            }
        });
    }
    /**
     * Parses each spec into an EEWidget, in order. Example: for Category_Main, True_TG_Speed,
     * 7_SeekBar_Size_1_10, entry 0 raises subFeat to 1 and adds a record with no fields set. Entry
     * 1 drops True_, sets swiOn, and, having no numeric prefix, gets featureNum 1 − 1 = 0. Entry 2
     * takes id 7, raises subFeat to 2, and sets min 1 and max 10.
     */
    private static void featureList(String[] listFT, List<EEWidget> featureList, LinearLayout linearLayout, boolean retranslation) {
        String[] strSplit;
        int subFeat = 0;
        // The target layout is cleared first, so callers always rebuild into an empty view.
        linearLayout.removeAllViews();
        for (int i = 0; i < listFT.length; i++) {
            boolean swiOn = false;
            int featureNum;
            String feature = listFT[i];
            // The first True_ anywhere in the string is removed, not only a leading one.
            if (feature.contains("True_")) {
                swiOn = true;
                feature = feature.replaceFirst("True_", "");
            }
            String[] featureParts = feature.split("_");
            // A numeric first part, including a negative one, becomes the explicit id. Each
            // explicit id and each Category entry raise subFeat, so the implicit ids that follow
            // skip those entries.
            if(TextUtils.isDigitsOnly(featureParts[0]) || featureParts[0].matches("-[0-9]*")) {
                featureNum = Integer.parseInt(featureParts[0]);
                // replaceFirst treats the prefix as a regex; digits and a leading minus sign match
                // literally.
                feature = feature.replaceFirst(featureParts[0] + "_", "");
                subFeat++;
            }
            else {
                featureNum = i - subFeat;
            }
            strSplit = feature.split("_");
            EEWidget currentWidgetToAdd;
            // If in translation mode, the objects need not be created, but just modified.
            if (retranslation)
                currentWidgetToAdd = featureList.get(i);
                else
                currentWidgetToAdd = new EEWidget();
            // Only TG, SeekBar and CheckBox set a type. Toggle, Category and unknown kinds leave
            // the record as it was created, or as it was when retranslating.
            switch (strSplit[0]) {
                case "Toggle":
                    break;
                case "TG":
                    currentWidgetToAdd.name = strSplit[1];
                    currentWidgetToAdd.featureId = featureNum;
                    currentWidgetToAdd.type = 0;
                    // Retranslation keeps the state that the switch wrote back.
                    if (!retranslation)
                        currentWidgetToAdd.enabled = swiOn;
                    break;
                case "SeekBar":
                    currentWidgetToAdd.name = strSplit[1];
                    currentWidgetToAdd.featureId = featureNum;
                    currentWidgetToAdd.type = 1;
                    // A non-numeric bound makes parseInt throw, and a missing part makes the array
                    // index fail. Either error aborts the whole parse.
                    currentWidgetToAdd.minimumValue = Integer.parseInt(strSplit[2]);
                    currentWidgetToAdd.maximumValue = Integer.parseInt(strSplit[3]);
                    // Progress is not touched here, so a retranslation keeps the value that the
                    // seek bar listener stored.
                    break;
                case "CheckBox":
                    currentWidgetToAdd.name = strSplit[1];
                    currentWidgetToAdd.featureId = featureNum;
                    currentWidgetToAdd.type = 2;
                    break;
                case "Category":
                    subFeat++;
                    break;
            }

            // A record is appended for every entry, Category and unknown kinds included, which
            // keeps each list index equal to its spec index.
            if (!retranslation)
                featureList.add(currentWidgetToAdd);
        }
    }
    /**
     * Each call returns a listener with its own drag state. DOWN returns true so the later MOVE and
     * UP events are delivered.
     */
    private static View.OnTouchListener onTouchListener() {
        return new View.OnTouchListener() {
            // DOWN captures the window position and the raw finger position; MOVE offsets the
            // window by how far the finger has moved since then.
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.initialX = Initialization.wmLayoutParams.x;
                        this.initialY = Initialization.wmLayoutParams.y;
                        this.initialTouchX = motionEvent.getRawX();
                        this.initialTouchY = motionEvent.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Example: DOWN at raw (100, 200) and UP at (104, 206) gives diffs of 4
                        // and 6, both under 10, so on the icon this counts as a tap. A move of 12
                        // pixels on either axis does not.
                        int Xdiff = (int) (motionEvent.getRawX() - this.initialTouchX);
                        int Ydiff = (int) (motionEvent.getRawY() - this.initialTouchY);
                        // Only the icon toggles the menu; lifting a finger on the header just ends
                        // the drag.
                        if (Math.abs(Xdiff) < 10 && Math.abs(Ydiff) < 10 && view == EEMenu.startimage) {
                            try {
                                if (EEMenu.mExpanded.getVisibility() == View.VISIBLE) {
                                    EEMenu.startimage.setColorFilter(Color.parseColor("#00000000"));
                                    // The header and the button row follow the body's visibility.
                                    EEMenu.mExpanded.setVisibility(View.GONE);
                                } else {
                                    EEMenu.startimage.setColorFilter(Color.parseColor("#7f0000ff"));
                                    EEMenu.mExpanded.setVisibility(View.VISIBLE);
                                }
                                panelBtnsTransit.setVisibility(mExpanded.getVisibility());
                                mExpandedHeader.setVisibility(mExpanded.getVisibility());
                            } catch (NullPointerException ignored) {
                            }
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // While the icon is hidden, dragging is off, so neither the icon nor the
                        // header moves the window.
                        if (IsIconVisible) {
                            // Example: window x 50, with the finger moving from raw x 100 to 130,
                            // gives x = 80. updateViewLayout needs rootFrame to be attached to
                            // Initialization.windowManager.
                            Initialization.wmLayoutParams.x = this.initialX + ((int) (motionEvent.getRawX() - this.initialTouchX));
                            Initialization.wmLayoutParams.y = this.initialY + ((int) (motionEvent.getRawY() - this.initialTouchY));
                            Initialization.windowManager.updateViewLayout(EEMenu.rootFrame, Initialization.wmLayoutParams);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        };

    }
    /**
     * Builds a Switch with a round white thumb and a rounded track whose color follows the
     * record's enabled flag. setChecked runs before the listener is attached, so restoring a state
     * does not call native. toggleSwitch is overwritten on each call and holds the last switch
     * built.
     */
    public static View Toggle(EEWidget givenWidget, int featureNum, String featName, boolean swiOn) {
        GradientDrawable rm = new GradientDrawable();
        rm.setCornerRadius(50);
        rm.setSize(dp(10), dp(1));
        rm.setAlpha(50);
        rm.setColor(Color.WHITE);
        GradientDrawable raunak = new GradientDrawable();
        raunak.setSize(dp(48), dp(48));
        raunak.setShape(GradientDrawable.OVAL);
        raunak.setStroke(3, Color.WHITE);
        raunak.setColor(Color.WHITE);
        GradientDrawable raunakm = new GradientDrawable();
        raunakm.setColor(TOGGLE_MOD);
        raunakm.setSize(dp(10), dp(15));
        // GradientDrawable.setPadding exists only from Android Q, hence the version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            raunak.setPadding(-10, -10, -10, -10);
        raunakm.setCornerRadius(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            raunakm.setPadding(0, -10, 0, -10);
        toggleSwitch = new Switch(Initialization.activityCtx.getApplicationContext());
        toggleSwitch.setText(featName);
        toggleSwitch.setTextColor(TEXT_COLOR_3);
        if (selectedTheme == 1) toggleSwitch.setTextColor(Color.BLACK);
        toggleSwitch.setPadding(10, 0, 3, 0);
        toggleSwitch.setTextSize(dp(14));
        toggleSwitch.setThumbDrawable(raunak);
        toggleSwitch.setTrackDrawable(raunakm);
        toggleSwitch.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(32)));
        ViewGroup.MarginLayoutParams toggleMargin = (ViewGroup.MarginLayoutParams) toggleSwitch.getLayoutParams();
        toggleMargin.topMargin = convertDipToPixels(10);
        toggleSwitch.setTypeface(toggleSwitch.getTypeface(), Typeface.NORMAL);
        toggleSwitch.setChecked(swiOn);
        // The initial track color comes from the record, which matches swiOn when the call comes
        // from rebuildWidgets.
        if(givenWidget.enabled)
        raunakm.setColor(TOGGLE_MOD2);
        toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The record is updated first so a later rebuild restores the switch; native then
                // receives the state with value 0.
                givenWidget.enabled = isChecked;
                EENative.setFeatureState(featureNum, isChecked, 0);
                if(givenWidget.enabled)
                raunakm.setColor(TOGGLE_MOD2);
                else
                raunakm.setColor(TOGGLE_MOD);
            }
        });
        return toggleSwitch;
    }
    /**
     * Returns a vertical wrapper holding a label that shows the current value, with the bar below
     * it.
     */
    private static View SeekBar(EEWidget givenWidget, int featureNum, String featureName, int min, int max, int loadedProgress) {
        LinearLayout linearLayout = new LinearLayout(Initialization.activityCtx.getApplicationContext());
        linearLayout.setPadding(10, 5, 0, 5);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        TextView textView = new TextView(Initialization.activityCtx.getApplicationContext());
        int progress;
        // A stored 0 is treated as no value, so the bar opens at min. Example: min 5, max 50 and
        // stored 0 show "Name: 5".
        if (loadedProgress == 0) {
            progress = min;
        } else {
            progress = loadedProgress;
        }
        // String concatenation turns the Spanned into plain text, so any HTML styling in the name
        // is dropped.
        textView.setText(Html.fromHtml(featureName) + ": " + progress);
        textView.setTextColor(Color.WHITE);
        if (selectedTheme == 1) textView.setTextColor(Color.BLACK);
        SeekBar seekBar = new SeekBar(Initialization.activityCtx.getApplicationContext());
        seekBar.setPadding(25, 20, 35, 10);
        seekBar.setMax(max);
        // setMin exists only from Android O. On older versions the bar starts at 0, and the
        // listener raises low values to min.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            seekBar.setMin(min);
        seekBar.setProgress(progress);
        seekBar.getThumb().setColorFilter(SeekBarColor, PorterDuff.Mode.SRC_ATOP);
        seekBar.getProgressDrawable().setColorFilter(SeekBarProgressColor, PorterDuff.Mode.SRC_ATOP);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Example with min 3: dragging to 1 snaps the bar back and labels it 3.
                int ov = Math.max(value, min);
                seekBar.setProgress(ov);
                givenWidget.progress = value;
                // Native receives enabled true together with the value on every change.
                EENative.setFeatureState(featureNum, true, value);
                textView.setText(Html.fromHtml(featureName) + ": " + ov);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
            }
        });
        linearLayout.addView(textView);
        linearLayout.addView(seekBar);
        return linearLayout;
    }
    private static View Spinner(int featureNum, String featureName, String list) {
        List<String> lists = new LinkedList<String>(Arrays.asList(list.split(",")));
        // Create the instance of the Linear Layout
        LinearLayout linearLayout = new LinearLayout(Initialization.activityCtx);
        // Create the object of Layout Parameters
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.parseColor("#7F000000"));
        // Set the Layout Parameters to Layout
        linearLayout.setLayoutParams(layoutParams);
        // Create the instance of the Spinner
        Spinner spinner = new Spinner(Initialization.activityCtx, Spinner.MODE_DROPDOWN);
        // Call setLayoutParams() to add
        // the Layout Parameters to Spinner
        spinner.setLayoutParams(layoutParams);
        // Tint the Spinner background
        spinner.getBackground().setColorFilter(1, PorterDuff.Mode.SRC_ATOP);
        // Create the ArrayAdapter to store the context, list item and the text view id
        ArrayAdapter aa = new ArrayAdapter(Initialization.activityCtx, android.R.layout.simple_spinner_item, lists);
        // Set the Layout for the Drop Down list
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Set the ArrayAdapter (aa) data on the
        // Spinner which binds data to spinner
        spinner.setAdapter(aa);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Set the text color of the TextView
                    // showing the selection of the Spinner
                    ((TextView) parentView.getChildAt(0)).setTextColor(Color.WHITE);
                    // The position is written to native under this spinner's id; the negative ids
                    // are the settings slots.
                    EENative.setSelection(featureNum, position);
                    // Any settings spinner reloads both language and theme. A language change
                    // reparses the widgets in place through updateLanguage(true), and updateTheme
                    // then runs every time and rebuilds the widgets again.
                    if(featureNum < 0) {
                        int langSelection = EENative.getSelection(-1);
                        if(selectedLanguage != langSelection) {
                            selectedLanguage = langSelection;
                            updateLanguage(true);
                        }
                        selectedTheme = EENative.getSelection(-2);
                        updateTheme();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
        });
        // Create the instance of the TextView
        TextView fn = new TextView(Initialization.activityCtx);
        // Set the text, size and color of the TextView
        fn.setText(featureName);
        fn.setTextSize(dp(20));
        fn.setTextColor(Color.WHITE);
        // Add the TextView and the Spinner in the LinearLayout as the child
        linearLayout.addView(fn);
        linearLayout.addView(spinner);
        return linearLayout;
    }
    /**
     * Sets colors for the theme, rebuilds the backgrounds and restarts the animation. It then
     * rebuilds the widgets, because each widget picks its text color from selectedTheme when it is
     * created. A value outside 0 to 2 skips the switch and keeps the previous colors.
     */
    private static void updateTheme() {
        switch (selectedTheme) {
            case 0: // Dark
                EEMenu.fontOnDark = true;
                EEMenu.panelsColor = Color.parseColor("#ff001f24");
                title.setTextColor(TEXT_COLOR);
                heading.setTextColor(TEXT_COLOR);
                settingsIcon.setTextColor(TEXT_COLOR);
                infoIcon.setTextColor(TEXT_COLOR);
                start = Color.parseColor("#FF0000");
                end = Color.parseColor("#7b00ff");
                break;
            case 1: // Light
                EEMenu.fontOnDark = false;
                EEMenu.panelsColor = Color.parseColor("#ffffffff");
                title.setTextColor(Color.BLACK);
                heading.setTextColor(Color.BLACK);
                settingsIcon.setTextColor(Color.BLACK);
                infoIcon.setTextColor(Color.BLACK);
                start = Color.parseColor("#e100ff");
                end = Color.parseColor("#7b00ff");
                break;
            case 2: // Black
                EEMenu.fontOnDark = true;
                EEMenu.panelsColor = Color.parseColor("#ff000000");
                title.setTextColor(Color.RED);
                heading.setTextColor(Color.RED);
                settingsIcon.setTextColor(Color.RED);
                infoIcon.setTextColor(Color.RED);
                start = Color.parseColor("#FF0000");
                end = Color.parseColor("#7b00ff");
                break;
                
        }
        EEMenu.gdMenuBody = new GradientDrawable();
        // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so the header
        // rounds only its top corners.
        EEMenu.gdMenuBody.setCornerRadii(new float[]{25f, 25f, 25f, 25f, 0f, 0f, 0f, 0f});
        EEMenu.gdMenuBody.setColor(panelsColor);
        EEMenu.gdMenuBody.setStroke(4, Color.parseColor("#ff54545b"));
        mExpandedHeader.setBackground(gdMenuBody);
        GradientDrawable gdMenuBody_c = new GradientDrawable();
        gdMenuBody_c.setColor(panelsColor);
        gdMenuBody_c.setStroke(4, Color.parseColor("#ff54545b"));
        // The body gets square corners, so it joins the header above it and the buttons below it
        // seamlessly.
        mExpanded.setBackground(gdMenuBody_c);
        startAnimation();
        GradientDrawable gdPBtn = new GradientDrawable();
            // Settings is the left button, so only its bottom-left corner is rounded.
            gdPBtn.setCornerRadii(new float[]{0f, 0f, 0f, 0f,0f, 0f, 25f, 25f});
            gdPBtn.setColor(panelsColor);
            gdPBtn.setStroke(4, Color.parseColor("#ff54545b"));
        panelBtnSettings.setBackground(gdPBtn);
        GradientDrawable gdPBtnR = new GradientDrawable();
            // Info is the right button, so only its bottom-right corner is rounded, and the row
            // closes the menu's outline.
            gdPBtnR.setCornerRadii(new float[]{0f, 0f, 0f, 0f,25f, 25f, 0f, 0f});
            gdPBtnR.setColor(panelsColor);
            gdPBtnR.setStroke(4, Color.parseColor("#ff54545b"));
        panelBtnInfo.setBackground(gdPBtnR);
        // This rebuild would duplicate views without the clear above it.
        patches.removeAllViews();
        rebuildWidgets(widgets, patches);
    }
    /**
     * Like Toggle, setChecked runs before the listener is attached. Each change is written to
     * native with value 0 and stored in the record for rebuilds.
     */
    private static View CheckBox(EEWidget givenWidget, int featureNum, String featureName, boolean switchedOn) {
        CheckBox checkBox = new CheckBox(Initialization.activityCtx.getApplicationContext());
        checkBox.setText(featureName);
        checkBox.setTextColor(Color.WHITE);
        if (selectedTheme == 1) checkBox.setTextColor(Color.BLACK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            checkBox.setButtonTintList(ColorStateList.valueOf(CheckBoxColor));
        checkBox.setChecked(switchedOn);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EENative.setFeatureState(featureNum, isChecked, 0);
                givenWidget.enabled = isChecked;
            }
    });
    return checkBox;
    }
    /**
     * Builds the small italic footer hint, white on dark themes and black on the light one.
     */
    private static View MenuInfo(String text) {
        TextView textView = new TextView(Initialization.activityCtx);
        textView.setText(Html.fromHtml(text));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        if (selectedTheme == 1) textView.setTextColor(Color.BLACK);
        textView.setTypeface(null, Typeface.ITALIC);
        textView.setTextSize(10);
        textView.setPadding(0, 20, 0, 5);
        return textView;
    }
    private static View Category(String text) {
        TextView textView = new TextView(Initialization.activityCtx);
        textView.setBackgroundColor(CategoryBG);
        textView.setText(Html.fromHtml(text));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(TEXT_COLOR_2);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setPadding(0, 5, 0, 5);
        return textView;
    }
    /**
     * One animator is reused across calls, and removing the old update listeners first keeps
     * exactly one. The fraction runs from 0 to 1 over ten seconds and back, forever; each frame
     * blends start into end for the first color and end into start for the second. At 0.5, both
     * ends show the midpoint blend.
     */
    private static void startAnimation() {
        ArgbEvaluator evaluator = new ArgbEvaluator();
        EEMenu.gdAnimation.setCornerRadius(EEMenu.MENU_CORNER);
        EEMenu.gdAnimation.setStroke(4, Color.parseColor("#ff54545b"));
        EEMenu.gdAnimation.setOrientation(GradientDrawable.Orientation.TL_BR);
        EEMenu.gdAnimation.setAlpha(75);
        if (EEMenu.animator == null) {
            EEMenu.animator = ValueAnimator.ofFloat(0f, 1f);
        }
        EEMenu.animator.setDuration(10000);
        EEMenu.animator.setRepeatCount(ValueAnimator.INFINITE);
        EEMenu.animator.setRepeatMode(ValueAnimator.REVERSE);
        EEMenu.animator.removeAllUpdateListeners();
        EEMenu.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                int newStart = (Integer) evaluator.evaluate(fraction, EEMenu.start, EEMenu.end);
                int newEnd = (Integer) evaluator.evaluate(fraction, EEMenu.end, EEMenu.start);
                int[] newArray = {newStart, newEnd};
                EEMenu.gdAnimation.setColors(newArray);
            }
        });
        EEMenu.animator.start();
    }
    /**
     * Scales by densityDpi / 440, so 440 dpi maps 1:1. Example: 900 at 320 dpi gives 654, which
     * becomes 784 after the 1.2 factor; at 480 dpi the result is 981 with no extra factor.
     * rootFrame and Initialization.activityCtx must exist first.
     */
    private static int convertDipToPixels(int i) {
        float f = Initialization.activityCtx.getResources().getDisplayMetrics().densityDpi;
        int extraSpace = (int) (i * (f / 440.0f));
        // init makes rootFrame vertical, so the 1.2 factor is the one that applies.
        if (EEMenu.rootFrame.getOrientation() == LinearLayout.HORIZONTAL && f <= 375.0f) {
            extraSpace = (int) (extraSpace * 1.4f);
        }
        if (EEMenu.rootFrame.getOrientation() == LinearLayout.VERTICAL && f <= 375.0f) {
            extraSpace = (int) (extraSpace * 1.2f);
        }
        return extraSpace;
    }
    /**
     * Every layout size in the menu goes through this alias, so all sizes share the same density
     * scaling.
     */
    private static int dp(int i) {
        return convertDipToPixels(i);
    }
}
