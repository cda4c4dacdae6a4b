package androidx.databinding;

/**
 * The interface the data-binding compiler generates into every app that uses data binding
 * (empty here: the app's layouts use no instance binding adapters).
 */
public interface DataBindingComponent {
}
