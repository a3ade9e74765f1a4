// Stand-in for the IntelliJ Platform's ConstantNode: only what this plugin calls.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A variable value that is a fixed text, optionally with other texts to choose from. */
public final class ConstantNode extends Expression {
  private final String myValue;
  private final List<String> myLookupStrings;

  public ConstantNode(@NotNull String value) {
    this(value, List.of());
  }

  private ConstantNode(@NotNull String value, @NotNull List<String> lookupStrings) {
    myValue = value;
    myLookupStrings = lookupStrings;
  }

  public @NotNull ConstantNode withLookupStrings(@NotNull Collection<String> lookupStrings) {
    return new ConstantNode(myValue, List.copyOf(lookupStrings));
  }

  @Override
  public @NotNull String getDefaultText() {
    return myValue;
  }

  @Override
  public @NotNull List<String> getLookupStrings() {
    return myLookupStrings;
  }
}
