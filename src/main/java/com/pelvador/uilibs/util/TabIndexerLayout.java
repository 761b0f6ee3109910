/*
 * Builds a row of equally weighted tab labels from a list of strings, with one child view per list
 * position. Tapping a label clears every label's selected state, selects the tapped one, records
 * it as current and passes its position to the callback. init must run before the index-based
 * setters, because they look up children by that position.
 */
package com.pelvador.uilibs.util;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class TabIndexerLayout extends LinearLayout {
   private int initIndex = 1;
   private int currentIndex = 0;
   /**
    * Only a tab other than the selected one gets the unread mark, and index must be a child
    * position created by init.
    */
   public void setIndexUnreadState(int index) {
      if (index != currentIndex) {
         IndectorTextView indectorTextView = (IndectorTextView) getChildAt(index);
         indectorTextView.setRedPointState();
      }
   }

   public TabIndexerLayout(Context context) {
      super(context);
   }

   public TabIndexerLayout(Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
   }


   public void init(int initIndex, List<String> text, TabSelectCallback callback) {

      for (int i = 0; i < text.size(); i++) {
         String name = text.get(i);
         IndectorTextView textView = new IndectorTextView(getContext());
         textView.setTextColor(Color.BLACK);
         textView.setText(name);
         // The tag stores the list position, so the click handler can find the tapped child.
         textView.setTag(i);
         // Every child is cast to IndectorTextView, so each child must be one. After a click,
         // exactly one label is selected.
         textView.setOnClickListener(v -> {
            int count = getChildCount();
            for (int row = 0; row < count; row++) {
               ((IndectorTextView) getChildAt(row)).setState(false);
            }
            int index = (int) v.getTag();
            currentIndex = index;
            ((IndectorTextView) getChildAt(index)).setState(true);
            callback.callback(index);
         });
         // With a width of wrap_content and a weight of 1, the labels share the spare space
         // equally.
         LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
         params.weight = 1;
         addView(textView, params);
         // If initIndex is outside the list, no tab starts selected and currentIndex keeps its
         // earlier value. The callback is not fired for this initial selection.
         if(i==initIndex){
            currentIndex = i;
            textView.setState(true);
         }
      }
      setBackgroundColor(Color.WHITE);
   }

   public void setIndexVisibility(int index, int visibility) {
      View view = getChildAt(index);
      view.setVisibility(visibility);
   }

   public void setIndexText(int index, String text) {
      TextView textView = (TextView) getChildAt(index);
      textView.setText(text);
   }

   /**
    * The callback receives the tapped position after the selected states have been updated.
    */
   public interface TabSelectCallback {
      void callback(int index);
   }
}
