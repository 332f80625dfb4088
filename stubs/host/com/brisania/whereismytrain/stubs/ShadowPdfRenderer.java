/*
 * Stand-in for Android's PdfRenderer under Robolectric, which has no pdfium to run the real one.
 * It reads the page count and page sizes (MediaBox) from the PDF itself, and renders every page
 * as the blank white page the app's placeholder map is. Registered in robolectric.properties.
 */
package com.brisania.whereismytrain.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page[^s]");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    @RealObject
    private PdfRenderer realRenderer;
    private final List<int[]> pageSizes = new ArrayList<int[]>();

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        FileInputStream in = new FileInputStream(input.getFileDescriptor());
        String pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        in.close();
        Matcher page = PAGE.matcher(pdf);
        while (page.find()) {
            // the page's own MediaBox, else the first one (inherited from the page tree)
            int end = pdf.indexOf("endobj", page.start());
            Matcher box = MEDIA_BOX.matcher(pdf.substring(page.start(), end < 0 ? pdf.length() : end));
            if (!box.find()) {
                box = MEDIA_BOX.matcher(pdf);
                if (!box.find()) throw new IOException("no page size");
            }
            pageSizes.add(new int[] {
                    (int) (Double.parseDouble(box.group(3)) - Double.parseDouble(box.group(1))),
                    (int) (Double.parseDouble(box.group(4)) - Double.parseDouble(box.group(2)))});
        }
        if (pageSizes.isEmpty()) throw new IOException("not a PDF document");
    }

    @Implementation
    protected int getPageCount() {
        return pageSizes.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // The real openPage throws IllegalStateException while another page is open and
        // IllegalArgumentException for a bad index. This stub checks neither, so a bad index fails
        // only at pageSizes.get with IndexOutOfBoundsException.
        PdfRenderer.Page page = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
        ShadowPage shadowPage = Shadow.extract(page);
        shadowPage.width = pageSizes.get(index)[0];
        shadowPage.height = pageSizes.get(index)[1];
        return page;
    }

    /**
     * Does nothing here, while the real close releases the document and makes later calls throw
     * IllegalStateException.
     */
    @Implementation
    protected void close() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        int width, height;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            return width;
        }

        @Implementation
        protected int getHeight() {
            return height;
        }

        /** Draws the blank page: white over the destination (clip) area. */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // transform and renderMode are ignored here, while the real render maps the page onto
            // the bitmap through transform.
            Canvas canvas = new Canvas(destination);
            if (destClip != null) canvas.clipRect(destClip);
            canvas.drawColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
        }
    }
}
