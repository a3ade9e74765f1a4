// Stand-in for the IntelliJ Platform's DelegatingGlobalSearchScope: only what this plugin calls.
package com.intellij.psi.search;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

/**
 * Calls to compare are not delegated here, so they get 0 from GlobalSearchScope. The platform
 * class passes them on to the base scope.
 */
public class DelegatingGlobalSearchScope extends GlobalSearchScope {
  protected final GlobalSearchScope myBaseScope;

  public DelegatingGlobalSearchScope(@NotNull GlobalSearchScope baseScope) {
    super(baseScope.getProject());
    myBaseScope = baseScope;
  }

  @Override
  public boolean contains(@NotNull VirtualFile file) {
    return myBaseScope.contains(file);
  }

  @Override
  public boolean isSearchInModuleContent(@NotNull Module aModule) {
    return myBaseScope.isSearchInModuleContent(aModule);
  }

  @Override
  public boolean isSearchInLibraries() {
    return myBaseScope.isSearchInLibraries();
  }

  @Override
  public @NotNull String getDisplayName() {
    return myBaseScope.getDisplayName();
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && ((DelegatingGlobalSearchScope)o).myBaseScope.equals(myBaseScope);
  }

  @Override
  public int hashCode() {
    return myBaseScope.hashCode() * 31 + getClass().hashCode();
  }
}
