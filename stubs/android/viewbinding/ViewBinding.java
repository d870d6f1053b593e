// Stand-in for the ViewBinding interface of com.android.databinding:viewbinding, which the data binding runtime 9.5.0 implements (not served).
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
