// Stand-in for the Ruby plugin's RubyVariance: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

public enum RubyVariance {
  INVARIANT,
  COVARIANT,
  CONTRAVARIANT
}
