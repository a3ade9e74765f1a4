// Stand-in for the Ruby plugin's RubyExpectedReturnTypeProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Gives the type a type-mismatch check expects (e.g. from RBS), with fixes for a mismatch. */
public interface RubyExpectedReturnTypeProvider {
  ExtensionPointName<RubyExpectedReturnTypeProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyExpectedReturnTypeProvider");

  @NotNull String getDisplayName();

  @Nullable RTypeWithNilability getExpectedReturnTypeWithNilability(@NotNull RMethod method);

  @Nullable RTypeWithNilability getExpectedReturnTypeWithNilability(@NotNull RBlockCall call, @NotNull RCodeBlock block);

  LocalQuickFix @NotNull [] getMismatchedTypeQuickFixes(@NotNull PsiElement element);
}
