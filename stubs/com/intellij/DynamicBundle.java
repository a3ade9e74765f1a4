// Stand-in for the IntelliJ Platform's DynamicBundle: only what this plugin calls.
package com.intellij;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.function.Supplier;

/** Messages from a properties bundle on the class path, formatted with {@link MessageFormat}. */
public class DynamicBundle {
  private final Class<?> myBundleClass;
  private final String myPathToBundle;
  private ResourceBundle myBundle;

  public DynamicBundle(@NotNull Class<?> bundleClass, @NotNull String pathToBundle) {
    myBundleClass = bundleClass;
    myPathToBundle = pathToBundle;
  }

  public static @NotNull Locale getLocale() {
    return Locale.ENGLISH;
  }

  private synchronized @NotNull ResourceBundle bundle() {
    // The root-locale bundle is always loaded; the platform class picks the bundle for the locale
    // of an installed language pack.
    if (myBundle == null) myBundle = ResourceBundle.getBundle(myPathToBundle, Locale.ROOT, myBundleClass.getClassLoader());
    return myBundle;
  }

  public @NotNull String getMessage(@NotNull String key, Object @NotNull ... params) {
    String pattern = bundle().getString(key);
    return params.length == 0 && !pattern.contains("''") ? pattern : new MessageFormat(pattern, getLocale()).format(params);
  }

  public @NotNull Supplier<String> getLazyMessage(@NotNull String key, Object @NotNull ... params) {
    return () -> getMessage(key, params);
  }

  public boolean containsKey(@NotNull String key) {
    return bundle().containsKey(key);
  }
}
