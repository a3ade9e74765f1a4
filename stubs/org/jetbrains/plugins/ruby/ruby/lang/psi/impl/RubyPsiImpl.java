// Stand-in helper (not in the Ruby plugin's API): the PSI classes of the stand-in's Ruby parser.
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RScope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RYieldStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RClassObject;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RFunctionArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.VisibilityUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RArgumentToBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeReferenceContributor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeReferenceContributorsRegistry;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RubyConstantReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.global.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

import static org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes.*;

public final class RubyPsiImpl {
  private static final TokenSet OPERATIONS = TokenSet.create(tASSGN, tOP_ASGN);

  private RubyPsiImpl() {
  }

  /** The FQN of the class or module the element is nested in. */
  public static @NotNull FQN nesting(@NotNull PsiElement element) {
    RContainer container = PsiTreeUtil.getParentOfType(element, RClass.class, RModule.class, RObjectClass.class);
    return container == null ? FQN.INVALID : container.getFQNWithNesting();
  }

  /** The FQN a constant path ({@code A::B}, {@code ::A}) names inside the given nesting. */
  static @NotNull FQN pathFqn(@Nullable PsiElement path, @NotNull FQN nesting) {
    if (path == null) return nesting;
    String text = path.getText().replaceAll("\\s", "");
    return text.startsWith("::") ? FQN.of(text) : FQN.Builder.concat(nesting, text);
  }

  public static class Expression extends RPsiElementBase implements RExpression {
    public Expression(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable String getName() {
      IElementType type = getNode().getElementType();
      return type == RubyElementTypes.FNAME || type == RubyElementTypes.METHOD_NAME ? getText() : null;
    }
  }

  public static final class CompoundStatement extends Expression implements RCompoundStatement {
    public CompoundStatement(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull List<RPsiElement> getStatements() {
      return rubyChildren();
    }
  }

  public static final class Name extends RPsiElementBase implements RName {
    public Name(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull String getName() {
      return getText();
    }
  }

  abstract static class Container extends RPsiElementBase implements RContainer {
    Container(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull RCompoundStatement getCompoundStatement() {
      return (RCompoundStatement)findNotNullChildByType(RubyElementTypes.COMPOUND_STATEMENT);
    }

    protected @Nullable RName nameElement() {
      return findChildByClass(RName.class);
    }

    @Override
    public @Nullable String getName() {
      RName name = nameElement();
      if (name == null) return null;
      List<String> names = FQN.of(name.getText().replaceAll("\\s", "")).asList();
      return names.isEmpty() ? null : names.get(names.size() - 1);
    }

    @Override
    public @NotNull FQN getFQNWithNesting() {
      return pathFqn(nameElement(), nesting(this));
    }
  }

  public static final class ClassImpl extends Container implements RClass {
    public ClassImpl(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable RName getClassName() {
      return nameElement();
    }

    @Override
    public @Nullable RPsiElement getSuperClass() {
      PsiElement lt = leaf(tLT);
      return lt == null ? null : rubyChildAfter(lt);
    }

    @Override
    protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
      visitor.visitRClass(this);
    }
  }

  public static final class ModuleImpl extends Container implements RModule {
    public ModuleImpl(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable RName getModuleName() {
      return nameElement();
    }

    @Override
    protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
      visitor.visitRModule(this);
    }
  }

  public static final class ObjectClass extends Container implements RObjectClass {
    public ObjectClass(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable RPsiElement getObject() {
      return rubyChild(0);
    }

    @Override
    public @NotNull FQN getFQNWithNesting() {
      return FQN.Builder.concat(nesting(this), SINGLETON_NAME);
    }
  }

  public static class Method extends RPsiElementBase implements RMethod {
    public Method(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull String getName() {
      PsiElement name = getMethodName();
      return name == null ? "" : name.getText();
    }

    /**
     * Every rename of a method fails here with IncorrectOperationException, unlike the Ruby
     * plugin, whose methods can be renamed.
     */
    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
      throw new IncorrectOperationException("Renaming a Ruby method is not supported");
    }

