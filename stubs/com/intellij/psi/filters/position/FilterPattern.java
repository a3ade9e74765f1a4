// Stand-in for the IntelliJ Platform's FilterPattern: only what this plugin calls.
package com.intellij.psi.filters.position;

import com.intellij.patterns.ObjectPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;
import org.jetbrains.annotations.NotNull;

public class FilterPattern extends ObjectPattern<Object, FilterPattern> {
  private final ElementFilter myFilter;

  public FilterPattern(@NotNull ElementFilter filter) {
    super(Object.class);
    myFilter = filter;
  }

  @Override
  public boolean accepts(Object o, com.intellij.util.ProcessingContext context) {
    return o != null && myFilter.isClassAcceptable(o.getClass()) && myFilter.isAcceptable(o, o instanceof PsiElement e ? e : null)
           && super.accepts(o, context);
  }
}
