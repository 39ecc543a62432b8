/*
 * Process-wide holder for one image display configuration built on the shared ImageLoader, used to
 * load a url into an ImageView. getInstance creates and configures the single instance on first
 * use. displayImage then hands each request to ImageLoader with those options and a listener that
 * fades an image in only the first time its url finishes loading.
 */
package com.dorratia.core.frame.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cyrarel.en.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FrameImageLoader
{
    protected AnimateFirstDisplayListener             mOnAnimateDisplayListener;
    protected ImageLoader                             mImageLoader;
    protected DisplayImageOptions                     mImageOptions;
    
    protected static FrameImageLoader mInstance = null;
    
    private FrameImageLoader()
    {
        // The constructor publishes itself into mInstance, which is how getInstance gets hold of
        // the new object right after constructing it.
        mInstance = this;
    }
    
    public static FrameImageLoader getInstance()
    {
        if(mInstance == null)
        {
            new FrameImageLoader();
            // The same drawable serves as the placeholder while loading, the image for an empty
            // url and the image on failure.
            mInstance.createImageDisplay(R.drawable.slidedefault, R.drawable.slidedefault, R.drawable.slidedefault);
        }
        
        return mInstance;
    }
    
    public void displayImage(String imageUrl, ImageView imageView)
    {
        // Unlike the adapter's displayImage, the url is not checked here; the options' empty-uri
        // image covers null or empty urls.
        if(mImageLoader != null && mImageOptions != null && mOnAnimateDisplayListener != null)
        {
            mImageLoader.displayImage(imageUrl, imageView, mImageOptions, mOnAnimateDisplayListener);
        }
    }
    
    private void createImageDisplay(int downResId, int emptyResId,
            int errorResId)
    {
        mOnAnimateDisplayListener = new AnimateFirstDisplayListener();
        mImageLoader = ImageLoader.getInstance();
        mImageOptions = new DisplayImageOptions.Builder()
            .showStubImage(downResId)
            .showImageForEmptyUri(emptyResId)
            .showImageOnFail(errorResId)
            .cacheInMemory()
            .cacheOnDisc()
            .displayer(new SimpleBitmapDisplayer())
            .build();
    }
    
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
    {

        /**
         * This list belongs to this nested class only, so clearing the adapter's own record of
         * shown urls does not affect it.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            if (loadedImage != null)
            {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay)
                {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
