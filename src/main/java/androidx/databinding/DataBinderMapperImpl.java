package androidx.databinding;

/**
 * The app's root binding mapper, which DataBindingUtil instantiates by this name: it hands layout
 * ids to the app's mapper (de.elmenex.daltara12), which brings in the core and adapter mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new de.elmenex.daltara12.DataBinderMapperImpl());
  }
}
