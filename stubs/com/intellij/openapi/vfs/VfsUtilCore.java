// Stand-in for the IntelliJ Platform's VfsUtilCore: only what this plugin calls.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

public class VfsUtilCore {
  public static boolean isAncestor(@NotNull VirtualFile ancestor, @NotNull VirtualFile file, boolean strict) {
    for (VirtualFile f = strict ? file.getParent() : file; f != null; f = f.getParent()) {
      if (f.equals(ancestor)) return true;
    }
    return false;
  }

  public static boolean isEqualOrAncestor(@NotNull String ancestorUrl, @NotNull String fileUrl) {
    if (ancestorUrl.equals(fileUrl)) return true;
    String prefix = ancestorUrl.endsWith("/") ? ancestorUrl : ancestorUrl + "/";
    return fileUrl.startsWith(prefix);
  }

  public static boolean isUnderFiles(@NotNull VirtualFile file, @Nullable Collection<? extends VirtualFile> roots) {
    if (roots == null) return false;
    for (VirtualFile root : roots) {
      if (isAncestor(root, file, false)) return true;
    }
    return false;
  }

  public static @Nullable String getRelativePath(@NotNull VirtualFile file, @NotNull VirtualFile ancestor) {
    return getRelativePath(file, ancestor, '/');
  }

  public static @Nullable String getRelativePath(@NotNull VirtualFile file, @NotNull VirtualFile ancestor, char separator) {
    if (!isAncestor(ancestor, file, false)) return null;
    StringBuilder sb = new StringBuilder();
    for (VirtualFile f = file; !f.equals(ancestor); f = f.getParent()) {
      if (!sb.isEmpty()) sb.insert(0, separator);
      sb.insert(0, f.getName());
    }
    return sb.toString();
  }

  public static @Nullable VirtualFile findRelativeFile(@NotNull String uriOrPath, @Nullable VirtualFile base) {
    if (uriOrPath.contains("://")) return VirtualFileManager.getInstance().findFileByUrl(uriOrPath);
    if (uriOrPath.startsWith("/") || base == null) return LocalFileSystem.getInstance().findFileByPath(uriOrPath);
    return (base.isDirectory() ? base : base.getParent()).findFileByRelativePath(uriOrPath);
  }

  public static @NotNull String urlToPath(@Nullable String url) {
    if (url == null) return "";
    int separator = url.indexOf("://");
    return separator < 0 ? url : url.substring(separator + 3);
  }

  public static @NotNull String pathToUrl(@NotNull String path) {
    return LocalFileSystem.PROTOCOL + "://" + path;
  }

  public static @NotNull String loadText(@NotNull VirtualFile file) throws java.io.IOException {
    return new String(file.contentsToByteArray(), file.getCharset());
  }

}
