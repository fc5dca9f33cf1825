/*
 * Checks what the app prints, without a print service or PDF writer. Two shadows make this
 * possible: ShadowPrintManager records each adapter handed to print, and ShadowPdfDocument gives
 * each started page a canvas on a white bitmap. drawPage then runs an adapter's layout and write
 * on an A4 page at 72 dpi and returns the last page drawn. Tests judge that page by counting
 * separate areas of a colour with areas, for example one purple area per printed copy.
 */
package com.fendazo.colorint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import androidx.recyclerview.widget.RecyclerView;

import com.fendazo.colorint.activity.DetailActivity;
import com.fendazo.colorint.activity.MainActivity;
import com.fendazo.colorint.model.Picture;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Printing from the detail screen and from the lists' selection. Robolectric has no print service
 * and no PDF writer, so the shadows below stand in for them: print calls are recorded, and the
 * adapter draws its page on a bitmap.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PrintTest.ShadowPrintManager.class, PrintTest.ShadowPdfDocument.class})
public class PrintTest extends AppTestBase {

    // Replaces the platform's print call: each adapter is kept for the test and no job is
    // returned.
    @Implements(PrintManager.class)
    public static class ShadowPrintManager {
        /**
         * The list is static, so it outlives a test; clearPrints empties it before each one.
         */
        static final List<PrintDocumentAdapter> printed = new ArrayList<>();

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            printed.add(adapter);
            return null;
        }
    }

    @Implements(PdfDocument.class)
    public static class ShadowPdfDocument {
        /**
         * Each startPage replaces this field, so a document of several pages leaves only its last
         * page here.
         */
        static Bitmap page;

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            page = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
            // A white page means that only what the adapter draws can match the colours the tests
            // look for.
            page.eraseColor(Color.WHITE);
            // The Page constructor isn't public, so it is called by reflection with a canvas on
            // the bitmap; whatever the adapter draws on the page lands in the bitmap.
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ClassParameter.from(Canvas.class, new Canvas(page)),
                    ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        /**
         * The finish, write and close calls do nothing, so the output file stays empty and the
         * bitmap is the only result.
         */
        @Implementation
        protected void finishPage(PdfDocument.Page page) {
        }

        @Implementation
        protected void writeTo(OutputStream out) {
        }

        @Implementation
        protected void close() {
        }
    }

    @Before
    public void clearPrints() {
        ShadowPrintManager.printed.clear();
    }

    // Builds a one-picture list with the extras that DetailActivity reads, so a test can choose
    // the image path.
    private DetailActivity startDetail(String imageUrl) {
        Picture picture = new Picture();
        picture.key = "p";
        picture.imageUrl = imageUrl;
        ArrayList<Picture> pictures = new ArrayList<>();
        pictures.add(picture);
        Intent intent = new Intent().putExtra("coloringPages", pictures).putExtra("position", 0)
                .putExtra("origin", "recent").putExtra("title", "Recent");
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private Bitmap drawPage(PrintDocumentAdapter adapter) throws Exception {
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 72, 72))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        // The layout callback overrides nothing, so the layout result isn't checked; only the
        // write has to finish.
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
        }, null);
        File file = folder.newFile();
        // A one-element array lets the anonymous callback record the finish.
        final boolean[] finished = {false};
        adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES},
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE), new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        finished[0] = true;
                    }
                });
        // The write must finish before onWrite returns, since nothing waits for it.
        assertTrue(finished[0]);
        return ShadowPdfDocument.page;
    }

    // Two colours count as near when the summed red, green and blue distances are under 60, with
    // alpha ignored. For example, (106,27,154) and (120,40,160) differ by 14+13+6=33, so they are
    // near.
    private static boolean near(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                + Math.abs(Color.blue(pixel) - Color.blue(color)) < 60;
    }

    /**
     * The separate areas of the given colour, seen on an 8-point grid.
     */
    private static int areas(Bitmap page, int color) {
        // Cells are 8 px squares, and each is judged by its top-left pixel. A bitmap 80 wide and
        // 40 high gives 10 columns and 5 rows, and cell 23 is judged at pixel (23%10*8, 23/10*8) =
        // (24, 16).
        int step = 8;
        int columns = page.getWidth() / step;
        int rows = page.getHeight() / step;
        boolean[] seen = new boolean[rows * columns];
        int count = 0;
        // Every unseen matching cell starts a new area, whose whole connected region is then
        // marked, so count ends as the number of separate regions.
        for (int start = 0; start < seen.length; start++) {
            // Since only one pixel per cell is sampled, strokes thinner than 8 px can be missed,
            // and areas closer than that can merge.
            if (seen[start] || !near(page.getPixel(start % columns * step, start / columns * step), color)) {
                continue;
            }
            count++;
            // An explicit stack is used instead of recursion, so a page-sized area can't overflow
            // the call stack. Cells are pushed unchecked, and the bounds, seen and colour checks
            // happen when they are popped.
            List<Integer> stack = new ArrayList<>(List.of(start));
            while (!stack.isEmpty()) {
                int cell = stack.remove(stack.size() - 1);
                int x = cell % columns;
                int y = cell / columns;
                if (x < 0 || y < 0 || x >= columns || y >= rows || seen[cell]
                        || !near(page.getPixel(x * step, y * step), color)) {
                    continue;
                }
                seen[cell] = true;
                // Neighbours are the four cells left, right, above and below, so areas touching
                // only at a corner count as separate.
                stack.addAll(List.of(cell - 1, cell + 1, cell - columns, cell + columns));
            }
        }
        return count;
    }

    @Test
    public void detailPrintsOnePageWithOneTwoOrFourCopiesAndTheFooter() throws Exception {
        DetailActivity detail = startDetail("stubs/images/flowers.png");
        // Each pair is a menu item and the number of purple areas it must print, one per copy.
        int[][] layouts = {{R.id.action_print, 1}, {R.id.action_print_two, 2}, {R.id.action_print_four, 4}};
        for (int[] layout : layouts) {
            // before is captured for the lambda, since printing happens asynchronously and the
            // wait needs the count to grow by exactly one.
            int before = ShadowPrintManager.printed.size();
            shadowOf(detail).clickMenuItem(layout[0]);
            waitUntil(() -> ShadowPrintManager.printed.size() == before + 1);

            Bitmap page = drawPage(ShadowPrintManager.printed.get(before));
            assertEquals(layout[1], areas(page, Color.rgb(106, 27, 154)));
            // The footer: the logo, then the app's name on the left and the site on the right.
            Bitmap footer = Bitmap.createBitmap(page, 0, page.getHeight() - 48, page.getWidth(), 48);
            assertEquals(1, areas(footer, Color.rgb(21, 101, 192)));
            int[] text = new int[2];
            for (int x = 0; x < footer.getWidth(); x++) {
                for (int y = 0; y < footer.getHeight(); y++) {
                    // 2*x/width is 0 for the left half and 1 for the right half; for a width of
                    // 600, x=299 goes to text[0] and x=300 to text[1]. Black pixels are counted in
                    // each half.
                    text[2 * x / footer.getWidth()] += near(footer.getPixel(x, y), Color.BLACK) ? 1 : 0;
                }
            }
            assertTrue(text[0] > 0 && text[1] > 0);
        }
    }

    @Test
    public void missingImageIsToldAndNotPrinted() throws Exception {
        DetailActivity detail = startDetail("missing.png");
        shadowOf(detail).clickMenuItem(R.id.action_print);
        // The failure toast appears only after the attempt to load the image, so the test waits
        // for it.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(detail.getString(R.string.error_image), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowPrintManager.printed.size());
    }

    @Test
    public void listPrintItemsPrintEachSelectedPicture() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = PicturesTest.showList(activity, R.id.nav_recents);
        // A long press on row 0 and a tap on row 2 select two pictures, so two print calls are
        // expected, and the second one is checked.
        touch(list, 0, true);
        touch(list, 2, false);
        // The log is cleared so that its first Analytics entry comes from the print click.
        ShadowLog.clear();

        shadowOf(activity).clickMenuItem(R.id.action_print_four);
        waitUntil(() -> ShadowPrintManager.printed.size() == 2);
        assertEquals(4, areas(drawPage(ShadowPrintManager.printed.get(1)), Color.rgb(106, 27, 154)));
        assertEquals("event: print_recent", ShadowLog.getLogsForTag("Analytics").get(0).msg);
    }
}
