// Stand-in for the IntelliJ Platform's FileTypeRegistry: only what this plugin calls.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ExtensionEntry;
import standin.Extensions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * File types from the {@code com.intellij.fileType} registrations (attributes {@code name}, {@code implementationClass},
 * {@code fieldName}, {@code language}, {@code extensions}, {@code fileNames}, {@code patterns}, ';'-separated); a file
 * matches by exact name, then by pattern ({@code *.suffix}), then by its longest registered extension; else plain text.
 */
public final class FileTypeRegistry {
  private static final FileTypeRegistry INSTANCE = new FileTypeRegistry();
  private Map<String, FileType> myByName;
  private final Map<String, FileType> myByFileName = new LinkedHashMap<>();
  private final Map<String, FileType> myBySuffix = new LinkedHashMap<>();
  private final Map<String, FileType> myByExtension = new LinkedHashMap<>();

  public static @NotNull FileTypeRegistry getInstance() {
    return INSTANCE;
  }

  private synchronized void ensureLoaded() {
    if (myByName != null) return;
    Map<String, FileType> byName = new LinkedHashMap<>();
    for (ExtensionEntry entry : Extensions.entries("com.intellij.fileType")) {
      FileType type = (FileType)entry.instance();
      byName.putIfAbsent(type.getName(), type);
      for (String name : split(entry.attribute("fileNames"))) myByFileName.put(name, type);
      for (String name : split(entry.attribute("fileNamesCaseInsensitive"))) myByFileName.put(name.toLowerCase(Locale.ROOT), type);
      for (String pattern : split(entry.attribute("patterns"))) {
        // Only a leading '*' is a wildcard here, matched as a plain suffix, and any other pattern
        // counts as an exact name; the platform accepts full masks with '?' and inner '*'.
        if (pattern.startsWith("*")) myBySuffix.put(pattern.substring(1), type);
        else myByFileName.put(pattern, type);
      }
      for (String ext : split(entry.attribute("extensions"))) myByExtension.put(ext, type);
    }
    myByName = byName;
  }

  private static @NotNull List<String> split(@Nullable String value) {
    List<String> result = new ArrayList<>();
    if (value != null) {
      for (String s : value.split(";")) {
        if (!s.isBlank()) result.add(s.trim());
      }
    }
    return result;
  }

  public @NotNull FileType getFileTypeByFile(@NotNull VirtualFile file) {
    if (file instanceof LightVirtualFile light && light.getLanguage() != null) {
      FileType type = findFileTypeByLanguage(light.getLanguage());
      if (type != null) return type;
    }
    if (file.isDirectory()) return UnknownFileType.INSTANCE;
    return getFileTypeByFileName(file.getName());
  }

  public @NotNull FileType getFileTypeByFileName(@NotNull String name) {
    ensureLoaded();
    FileType type = myByFileName.get(name);
    if (type == null) type = myByFileName.get(name.toLowerCase(Locale.ROOT));
    if (type != null) return type;
    for (Map.Entry<String, FileType> e : myBySuffix.entrySet()) {
      if (name.endsWith(e.getKey())) return e.getValue();
    }
    for (int dot = name.indexOf('.'); dot >= 0; dot = name.indexOf('.', dot + 1)) {
      type = myByExtension.get(name.substring(dot + 1));
      if (type != null) return type;
    }
    // Plain text is the fallback here; for a name that nothing matches, the platform gives the
    // unknown file type.
    return PlainTextFileType.INSTANCE;
  }

  public @NotNull FileType getFileTypeByExtension(@NotNull String extension) {
    ensureLoaded();
    FileType type = myByExtension.get(extension);
    // Likewise plain text here, where the platform gives the unknown file type.
    return type != null ? type : PlainTextFileType.INSTANCE;
  }

  public boolean isFileOfType(@NotNull VirtualFile file, @NotNull FileType type) {
    return getFileTypeByFile(file) == type;
  }

  public @Nullable FileType findFileTypeByName(@NotNull String name) {
    ensureLoaded();
    return myByName.get(name);
  }

  public @Nullable LanguageFileType findFileTypeByLanguage(@NotNull Language language) {
    ensureLoaded();
    for (FileType type : myByName.values()) {
      if (type instanceof LanguageFileType l && l.getLanguage() == language) return l;
    }
    return language == PlainTextLanguage.INSTANCE ? PlainTextFileType.INSTANCE : null;
  }

  public FileType @NotNull [] getRegisteredFileTypes() {
    ensureLoaded();
    return myByName.values().toArray(FileType.EMPTY_ARRAY);
  }
}
