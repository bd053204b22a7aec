// Stand-in for the data-binding runtime's DataBinderMapper and the mapper the compiler generates: finds a layout's binding class by name.
package androidx.databinding;

import android.content.res.Resources;
import android.view.View;

import java.lang.reflect.Constructor;

/**
 * Maps a layout to its generated binding: layout "nui_web_toolbar" of package P is bound by
 * P.databinding.NuiWebToolbarBindingImpl, built with (DataBindingComponent, View).
 */
public class DataBinderMapper {

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        Resources resources = view.getResources();
        String className = resources.getResourcePackageName(layoutId) + ".databinding."
                + toClassName(resources.getResourceEntryName(layoutId)) + "BindingImpl";
        try {
            Constructor<?> constructor = Class.forName(className)
                    .getConstructor(DataBindingComponent.class, View.class);
            return (ViewDataBinding) constructor.newInstance(bindingComponent, view);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot bind " + className, e);
        }
    }

    private static String toClassName(String layoutName) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.toString();
    }
}
