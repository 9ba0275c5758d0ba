/*
 * Shows a swipeable full-screen gallery of routed images with a "current/total" counter. initView
 * injects the image list and the starting index, inflates one page view per image, and gives those
 * views to a ViewPager adapter. The adapter loads each image's URL when its page is instantiated.
 * Tapping an image closes the screen with a fade transition.
 */
package net.sytavex.media.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bilibili.basicbean.img.ImageBean;
import com.github.chrisbanes.photoview.PhotoView;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.media.R;
import net.sytavex.media.view.ProgressPhotoView;

public class ImageGalleryActivity extends BaseActivity {

    private static final String TAG = "ImageGalleryActivity";

    private ViewPager vp;

    private AppCompatTextView tv_index;

    /**
     * Assigned by router injection from the 'images' extra, which is why it is package-private.
     * When it is null or empty, no pages are built.
     */
    List<ImageBean> images;
    /**
     * Zero-based starting page, taken from the 'index' extra.
     */
    int index;

    @Override
    protected int getLayoutResId() {
        return R.layout.re_image_gallery;
    }

    @Override
    protected void initView() {
        // Must run before the check below, because injection is what sets images and index.
        ARouter.getInstance().inject(this);
        findView();

        // When there are no images, the pager gets no adapter and the counter text is never set.
        if (images != null && images.size() != 0) {
            initPhotoView();
            initVp();
        }

    }


    /**
     * Holds one pre-inflated page per image, in the same order and count as images. The adapter
     * hands out these exact views instead of creating new ones.
     */
    private List<View> photoViews;


    private void initPhotoView() {

        photoViews = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            View inflate = View.inflate(this, R.layout.media_photo_view, null);
            photoViews.add(inflate);

        }
    }

    private void initVp() {
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photoViews.size();
            }

            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int i) {
                // The pager adds and removes this same cached view, so destroyItem must detach it
                // before it can be added again.
                View view = photoViews.get(i);
                container.addView(view);

                ProgressPhotoView photoView =  view.findViewById(R.id.photoview);
                PhotoView imageView = (PhotoView) photoView.getImageView();

                if (imageView != null) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                }

                // The image is loaded again each time this page is instantiated, not only the
                // first time.
                ImageLoadUtils.display(photoView, images.get(i).imgUrl);

                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView(photoViews.get(position));
            }


            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself, so an identity check matches each
                // page to its key.
                return view == object;
            }
        });


        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateIndex(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Moving to the page that is already current, such as index 0, may not fire
        // onPageSelected, so the counter is also set directly.
        vp.setCurrentItem(index);
        updateIndex(index);

    }

    private void updateIndex(int i) {
        // Shows a one-based position; for example, page 0 of 5 images reads "1/5".
        tv_index.setText((i + 1) + "/" + images.size());
    }


    private void findView() {
        vp = (ViewPager) findViewById(R.id.vp);
        tv_index = findViewById(R.id.tv_index);

    }


    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the fade replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected boolean fitsSystemWindows() {
        return false;
    }


}
