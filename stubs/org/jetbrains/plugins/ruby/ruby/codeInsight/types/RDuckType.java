// Stand-in for the Ruby plugin's RDuckType (a type given by the methods it has): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

public interface RDuckType extends RType {
}
