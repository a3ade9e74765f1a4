// Stand-in for the Ruby plugin's RAssocKey (the key: of a Ruby 1.9 style pair): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RAssocKey extends RPsiElement {
}
