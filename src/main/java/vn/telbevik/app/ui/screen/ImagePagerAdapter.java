/*
 * Shows a swipeable set of images, one page per string in the list, for a ViewPager. Each page is
 * loaded through Universal Image Loader, which caches on disk and shows placeholders while loading
 * and for empty or failed URLs. instantiateItem inflates a page and tags it with its position. It
 * starts the load and attaches a touch handler that passes position and URL to an optional
 * listener. destroyItem removes the page, and the page view itself serves as the key object.
 * saveState returns null and restoreState does nothing, so the adapter keeps no pager state of its
 * own.
 */
package vn.telbevik.app.ui.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import vn.telbevik.app.R;
import vn.telbevik.app.common.customView.TouchImageView;

public class ImagePagerAdapter extends PagerAdapter {

    DisplayImageOptions displayOptions;
    private Context context;
    private ArrayList<String> images;

    private ImageTouchListener listener;

    private LayoutInflater inflater;

    public void setListener(ImageTouchListener listener) {
        this.listener = listener;
    }

    public ImagePagerAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;

        // Images are cached on disk only and not in memory. They respect EXIF orientation, are
        // scaled exactly to the view and are decoded as full ARGB_8888 colour.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_load_image)
                .showImageForEmptyUri(R.drawable.bg_no_image)
                .showImageOnFail(R.drawable.bg_no_image)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of a NullPointerException.
        return images == null ? 0 : images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageLayout = inflater.inflate(R.layout.item_rain_analysis_view, container, false);

        final TouchImageView imageView = (TouchImageView) imageLayout.findViewById(R.id.touch_image_view);

        imageLayout.setTag(position);
        // A null entry gets neither an image load nor a touch handler, so its page shows only the
        // inflated layout.
        final String imageUrl = images.get(position);

        if (imageUrl != null) {
            ImageLoader.getInstance()
                    .displayImage(imageUrl, imageView, displayOptions);

            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (listener != null) {
                        listener.onImageTouched(position, imageUrl);
                    }
                    // Returning true consumes the event, so the view's own onTouchEvent is not
                    // called for it. The listener also fires on every event of a gesture, not once
                    // per tap.
                    return true;
                }
            });
        }

        container.addView(imageLayout);
        return imageLayout;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * The cast requires the root of the inflated page layout to be a FrameLayout, otherwise a
     * ClassCastException is thrown.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((FrameLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so a plain equality check matches a page
        // to its key.
        return view.equals(object);
    }

    public List<String> getImages() {
        // The adapter's own list is returned, so a caller that changes it must call
        // notifyDataSetChanged.
        return images;
    }

    public interface ImageTouchListener {
        void onImageTouched(int position, String image);
    }
}
