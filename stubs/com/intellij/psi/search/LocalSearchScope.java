// Stand-in for the IntelliJ Platform's LocalSearchScope: only what this plugin calls.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A set of PSI elements: a file is in the scope when one of them is in it. */
public class LocalSearchScope extends SearchScope {
  public static final LocalSearchScope EMPTY = new LocalSearchScope(PsiElement.EMPTY_ARRAY);
  private final PsiElement[] myScope;
  private final String myDisplayName;

  public LocalSearchScope(@NotNull PsiElement element) {
    this(new PsiElement[]{element});
  }

  public LocalSearchScope(PsiElement @NotNull [] scope) {
    this(scope, null);
  }

  public LocalSearchScope(@NotNull PsiElement element, String displayName) {
    this(new PsiElement[]{element}, displayName);
  }

  public LocalSearchScope(PsiElement @NotNull [] scope, String displayName) {
    myScope = scope;
    myDisplayName = displayName;
  }

  public PsiElement @NotNull [] getScope() {
    return myScope;
  }

  @Override
  public @NotNull String getDisplayName() {
    return myDisplayName != null ? myDisplayName : "Local scope";
  }

  public VirtualFile @NotNull [] getVirtualFiles() {
    Set<VirtualFile> files = new LinkedHashSet<>();
    for (PsiElement element : myScope) {
      PsiFile file = element.getContainingFile();
      if (file != null && file.getViewProvider().getVirtualFile() != null) files.add(file.getViewProvider().getVirtualFile());
    }
    return files.toArray(VirtualFile.EMPTY_ARRAY);
  }

  @Override
  public boolean contains(@NotNull VirtualFile file) {
    for (VirtualFile f : getVirtualFiles()) {
      if (f.equals(file)) return true;
    }
    return false;
  }

  public boolean isInScope(@NotNull VirtualFile file) {
    return contains(file);
  }

  /** Whether the element is one of the scope's elements or inside one. */
  public boolean containsElement(@NotNull PsiElement element) {
    for (PsiElement scopeElement : myScope) {
      if (PsiTreeUtil.isAncestor(scopeElement, element, false)) return true;
    }
    return false;
  }

  @Override
  public @NotNull SearchScope intersectWith(@NotNull SearchScope scope) {
    List<PsiElement> result = new ArrayList<>();
    for (PsiElement element : myScope) {
      if (scope instanceof LocalSearchScope local) {
        if (local.containsElement(element)) result.add(element);
        else {
          for (PsiElement other : local.myScope) {
            if (PsiTreeUtil.isAncestor(element, other, true)) result.add(other);
          }
        }
      }
      else {
        PsiFile file = element.getContainingFile();
        if (file != null && scope.contains(file.getViewProvider().getVirtualFile())) result.add(element);
      }
    }
    return new LocalSearchScope(result.toArray(PsiElement.EMPTY_ARRAY), myDisplayName);
  }

  @Override
  public @NotNull SearchScope union(@NotNull SearchScope scope) {
    if (scope instanceof GlobalSearchScope global) return global.union(this);
    Set<PsiElement> elements = new LinkedHashSet<>(List.of(myScope));
    elements.addAll(List.of(((LocalSearchScope)scope).myScope));
    return new LocalSearchScope(elements.toArray(PsiElement.EMPTY_ARRAY), myDisplayName);
  }

  @Override
  public String toString() {
    return "LocalSearchScope" + List.of(myScope);
  }
}
