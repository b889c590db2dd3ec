/*
 * Static helpers for the screens; apart from one shared Random they keep no state. The JSON
 * getters read one key of an answer object and fall back to the caller's default when the key is
 * missing, not a primitive, or not a number. The picker helpers write the chosen date or time as
 * text into a TextView, and the arrow and count helpers animate views.
 */
package com.pelvonor.butler_management.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * Static helpers shared by the screens: JSON field reading, phone number form, keyboard,
 * pickers and small animations.
 */
public class Tools {
    /**
     * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus one.
     */
    private static final String[] WEEK_DAYS = {"일", "월", "화", "수", "목", "금", "토"};
    private static final Random RANDOM = new Random();

    private static JsonElement getPrimitive(JsonObject obj, String key) {
        if (obj == null || !obj.has(key)) return null;
        JsonElement element = obj.get(key);
        // A JSON null, an object or an array counts as missing, the same as an absent key or a
        // null obj.
        return element.isJsonPrimitive() ? element : null;
    }

    public static String getStringData(JsonObject obj, String key, String defaultValue) {
        JsonElement element = getPrimitive(obj, key);
        // A JSON number comes back as its text, so 5 reads as "5".
        return element == null ? defaultValue : element.getAsString();
    }

    /** The value of key as a number, from a JSON number or numeric text; null when there is none. */
    private static Double number(JsonObject obj, String key) {
        String text = getStringData(obj, key, null);
        try {
            // Numbers and numeric text both work: "12.5" gives 12.5, while "abc" or true fails to
            // parse and gives null.
            return text == null ? null : Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static int getIntData(JsonObject obj, String key, int defaultValue) {
        Double value = number(obj, key);
        // intValue drops the fraction toward zero: 12.7 gives 12 and -3.9 gives -3.
        return value == null ? defaultValue : value.intValue();
    }

    public static long getLongData(JsonObject obj, String key, long defaultValue) {
        Double value = number(obj, key);
        return value == null ? defaultValue : value.longValue();
    }

    public static float getFloatData(JsonObject obj, String key, float defaultValue) {
        Double value = number(obj, key);
        return value == null ? defaultValue : value.floatValue();
    }

    public static double getDoubleData(JsonObject obj, String key, double defaultValue) {
        Double value = number(obj, key);
        return value == null ? defaultValue : value;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No connectivity service and no active network both count as not connected.
        return info != null && info.isConnected();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Turns a typed phone number into the form "010-1234-5678": the area code (two digits for
     * Seoul's 02, else three), then three or four digits, then four. Any other length gives "".
     */
    public static String phoneNumberFormConverter(String raw) {
        String digits = raw == null ? "" : raw.replaceAll("[^0-9]", "");
        int area = digits.startsWith("02") ? 2 : 3;
        // Digits left for the middle group: "0212345678" has 10 digits, and 10 - 2 - 4 = 4 gives
        // "02-1234-5678"; a 12-digit number leaves 5 and gives "".
        int middle = digits.length() - area - 4;
        if (middle == 3 || middle == 4) {
            return digits.substring(0, area) + "-" + digits.substring(area, area + middle) + "-" + digits.substring(area + middle);
        }
        return "";
    }

    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            // Found means installed; a missing package throws NameNotFoundException, which is read
            // as false.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Writes the picked date as "yyyy.M.d(요일)", the form the save code cuts apart.
     */
    public static void dialogDatePicker(Activity activity, final TextView textView) {
        Calendar calendar = Calendar.getInstance(Locale.KOREA);
        new DatePickerDialog(activity, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance(Locale.KOREA);
            // Sets only the date, keeping the current time, just to find the weekday.
            picked.set(year, month, day);
            String week = WEEK_DAYS[picked.get(Calendar.DAY_OF_WEEK) - 1];
            // The picker's month starts at 0, so it is written as month + 1; day and month get no
            // leading zero.
            textView.setText(year + "." + (month + 1) + "." + day + "(" + week + ")");
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Writes the picked time as "a HH:mm", a two-character marker, a space and the 24-hour time.
     */
    public static void dialogTimePicker(Activity activity, final TextView textView) {
        Calendar calendar = Calendar.getInstance(Locale.KOREA);
        new TimePickerDialog(activity, (view, hour, minute) -> {
            Calendar picked = Calendar.getInstance(Locale.KOREA);
            picked.set(Calendar.HOUR_OF_DAY, hour);
            picked.set(Calendar.MINUTE, minute);
            // Only hour and minute come from the picker; HH keeps the 24-hour form beside the
            // marker.
            textView.setText(new SimpleDateFormat("a HH:mm", Locale.KOREA).format(picked.getTime()));
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    /**
     * Turns the arrow half a circle; true when it now points up (the section is open).
     */
    public static boolean toggleArrow(View view) {
        // Any rotation other than exactly 0, including one caught mid-animation, counts as up and
        // is turned back down.
        if (view.getRotation() == 0) {
            view.animate().setDuration(200).rotation(180);
            return true;
        } else {
            view.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    public static boolean toggleArrow(boolean show, View view) {
        return toggleArrow(show, view, true);
    }

    public static boolean toggleArrow(boolean show, View view, boolean delay) {
        if (delay) {
            view.animate().setDuration(200).rotation(show ? 180 : 0);
        } else {
            // Without delay the rotation is set at once, with no animation.
            view.setRotation(show ? 180 : 0);
        }
        return show;
    }

    /**
     * Weekday label of a date written "yyyy년 MM월 dd일", e.g. "월요일".
     */
    public static String getDayOfTheWeek2(Context context, String date) {
        try {
            Calendar calendar = Calendar.getInstance(Locale.KOREA);
            calendar.setTime(new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA).parse(date));
            return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1] + "요일";
        } catch (ParseException e) {
            // A date not in this exact form gives "" instead of a weekday.
            return "";
        }
    }

    public static void startCountAnimation(final TextView textView, int to) {
        final DecimalFormat format = new DecimalFormat("#,###");
        ValueAnimator animator = ValueAnimator.ofInt(0, to);
        animator.setDuration(1000);
        // Each frame writes the current value with thousands grouped, ending at to.
        animator.addUpdateListener(animation -> textView.setText(format.format(animation.getAnimatedValue())));
        textView.setText(format.format(to));
        animator.start();
    }

    public static double calculateAverage(ArrayList<Integer> values) {
        // Null or empty gives 0 rather than dividing by zero; [1, 2] gives 1.5.
        if (values == null || values.isEmpty()) return 0;
        double sum = 0;
        for (Integer value : values) sum += value;
        return sum / values.size();
    }

    public static float getRandomFloat(float max, float min) {
        // Note the order max, min; the result lies from min up to just below max.
        return min + RANDOM.nextFloat() * (max - min);
    }

    public static int getRandomInt(int max, int min) {
        // max must exceed min, since nextInt needs a positive bound; (10, 5) gives 5 to 9.
        return min + RANDOM.nextInt(max - min);
    }
}
