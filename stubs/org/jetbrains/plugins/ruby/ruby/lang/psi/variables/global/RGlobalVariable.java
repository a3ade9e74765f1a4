// Stand-in for the Ruby plugin's RGlobalVariable: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.variables.global;

public interface RGlobalVariable extends org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable {
}
