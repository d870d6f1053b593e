package com.lorrevia.cxiao.ui;

import android.content.Intent;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.model.entity.AppVersion;
import com.lorrevia.binding.core.Binder;

public final class tka$vua implements Binder {

    @Override
    public void bindParams(Object host) {
		VersionUpdateActivity activity =  (VersionUpdateActivity) host;
        Intent intent = activity.getIntent();
        String info = intent.getStringExtra("version");
        String type = intent.getStringExtra("version::type");
        // Without a "version" extra, updateInfo is left as it was. Otherwise the string and its
        // "version::type" companion are handed to parseObject.
        if (info == null) {
            return;  }
        AppVersion obj = (AppVersion)AutoHelper.parseObject(info, type, null, null);
		activity.updateInfo = obj;
    }

    @Override
    public void bindViews(Object host, Object source) {
	}
}
