// Stand-in for the Ruby plugin's RPseudoConstant (self, nil, true, false, __FILE__): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RPseudoConstant extends RExpression {
}
