/*
 * Section block that always yields a list of exactly one ButtonItem, built from its title, texts,
 * display mode and page settings. Column count and page size come from Kotlin Lazy values,
 * unwrapped on each build.
 */
package app.sections;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import sections.ItemListener;
import ui.sections.ButtonItem;

public final class CardListProvider extends SectionBlock.TypedSectionBlock<SectionData> {

  public enum DisplayMode { SIMPLE, CARD }

  private @NotNull kotlin.Lazy pageSizeLazy;
  private @NotNull kotlin.Lazy columnCount;

  private @NotNull String title;

  private @Nullable String subtitle;

  private @Nullable String footer;

  private @Nullable Integer pageSize;

  private @NotNull DisplayMode displayMode;

  private @Nullable ItemListener source;

  /**
   * The lazy value must be a Number; a value of any other type throws ClassCastException here.
   */
  private int pageSize() {
    return ((Number) pageSizeLazy.getValue()).intValue();
  }

  private int columnCount() {
    return ((Number) columnCount.getValue()).intValue();
  }

  @Override public List doCreateSections( final SectionData data ) {
    // buildItems does not read its argument, so the section data is not passed on.
    return buildItems( null );
  }

  @NotNull protected List<ButtonItem> buildItems( @Nullable Void data ) {
    // Both the lazily computed page size and the nullable pageSize field are passed to the item.
    ButtonItem item = new ButtonItem(null, this.title, columnCount(), pageSize(), pageSize, subtitle, footer, displayMode );
    // A null source leaves the item with no listener.
    item.setItemListener(source);
    return kotlin.collections.CollectionsKt.listOf(item);
  }
}
