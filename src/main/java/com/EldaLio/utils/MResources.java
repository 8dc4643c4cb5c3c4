/*
 * Turns resource names into ids by calling getIdentifier with the name, the type and the context's
 * own package, so getId, getLayoutId and getDrawableId differ only in the type; a name with no
 * match gives 0.
 */
package com.EldaLio.utils;

import android.content.Context;

/**
 * 按名字查找资源 id
 */
public class MResources {

    public static int resourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return resourceId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return resourceId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return resourceId(context, name, "drawable");
    }
}
