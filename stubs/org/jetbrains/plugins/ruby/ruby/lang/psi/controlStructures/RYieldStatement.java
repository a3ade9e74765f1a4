// Stand-in for the Ruby plugin's RYieldStatement: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

public interface RYieldStatement extends RPossibleCall {
}
