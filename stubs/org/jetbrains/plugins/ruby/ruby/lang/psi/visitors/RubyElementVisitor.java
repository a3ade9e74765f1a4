// Stand-in for the Ruby plugin's RubyElementVisitor: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.visitors;

import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RYieldStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;

/** Ruby PSI elements call the method for their kind; every method defaults to {@link #visitRubyElement}. */
public class RubyElementVisitor extends PsiElementVisitor {
  public void visitRubyElement(@NotNull RPsiElement element) {
    visitElement(element);
  }

  public void visitRClass(@NotNull RClass clazz) {
    visitRubyElement(clazz);
  }

  public void visitRModule(@NotNull RModule module) {
    visitRubyElement(module);
  }

  public void visitRMethod(@NotNull RMethod method) {
    visitRubyElement(method);
  }

  public void visitRSingletonMethod(@NotNull RSingletonMethod method) {
    visitRubyElement(method);
  }

  public void visitRCall(@NotNull RCall call) {
    visitRubyElement(call);
  }

  public void visitRBlockCall(@NotNull RBlockCall call) {
    visitRubyElement(call);
  }

  public void visitRAssignmentExpression(@NotNull RAssignmentExpression assignment) {
    visitRubyElement(assignment);
  }

  public void visitRConstant(@NotNull RConstant constant) {
    visitRubyElement(constant);
  }

  public void visitRInstanceVariable(@NotNull RInstanceVariable variable) {
    visitRubyElement(variable);
  }

  public void visitRClassVariable(@NotNull RClassVariable variable) {
    visitRubyElement(variable);
  }

  public void visitRGlobalVariable(@NotNull RGlobalVariable variable) {
    visitRubyElement(variable);
  }

  public void visitRAliasStatement(@NotNull RAliasStatement statement) {
    visitRubyElement(statement);
  }

  public void visitRYieldStatement(@NotNull RYieldStatement statement) {
    visitRubyElement(statement);
  }
}