    @Override
    public @Nullable PsiElement getNameIdentifier() {
      return getMethodName();
    }

    @Override
    public @Nullable PsiElement getMethodName() {
      return findChildByType(RubyElementTypes.METHOD_NAME);
    }

    @Override
    public @Nullable RArgumentList getArgumentList() {
      return findChildByClass(RArgumentList.class);
    }

    @Override
    public @NotNull Visibility getVisibility() {
      Visibility visibility = VisibilityUtil.getCurrentPointVisibility(this);
      return visibility == null ? Visibility.PUBLIC : visibility;
    }

    @Override
    public @Nullable RCompoundStatement getCompoundStatement() {
      return findChildByClass(RCompoundStatement.class);
    }

    @Override
    public int getTextOffset() {
      PsiElement name = getMethodName();
      return name != null ? name.getTextOffset() : super.getTextOffset();
    }

    @Override
    protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
      visitor.visitRMethod(this);
    }
  }

  public static final class SingletonMethod extends Method implements RSingletonMethod {
    public SingletonMethod(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable RClassObject getClassObject() {
      return findChildByClass(RClassObject.class);
    }

    @Override
    protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
      visitor.visitRSingletonMethod(this);
    }
  }

  public static final class ClassObject extends RPsiElementBase implements RClassObject {
    public ClassObject(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable RPsiElement getExpression() {
      return rubyChild(0);
    }
  }

  public static class ArgumentList extends RPsiElementBase implements RArgumentList {
    public ArgumentList(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull List<RArgument> getArguments() {
      return List.of(findChildrenByClass(RArgument.class));
    }
  }

