/*
 * Runs the SabbiaVerticale sketch in a live window and checks its behaviour by reading the pixel
 * buffer. The draw loop is paused, and each test advances frames one at a time with redraw().
 * Mouse and key events are fed straight into the sketch. A pixel counts as a grain whenever it is
 * not opaque black.
 */
import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.stream.IntStream;
import org.junit.Before;
import org.junit.Test;
import processing.core.PApplet;

public class SabbiaVerticaleTest {
  SabbiaVerticale sketch = new SabbiaVerticale();

  @Before
  public void start() throws Exception {
    PApplet.runSketch(new String[] { "--bgcolor=#F0F0F0", "SabbiaVerticale" }, sketch);
    while (sketch.frameCount < 2) Thread.sleep(10);
    // Without noLoop, frames would keep running between the test's own steps, and counts could
    // shift mid-check.
    sketch.noLoop();
    frames(2);
  }

  /**
   * Each redraw() asks for a single draw(). The method then polls every millisecond until
   * frameCount changes, and fails after 5000 polls.
   */
  void frames(int n) throws Exception {
    for (int i = 0; i < n; i++) {
      int f = sketch.frameCount;
      sketch.redraw();
      for (int t = 0; sketch.frameCount == f; t++, Thread.sleep(1)) assertTrue("draw() stopped", t < 5000);
    }
  }

  void pour(int x, int y) throws Exception {
    sketch.dispatchEvent(new MouseEvent(sketch, MOUSE_PRESSED, 0, BUTTON1_DOWN_MASK, x, y, 1, false, BUTTON1));
    // The button is held for three frames so that draw() sees it pressed.
    frames(3);
    sketch.dispatchEvent(new MouseEvent(sketch, MOUSE_RELEASED, 0, 0, x, y, 1, false, BUTTON1));
  }

  // Indices of the pixels that are not black, ascending.
  int[] grains() {
    sketch.loadPixels();
    // An index is row*500+column, so i/500 gives the row and i%500 gives the column.
    return IntStream.range(0, 500 * 500).filter(i -> sketch.pixels[i] != 0xFF000000).toArray();
  }

  @Test
  public void startsBlack() {
    assertEquals(500, sketch.width);
    assertEquals(500, sketch.height);
    assertEquals(0, grains().length);
  }

  @Test
  public void pressPoursYellowBelowCursor() throws Exception {
    // Rows run from 0 to 499, so y=500 lies just off the canvas.
    pour(250, 500);
    assertEquals("nothing from below the canvas", 0, grains().length);
    pour(250, 100);
    int[] g = grains();
    // Indices are ascending, so g[0] is the topmost grain.
    assertTrue(g.length > 0 && g[0] / 500 >= 100);
    for (int i : g) assertEquals("no blue", 0, sketch.pixels[i] & 0xFF);
    // Red sits in bits 16–23 and green in bits 8–15; both must reach 200.
    assertTrue(IntStream.of(g).anyMatch(i -> (sketch.pixels[i] & 0xFF0000) >= 200 << 16 && (sketch.pixels[i] & 0xFF00) >= 200 << 8));
  }

  @Test
  public void grainsFallAndSettleNoneLost() throws Exception {
    pour(5, 100);
    int[] before = grains(), g;
    frames(10);
    assertTrue("mean row grows", IntStream.of(grains()).map(i -> i / 500).sum() > IntStream.of(before).map(i -> i / 500).sum());
    for (int i = 0; i < 30; i++, frames(10)) assertEquals("none lost", before.length, grains().length);
    g = grains();
    // The last index is the lowest grain.
    assertEquals("on the bottom row", 499, g[g.length - 1] / 500);
    // Grains poured at x=5 stay left of the midline.
    assertTrue("kept by the left side", IntStream.of(g).allMatch(i -> i % 500 < 250));
  }

  @Test
  public void anyKeyClears() throws Exception {
    pour(250, 100);
    assertTrue(grains().length > 0);
    sketch.dispatchEvent(new KeyEvent(sketch, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_C, 'c'));
    frames(1);
    assertEquals(0, grains().length);
  }
}
