// Stand-in for the IntelliJ Platform's PsiModificationTracker: only what this plugin calls.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;

public interface PsiModificationTracker extends ModificationTracker {
  /** As a cache dependency: any change of any PSI. */
  Key<?> MODIFICATION_COUNT = Key.create("MODIFICATION_COUNT");

  static @NotNull PsiModificationTracker getInstance(@NotNull Project project) {
    return PsiManager.getInstance(project).getModificationTracker();
  }
}
