// Stand-in for the IntelliJ Platform's ModuleUtilCore: only what this plugin calls.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModuleUtilCore {
  public static @Nullable Module findModuleForFile(@NotNull VirtualFile file, @NotNull Project project) {
    return ProjectFileIndex.getInstance(project).getModuleForFile(file);
  }

  public static @Nullable Module findModuleForFile(@Nullable PsiFile file) {
    if (file == null) return null;
    VirtualFile virtualFile = file.getOriginalFile().getViewProvider().getVirtualFile();
    return findModuleForFile(virtualFile, file.getProject());
  }

  public static @Nullable Module findModuleForPsiElement(@NotNull PsiElement element) {
    // Directories have no containing file, so they get null here; the platform looks up the
    // directory's own file.
    return element instanceof PsiFile file ? findModuleForFile(file) : findModuleForFile(element.getContainingFile());
  }
}
