package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name, as the data binding compiler would generate
 * it: the base adapters library's mapper and this app's own.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        addMapper(new org.zendanex.droid.demo.DataBinderMapperImpl());
    }
}
