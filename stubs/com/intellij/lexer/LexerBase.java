// Stand-in for the IntelliJ Platform's LexerBase: only what this plugin calls.
package com.intellij.lexer;

public abstract class LexerBase extends Lexer {
}
