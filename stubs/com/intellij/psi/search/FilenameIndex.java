// Stand-in for the IntelliJ Platform's FilenameIndex: only what this plugin calls.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Processor;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Looks over the indexed files (project content and libraries) by file name. */
public final class FilenameIndex {
  private FilenameIndex() {
  }

  public static @NotNull Collection<VirtualFile> getVirtualFilesByName(@NotNull String name, @NotNull GlobalSearchScope scope) {
    List<VirtualFile> result = new ArrayList<>();
    processFilesByName(name, false, scope, result::add);
    return result;
  }

  public static boolean processFilesByName(@NotNull String name, boolean directories, @NotNull GlobalSearchScope scope,
                                           @NotNull Processor<? super VirtualFile> processor) {
    for (VirtualFile file : FileTypeIndex.files(scope)) {
      if (file.getName().equals(name) && scope.contains(file) && !processor.process(file)) return false;
    }
    return true;
  }
}
