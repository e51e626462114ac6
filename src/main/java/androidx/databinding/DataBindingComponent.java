package androidx.databinding;

/**
 * Written by hand where the data-binding compiler would generate it: the data-binding runtime names
 * this type, and an app whose binding adapters are all static gets it empty.
 */
public interface DataBindingComponent {
}
