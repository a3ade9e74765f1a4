// Stand-in for the Ruby plugin's RListOfExpressions (call arguments): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RListOfExpressions extends RPsiElement {
  @NotNull List<RPsiElement> getElements();
}
