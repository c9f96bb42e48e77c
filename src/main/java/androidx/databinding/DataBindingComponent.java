package androidx.databinding;

/**
 * The app's binding component: the login library's bindings use no instance binding adapters, so
 * it declares none.
 */
public interface DataBindingComponent {
}
