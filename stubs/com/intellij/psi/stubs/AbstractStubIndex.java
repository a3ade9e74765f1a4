// Stand-in for the IntelliJ Platform's AbstractStubIndex: only what this plugin calls.
package com.intellij.psi.stubs;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

public abstract class AbstractStubIndex<Key, Psi extends PsiElement> implements StubIndexExtension<Key, Psi> {
  @SuppressWarnings("unchecked")
  public @NotNull Collection<Psi> get(@NotNull Key key, @NotNull Project project, @NotNull GlobalSearchScope scope) {
    return StubIndex.getElements(getKey(), key, project, scope, (Class<Psi>)(Class<?>)PsiElement.class);
  }

  public @NotNull Collection<Key> getAllKeys(@NotNull Project project) {
    return StubIndex.getInstance().getAllKeys(getKey(), project);
  }
}
