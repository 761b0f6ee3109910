/*
 * The library renders each page with Android's PdfRenderer and takes the page count from it; this
 * stub counts "/Type /Page" markers in the raw file instead, and an unreadable file gives 0 pages.
 */
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the (modified) pdfviewpager library's PDFViewPager, which is not served. It opens the
 * file, counts its page objects, shows one plain page per position and reports (page, total) to the
 * listener, first for page 0 and then on every page change. It does not draw the PDF's content.
 */
public class PDFViewPager extends ViewPager {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private final int total;

    public PDFViewPager(Context context, String path, PageListener listener) {
        super(context);
        total = countPages(path);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return total;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setBackgroundColor(Color.WHITE);
                page.setTextColor(Color.DKGRAY);
                page.setGravity(Gravity.CENTER);
                page.setText(new File(path).getName() + "\n" + (position + 1));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onPage(position, total);
            }
        });
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onPage(0, total);
    }

    private static int countPages(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            Matcher matcher = PAGE.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
            int pages = 0;
            while (matcher.find()) pages++;
            return pages;
        } catch (IOException e) {
            return 0;
        }
    }

    public interface PageListener {
        void onPage(int page, int total);
    }
}
