// Stand-in for the Ruby plugin's RubyStringStubIndexExtension: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StringStubIndexExtension;

import org.jetbrains.annotations.NotNull;

/** A string-keyed index over Ruby stubs; its elements are of {@link #getPsiClass()}. */
public abstract class RubyStringStubIndexExtension<Psi extends PsiElement> extends StringStubIndexExtension<Psi> {
  protected abstract @NotNull Class<Psi> getPsiClass();
}
