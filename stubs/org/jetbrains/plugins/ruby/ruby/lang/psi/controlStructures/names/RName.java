// Stand-in for the Ruby plugin's RName (name of a class or module): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RName extends RPsiElement {
}
