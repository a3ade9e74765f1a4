// Stand-in for the IntelliJ Platform's FileOperation: only what this plugin calls.
package com.intellij.refactoring.rename.api;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.text.StringOperation;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A change of a file made by a rename: text edits, or a new file name. */
public sealed interface FileOperation {
  static @NotNull FileOperation modifyFile(@NotNull PsiFile file, @NotNull Collection<StringOperation> operations) {
    return new ModifyFile(file, List.copyOf(operations));
  }

  static @NotNull FileOperation renameFile(@NotNull VirtualFile file, @NotNull String newName) {
    return new RenameFile(file, newName);
  }

  record ModifyFile(@NotNull PsiFile file, @NotNull List<StringOperation> operations) implements FileOperation {
  }

  record RenameFile(@NotNull VirtualFile file, @NotNull String newName) implements FileOperation {
  }
}
