// Stand-in for the IntelliJ Platform's LightVirtualFile: only what this plugin calls.
package com.intellij.testFramework;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.charset.StandardCharsets;

/** A file held in memory, for PSI made from text. */
public class LightVirtualFile extends VirtualFile {
  private static final VirtualFileSystem FILE_SYSTEM = new VirtualFileSystem() {
    @Override
    public @NotNull String getProtocol() {
      return "mock";
    }

    @Override
    public @Nullable VirtualFile findFileByPath(@NotNull String path) {
      return null;
    }
  };
  private final String myName;
  private final FileType myFileType;
  private final Language myLanguage;
  private CharSequence myContent;
  private long myStamp;

  public LightVirtualFile(@NotNull String name, @NotNull CharSequence content) {
    this(name, (FileType)null, content);
  }

  public LightVirtualFile(@NotNull String name, @Nullable FileType fileType, @NotNull CharSequence content) {
    myName = name;
    myFileType = fileType;
    myLanguage = null;
    myContent = content;
  }

  public LightVirtualFile(@NotNull String name, @NotNull Language language, @NotNull CharSequence content) {
    myName = name;
    myFileType = null;
    myLanguage = language;
    myContent = content;
  }

  public @Nullable Language getLanguage() {
    return myLanguage;
  }

  public @NotNull CharSequence getContent() {
    return myContent;
  }

  /**
   * Here requestor and fireEvent are ignored and the stamp only counts up by one, unlike the
   * platform's LightVirtualFile, which fires content-change events when fireEvent is true.
   */
  public void setContent(Object requestor, @NotNull CharSequence content, boolean fireEvent) {
    myContent = content;
    myStamp++;
  }

  @Override
  public @NotNull FileType getFileType() {
    if (myFileType != null) return myFileType;
    if (myLanguage != null) {
      FileType type = FileTypeRegistry.getInstance().findFileTypeByLanguage(myLanguage);
      if (type != null) return type;
    }
    return super.getFileType();
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  @Override
  public @NotNull VirtualFileSystem getFileSystem() {
    return FILE_SYSTEM;
  }

  @Override
  public @NotNull String getPath() {
    return "/" + myName;
  }

  @Override
  public boolean isWritable() {
    return true;
  }

  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public @Nullable VirtualFile getParent() {
    return null;
  }

  @Override
  public VirtualFile @NotNull [] getChildren() {
    return EMPTY_ARRAY;
  }

  @Override
  public byte @NotNull [] contentsToByteArray() {
    // This stub always encodes as UTF-8, while the platform's LightVirtualFile encodes with the
    // file's charset.
    return myContent.toString().getBytes(StandardCharsets.UTF_8);
  }

  @Override
  public long getModificationStamp() {
    return myStamp;
  }

  @Override
  public long getLength() {
    return contentsToByteArray().length;
  }

  @Override
  public void setBinaryContent(byte @NotNull [] content) {
    setContent(this, new String(content, StandardCharsets.UTF_8), true);
  }
}
