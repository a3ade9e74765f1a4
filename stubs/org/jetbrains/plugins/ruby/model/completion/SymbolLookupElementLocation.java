// Stand-in for the Ruby plugin's SymbolLookupElementLocation: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.completion;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where a completion candidate comes from; the ordinal is the lookup proximity, so the nearest comes last. */
public enum SymbolLookupElementLocation {
  LIBRARIES,
  SDK,
  PROJECT,
  SAME_FILE;

  public static @NotNull List<SymbolLookupElementLocation> getHighPriorityLocations() {
    return List.of(SAME_FILE, PROJECT);
  }

  /** Nearest first. */
  public static @NotNull List<SymbolLookupElementLocation> getGeneralLocations() {
    return List.of(SAME_FILE, PROJECT, SDK, LIBRARIES);
  }

  /** The part of the resolve scope this location covers; null when it covers nothing known. */
  public @Nullable SearchScope restrictSearchScope(@NotNull Project project, @NotNull SearchScope resolveScope, @NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    GlobalSearchScope fileScope = file == null ? GlobalSearchScope.EMPTY_SCOPE : GlobalSearchScope.fileScope(file.getOriginalFile());
    GlobalSearchScope projectScope = GlobalSearchScope.projectScope(project);
    return switch (this) {
      case SAME_FILE -> resolveScope.intersectWith(fileScope);
      case PROJECT -> resolveScope.intersectWith(projectScope.intersectWith(GlobalSearchScope.notScope(fileScope)));
      case SDK, LIBRARIES -> resolveScope.intersectWith(GlobalSearchScope.notScope(projectScope));
    };
  }
}
