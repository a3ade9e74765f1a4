// Stand-in for the Ruby plugin's RAssocList (a hash literal): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;

public interface RAssocList extends RExpression {
  @NotNull List<RAssoc> getAssocs();
}
