package androidx.databinding;

/**
 * The binding component that the data binding compiler would generate. This app's layouts use only
 * static binding adapters, so it declares no members.
 */
public interface DataBindingComponent {
}
