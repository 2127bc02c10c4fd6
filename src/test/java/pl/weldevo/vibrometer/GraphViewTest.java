/*
 * Renders GraphView into a 600 by 400 bitmap under Robolectric's native graphics and checks
 * pixels: the grid lines and their labels, a red trace for a fresh sample, and vertical lines that
 * shift between draws. A last test bounds the size of the stored point list. Each test builds its
 * own view and lays it out at 0, 0, 600, 400 before drawing, because the drawing is placed by that
 * size.
 */
package pl.weldevo.vibrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphViewTest {

    /**
     * Draws into a new ARGB bitmap of the same size the tests lay the view out at, so pixel
     * coordinates in the checks match view coordinates.
     */
    private static Bitmap draw(GraphView graph) {
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsTheGridLabelsAndTheRedTrace() {
        GraphView graph = new GraphView(RuntimeEnvironment.getApplication());
        graph.layout(0, 0, 600, 400);
        graph.addDataPoint(20f);
        Bitmap bitmap = draw(graph);

        // Nine grid lines at 10% to 90% of the height, each with its label right of x = 550.
        for (int y = 40; y <= 360; y += 40) {
            // The line may land on either of two adjacent rows, so the alphas of both are summed;
            // zero means no line at x = 20.
            assertNotEquals(0, Color.alpha(bitmap.getPixel(20, y)) + Color.alpha(bitmap.getPixel(20, y - 1)));
            boolean label = false;
            for (int x = 553; x < 600; x++) {
                for (int dy = 0; dy < 12; dy++) {
                    // A red channel above 200 counts any light label pixel in the 12-row strip
                    // under the line.
                    label |= Color.red(bitmap.getPixel(x, y + dy)) > 200;
                }
            }
            assertTrue("label at " + y, label);
        }
        // The newest sample spikes 20 above the center, at 30% of the height, in red.
        boolean red = false;
        for (int x = 480; x < 500; x++) {
            int pixel = bitmap.getPixel(x, 121);
            // Strong red with little green separates the trace from white or gray pixels, which
            // have high green.
            red |= Color.red(pixel) > 200 && Color.green(pixel) < 50;
        }
        assertTrue(red);
    }

    @Test
    public void verticalLinesScrollWithEachDraw() {
        GraphView graph = new GraphView(RuntimeEnvironment.getApplication());
        graph.layout(0, 0, 600, 400);
        Bitmap first = draw(graph);
        Bitmap second = draw(graph);
        boolean moved = false;
        // Row 20 lies above the first grid line at y = 40, so an alpha change there between two
        // draws of an unchanged view shows that drawing itself moves the vertical lines.
        for (int x = 0; x < 490; x++) {
            moved |= Color.alpha(first.getPixel(x, 20)) != Color.alpha(second.getPixel(x, 20));
        }
        assertTrue(moved);
    }

    @Test
    public void keepsBetween128And131Points() {
        GraphView graph = new GraphView(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100; i++) {
            graph.addDataPoint((float) i);
            // The cap is checked after every add, not only at the end.
            assertTrue(graph.data.size() <= 131);
        }
        assertTrue(graph.data.size() >= 128);
        // Points are stored as 40 minus the value: the last add of 99 gives -59, and -59 + 99 =
        // 40.
        assertEquals(40f, graph.data.lastElement() + 99f, 0f);
    }
}
