// Stand-in for the Ruby plugin's Access (instance or class level code): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

public enum Access {
  INSTANCE,
  CLASS
}
