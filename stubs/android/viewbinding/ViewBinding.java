// Stand-in for androidx viewbinding's ViewBinding interface, which the data binding runtime 9.5.0 implements (not served).
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
