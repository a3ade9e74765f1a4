// Stand-in for the Ruby plugin's RPsiStructureElement: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi;

/** A class, module, method or block. */
public interface RPsiStructureElement extends RPsiElement {
}
