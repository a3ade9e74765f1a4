// Stand-in for the Ruby plugin's PsiElementNavigationTarget: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.navigation;

import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.model.Pointer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.util.PsiUtilCore;

import java.util.Objects;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Navigates to a range (given by a function of the element) inside a PSI element. */
public final class PsiElementNavigationTarget<T extends PsiElement> implements NavigationTarget {
  private final T myElement;
  private final Function<? super T, ? extends TextRange> myRangeInElement;
  private final TargetPresentation myPresentation;
  private @Nullable TextAttributesKey myLinkTextAttributes;

  public PsiElementNavigationTarget(@NotNull T element,
                                    @NotNull Function<? super T, ? extends TextRange> rangeInElement,
                                    @NotNull TargetPresentation presentation) {
    myElement = element;
    myRangeInElement = rangeInElement;
    myPresentation = presentation;
  }

  public void setLinkTextAttributes(@Nullable TextAttributesKey key) {
    myLinkTextAttributes = key;
  }

  public @Nullable TextAttributesKey getLinkTextAttributes() {
    return myLinkTextAttributes;
  }

  public @NotNull T getElement() {
    return myElement;
  }

  @Override
  public @NotNull Pointer<PsiElementNavigationTarget<T>> createPointer() {
    Function<? super T, ? extends TextRange> range = myRangeInElement;
    TargetPresentation presentation = myPresentation;
    TextAttributesKey attributes = myLinkTextAttributes;
    return Pointer.delegatingPointer(SmartPointerManager.createPointer(myElement), element -> {
      PsiElementNavigationTarget<T> target = new PsiElementNavigationTarget<>(element, range, presentation);
      target.setLinkTextAttributes(attributes);
      return target;
    });
  }

  @Override
  public @NotNull TargetLocation location() {
    return new TargetLocation(PsiUtilCore.getVirtualFile(myElement),
                              myElement.getTextRange().getStartOffset() + myRangeInElement.apply(myElement).getStartOffset());
  }

  @Override
  public @NotNull TargetPresentation computePresentation() {
    return myPresentation;
  }

  @Override
  public @NotNull Navigatable getNavigatable() {
    TargetLocation location = location();
    if (location.getFile() != null) {
      return new OpenFileDescriptor(myElement.getProject(), location.getFile(), location.getOffset());
    }
    return Objects.requireNonNull(PsiNavigationSupport.getInstance().getDescriptor(myElement));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiElementNavigationTarget<?> other && myElement.equals(other.myElement) && location().equals(other.location());
  }

  @Override
  public int hashCode() {
    return myElement.hashCode();
  }
}
