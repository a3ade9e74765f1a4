// Stand-in for the IntelliJ Platform's VirtualFile: only what this plugin calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public abstract class VirtualFile extends UserDataHolderBase {
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];
  public static final String PROP_NAME = "name";

  public abstract @NotNull String getName();

  public abstract @NotNull VirtualFileSystem getFileSystem();

  public abstract @NotNull String getPath();

  public abstract boolean isWritable();

  public abstract boolean isDirectory();

  public abstract boolean isValid();

  public abstract @Nullable VirtualFile getParent();

  public abstract VirtualFile @NotNull [] getChildren();

  public abstract byte @NotNull [] contentsToByteArray() throws IOException;

  public abstract long getModificationStamp();

  public abstract long getLength();

  public abstract void setBinaryContent(byte @NotNull [] content) throws IOException;

  public @NotNull String getUrl() {
    return getFileSystem().getProtocol() + "://" + getPath();
  }

  public @NotNull String getPresentableUrl() {
    return getPath();
  }

  public @Nullable String getCanonicalPath() {
    return getPath();
  }

  public @NotNull String getPresentableName() {
    return getName();
  }

  public @Nullable String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  public @NotNull String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  public @NotNull FileType getFileType() {
    return FileTypeRegistry.getInstance().getFileTypeByFile(this);
  }

  private Charset myCharset;

  public @NotNull Charset getCharset() {
    return myCharset != null ? myCharset : StandardCharsets.UTF_8;
  }

  public boolean isCharsetSet() {
    return myCharset != null;
  }

  public void setCharset(Charset charset) {
    myCharset = charset;
  }

  public boolean exists() {
    return isValid();
  }

  public boolean isInLocalFileSystem() {
    return false;
  }

  public @NotNull InputStream getInputStream() throws IOException {
    return new ByteArrayInputStream(contentsToByteArray());
  }

  public @Nullable VirtualFile findChild(@NotNull String name) {
    for (VirtualFile child : getChildren()) {
      if (child.getName().equals(name)) return child;
    }
    return null;
  }

  public @Nullable VirtualFile findFileByRelativePath(@NotNull String relativePath) {
    VirtualFile file = this;
    for (String part : relativePath.split("/")) {
      if (part.isEmpty() || part.equals(".")) continue;
      file = part.equals("..") ? file.getParent() : file.findChild(part);
      if (file == null) return null;
    }
    return file;
  }

  public @NotNull VirtualFile createChildData(Object requestor, @NotNull String name) throws IOException {
    throw new IOException("Cannot create files in " + getUrl());
  }

  public @NotNull VirtualFile createChildDirectory(Object requestor, @NotNull String name) throws IOException {
    throw new IOException("Cannot create directories in " + getUrl());
  }

  public void delete(Object requestor) throws IOException {
    throw new IOException("Cannot delete " + getUrl());
  }

  public void rename(Object requestor, @NotNull String newName) throws IOException {
    throw new IOException("Cannot rename " + getUrl());
  }

  public void setBinaryContent(byte @NotNull [] content, long newModificationStamp, long newTimeStamp, Object requestor)
    throws IOException {
    // The two stamps and the requestor are dropped; the platform applies the given stamps and
    // passes the requestor to the change event.
    setBinaryContent(content);
  }

  /**
   * Does nothing here; the platform reloads the file's state from disk, and with recursive its
   * children too.
   */
  public void refresh(boolean asynchronous, boolean recursive) {
  }

  public @NotNull Path toNioPath() {
    throw new UnsupportedOperationException(getUrl() + " is not on the local disk");
  }

  @Override
  public String toString() {
    return getUrl();
  }
}
