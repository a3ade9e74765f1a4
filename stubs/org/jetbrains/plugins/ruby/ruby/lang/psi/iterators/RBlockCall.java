// Stand-in for the Ruby plugin's RBlockCall (a call with a block): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.iterators;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public interface RBlockCall extends RPossibleCall, RPsiStructureElement {
  @NotNull RCall getCall();

  @NotNull RCodeBlock getBlock();
}