  public static final class FunctionArgumentList extends ArgumentList implements RFunctionArgumentList {
    public FunctionArgumentList(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static final class Argument extends RPsiElementBase implements RArgument {
    public Argument(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull ArgumentInfo.Type getType() {
      IElementType first = getNode().getFirstChildNode().getElementType();
      if (first == tSTAR) return ArgumentInfo.Type.ARRAY;
      if (first == tDSTAR) return ArgumentInfo.Type.HASH;
      if (first == tAMPER) return ArgumentInfo.Type.BLOCK;
      if (first == tDOT2) return ArgumentInfo.Type.CAPTURE;
      if (first == tLABEL) return getValue() == null ? ArgumentInfo.Type.KEYREQ : ArgumentInfo.Type.NAMED;
      return leaf(tASSGN) != null ? ArgumentInfo.Type.PREDEFINED : ArgumentInfo.Type.SIMPLE;
    }

    @Override
    public @Nullable PsiElement getIdentifier() {
      PsiElement label = leaf(tLABEL);
      return label != null ? label : findChildByClass(RIdentifier.class);
    }

    @Override
    public @NotNull String getName() {
      PsiElement identifier = getIdentifier();
      if (identifier == null) return "";
      String text = identifier.getText();
      return text.endsWith(":") ? text.substring(0, text.length() - 1) : text;
    }

    @Override
    public @Nullable RPsiElement getValue() {
      PsiElement identifier = getIdentifier();
      return identifier instanceof RIdentifier ? rubyChildAfter(identifier) : findChildByClass(RPsiElement.class);
    }

    @Override
    public int getTextOffset() {
      PsiElement identifier = getIdentifier();
      return identifier != null ? identifier.getTextOffset() : super.getTextOffset();
    }
  }

  public static final class Call extends RPsiElementBase implements RCall {
    private static final TokenSet COMMAND_AFTER = TokenSet.create(tDOT, tAMP_DOT, tCOLON2);

    public Call(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull PsiElement getPsiCommand() {
      PsiElement first = getFirstChild();
      if (!(first instanceof RPsiElement)) return first;
      PsiElement next = PsiTreeUtil.skipWhitespacesAndCommentsForward(first);
      if (next != null && COMMAND_AFTER.contains(next.getNode().getElementType())) {
        PsiElement name = PsiTreeUtil.skipWhitespacesAndCommentsForward(next);
        return name != null && !(name instanceof RPsiElement) ? name : next;
      }
      return next != null ? next : first;
    }

    @Override
    public @NotNull String getCommand() {
      PsiElement command = getPsiCommand();
      IElementType type = command.getNode().getElementType();
      if (type == tLBRACK) return leaf(tASSGN) != null ? "[]=" : "[]";
      if (type == tDOT || type == tAMP_DOT) return "call";
      return command.getText();
    }

    @Override
    public @Nullable RPsiElement getReceiver() {
      PsiElement first = getFirstChild();
      return first instanceof RPsiElement r && first != getCallArguments() ? r : null;
    }

    @Override
    public @NotNull RListOfExpressions getCallArguments() {
      return findNotNullChildByClass(RListOfExpressions.class);
    }

    @Override
    public @NotNull List<RPsiElement> getArguments() {
      return getCallArguments().getElements();
    }

    @Override
    public @NotNull String getName() {
      return getCommand();
    }

    /** The references the call type's contributors make in the arguments. */
    @Override
    public PsiReference @NotNull [] getReferences() {
      List<PsiReference> result = new ArrayList<>(List.of(super.getReferences()));
      for (RubyCallTypeReferenceContributor contributor : RubyCallTypeReferenceContributorsRegistry.getContributors(this)) {
        result.addAll(contributor.createReferences(getCallType(), this, getArguments()));
      }
      return result.toArray(PsiReference.EMPTY_ARRAY);
    }

    @Override
    protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
      visitor.visitRCall(this);
    }
  }

  public static class ListOfExpressions extends RPsiElementBase implements RListOfExpressions {
    public ListOfExpressions(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull List<RPsiElement> getElements() {
      return rubyChildren();
    }
  }

  public static final class ArgumentToBlock extends RPsiElementBase implements RArgumentToBlock {
    public ArgumentToBlock(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable RPsiElement getArgument() {
      return rubyChild(0);
    }
  }

  public static final class BlockCall extends RPsiElementBase implements RBlockCall {
    public BlockCall(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull RCall getCall() {
      return findNotNullChildByClass(RCall.class);
    }

    @Override
    public @NotNull RCodeBlock getBlock() {
      return findNotNullChildByClass(RCodeBlock.class);
    }

    @Override
    public @Nullable String getCommand() {
      return getCall().getCommand();
    }

    @Override
    public @NotNull List<RPsiElement> getArguments() {
      return getCall().getArguments();
    }

    @Override
    protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
      visitor.visitRBlockCall(this);
    }
  }

  public static final class CodeBlock extends RPsiElementBase implements RCodeBlock {
    private static final Pattern NUMBERED = Pattern.compile("\\b(_[1-9]|it)\\b");

    public CodeBlock(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable RArgumentList getBlockArguments() {
      return findChildByClass(RArgumentList.class);
    }

    @Override
    public @NotNull RCompoundStatement getCompoundStatement() {
      return findNotNullChildByClass(RCompoundStatement.class);
    }

    @Override
    public @NotNull RScope getScope() {
      return block -> {
        TreeSet<String> names = new TreeSet<>();
        for (RIdentifier identifier : PsiTreeUtil.findChildrenOfType(block.getCompoundStatement(), RIdentifier.class)) {
          Matcher matcher = NUMBERED.matcher(identifier.getName());
          if (matcher.matches()) names.add(identifier.getName());
        }
        return List.copyOf(names);
      };
    }
  }

  public static final class Assignment extends RPsiElementBase implements RAssignmentExpression {
    public Assignment(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable RPsiElement getObject() {
      return rubyChild(0);
    }

    @Override
    public @Nullable RPsiElement getValue() {
      return rubyChildAfter(getOperation());
    }

    @Override
    public @Nullable PsiElement getOperation() {
      return leaf(OPERATIONS);
    }

    @Override
    public @Nullable String getCommand() {
      return getObject() instanceof RCall call ? call.getCommand() + (call.getCommand().equals("[]=") ? "" : "=") : null;
    }

    @Override
    public @NotNull List<RPsiElement> getArguments() {
      RPsiElement value = getValue();
      return getObject() instanceof RCall && value != null ? List.of(value) : List.of();
    }

    @Override
    protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
      visitor.visitRAssignmentExpression(this);
    }
  }

  public static final class Binary extends RPsiElementBase implements RBinaryExpression {
    public Binary(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable RPsiElement getLeftOperand() {
      return rubyChild(0);
    }

    @Override
    public @Nullable RPsiElement getRightOperand() {
      return rubyChildAfter(getOperation());
    }

    @Override
    public @NotNull PsiElement getOperation() {
      PsiElement left = getLeftOperand();
      PsiElement operation = left == null ? getFirstChild() : PsiTreeUtil.skipWhitespacesAndCommentsForward(left);
      return operation != null ? operation : this;
    }
  }

  public static final class Assoc extends RPsiElementBase implements RAssoc {
    public Assoc(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable RPsiElement getKey() {
      return rubyChild(0);
    }

    @Override
    public @NotNull String getKeyText() {
      RPsiElement key = getKey();
      if (key instanceof RAssocKey) {
        RPsiElement inner = ((AssocKey)key).rubyChild(0);
        if (inner instanceof RStringLiteral string) return string.getContent();
        String text = key.getText();
        return text.endsWith(":") ? text.substring(0, text.length() - 1) : text;
      }
      if (key instanceof RStringLiteral string) return string.getContent();
      if (key instanceof RSymbol symbol) return symbol.getValue();
      return key == null ? "" : key.getText();
    }

    @Override
    public @Nullable RPsiElement getValue() {
      return rubyChild(1);
    }
  }

  public static final class AssocKey extends RPsiElementBase implements RAssocKey {
    public AssocKey(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static final class AssocList extends Expression implements RAssocList {
    public AssocList(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull List<RAssoc> getAssocs() {
      return List.of(findChildrenByClass(RAssoc.class));
    }
  }

  public static final class Symbol extends Expression implements RSymbol {
    public Symbol(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull String getValue() {
      String text = getText().substring(1);
      if (text.startsWith("\"") || text.startsWith("'")) text = text.substring(1, Math.max(1, text.length() - 1));
      return text;
    }

    @Override
    public @NotNull String getName() {
      return getValue();
    }

    @Override
    public @NotNull PsiElement getNameIdentifier() {
      return getFirstChild();
    }
  }

  public static final class Constant extends Expression implements RConstant {
    public Constant(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull String getName() {
      return getText();
    }

    @Override
    public @NotNull PsiElement getNameIdentifier() {
      return this;
    }

    @Override
    public @NotNull FQN getFQNWithNesting() {
      if (getParent() instanceof RColonReference reference) {
        RPsiElement receiver = reference.getReceiver();
        if (receiver != this) {
          FQN base = receiver instanceof RConstant c ? c.getFQNWithNesting()
                     : receiver instanceof ColonReference r ? r.getFQNWithNesting()
                     : receiver == null ? FQN.INVALID : nesting(this);
          return FQN.Builder.concat(base, getName());
        }
      }
      return FQN.Builder.concat(nesting(this), getName());
    }

    @Override
    public boolean isDeclaration() {
      PsiElement element = getParent() instanceof RColonReference reference && reference.getLastChild() == this ? reference : this;
      return element.getParent() instanceof RAssignmentExpression assignment && assignment.getObject() == element;
    }

    @Override
    protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
      visitor.visitRConstant(this);
    }

    /** A use of a constant (not an assigned one, nor the name a class or module declares) refers to what it names. */
    @Override
    public @NotNull Collection<? extends PsiSymbolReference> getOwnReferences() {
      PsiElement named = getParent() instanceof RColonReference reference && reference.getLastChild() == this ? reference : this;
      if (isDeclaration() || named.getParent() instanceof RName) return List.of();
      return List.of(new RubyConstantReference(this));
    }
  }

  public static final class ColonReference extends Expression implements RColonReference {
    public ColonReference(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable RPsiElement getReceiver() {
      PsiElement first = getFirstChild();
      return first instanceof RPsiElement r ? r : null;
    }

    @Override
    public @NotNull List<RConstant> getConstantList() {
      RPsiElement receiver = getReceiver();
      List<RConstant> result = new java.util.ArrayList<>(receiver instanceof RColonReference r ? r.getConstantList() : List.of());
      for (RConstant constant : findChildrenByClass(RConstant.class)) result.add(constant);
      return result;
    }

    public @NotNull FQN getFQNWithNesting() {
      List<RConstant> constants = getConstantList();
      return constants.isEmpty() ? FQN.INVALID : constants.get(constants.size() - 1).getFQNWithNesting();
    }

    @Override
    public @Nullable String getName() {
      List<RConstant> constants = getConstantList();
      return constants.isEmpty() ? null : constants.get(constants.size() - 1).getName();
    }
  }

  public static final class Identifier extends Expression implements RIdentifier {
    public Identifier(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull String getName() {
      return getText();
    }

    @Override
    public @NotNull String getCommand() {
      return getText();
    }

    @Override
    public @NotNull List<RPsiElement> getArguments() {
      return List.of();
    }
  }

  public static final class PseudoConstant extends Expression implements RPseudoConstant {
    public PseudoConstant(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull String getName() {
      return getText();
    }
  }

  abstract static class Field extends Expression {
    Field(@NotNull ASTNode node) {
      super(node);
    }

    public abstract @NotNull String getPrefix();

    @Override
    public @NotNull String getName() {
      return getText().substring(getPrefix().length());
    }

    public @NotNull PsiElement getNameIdentifier() {
      return this;
    }
  }

  public static final class InstanceVariable extends Field implements RInstanceVariable {
    public InstanceVariable(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull String getPrefix() {
      return "@";
    }

    @Override
    protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
      visitor.visitRInstanceVariable(this);
    }
  }

  public static final class ClassVariable extends Field implements RClassVariable {
    public ClassVariable(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull String getPrefix() {
      return "@@";
    }

    @Override
    protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
      visitor.visitRClassVariable(this);
    }
  }

  public static final class GlobalVariable extends Expression implements RGlobalVariable {
    public GlobalVariable(@NotNull ASTNode node) {
      super(node);
    }

    /** Without the {@code $}, as signatures name globals. */
    @Override
    public @NotNull String getName() {
      return getText().substring(1);
    }

    @Override
    protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
      visitor.visitRGlobalVariable(this);
    }
  }

  public static final class Alias extends RPsiElementBase implements RAliasStatement {
    public Alias(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable RPsiElement getPsiNewName() {
      return rubyChild(0);
    }

    @Override
    public @Nullable RPsiElement getPsiOldName() {
      return rubyChild(1);
    }

    @Override
    public @Nullable String getNewName() {
      RPsiElement name = getPsiNewName();
      return name == null ? null : name.getName();
    }

    @Override
    public @Nullable String getOldName() {
      RPsiElement name = getPsiOldName();
      return name == null ? null : name.getName();
    }

    @Override
    public boolean isMethodAlias() {
      return getPsiNewName() != null && !isGlobalVariableAlias();
    }

    @Override
    public boolean isGlobalVariableAlias() {
      return getPsiNewName() instanceof RGlobalVariable;
    }

    @Override
    protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
      visitor.visitRAliasStatement(this);
    }
  }

  public static final class Yield extends Expression implements RYieldStatement {
    public Yield(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull String getCommand() {
      return "yield";
    }

    @Override
    public @NotNull List<RPsiElement> getArguments() {
      RListOfExpressions list = findChildByClass(RListOfExpressions.class);
      return list == null ? List.of() : list.getElements();
    }

    @Override
    protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
      visitor.visitRYieldStatement(this);
    }
  }
}
