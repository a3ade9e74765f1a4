// Stand-in for the Ruby plugin's MethodMissingProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/** Gives the symbol whose children a {@code method_missing} holder answers for. */
public interface MethodMissingProvider {
  ExtensionPointName<MethodMissingProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.methodMissingProvider");

  @Nullable Symbol getDelegateSymbol(@NotNull Symbol methodMissingHolder, @NotNull Symbol originalSymbol);
}
