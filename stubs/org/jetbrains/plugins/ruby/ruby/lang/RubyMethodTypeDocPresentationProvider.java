// Stand-in for the Ruby plugin's RubyMethodTypeDocPresentationProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang;

import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

/** Gives the parameter and return types quick documentation shows for a method (HTML, may hold links). */
public interface RubyMethodTypeDocPresentationProvider {
  ExtensionPointName<RubyMethodTypeDocPresentationProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyMethodTypeDocPresentationProvider");

  @Nullable String getMethodParameterTypeText(@NotNull ArgumentInfo argumentInfo, @NotNull RMethodSymbol method,
                                              @Nullable RPossibleCall call, @Nullable RPsiElement argument);

  @Nullable String getMethodReturnTypeText(@NotNull RMethodSymbol method, @Nullable RPossibleCall call);
}
