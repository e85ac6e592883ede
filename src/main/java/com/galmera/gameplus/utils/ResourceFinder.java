/*
 * Looks up the app's resources by name in its own package, with one method per resource type, all
 * going through find. A name that does not exist yields 0, which callers should check before use,
 * as getString does.
 */
package com.galmera.gameplus.utils;

import android.content.Context;

/**
 * Finds the app's resources by name at run time. getId also takes the "R.type.name" form
 * (e.g. "R.layout.x", "R.style.y").
 */
public class ResourceFinder {

    private static int find(Context context, String name, String type) {
        // getIdentifier searches by name at run time and returns 0 for a miss instead of throwing.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        if (name.startsWith("R.")) {
            // Splits at most three ways, so "R.style.Theme.Dialog" gives type "style" and name
            // "Theme.Dialog". The name needs both a type and a name after "R.".
            String[] p = name.split("\\.", 3);
            return find(context, p[2], p[1]);
        }
        // A plain name is looked up as a view id.
        return find(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return find(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return find(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return find(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return find(context, name, "color");
    }

    public static int getAttrId(Context context, String name) {
        return find(context, name, "attr");
    }

    public static int getAnimId(Context context, String name) {
        return find(context, name, "anim");
    }

    public static int getArrayId(Context context, String name) {
        return find(context, name, "array");
    }

    public static int getRawId(Context context, String name) {
        return find(context, name, "raw");
    }

    /** The string's text, or "" when the app has no such string. */
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        return id == 0 ? "" : context.getString(id);
    }
}
