/*
 * Shared base for the watermark businesses. It keeps the host Activity and the current route path,
 * which subclasses compare against the configured page list. It also fetches a watermark image
 * with Picasso and hands the decoded Bitmap to a MaskTarget callback. Subclasses call loadBimap
 * after parsing their config, and setCurPath must be called before asking for display decisions.
 */
package com.alritec.commonlib.watermask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.alritec.commonlib.R;

public abstract class BaseWaterMaskBusiness implements WaterMaskImpl {
    //区分页面，不同页面对应不同的水印样式
    protected String curRoutePath = null;
    protected Activity context;
    // Picasso只弱引用Target，这里持有，避免加载完成前被回收
    private final java.util.List<Target> targets = new java.util.ArrayList<>();

    public BaseWaterMaskBusiness(Activity context) {
        this.context = context;
    }

    protected void setCurPath(String curPath) {
        this.curRoutePath = curPath;
    }

    /**
     * A null or empty path gives "". Any path containing "http" anywhere is kept as is. Otherwise
     * hostUrl and path are joined with a slash, so hostUrl "H" and path "f" give "H/f".
     */
    protected String completeHttp(String path, String hostUrl) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.contains("http"))
            return path;
        else
            return hostUrl + "/" + path;
    }

    protected void loadBimap(String file, String hostUrl, MaskTarget maskTarget) {
        try {
            Target target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // Removing the entry once Picasso reports back lets the Target be
                            // collected. On failure maskTarget is never called, so the subclass
                            // bitmap keeps its previous value.
                            targets.remove(this);
                            maskTarget.loaded(bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            targets.remove(this);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    };
            targets.add(target);
            Picasso.with(context)
                    .load(completeHttp(file, hostUrl))
                    .error(R.mipmap.default_watermark)
                    .placeholder(R.mipmap.default_watermark)
                    .into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected interface MaskTarget {
        void loaded(Bitmap bitmap);
    }

}
