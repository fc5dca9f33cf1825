/*
 * Prints a single bitmap as a one-page PDF through the Android print framework. onLayout builds a
 * PrintedPdfDocument for the chosen print attributes and reports one page. onWrite draws that page
 * if it was requested, writes the document to the given file descriptor and then closes it. The
 * page holds 1, 2 or 4 scaled copies of the bitmap, chosen by layoutMode, with a footer of app
 * logo, app name and site address along the bottom.
 */
package com.fendazo.colorint.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import com.fendazo.colorint.R;

import java.io.FileOutputStream;
import java.io.IOException;

public class PrintPdfAdapter extends PrintDocumentAdapter {

    private final Context context;
    private final Bitmap bitmap;
    private final String title;
    /**
     * Values other than 1, 2 or 4 draw only the footer, and a null value throws
     * NullPointerException when the switch unboxes it.
     */
    private final Integer layoutMode;
    private PrintedPdfDocument pdfDocument;

    public PrintPdfAdapter(Context context, Bitmap bitmap, String title, Integer layoutMode) {
        this.context = context;
        this.bitmap = bitmap;
        this.title = title;
        this.layoutMode = layoutMode;
    }

    private void drawFooter(Canvas canvas) {
        String appName = context.getString(R.string.app_name);
        String siteUrl = "www.printables.example";
        int textPadding = 8;
        int linePadding = 20;
        int pageWidth = canvas.getWidth();
        int pageHeight = canvas.getHeight();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(16);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // This is the line height at size 16, measured before the size drops to 12 for the
        // address; it is used to lift the logo so its top sits one text line above the footer
        // baseline.
        float textHeight = fontMetrics.descent - fontMetrics.ascent;

        paint.setTextSize(12);
        float urlWidth = paint.measureText(siteUrl);
        // The address is right-aligned: it ends linePadding from the right edge, with its baseline
        // linePadding above the bottom.
        canvas.drawText(siteUrl, pageWidth - urlWidth - linePadding, pageHeight - linePadding, paint);

        Paint logoPaint = new Paint();
        logoPaint.setFilterBitmap(true);

        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        int logoPosY = pageHeight - linePadding;

        int logoWidth = logo.getWidth();
        canvas.drawBitmap(logo, linePadding, logoPosY - textHeight, logoPaint);

        paint.setTextSize(16);
        // The app name starts just right of the logo, at x = 20 + logo width + 8, on the same
        // baseline as the address.
        canvas.drawText(appName, linePadding + logoWidth + textPadding, logoPosY, paint);
    }

    private void drawBitmapFit(Canvas canvas, float posY, float posX, float pageWidth, float pageHeight) {
        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        // Taking the smaller scale factor makes the whole bitmap fit the box with its aspect ratio
        // kept. For example, a 1000x500 bitmap in a 500x600 box gives min(0.5, 1.2) = 0.5 and is
        // drawn at 500x250.
        float scaleSize = Math.min(pageWidth / bitmap.getWidth(), pageHeight / bitmap.getHeight());
        // This centers the bitmap in the box; in the example posX gains (500-500)/2 = 0 and posY
        // gains (600-250)/2 = 175.
        posX += (pageWidth - bitmap.getWidth() * scaleSize) / 2;
        posY += (pageHeight - bitmap.getHeight() * scaleSize) / 2;

        Matrix matrix = new Matrix();
        // Scaling comes first and translation after, so the offset stays in page units instead of
        // being scaled.
        matrix.preScale(scaleSize, scaleSize);
        matrix.postTranslate(posX, posY);

        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private void drawPage(PdfDocument.Page page) {
        Canvas canvas = page.getCanvas();

        int padding = 16;
        float pageWidth = canvas.getWidth() - (padding * 2);
        // Three paddings vertically leave room at the bottom for the footer; the two horizontal
        // paddings are the left and right margins.
        float pageHeight = canvas.getHeight() - (padding * 3);

        // layoutMode is the number of copies of the picture on the page
        switch (layoutMode) {
            case 1:
                drawBitmapFit(canvas, padding, padding, pageWidth, pageHeight);
                break;
            case 2:
                float posX, posY;
                // Two copies split the longer side: a wide area gives left and right halves, a
                // tall one top and bottom halves. The first call draws the second half and the
                // second call the first half.
                if (pageWidth > pageHeight) {
                    pageWidth /= 2;
                    posX = padding + pageWidth;
                    posY = padding;
                } else {
                    pageHeight /= 2;
                    posX = padding;
                    posY = padding + pageHeight;
                }

                drawBitmapFit(canvas, posY, posX, pageWidth, pageHeight);
                drawBitmapFit(canvas, padding, padding, pageWidth, pageHeight);
                break;
            case 4:
                // Four copies form a 2x2 grid. drawBitmapFit takes posY before posX, so adding
                // pageHeight moves a copy down and adding pageWidth moves it right.
                pageWidth /= 2;
                pageHeight /= 2;

                drawBitmapFit(canvas, padding, padding, pageWidth, pageHeight);
                drawBitmapFit(canvas, padding, padding + pageWidth, pageWidth, pageHeight);
                drawBitmapFit(canvas, padding + pageHeight, padding, pageWidth, pageHeight);
                drawBitmapFit(canvas, padding + pageHeight, padding + pageWidth, pageWidth, pageHeight);
                break;
        }

        drawFooter(canvas);
    }

    private boolean containsFirstPage(PageRange[] range) {
        for (PageRange pageRange : range) {
            // Page indices start at 0 and the only page is 0, so any range spanning 0 matches,
            // including PageRange.ALL_PAGES.
            if (pageRange.getStart() <= 0 && pageRange.getEnd() >= 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback,
                         Bundle metadata) {
        // A new document is built with the latest attributes on every layout, and the one from an
        // earlier layout is closed. onWrite closes and nulls it, so every write needs a layout
        // before it.
        if (pdfDocument != null) {
            pdfDocument.close();
        }
        pdfDocument = new PrintedPdfDocument(context, newAttributes);

        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        PrintDocumentInfo info =
                new PrintDocumentInfo.Builder(title).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(1)
                        .build();
        // true marks the layout as changed, so the framework asks for a new write.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // If page 0 is not requested, no page is started and the document is written with no
        // pages.
        if (containsFirstPage(pageRanges)) {
            PdfDocument.Page page = pdfDocument.startPage(0);

            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
                // The started page is finished before the document is closed and cleared, so the
                // next write needs a new layout first.
                pdfDocument.finishPage(page);
                pdfDocument.close();
                pdfDocument = null;
                return;
            } else {
                drawPage(page);
            }

            pdfDocument.finishPage(page);
        }

        try {
            pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            pdfDocument.close();
            pdfDocument = null;
        }

        // The requested ranges are reported as written even when they did not include page 0.
        callback.onWriteFinished(pageRanges);
    }
}
