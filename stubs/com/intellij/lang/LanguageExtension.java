// Stand-in for the IntelliJ Platform's LanguageExtension: only what this plugin calls.
package com.intellij.lang;

import com.intellij.openapi.extensions.ExtensionNotApplicableException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ExtensionEntry;
import standin.Extensions;

import java.util.ArrayList;
import java.util.List;

public class LanguageExtension<T> {
  private final String myEpName;
  private final T myDefault;

  public LanguageExtension(@NotNull String epName) {
    this(epName, null);
  }

  public LanguageExtension(@NotNull String epName, @Nullable T defaultImplementation) {
    myEpName = epName;
    myDefault = defaultImplementation;
  }

  public @NotNull String getName() {
    return myEpName;
  }

  /**
   * Nothing is cached, so each call rescans the registered entries, unlike the platform, which
   * caches the result per language.
   */
  public T forLanguage(@NotNull Language language) {
    List<T> all = allForLanguage(language);
    return all.isEmpty() ? myDefault : all.get(0);
  }

  /** Extensions registered for the language, then for its base languages. */
  @SuppressWarnings("unchecked")
  public @NotNull List<T> allForLanguage(@NotNull Language language) {
    List<T> result = new ArrayList<>();
    for (Language l = language; l != null; l = l.getBaseLanguage()) {
      for (ExtensionEntry entry : Extensions.entries(myEpName)) {
        if (!l.getID().equals(entry.attribute("language"))) continue;
        try {
          result.add((T)entry.instance());
        }
        catch (ExtensionNotApplicableException ignored) {
        }
      }
    }
    return result;
  }

  public @NotNull List<T> allForLanguageOrAny(@NotNull Language language) {
    List<T> result = allForLanguage(language);
    result.addAll(allForLanguage(Language.ANY));
    return result;
  }
}
