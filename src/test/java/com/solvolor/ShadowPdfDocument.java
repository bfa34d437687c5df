/*
 * Collects one bitmap per page and turns them into a PDF only when writeTo runs. startPage
 * replaces the shared current bitmap and returns a Page whose Canvas draws into it. finishPage
 * appends whatever current holds and ignores its argument, so each page must be finished before
 * the next is started. writeTo reads the kept bitmaps in finish order.
 */
package com.solvolor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Test code: the host's stand-in for android.graphics.pdf.PdfDocument, which Robolectric does not
 * implement. Each page's Canvas draws into a white bitmap of the page size (needs native graphics
 * mode); finishPage keeps it; writeTo writes a real PDF through Apache PDFBox, one page per
 * finished page, its bitmap drawn full-page.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final ArrayList<Bitmap> pages = new ArrayList<>();
    private Bitmap current;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        // One bitmap pixel per page unit: a 595 by 842 PageInfo gives a 595 by 842 bitmap, from
        // which writeTo later makes a 595 by 842 point PDF page.
        current = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        current.eraseColor(Color.WHITE);
        // Page has no public constructor, so it is built by reflection around a Canvas over
        // current.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(current)),
                ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        pages.add(current);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            for (Bitmap bitmap : pages) {
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                // TYPE_INT_RGB drops the alpha byte of each ARGB pixel.
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                image.setRGB(0, 0, w, h, pixels, 0, w);
                PDPage page = new PDPage(new PDRectangle(w, h));
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    // Drawn at the origin at the page's own size, the image fills the page
                    // exactly.
                    content.drawImage(LosslessFactory.createFromImage(doc, image), 0, 0, w, h);
                }
            }
            doc.save(out);
        }
    }
}
