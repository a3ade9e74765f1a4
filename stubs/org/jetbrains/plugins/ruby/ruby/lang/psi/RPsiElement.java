// Stand-in for the Ruby plugin's RPsiElement: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.psi.NavigatablePsiElement;

import org.jetbrains.annotations.Nullable;

public interface RPsiElement extends NavigatablePsiElement {
  @Override
  @Nullable String getName();
}
