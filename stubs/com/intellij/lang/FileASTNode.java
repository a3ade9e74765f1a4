// Stand-in for the IntelliJ Platform's FileASTNode: only what this plugin calls.
package com.intellij.lang;

public interface FileASTNode extends ASTNode {
}
