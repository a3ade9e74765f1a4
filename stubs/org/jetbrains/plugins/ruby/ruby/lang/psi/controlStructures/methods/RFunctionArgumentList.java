// Stand-in for the Ruby plugin's RFunctionArgumentList (parenthesized parameters): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

public interface RFunctionArgumentList extends RArgumentList {
}
