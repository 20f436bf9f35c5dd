/*
 * Base for visualizers that turn FFT bytes into bar heights and draw them, with a small framework
 * of typed settings stored in SharedPreferences. Each subclass supplies a tag, a height count and
 * the drawing. The constructor uses the tag to name a Settings collection and the count to size a
 * reused heights buffer. renderFft fills that buffer from an FFT byte array and passes it to
 * render. Settings holds Setting objects found by name and gives each one a sequential id. Each
 * Setting saves, loads and resets its own value under a key built from the collection's tag and
 * its name.
 */
package com.valnelin.abbeymusicplayernew.Visualizer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Canvas;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseVisualizer {

    protected Context context;

    /**
     * Number of bars, fixed at construction from getHeightsCount; it is also the length of
     * tempHeights.
     */
    protected final int heightsCount;

    /**
     * Every renderFft call reuses this buffer, so render gets the same array each time and the
     * next call overwrites its contents.
     */
    protected float[] tempHeights;

    protected Settings settings;

    /**
     * The abstract getTag and getHeightsCount run here, before the subclass's field initializers
     * and constructor body, so their results must not depend on subclass instance fields.
     */
    public BaseVisualizer(Context context) {
        this.context = context;

        settings = new Settings(context, getTag());

        heightsCount = getHeightsCount();

        tempHeights = new float[heightsCount];
    }

    public abstract void render(int x, int y, int width, int height, Canvas canvas, float[] heights);

    /**
     * fft must hold at least twice heightsCount bytes, or fftToHeights throws
     * ArrayIndexOutOfBoundsException.
     */
    public void renderFft(int x, int y, int width, int height, Canvas canvas, byte[] fft) {
        fftToHeights(tempHeights, fft);
        render(x, y, width, height, canvas, tempHeights);
    }

    public abstract String getTag();

    /**
     * Treats each pair of bytes as the real and imaginary part of one bin and stores its
     * magnitude; for example, bytes 3 and 4 give 5. The bytes are signed and multiplied as ints,
     * so each height lies between 0 and about 181, the value for -128 and -128. Only the first 2 *
     * heights.length bytes are read.
     */
    protected void fftToHeights(float[] heights, byte[] fft) {
        for (int i = 0; i < heights.length; i++) {
            byte rfk = fft[2 * i];
            byte ifk = fft[2 * i + 1];
            heights[i] = (float) Math.sqrt(rfk * rfk + ifk * ifk);
        }
    }

    public abstract void saveToPrefs();

    public abstract void loadFromPrefs();

    protected abstract int getHeightsCount();

    /**
     * Holds a String, saved and loaded with putString and getString under its canonical name, and
     * falls back to defaultValue when the key is absent.
     */
    protected static class StringSetting extends Setting {
        public String value;
        private final String defaultValue;

        public StringSetting(String name, String label, String defaultValue) {
            super(name, label);
            this.defaultValue = defaultValue;
        }

        @Override
        public void putToPrefs(Editor editor) {
            // value is null until loadFromPrefs or resetToDefault sets it.
            editor.putString(getCanonicalName(), value);
        }

        @Override
        public void loadFromPrefs(SharedPreferences prefs) {
            value = prefs.getString(getCanonicalName(), defaultValue);
        }

        @Override
        public void resetToDefault() {
            value = defaultValue;
        }

        @Override
        public void addToLayout(ViewGroup appendTo) {
            throw new NoSuchMethodError("Not implemented yet.");
        }

        @Override
        public void setValueFromLayout(ViewGroup from) {
            throw new NoSuchMethodError("Not implemented yet.");
        }
    }

    /**
     * Simple seekbar setting on a float value.
     */
    protected static class FloatSetting extends Setting {

        private final float defaultValue;

        private final float minValue;

        private final float maxValue;

        /**
         * Seekbar steps per unit of value: progress 150 with minValue 0.5 gives 150 / 100 + 0.5 =
         * 2.0.
         */
        private final float mapScale = 100F;

        public float value;

        public FloatSetting(String name, String label, float defaultValue, float minValue,
                float maxValue) {
            super(name, label);

            this.defaultValue = defaultValue;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        @Override
        public void putToPrefs(Editor editor) {
            editor.putFloat(getCanonicalName(), value);
        }

        @Override
        public void loadFromPrefs(SharedPreferences prefs) {
            value = prefs.getFloat(getCanonicalName(), defaultValue);
        }

        @Override
        public void resetToDefault() {
            value = defaultValue;
        }

        @Override
        public void addToLayout(ViewGroup appendTo) {
        }

        @Override
        public void setValueFromLayout(ViewGroup from) {
            // Finds the seekbar by the id that Settings.addSetting assigned, so the view must
            // carry that id; if no view has it, findViewById returns null and the next line
            // throws.
            SeekBar seekBar = (SeekBar) from.findViewById(id);
            value = (seekBar.getProgress() / mapScale) + minValue;
        }
    }

    /**
     * Simple checkbox displaying a boolean setting.
     */
    protected static class BooleanSetting extends Setting {

        private final boolean defaultValue;

        public boolean value;

        public BooleanSetting(String name, String label, boolean defaultValue) {
            super(name, label);
            this.defaultValue = defaultValue;
        }

        @Override
        public void putToPrefs(Editor editor) {
            editor.putBoolean(getCanonicalName(), value);
        }

        @Override
        public void loadFromPrefs(SharedPreferences prefs) {
            value = prefs.getBoolean(getCanonicalName(), defaultValue);
        }

        @Override
        public void resetToDefault() {
            value = defaultValue;
        }

        @Override
        public void addToLayout(ViewGroup appendTo) {
        }

        @Override
        public void setValueFromLayout(ViewGroup from) {
            // Uses the same id lookup; the view must be a CheckBox or the cast throws.
            CheckBox checkBox = (CheckBox) from.findViewById(id);
            value = checkBox.isChecked();
        }
    }

    /**
     * Collection of Setting objects of one visualizer, looked up by name. Use addSetting to add
     * them to the Settings class.
     */
    protected static class Settings {

        private final Context context;

        private AlertDialog dialog;

        private OnSettingsSaveListener onSettingsSaveListener;

        /**
         * Kept in insertion order, and names are unique because addSetting rejects duplicates.
         */
        private ArrayList<Setting> settings = new ArrayList<Setting>();

        /**
         * Holds indices from getSettingIndex, so an unknown name is stored as -1.
         */
        private ArrayList<Integer> gaps = new ArrayList<Integer>();

        /**
         * Next id to hand out; ids start at 0, and removeSetting never lowers the counter, so ids
         * are not reused.
         */
        private int idCounter = 0;

        /**
         * Prefix of every canonical preference key built by settings in this collection.
         */
        private String TAG = "";

        public Settings(Context context, String renderingSettingsTag) {
            this.context = context;
            TAG = renderingSettingsTag;
        }

        protected static interface OnSettingsSaveListener {
            public void onChange();
        }

        public void setOnSettingsSaveListener(OnSettingsSaveListener onSettingsSaveListener) {
            this.onSettingsSaveListener = onSettingsSaveListener;
        }

        // some params used to render settings
        protected static final class Constants {

            /**
             * When one of these is used as a Setting name, its stored key also carries the
             * collection tag and an underscore.
             */
            public static final String BAR_WIDTH = "KEY_BAR_WIDTH";

            public static final String DAMPING = "DAMPING";

            public static final String CENTER_DAMPING = "CENTER_DAMPING";

            public static final String PADDING = "PADDING";

            public static final String SCALE = "SCALE";

            public static final String SENSITIVITY = "KEY_SENSITIVITY";

            public static final String CENTER_SENSITIVITY = "KEY_CENTER_SENSITIVITY";

            public static final String SCALE_TO_BEAT = "KEY_SCALE_TO_BEAT";

            public static final String COLOR_1 = "KEY_COL_1";

            public static final String COLOR_2 = "KEY_COL_2";

            public static final String MAIN_COLOR = "KEY_COL_0";

            public static final String CENTER_COLOR = "KEY_COL_3";

            public static final String BORDER_COLOR = "KEY_KEY_BORDER_COLOR";

            public static final String SHOW_LOGO = "KEY_USE_CUSTOM_LOGO";

            public static final String LOGO = "LOGO";

            public static final String LOGO_SIZE = "KEY_CUSTOM_LOGO_SIZE";

            public static final String FILL_TYPE = "KEY_FILL_TYPE_BOOL";

            public static final String FILL_COLOR = "KEY_FILL_COLOR";

            public static final String BORDER_WIDTH = "KEY_BORDER_WIDTH";
        }

        /**
         * Linear scan that returns the first setting whose name matches, or -1 when none does.
         */
        private int getSettingIndex(String name) {
            int index = -1;
            for (int i = 0; i < settings.size(); i++) {
                if (settings.get(i).name.equals(name)) {
                    index = i;
                    break;
                }
            }
            return index;
        }

        public void addSetting(Setting setting) {
            // contains relies on Setting.equals, which compares names only, so a second setting
            // with the same name throws even if its type or label differs.
            if (settings.contains(setting)) {
                throw new IllegalArgumentException("Setting with name " + setting.name
                        + " already exists in this Settings.");
            }
            // Linking the parent gives getCanonicalName its tag prefix, and the id ties the
            // setting to its view.
            setting.parent = this;
            setting.id = idCounter++;
            settings.add(setting);
        }

        /**
         * Adds in argument order; if one is a duplicate, the ones before it stay added and the
         * exception skips the rest.
         */
        public void addSettings(Setting... setting) {
            for (Setting s : setting) {
                addSetting(s);
            }
        }

        /**
         * Does nothing for an unknown name.
         */
        public void removeSetting(String name) {
            int settingIndex = getSettingIndex(name);
            if (settingIndex != -1) {
                settings.remove(settingIndex);
            }
        }

        /**
         * Returns null for an unknown name; if a setting of another type has this name, the cast
         * throws ClassCastException.
         */
        public StringSetting getStringSetting(String name) {
            int settingIndex = getSettingIndex(name);
            if (settingIndex != -1) {
                return (StringSetting) settings.get(settingIndex);
            }
            return null;
        }

        public FloatSetting getFloatSetting(String name) {
            int settingIndex = getSettingIndex(name);
            if (settingIndex != -1) {
                return (FloatSetting) settings.get(settingIndex);
            }
            return null;
        }

        /**
         * A ColorSetting is also returned here because it extends IntSetting.
         */
        public IntSetting getIntSetting(String name) {
            int settingIndex = getSettingIndex(name);
            if (settingIndex != -1) {
                return (IntSetting) settings.get(settingIndex);
            }
            return null;
        }

        public BooleanSetting getBooleanSetting(String name) {
            int settingIndex = getSettingIndex(name);
            if (settingIndex != -1) {
                return (BooleanSetting) settings.get(settingIndex);
            }
            return null;
        }

        public AlertDialog getDialog() {
            return dialog;
        }

        /**
         * Resets values in memory only; nothing is written to preferences.
         */
        public void resetToDefaults() {
            for (Setting s : settings) {
                s.resetToDefault();
            }
        }

        /**
         * Stores the setting's current index, so call it after the named setting is added; called
         * earlier, it records -1.
         */
        public void putGapAfter(String settingName) {
            gaps.add(getSettingIndex(settingName));
        }
    }

    /**
     * Utility class for easier conversion between SharedPreferences and custom parameter classes.
     */
    protected abstract static class Setting {

        /**
         * Assigned by Settings.addSetting from its counter and used as the view id in
         * setValueFromLayout.
         */
        protected int id;

        protected Settings parent;

        protected final String name;

        protected String label;

        protected static final String GLUE = "_";

        public Setting(String name, String label) {
            this.name = name;
            this.label = label;
        }

        public String getCanonicalName() {
            // Builds the key as tag, underscore, name: tag T and name SCALE give T_SCALE, and a
            // setting without a parent gets _SCALE.
            return (parent != null ? parent.TAG : "") + GLUE + name;
        }

        /**
         * Changes reach storage only after the caller applies or commits the editor.
         */
        public abstract void putToPrefs(SharedPreferences.Editor editor);

        public abstract void loadFromPrefs(SharedPreferences prefs);

        public abstract void addToLayout(ViewGroup appendTo);

        public abstract void setValueFromLayout(ViewGroup from);

        public abstract void resetToDefault();

        @Override
        public boolean equals(Object o) {
            // Equality rests on name alone, which is what lets Settings.addSetting detect
            // duplicates.
            return o instanceof Setting && ((Setting) o).name.equals(name);
        }
    }

    /**
     * Setting on an int value.
     */
    protected static class IntSetting extends Setting {

        protected final int defaultValue;

        public int value;

        public IntSetting(String name, String label, int defaultValue) {
            super(name, label);
            this.defaultValue = defaultValue;
        }

        @Override
        public void putToPrefs(Editor editor) {
            editor.putInt(getCanonicalName(), value);
        }

        @Override
        public void loadFromPrefs(SharedPreferences prefs) {
            // Returns defaultValue when no value is stored under the canonical name.
            value = prefs.getInt(getCanonicalName(), defaultValue);
        }

        @Override
        public void resetToDefault() {
            value = defaultValue;
        }

        @Override
        public void addToLayout(ViewGroup appendTo) {
        }

        @Override
        public void setValueFromLayout(ViewGroup from) {
        }
    }

    /**
     * Int setting used for a color; it inherits saving, loading and resetting from IntSetting.
     */
    protected static class ColorSetting extends IntSetting {

        public ColorSetting(String name, String label, int defaultValue) {
            super(name, label, defaultValue);
        }

        @Override
        public void addToLayout(ViewGroup appendTo) {
        }

        @Override
        public void setValueFromLayout(ViewGroup from) {
        }

    }


}
