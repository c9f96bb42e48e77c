package androidx.databinding;

/**
 * The app's data-binding mapper, which DataBindingUtil loads: the mappers of the login library's
 * modules (kolonbase, kolonattachlib).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.zalmera.kolonbase.DataBinderMapperImpl());
        addMapper(new com.zalmera.kolonattachlib.DataBinderMapperImpl());
    }
}
