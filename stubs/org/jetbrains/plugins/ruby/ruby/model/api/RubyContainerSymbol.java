// Stand-in for the Ruby plugin's RubyContainerSymbol: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.model.api;

public interface RubyContainerSymbol extends RubyQualifiedNameSymbol {
}
