/*
 * Footer for composing a feed post: a row of add buttons above a media area with a horizontal
 * image list and a file list. onFinishInflate fills the widget fields through the @Binding("pffl")
 * injection; tka$pffl in this package assigns these same fields. The add-image button opens the
 * EasyPhotos album from the fragment given to setFragment, preselecting the current images. The
 * host forwards results for request codes matching isPickRequest to handlePickResult, which
 * replaces the shown image list. setMaxCount, enableKeepOriginal and setImageRecyclerClick are
 * read when the album is opened or a result arrives.
 */
package com.lorrevia.cxiao.ui.view.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.bean.ParcelItem;
import com.lorrevia.cxiao.util.glide.EasyPhotosGlideEngine;
import com.lorrevia.binding.api.Binding;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Binding(value = "pffl")
public class PublishFeedFooterLayout extends LinearLayout implements View.OnClickListener {
    protected ImageView addImageButton;
    protected ImageView addEmotionButton;
    protected ImageView addAtButton;
    protected ImageView addFileButton;
    protected RecyclerView imageRecycler;
    protected RecyclerView fileRecycler;

    protected ImageView divider;
    protected LinearLayout mediaContainer;

    /**
     * Held weakly, so the view does not keep the fragment alive; the album cannot open without it.
     */
    protected WeakReference<Fragment> fragmentRef;
    private Context context;
    /**
     * Passed to the album's setCount; defaults to 9.
     */
    private int maxCount = 9;
    private boolean keepOriginal = false;

    private PublishImageAdapter imageAdapter;
    private PublishImageAdapter.OnImageClickListener imageClickListener;

    public PublishFeedFooterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setOrientation(VERTICAL);

        // The widget fields are null until this injection runs, so it must come before the
        // listener and adapter setup below.
        AutoHelper.injectView(this);

        addImageButton.setOnClickListener(this);
        addEmotionButton.setOnClickListener(this);
        addAtButton.setOnClickListener(this);
        addFileButton.setOnClickListener(this);

        imageAdapter = new PublishImageAdapter();
        imageRecycler.setAdapter(imageAdapter);
        imageRecycler.addItemDecoration(new ItemSpacingDecoration(context, 10));
        imageRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        fileRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Bit 1 shows the image button, 2 emotion, 4 at and 8 file. For example, flags 5 shows the
     * image and at buttons and hides the other two.
     */
    public void setAddFlags(int flags) {
        setVisibleIfFlag(addImageButton, flags, 1);
        setVisibleIfFlag(addEmotionButton, flags, 2);
        setVisibleIfFlag(addAtButton, flags, 4);
        setVisibleIfFlag(addFileButton, flags, 8);
    }

    private void setVisibleIfFlag(View v, int allFlags, int flag) {
        v.setVisibility((allFlags & flag) != 0 ? VISIBLE : GONE);
    }

    public void setFragment(Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    public void setMaxCount(int count) {
        maxCount = count;
    }

    public void enableKeepOriginal() {
        keepOriginal = true;
    }

    public void setImageRecyclerClick(PublishImageAdapter.OnImageClickListener listener) {
        imageClickListener = listener;
    }

    /**
     * The adapter keeps the given list. A null or empty list hides the divider and media area.
     */
    public void setImages(List<ParcelItem> items) {
        imageAdapter.setItems(items);
        imageAdapter.notifyDataSetChanged();
        setContentVisible(items != null && !items.isEmpty());
    }

    public List<ParcelItem> getImages() {
        return imageAdapter != null ? imageAdapter.getItems() : null;
    }

    public void setContentVisible(boolean b) {
        divider.setVisibility(b ? VISIBLE : GONE);
        mediaContainer.setVisibility(b ? VISIBLE : GONE);
    }

    public boolean hasImages() {
        List<ParcelItem> images = getImages();
        return images != null && !images.isEmpty();
    }

    public boolean isPickRequest(int requestCode) {
        // 30464 is the code passed to builder.start below. 30468 is handled as a result carrying
        // "delete" and "list" extras.
        return requestCode == 30464
                || requestCode == 30468;
    }

    public void handlePickResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without an Intent leave the images unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 30464:
                // Each returned Photo's path, type and selected flag are copied into name, code
                // and checked. The new list replaces the old one rather than adding to it, and the
                // click listener is attached here.
                ArrayList<Photo> uris = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                List<ParcelItem> parcelItemList = new ArrayList<>();
                for (Photo uri : uris) {
                    ParcelItem parcelItem = new ParcelItem();
                    parcelItem.setName(uri.path);
                    parcelItem.setCode(uri.type);
                    parcelItem.setChecked(uri.selected);
                    parcelItemList.add(parcelItem);
                }
                uris.clear();
                imageAdapter.setOnImageClickListener(imageClickListener);
                setImages(parcelItemList);
                break;

            case 30468:
                // The list is replaced only when the "delete" extra is true.
                boolean del = data.getBooleanExtra("delete", false);
                if (del) {
                    List<ParcelItem> parcelItemList2 = data.getParcelableArrayListExtra("list");
                    setImages(parcelItemList2);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_image) {
            // Does nothing when no fragment was set or the fragment has been collected.
            WeakReference<Fragment> ref = fragmentRef;
            if (ref == null) {
                return;
            }

            Fragment fragment = ref.get();
            if (fragment == null) {
                return;
            }

            com.huantansheng.easyphotos.Builder.AlbumBuilder builder = com.huantansheng.easyphotos.EasyPhotos.createAlbum(fragment, true, EasyPhotosGlideEngine.getInstance())
                    .setFileProviderAuthority(CXiaoApp.getInstance().getFileProviderAuthority())
                    .setCount(maxCount)
                    .setOriginalMenu(false, true, null);
            if (imageAdapter != null) {
                List<ParcelItem> parcelItemList = imageAdapter.getItems();
                if (parcelItemList != null && !parcelItemList.isEmpty()) {
                    ArrayList<Photo> items = new ArrayList<>(parcelItemList.size());
                    for (ParcelItem parcelItem : parcelItemList) {
                        // Preselection Photos carry only the path and the selected flag; the other
                        // fields are empty or zero.
                        Photo photoItem = new Photo("", parcelItem.getName(), 0, 0, 0, 0, "");
                        photoItem.selected = parcelItem.isChecked();
                        items.add(photoItem);
                    }
                    builder.setSelectedPhotos(items);
                }
            }
            if (keepOriginal) {
                builder.imagesOnly();
            }
            // The result arrives with code 30464 and is handled by handlePickResult.
            builder.start(30464);
        } else if (id == R.id.add_emotion) {

        } else if (id == R.id.add_at) {

        } else if (id == R.id.add_file) {

        }
    }
}
