// Stand-in for the Ruby plugin's PsiSymbolReferenceBase: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.psi.reference;

import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/** A reference in a range of an element, resolved in the element's resolve scope. */
public abstract class PsiSymbolReferenceBase<E extends PsiElement> implements PsiSymbolReference {
  protected final E myElement;
  protected final TextRange myRangeInElement;
  protected final Project myProject;
  protected final SearchScope mySearchScope;

  protected PsiSymbolReferenceBase(@NotNull E element, @NotNull TextRange rangeInElement) {
    myElement = element;
    myRangeInElement = rangeInElement;
    myProject = element.getProject();
    mySearchScope = element.getResolveScope();
  }

  protected abstract @NotNull Collection<? extends Symbol> resolveReferenceImpl();

  @Override
  public @NotNull E getElement() {
    return myElement;
  }

  @Override
  public @NotNull TextRange getRangeInElement() {
    return myRangeInElement;
  }

  public @NotNull SearchScope getSearchScope() {
    return mySearchScope;
  }

  @Override
  public @NotNull Collection<? extends Symbol> resolveReference() {
    return resolveReferenceImpl();
  }

  @Override
  public boolean resolvesTo(@NotNull Symbol target) {
    return resolveReference().contains(target);
  }
}
