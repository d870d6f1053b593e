/*
 * Fills the certificate layout's image, content container and three text view fields by looking up
 * each resource id in a root view; unbind does nothing, so the fields stay set.
 */
package com.lorrevia.cxiao.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevia.binding.view.Binder;
import com.lorrevia.cxiao.R;

public final class CertificateLayoutBinder implements Binder {

    @Override
    public void bind(Object proxy, Object root) {
        // Throws ClassCastException if proxy is not a CertificateParentSizeLayout or root is not a
        // View; any id missing from root leaves its field null.
        CertificateParentSizeLayout host = (CertificateParentSizeLayout)proxy;
        final View view = (View)root;
        host.certificateImage = (ImageView) view.findViewById(R.id.img_certificate);
        host.contentParent = (LinearLayout) view.findViewById(R.id.ll_content_parent);
        host.titleText = (TextView) view.findViewById(R.id.title);
        host.contentText = (TextView) view.findViewById(R.id.content);
        host.footerText = (TextView) view.findViewById(R.id.footer);

    }

    @Override
    public void unbind(Object proxy) {

    }
}
