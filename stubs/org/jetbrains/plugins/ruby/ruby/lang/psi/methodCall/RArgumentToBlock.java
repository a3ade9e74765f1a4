// Stand-in for the Ruby plugin's RArgumentToBlock (&block argument): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RArgumentToBlock extends RPsiElement {
  @Nullable RPsiElement getArgument();
}
