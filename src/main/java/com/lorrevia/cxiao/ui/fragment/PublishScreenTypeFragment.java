/*
 * Builds a menu of four publish types at runtime and routes each choice. Image, text and marquee
 * each open their own publish screen through RouteActivity, carrying app_type and request code 1.
 * Video first opens a one-item album picker under request 30470. The chosen item is converted into
 * a ParcelItem list and passed to the video publish screen, also under request code 1. Any
 * successful result for request 1 closes this screen with a result.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.ParcelItem;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.util.ViewUtil;
import com.lorrevia.cxiao.util.glide.EasyPhotosGlideEngine;

import java.util.ArrayList;
import java.util.List;

@Binding(value = "psst")
public class PublishScreenTypeFragment extends BaseFragment implements View.OnClickListener {

    LinearLayout typeContainer;
    String appType;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_publish_screen_select_type;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar()
                .setBackVisible(true)
                .setTitle(R.string.publish_screen_select_type_title);

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Call order sets the vertical order in the container; the first item added loses its top
        // margin in addTypeItem.
        addTypeItem(inflater, getString(R.string.publish_screen_select_type_image), R.drawable.screen_type_image, R.id.screen_type_image);
        addTypeItem(inflater, getString(R.string.publish_screen_select_type_text), R.drawable.screen_type_text, R.id.screen_type_text);
        addTypeItem(inflater, getString(R.string.publish_screen_select_type_marquee), R.drawable.screen_type_marquee, R.id.screen_type_marquee);
        addTypeItem(inflater, getString(R.string.publish_screen_select_type_video), R.drawable.screen_type_video, R.id.screen_type_video);
    }

    private View addTypeItem(LayoutInflater inflater, String title, int bkgResId, int id) {
        // Inflated against the container without attaching, so it gets that container's layout
        // params, which addTypeItem edits before adding the view.
        View v = inflater.inflate(R.layout.fragment_publish_screen_select_type_item, typeContainer, false);

        TextView tvTitle = v.findViewById(R.id.title);
        tvTitle.setText(title);

        // Swaps the background without losing the padding the item layout defines.
        ViewUtil.setBackgroundKeepPadding(v, bkgResId);
        v.setOnClickListener(this);
        // The id is what onClick switches on, so each item needs its own distinct id.
        v.setId(id);

        // Only the first child gets a zero top margin; this relies on the container's params being
        // MarginLayoutParams.
        if (typeContainer.getChildCount() < 1) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin = 0;
        }

        typeContainer.addView(v);
        return v;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.screen_type_image) {
            Intent intent = RouteActivity.newIntent(getActivity(), PublishScreenImageFragment.class);
            intent.putExtra("app_type", appType);
            startActivityForResult(intent, 1);
        } else if (id == R.id.screen_type_text) {
            Intent intent = RouteActivity.newIntent(getActivity(), PublishScreenTextFragment.class);
            intent.putExtra("app_type", appType);
            startActivityForResult(intent, 1);
        } else if (id == R.id.screen_type_marquee) {
            Intent intent = RouteActivity.newIntent(getActivity(), PublishScreenMarqueeFragment.class);
            intent.putExtra("app_type", appType);
            startActivityForResult(intent, 1);
        } else if (id == R.id.screen_type_video) {
            // Limits the picker to a single item; its result comes back under request 30470.
            EasyPhotos.createAlbum(this, EasyPhotosGlideEngine.getInstance())
                    .setCount(1)
                    .start(30470);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results go to the superclass and trigger nothing here.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (requestCode == 1) {
            // A publish screen finished successfully, so this chooser closes too.
            finishWithResult(null);
        } else if (requestCode == 30470) {
            // Reads the picked items from the key the picker library stores its results under.
            ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (photos != null && !photos.isEmpty()) {
                ArrayList<ParcelItem> parcels = new ArrayList<>();
                for (Photo pi : photos) {
                    ParcelItem bean = new ParcelItem();
                    // The path goes into name, type into code, and width and height into x and y;
                    // the video screen reads name as the file path and x/y as the video size.
                    bean.setName(pi.path);
                    bean.setCode(pi.type);
                    bean.x = pi.width;
                    bean.y = pi.height;

                    parcels.add(bean);
                }

                photos.clear();

                // Reuses request code 1, so a successful video publish also closes this screen.
                startActivityForResult(buildPublishIntent(parcels), 1);
            }
        }
    }

    private Intent buildPublishIntent(List<ParcelItem> video) {
        Intent i = RouteActivity.newIntent(getActivity(), PublishScreenVideoFragment.class);
        i.putExtra("app_type", appType);
        AutoHelper.putObjectToIntent(i, "extra_publish_list", video);

        return i;
    }
}
