package androidx.databinding;

/**
 * The app-level mapper the data-binding compiler generates; DataBindingUtil instantiates it and
 * it hands over to the app's own com.pelrolio.personalaccounting.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.pelrolio.personalaccounting.DataBinderMapperImpl());
  }
}
