// Stand-in for the IntelliJ Platform's PsiBuilderImpl: only what this plugin calls.
package com.intellij.lang.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ITokenTypeRemapper;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.WhitespacesAndCommentsBinder;
import com.intellij.lang.WhitespacesBinders;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.ILeafElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Lexes the whole text up front, hands the parser its non-whitespace tokens and records the markers as a list of
 * start/done events, from which {@link #getTreeBuilt()} builds the tree (whitespace and comments at marker edges go
 * where the edge binders say).
 */
public final class PsiBuilderImpl extends UserDataHolderBase implements PsiBuilder {
  private final CharSequence myText;
  private final TokenSet myWhitespaces;
  private final TokenSet myComments;
  private IElementType[] myTypes = new IElementType[64];
  private int[] myStarts = new int[65];
  private int myCount;
  private int myCurrent;
  private final List<Object> myProduction = new ArrayList<>();
  private ITokenTypeRemapper myRemapper;

  public PsiBuilderImpl(@NotNull TokenSet whitespaces, @NotNull TokenSet comments, @NotNull Lexer lexer, @NotNull CharSequence text) {
    myText = text;
    myWhitespaces = whitespaces;
    myComments = comments;
    lexer.start(text);
    for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
      if (myCount == myTypes.length) {
        myTypes = Arrays.copyOf(myTypes, myCount * 2);
        myStarts = Arrays.copyOf(myStarts, myCount * 2 + 1);
      }
      myTypes[myCount] = type;
      myStarts[myCount++] = lexer.getTokenStart();
    }
    myStarts[myCount] = text.length();
    skipWhitespace();
  }

  private boolean isWhitespaceOrComment(IElementType type) {
    return myWhitespaces.contains(type) || myComments.contains(type);
  }

  private void skipWhitespace() {
    while (myCurrent < myCount && isWhitespaceOrComment(myTypes[myCurrent])) myCurrent++;
  }

  @Override
  public @NotNull CharSequence getOriginalText() {
    return myText;
  }

  @Override
  public @Nullable IElementType getTokenType() {
    if (eof()) return null;
    if (myRemapper != null) {
      myTypes[myCurrent] = myRemapper.filter(myTypes[myCurrent], myStarts[myCurrent], myStarts[myCurrent + 1], myText);
    }
    return myTypes[myCurrent];
  }

  @Override
  public @Nullable String getTokenText() {
    return eof() ? null : myText.subSequence(myStarts[myCurrent], myStarts[myCurrent + 1]).toString();
  }

  @Override
  public int getCurrentOffset() {
    return myStarts[Math.min(myCurrent, myCount)];
  }

  @Override
  public void advanceLexer() {
    if (eof()) return;
    myCurrent++;
    skipWhitespace();
  }

  @Override
  public boolean eof() {
    return myCurrent >= myCount;
  }

  @Override
  public @Nullable IElementType lookAhead(int steps) {
    int i = myCurrent;
    while (i < myCount) {
      if (!isWhitespaceOrComment(myTypes[i]) && steps-- == 0) return myTypes[i];
      i++;
    }
    return null;
  }

  @Override
  public @Nullable IElementType rawLookup(int steps) {
    int i = myCurrent + steps;
    return i >= 0 && i < myCount ? myTypes[i] : null;
  }

  @Override
  public int rawTokenTypeStart(int steps) {
    int i = myCurrent + steps;
    return i < 0 ? 0 : myStarts[Math.min(i, myCount)];
  }

  @Override
  public int rawTokenIndex() {
    return myCurrent;
  }

  @Override
  public void rawAdvanceLexer(int steps) {
    myCurrent = Math.max(0, Math.min(myCount, myCurrent + steps));
    skipWhitespace();
  }

  @Override
  public void remapCurrentToken(IElementType type) {
    if (!eof()) myTypes[myCurrent] = type;
  }

  @Override
  public void setTokenTypeRemapper(@Nullable ITokenTypeRemapper remapper) {
    myRemapper = remapper;
  }

  @Override
  public @NotNull Marker mark() {
    StartMarker marker = new StartMarker(myCurrent);
    myProduction.add(marker);
    return marker;
  }

  @Override
  public void error(@NotNull String messageText) {
    mark().error(messageText);
  }

  @Override
  public @Nullable LighterASTNode getLatestDoneMarker() {
    for (int i = myProduction.size() - 1; i >= 0; i--) {
      if (myProduction.get(i) instanceof DoneMarker done) return done.myStart;
    }
    return null;
  }

  /**
   * The flag is ignored, whereas the platform builder uses debug mode to run extra checks on
   * markers as they are done.
   */
  @Override
  public void setDebugMode(boolean dbgMode) {
  }

  @Override
  public @NotNull ASTNode getTreeBuilt() {
    if (myProduction.isEmpty() || !(myProduction.get(0) instanceof StartMarker)) {
      throw new IllegalStateException("The parser made no root marker");
    }
    Deque<CompositeElement> stack = new ArrayDeque<>();
    CompositeElement root = null;
    int cursor = 0;
    for (int i = 0; i < myProduction.size(); i++) {
      Object event = myProduction.get(i);
      if (event instanceof StartMarker start) {
        if (start.myDone == null) throw new IllegalStateException("Marker not done: " + start.myLexeme);
        int from = stack.isEmpty() ? 0 : Math.max(cursor, leftEdge(start));
        addLeaves(stack.peek(), cursor, from);
        cursor = from;
        if (start.myCollapse && !stack.isEmpty()) {
          int to = Math.max(cursor, rightEdge(start));
          stack.peek().rawAddChild(new LeafPsiElement(start.myType, myText.subSequence(myStarts[cursor], myStarts[to])));
          cursor = to;
          i = myProduction.indexOf(start.myDone);
          continue;
        }
        CompositeElement node = createComposite(start);
        if (!stack.isEmpty()) stack.peek().rawAddChild(node);
        stack.push(node);
      }
      else {
        StartMarker start = ((DoneMarker)event).myStart;
        // The root always takes every remaining token, whereas the platform builder reports tokens
        // left after the root marker as outside the root element.
        int to = stack.size() == 1 ? myCount : Math.max(cursor, rightEdge(start));
        addLeaves(stack.peek(), cursor, to);
        cursor = to;
        root = stack.pop();
      }
    }
    if (!stack.isEmpty() || root == null) throw new IllegalStateException("Unbalanced markers");
    root.setRootText(myText);
    return root;
  }

  /**
   * Other types always become a plain CompositeElement, whereas the platform builder lets an
   * ICompositeElementType create its own node.
   */
  private @NotNull CompositeElement createComposite(@NotNull StartMarker start) {
    if (start.myType == TokenType.ERROR_ELEMENT) return new PsiErrorElementImpl(start.myErrorMessage);
    if (start.myType instanceof IFileElementType) return new FileElement(start.myType);
    return new CompositeElement(start.myType);
  }

  private void addLeaves(@Nullable CompositeElement parent, int from, int to) {
    for (int i = from; i < to; i++) {
      int start = myStarts[i], end = myStarts[i + 1];
      if (start == end || parent == null) continue;
      IElementType type = myTypes[i];
      CharSequence text = myText.subSequence(start, end);
      TreeElement leaf;
      if (type instanceof ILeafElementType leafType) leaf = (TreeElement)leafType.createLeafNode(text);
      else if (myWhitespaces.contains(type)) leaf = new PsiWhiteSpaceImpl(type, text);
      else if (myComments.contains(type)) leaf = new PsiCommentImpl(type, text);
      else leaf = new LeafPsiElement(type, text);
      parent.rawAddChild(leaf);
    }
  }

  private int leftEdge(@NotNull StartMarker marker) {
    int start = marker.myLexeme, first = start;
    while (first > 0 && isWhitespaceOrComment(myTypes[first - 1])) first--;
    return first + bind(marker.myLeftBinder, first, start, first == 0);
  }

  private int rightEdge(@NotNull StartMarker marker) {
    if (marker.myDoneLexeme == marker.myLexeme) return leftEdge(marker);
    int done = marker.myDoneLexeme, first = done;
    while (first > marker.myLexeme && isWhitespaceOrComment(myTypes[first - 1])) first--;
    return first + bind(marker.myRightBinder, first, done, done == myCount);
  }

  private int bind(@NotNull WhitespacesAndCommentsBinder binder, int from, int to, boolean atEdge) {
    if (from == to) return 0;
    List<IElementType> tokens = Arrays.asList(myTypes).subList(from, to);
    int position = binder.getEdgePosition(tokens, atEdge, i -> myText.subSequence(myStarts[from + i], myStarts[from + i + 1]));
    return Math.max(0, Math.min(to - from, position));
  }

  private int indexOf(@NotNull Object marker) {
    for (int i = myProduction.size() - 1; i >= 0; i--) {
      if (myProduction.get(i) == marker) return i;
    }
    throw new IllegalStateException("Marker is not in the production list");
  }

  private final class StartMarker implements Marker, LighterASTNode {
    private int myLexeme;
    private int myDoneLexeme = -1;
    private IElementType myType;
    private DoneMarker myDone;
    private String myErrorMessage;
    private boolean myCollapse;
    private WhitespacesAndCommentsBinder myLeftBinder = WhitespacesBinders.DEFAULT_LEFT_BINDER;
    private WhitespacesAndCommentsBinder myRightBinder = WhitespacesBinders.DEFAULT_RIGHT_BINDER;

    StartMarker(int lexeme) {
      myLexeme = lexeme;
    }

    @Override
    public @NotNull Marker precede() {
      StartMarker marker = new StartMarker(myLexeme);
      myProduction.add(indexOf(this), marker);
      return marker;
    }

    @Override
    public void drop() {
      myProduction.remove(indexOf(this));
    }

    @Override
    public void rollbackTo() {
      myCurrent = myLexeme;
      int index = indexOf(this);
      myProduction.subList(index, myProduction.size()).clear();
    }

    @Override
    public void done(@NotNull IElementType type) {
      finish(type, myCurrent, myProduction.size());
    }

    @Override
    public void collapse(@NotNull IElementType type) {
      done(type);
      myCollapse = true;
    }

    @Override
    public void doneBefore(@NotNull IElementType type, @NotNull Marker before) {
      finish(type, ((StartMarker)before).myLexeme, indexOf(before));
    }

    @Override
    public void doneBefore(@NotNull IElementType type, @NotNull Marker before, @NotNull String errorMessage) {
      StartMarker error = (StartMarker)before.precede();
      error.errorBefore(errorMessage, before);
      doneBefore(type, error);
    }

    @Override
    public void error(@NotNull String message) {
      myErrorMessage = message;
      done(TokenType.ERROR_ELEMENT);
    }

    @Override
    public void errorBefore(@NotNull String message, @NotNull Marker before) {
      myErrorMessage = message;
      doneBefore(TokenType.ERROR_ELEMENT, before);
    }

    @Override
    public void setCustomEdgeTokenBinders(@Nullable WhitespacesAndCommentsBinder left, @Nullable WhitespacesAndCommentsBinder right) {
      if (left != null) myLeftBinder = left;
      if (right != null) myRightBinder = right;
    }

    private void finish(@NotNull IElementType type, int lexeme, int productionIndex) {
      if (myDone != null) throw new IllegalStateException("Marker already done: " + myType);
      myType = type;
      myDoneLexeme = lexeme;
      myDone = new DoneMarker(this);
      myProduction.add(productionIndex, myDone);
    }

    @Override
    public @NotNull IElementType getTokenType() {
      return myType;
    }

    @Override
    public int getStartOffset() {
      return myStarts[Math.min(myLexeme, myCount)];
    }

    @Override
    public int getEndOffset() {
      return myStarts[Math.min(myDoneLexeme, myCount)];
    }
  }

  private record DoneMarker(StartMarker myStart) {
  }
}
