// Stand-in for the Ruby plugin's Visibility: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

public enum Visibility {
  PUBLIC,
  PROTECTED,
  PRIVATE
}
