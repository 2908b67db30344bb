/*
 * Wraps Glide image loading into ImageViews or SimpleTargets, with optional placeholder and error
 * drawables. Overloads without a Context use the application context from BaseApplication, which
 * ties the request to the app rather than a screen lifecycle, and return silently when that
 * context is null. Overloads taking a Context return silently when it is null, except the target
 * overload, which passes it straight to Glide.
 */
package cn.sl.lib_base.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import cn.sl.lib_base.base.BaseApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;

public class GlideLoader {

    private static Context globalContext() {
        return BaseApplication.getApplicationGlobalContext();
    }

    public static void loadImage( ImageView imageView, String url) {
        if(globalContext() == null){
            return;
        }
        Glide.with(globalContext()).load(url).into(imageView);
    }


    /**
     * Checks both the global context and the given one, though only the given one is used for the
     * request.
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        if(globalContext() == null){
            return;
        }

        if(context == null){
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(String url, SimpleTarget<GlideDrawable> target){
        if(globalContext() == null){
            return;
        }
        Glide.with(globalContext()).load(url).into(target);
    }

    public static void loadImage(Context context, String url, SimpleTarget<GlideDrawable> target){
        Glide.with(context).load(url).into(target);
    }

    public static void loadImageWithPlaceHolderAndErrorHolder(Context context, ImageView imageView, String url, @DrawableRes int placeHolder, @DrawableRes int errorHolder){
        if(context == null){
            return;
        }
        // centerCrop scales the image to fill the view and crops the overflow.
        Glide.with(context).load(url).placeholder(placeHolder).error(errorHolder).centerCrop().into(imageView);
    }

    public static void loadImageWithPlaceHolderAndErrorHolder(ImageView imageView, String url, @DrawableRes int placeHolder, @DrawableRes int errorHolder){
        if(globalContext() == null){
            return;
        }
        Glide.with(globalContext()).load(url).placeholder(placeHolder).error(errorHolder).centerCrop().into(imageView);
    }

    /**
     * Delegates with the global context, so a null global context is caught by the delegate's null
     * check.
     */
    public static void loadImageWithPlaceHolder(ImageView imageView, String url, @DrawableRes int placeHolder){
        loadImageWithPlaceHolder(globalContext(), imageView, url, placeHolder);
    }

    public static void loadImageWithPlaceHolder(Context context, ImageView imageView, String url, @DrawableRes int placeHolder){
        if(context == null){
            return;
        }
        // dontAnimate shows the loaded image without Glide's cross-fade from the placeholder.
        Glide.with(context).load(url).placeholder(placeHolder).dontAnimate().into(imageView);
    }
}
