// Stand-in IDE: command "params FILE LINE:COL": the parameter info of the call at the position.
package standin;

import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.lang.parameterInfo.ParameterInfoHandler;
import com.intellij.lang.parameterInfo.ParameterInfoUIContext;
import com.intellij.lang.parameterInfo.UpdateParameterInfoContext;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

/**
 * Runs each {@code com.intellij.codeInsight.parameterInfo} handler of the file's language as the editor does when parameter info
 * is asked for at the position: find the call and its items, update the current parameter, draw each item. Prints the call, then
 * one line per item with the current parameter in {@code <b>..</b>}, marked {@code (highlighted)} / {@code (disabled)}.
 */
final class ParamsCommand implements Command {
  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void run(@NotNull CommandContext context, @NotNull List<String> args) {
    if (args.size() != 2) throw new IllegalArgumentException("usage: params FILE LINE:COL");
    PsiFile file = context.psiFile(args.get(0));
    int offset = context.offset(file.getVirtualFile(), args.get(1));
    context.openEditor(file.getVirtualFile(), offset);
    boolean shown = false;
    for (ExtensionEntry entry : Extensions.entries("com.intellij.codeInsight.parameterInfo")) {
      if (!file.getLanguage().getID().equals(entry.attribute("language"))) continue;
      ParameterInfoHandler handler = (ParameterInfoHandler)entry.instance();
      Session session = new Session(context.project(), file, offset);
      Object owner = handler.findElementForParameterInfo(session);
      if (owner == null || session.myItems.length == 0) continue;
      handler.showParameterInfo(owner, session);
      session.myOwner = (PsiElement)owner;
      session.myEnabled = new boolean[session.myItems.length];
      Arrays.fill(session.myEnabled, true);
      Object updated = handler.findElementForUpdatingParameterInfo(session);
      if (updated != null) handler.updateParameterInfo(updated, session);
      context.out().println(session.myOwner.getText() + ":");
      for (int i = 0; i < session.myItems.length; i++) {
        session.myItem = i;
        handler.updateUI(session.myItems[i], session);
        context.out().println("  " + session.myText + (session.myItems[i] == session.myHighlighted ? " (highlighted)" : "") +
                              (session.myEnabled[i] ? "" : " (disabled)"));
      }
      shown = true;
    }
    if (!shown) context.out().println("No parameter info at " + args.get(1));
  }

  private static final class Session implements CreateParameterInfoContext, UpdateParameterInfoContext, ParameterInfoUIContext {
    private final Project myProject;
    private final PsiFile myFile;
    private final int myOffset;
    private Object[] myItems = new Object[0];
    private PsiElement myOwner;
    private boolean[] myEnabled;
    private int myCurrent = -1;
    private int myItem;
    private Object myHighlighted;
    private String myText;

    private Session(@NotNull Project project, @NotNull PsiFile file, int offset) {
      myProject = project;
      myFile = file;
      myOffset = offset;
    }

    @Override
    public @NotNull Project getProject() {
      return myProject;
    }

    @Override
    public @NotNull PsiFile getFile() {
      return myFile;
    }

    @Override
    public int getOffset() {
      return myOffset;
    }

    @Override
    public void setItemsToShow(Object @NotNull [] items) {
      myItems = items;
    }

    @Override
    public void showHint(@NotNull PsiElement element, int offset, @NotNull ParameterInfoHandler<?, ?> handler) {
      myOwner = element;
    }

    @Override
    public @Nullable PsiElement getParameterOwner() {
      return myOwner;
    }

    @Override
    public void setParameterOwner(@NotNull PsiElement owner) {
      myOwner = owner;
    }

    @Override
    public Object @NotNull [] getObjectsToView() {
      return myItems;
    }

    @Override
    public void setCurrentParameter(int index) {
      myCurrent = index;
    }

    @Override
    public void setHighlightedParameter(@Nullable Object parameter) {
      myHighlighted = parameter;
    }

    @Override
    public void setUIComponentEnabled(int index, boolean enabled) {
      myEnabled[index] = enabled;
    }

    @Override
    public @NotNull String setupUIComponentPresentation(@NotNull String text, int highlightStartOffset, int highlightEndOffset,
                                                        boolean isDisabled, boolean strikeout, boolean isDisabledBeforeHighlight,
                                                        @Nullable Color background) {
      // Keeps the text with the highlighted range wrapped in <b> tags instead of laying out a hint
      // component; a negative start offset means nothing is highlighted.
      myText = highlightStartOffset < 0 ? text : text.substring(0, highlightStartOffset) + "<b>" +
                                                 text.substring(highlightStartOffset, highlightEndOffset) + "</b>" +
                                                 text.substring(highlightEndOffset);
      return text;
    }

    @Override
    public boolean isUIComponentEnabled() {
      return myEnabled[myItem];
    }

    @Override
    public int getCurrentParameterIndex() {
      return myCurrent;
    }

    @Override
    public @NotNull Color getDefaultParameterColor() {
      // A fixed white, where the editor takes this colour from its colour scheme.
      return Color.WHITE;
    }
  }
}
