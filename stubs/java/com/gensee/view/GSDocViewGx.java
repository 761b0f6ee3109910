// Stand-in for the Gensee live SDK (not served by any registry): the view a room's documents are shown in.
// Nothing is drawn but its background; it keeps its layout mode and whether a document is open.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GSDocViewGx extends View {
    private boolean adaptWidthAlignTop;
    private boolean docOpen;

    public GSDocViewGx(Context context) {
        this(context, null);
    }

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showAdaptViewWidthAlignTop() {
        adaptWidthAlignTop = true;
    }

    public void closeDoc() {
        docOpen = false;
    }
}
