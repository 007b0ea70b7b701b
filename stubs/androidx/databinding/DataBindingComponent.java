// Stand-in for the DataBindingComponent that the data-binding compiler generates (no compiler runs here).
package androidx.databinding;

public interface DataBindingComponent {
}
