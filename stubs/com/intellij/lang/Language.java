// Stand-in for the IntelliJ Platform's Language: only what this plugin calls.
package com.intellij.lang;

import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Language extends UserDataHolderBase {
  private static final Map<String, Language> ourRegistry = new ConcurrentHashMap<>();
  public static final Language ANY = new Language("") {
  };
  private final String myID;
  private final Language myBaseLanguage;

  protected Language(@NotNull String id) {
    this(null, id);
  }

  protected Language(@Nullable Language baseLanguage, @NotNull String id, String @NotNull ... mimeTypes) {
    myID = id;
    myBaseLanguage = baseLanguage;
    // A second language with the same ID is silently not registered, whereas the platform
    // constructor throws.
    ourRegistry.putIfAbsent(id, this);
  }

  public static @Nullable Language findLanguageByID(@Nullable String id) {
    return id == null ? null : ourRegistry.get(id);
  }

  public static @NotNull Collection<Language> getRegisteredLanguages() {
    return List.copyOf(ourRegistry.values());
  }

  public static <T extends Language> @Nullable T findInstance(@NotNull Class<T> klass) {
    for (Language language : ourRegistry.values()) {
      if (klass.isInstance(language)) return klass.cast(language);
    }
    return null;
  }

  public @NotNull String getID() {
    return myID;
  }

  public @NotNull String getDisplayName() {
    return myID;
  }

  public @Nullable Language getBaseLanguage() {
    return myBaseLanguage;
  }

  public @NotNull List<Language> getDialects() {
    List<Language> result = new ArrayList<>();
    for (Language language : ourRegistry.values()) {
      if (language.myBaseLanguage == this) result.add(language);
    }
    return result;
  }

  public final boolean isKindOf(@Nullable Language another) {
    for (Language l = this; l != null; l = l.myBaseLanguage) {
      if (l == another) return true;
    }
    return false;
  }

  public final boolean is(@Nullable Language another) {
    return this == another;
  }

  public boolean isCaseSensitive() {
    return false;
  }

  public @Nullable LanguageFileType getAssociatedFileType() {
    return FileTypeRegistry.getInstance().findFileTypeByLanguage(this);
  }

  @Override
  public String toString() {
    return "Language: " + myID;
  }
}
