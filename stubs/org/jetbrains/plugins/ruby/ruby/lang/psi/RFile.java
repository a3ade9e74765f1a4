// Stand-in for the Ruby plugin's RFile: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.psi.PsiFile;

public interface RFile extends RContainer, PsiFile {
}
