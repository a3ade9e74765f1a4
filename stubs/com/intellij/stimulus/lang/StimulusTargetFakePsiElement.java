// Stand-in for the Stimulus plugin's StimulusTargetFakePsiElement: the declaration of a Stimulus target (a string in `static targets`).
package com.intellij.stimulus.lang;

import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.pom.Navigatable;
import com.intellij.pom.PomTarget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StimulusTargetFakePsiElement implements PomTarget {
  private final JSLiteralExpression myLiteral;

  public StimulusTargetFakePsiElement(@NotNull JSLiteralExpression literal) {
    myLiteral = literal;
  }

  public @NotNull JSLiteralExpression getLiteral() {
    return myLiteral;
  }

  public @Nullable String getName() {
    return myLiteral.getStringValue();
  }

  @Override
  public boolean isValid() {
    return myLiteral.isValid();
  }

  @Override
  public void navigate(boolean requestFocus) {
    Navigatable descriptor = PsiNavigationSupport.getInstance().getDescriptor(myLiteral);
    if (descriptor != null) descriptor.navigate(requestFocus);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof StimulusTargetFakePsiElement other && other.myLiteral.equals(myLiteral);
  }

  @Override
  public int hashCode() {
    return myLiteral.hashCode();
  }

  @Override
  public String toString() {
    return "Stimulus target " + getName();
  }
}
