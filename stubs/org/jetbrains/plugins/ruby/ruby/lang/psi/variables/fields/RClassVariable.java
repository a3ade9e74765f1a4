// Stand-in for the Ruby plugin's RClassVariable: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields;

public interface RClassVariable extends RField {
}
