/*
 * Shows a swipeable gallery of image URLs. Callers put a start index and a URL list into the
 * intent extras under the keys from buildArguments, and loadArguments reads them back. The adapter
 * creates one ImageFragment per URL, and the circle indicator follows the pager. A tap on any
 * photo sets RESULT_OK and closes the activity.
 */
package com.quarinex.czjorg.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util2.ImageLoaderUtil;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.common.BaseActivity;
import com.quarinex.czjorg.widget.banner.CircleIndicator;
import com.quarinex.czjorg.widget.photoview.PhotoView;
import com.quarinex.czjorg.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity {

    private List<String> images;
    private int currentIndex;

    /**
     * The keys used here must match the ones read in loadArguments. The list is an ArrayList,
     * which is Serializable, so loadArguments can read it back with getSerializableExtra.
     */
    public static Bundle buildArguments(int startPosition, ArrayList<String> images) {
        Bundle bundle = new Bundle();
        bundle.putInt("preview_index", startPosition);
        bundle.putStringArrayList("preview_images", images);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_image;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        loadArguments();
        CircleIndicator circleIndicator = (CircleIndicator) findViewById(R.id.circle_indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImagePreviewAdapter(getSupportFragmentManager(), images));
        circleIndicator.setViewPager(viewPager);
        // The start page is set after the adapter and indicator are attached. ViewPager clamps an
        // out-of-range index, so index 5 with three images opens the third image.
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void initData() {

    }

    private void loadArguments() {
        Intent intent = getIntent();
        // A missing index falls back to 0, the first image.
        currentIndex = intent.getIntExtra("preview_index", 0);
        images = (List<String>) intent.getSerializableExtra("preview_images");
        // Without the list extra, the gallery opens empty instead of failing later in the adapter.
        if (images == null) {
            images = new ArrayList<>();
        }
    }

    /**
     * Builds pages on demand from the URL list. A null list is replaced with an empty one, so
     * getCount returns 0 rather than throwing.
     */
    public static class ImagePreviewAdapter extends FragmentStatePagerAdapter {

        private List<String> images;

        public ImagePreviewAdapter(FragmentManager fragmentManager, List<String> images) {
            super(fragmentManager);
            if (images == null) {
                images = new ArrayList<>();
            }
            this.images = images;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment that carries only its own URL. The pager asks only for
            // positions below getCount, so get stays in range.
            return ImageFragment.newInstance(images.get(position));
        }

        @Override
        public int getCount() {
            return images.size();
        }
    }


    public static class ImageFragment extends Fragment implements PhotoViewAttacher.OnViewTapListener {

        private String imageUrl;

        /**
         * The URL travels in the fragment arguments, which Android restores when it recreates the
         * fragment. For that reason it is read back in onCreate and is not passed through a
         * constructor.
         */
        public static ImageFragment newInstance(String url) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            ImageFragment imageFragment = new ImageFragment();
            imageFragment.setArguments(bundle);
            return imageFragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            imageUrl = getArguments().getString("url");
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The view is inflated without a parent, so the XML root's layout params are not
            // resolved against container.
            return inflater.inflate(R.layout.fragment_scale_image, null, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            PhotoView imageView = (PhotoView) view.findViewById(R.id.iv_image);
            // The image loads once the view exists. The tap listener turns the whole photo into a
            // close target.
            ImageLoaderUtil.displayImage(imageView, imageUrl, ImageLoaderUtil.IMAGE_OPTIONS);
            imageView.setOnViewTapListener(this);
        }

        @Override
        public void onViewTap(View view, float x, float y) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
