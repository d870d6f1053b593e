// Stand-in for the nine-grid image widget (com.imagegrid.widget.base): one cell of an ImageGridLayout, an ImageView.
package com.imagegrid.widget.base;

import android.content.Context;
import android.widget.ImageView;

public class ImageGridItemView extends ImageView {
    public ImageGridItemView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
