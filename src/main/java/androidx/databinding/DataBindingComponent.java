package androidx.databinding;

/**
 * The component interface that the data binding runtime names and each app supplies; no layout
 * here uses instance binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
