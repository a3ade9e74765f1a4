// Stand-in for the Ruby plugin's RInstanceVariable: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields;

public interface RInstanceVariable extends RField {
}
