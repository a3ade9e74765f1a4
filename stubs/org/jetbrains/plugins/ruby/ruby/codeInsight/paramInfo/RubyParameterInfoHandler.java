// Stand-in for the Ruby plugin's RubyParameterInfoHandler: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramInfo;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class RubyParameterInfoHandler {
  private RubyParameterInfoHandler() {
  }

  /** The innermost call whose arguments (or name) the offset is in. */
  public static @Nullable RPossibleCall findParameterOwner(@NotNull PsiFile file, int offset) {
    PsiElement element = file.findElementAt(offset);
    if (element == null && offset > 0) element = file.findElementAt(offset - 1);
    for (PsiElement e = element; e != null && e != file; e = e.getParent()) {
      if (e instanceof RCall || e instanceof RIdentifier) return (RPossibleCall)e;
      if (e instanceof RPossibleCall call && !(e instanceof RBlockCall)) return call;
    }
    return null;
  }
}
