/*
 * Shrinks a chat image, as a Glide bitmap transformation, so it is at most two fifths of the
 * screen wide, keeps its aspect ratio, and rounds its corners.
 */
package com.pelvador.uilibs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.utils.PhoneUtils;

import java.security.MessageDigest;

public class PelvadorChatImageTrans extends BitmapTransformation {
   private Context context;
   public PelvadorChatImageTrans(Context context) {
      this.context = context;
   }

   @Override
   protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
      // Division happens before multiplying, so a 1080 px wide screen gives 1080/5 = 216, then
      // 432.
      int  width   = PhoneUtils.getScreenWidth(context).intValue()/5*2;
      // Images narrower than the limit keep their width, giving a ratio of 1. A 1000x500 image on
      // that screen gives a width of 432, a ratio of 0.432 and a height of 216.
      int thumbMaxWidth = Math.min(toTransform.getWidth(),width);
      float aspectRatio = (float) thumbMaxWidth / toTransform.getWidth();
      int thumbMaxHeight = (int) (aspectRatio * toTransform.getHeight());
      // The size Glide passes in as outWidth and outHeight is not used. centerInside fits the
      // image in the computed box, then the corners get a 10 dp radius converted to pixels.
      return TransformationUtils.roundedCorners(pool, TransformationUtils.centerInside(pool,toTransform,thumbMaxWidth,thumbMaxHeight),DisplayUtils.dip2px(context, 10));
   }

   @Override
   public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

   }
}
