// Stand-in for the IntelliJ Platform's TextAttributesKey: only what this plugin calls.
package com.intellij.openapi.editor.colors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TextAttributesKey {
  private static final Map<String, TextAttributesKey> ourKeys = new ConcurrentHashMap<>();
  private final String myExternalName;
  private final TextAttributesKey myFallback;

  private TextAttributesKey(@NotNull String externalName, @Nullable TextAttributesKey fallback) {
    myExternalName = externalName;
    myFallback = fallback;
  }

  public static @NotNull TextAttributesKey createTextAttributesKey(@NotNull String externalName) {
    return ourKeys.computeIfAbsent(externalName, n -> new TextAttributesKey(n, null));
  }

  public static @NotNull TextAttributesKey createTextAttributesKey(@NotNull String externalName, @Nullable TextAttributesKey fallback) {
    return ourKeys.computeIfAbsent(externalName, n -> new TextAttributesKey(n, fallback));
  }

  public @NotNull String getExternalName() {
    return myExternalName;
  }

  public @Nullable TextAttributesKey getFallbackAttributeKey() {
    return myFallback;
  }

  @Override
  public String toString() {
    return myExternalName;
  }
}
