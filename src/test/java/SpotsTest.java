/*
 * Drives Spots as its controls would, by calling its listener methods with made-up AWT events,
 * then checks the grid, the parameters and the labels. start() builds a fresh hidden Spots in a
 * frame for every test and calls init() last, and close() stops any animation before the frame
 * goes. click, enter, leave and tick stand for a button press, Enter in a field, focus leaving a
 * field and a checkbox change. generationFromOneCell is the shared check of one evolution step.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Each job of ../shared/JOBS.md through Spots as init() joins it, set up as a host would.
class SpotsTest {
	Frame frame;
	Spots spots;

	@BeforeEach
	void start() {
		frame = new Frame();
		spots = new Spots();
		spots.setSize(1200, 800);
		spots.setVisible(false);
		frame.add(spots);
		// Gives the frame and Spots native peers before init(), as a host does before starting an
		// applet.
		frame.addNotify();
		spots.init();
	}

	@AfterEach
	void close() {
		// Ends any animation a test started, so its thread does not outlive the frame.
		spots.stopRun();
		frame.dispose();
	}

	void click(Object source) {
		// Every event carries an empty command, so Spots must tell the controls apart by source
		// alone.
		spots.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
	}

	void enter(TextField field, String text) {
		field.setText(text);
		click(field);
	}

	void leave(TextField field, String text) {
		field.setText(text);
		spots.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
	}

	void tick(Checkbox box, boolean on) {
		box.setState(on);
		// The box is set before the event, so its state and the event agree.
		spots.itemStateChanged(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	}

	int black() {
		int n = 0;
		// Cells hold 0 or 1, so the sum is the number of black cells.
		for (int cell : spots.world) n += cell;
		return n;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 1000 times at 10 ms, about ten seconds, then asserts once more so that a
		// timeout fails.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	// one generation from a single black cell at (x, y): black within R2, white elsewhere (the torus wraps)
	void generationFromOneCell(int x, int y) {
		click(spots.emptyButton);
		spots.setState(x, y, 1);
		click(spots.evoButton);
		for (int j = 0; j < spots.height; j++)
			for (int i = 0; i < spots.width; i++) {
				// Distance on the torus is the shorter of the direct and the wrapped way: with
				// width 256, x = 3 and i = 250 it is min(247, 9) = 9.
				int dx = Math.min(Math.abs(i - x), spots.width - Math.abs(i - x));
				int dy = Math.min(Math.abs(j - y), spots.height - Math.abs(j - y));
				// Squared distances are compared, so the disc includes its rim at exactly R2.
				assertEquals(dx * dx + dy * dy <= spots.R2 * spots.R2 ? 1 : 0, spots.getState(i, j), "cell " + i + "," + j);
			}
	}

	@Test
	void startShowsRandomGridAndFreeSans() {
		assertEquals(256, spots.width);
		assertEquals(256, spots.height);
		assertEquals(2, spots.box);
		// 65536 is 256 × 256 cells, and the default fill rate is 0.1 within ±0.01.
		assertEquals(0.1, black() / 65536.0, 0.01);
		for (Component c : spots.getComponents()) {
			assertEquals("FreeSans", c.getFont().getName());
			assertEquals(13, c.getFont().getSize());
		}
	}

	@Test
	void oneGenerationStopsAnimationFirst() throws InterruptedException {
		click(spots.runButton);
		click(spots.evoButton);
		// threadStopped is set at once, but the label comes back only when the thread ends, hence
		// the wait.
		assertTrue(spots.threadStopped);
		waitFor(() -> spots.runButton.getLabel().equals("Animer"));
		generationFromOneCell(3, 250);
	}

	@Test
	void fftAndDirectSumGiveTheSameGeneration() {
		enter(spots.lambdaText, "0.4142"); // no tie between the disc and the ring
		int[] world = spots.world.clone();
		click(spots.evoButton);
		int[] byFft = spots.world.clone();
		// Both methods start from the same world, and the result must match cell for cell.
		spots.world = world;
		tick(spots.fftBox, false);
		assertFalse(spots.fft);
		click(spots.evoButton);
		assertArrayEquals(byFft, spots.world);
	}

	@Test
	void animateUntilStop() throws InterruptedException {
		enter(spots.dodoText, "5");
		int[] world = spots.world.clone();
		click(spots.runButton);
		assertEquals("Stop", spots.runButton.getLabel());
		// The world changing proves that the animation thread is running steps.
		waitFor(() -> !Arrays.equals(world, spots.world));
		click(spots.runButton);
		assertTrue(spots.threadStopped);
		waitFor(() -> spots.runButton.getLabel().equals("Animer"));
	}

	@Test
	void clearWhitensEveryCell() {
		click(spots.emptyButton);
		assertEquals(0, black());
	}

	@Test
	void randomFillUsesTheRate() {
		enter(spots.aleaText, "0.5");
		click(spots.randButton);
		assertEquals(0.5, black() / 65536.0, 0.02);
	}

	@Test
	void gridSizeMakesNewWorldAndKernel() {
		enter(spots.widthText, "100");
		assertEquals(100, spots.width);
		assertEquals(100 * 256, spots.world.length);
		// The new world is 100 × 256 = 25600 cells, refilled at the 0.1 rate.
		assertEquals(0.1, black() / 25600.0, 0.015);
		generationFromOneCell(98, 1); // 100 is no power of two: the Bluestein transform
	}

	@Test
	void kernelChangeUsesNewRadius() {
		enter(spots.R2Text, "3");
		assertEquals(3.0, spots.R2);
		generationFromOneCell(128, 128);
	}

	@Test
	void invertSwapsColoursOnScreenOnly() {
		int[] world = spots.world.clone();
		int b = 0, w = 0;
		while (world[b] == 0) b++;
		while (world[w] == 1) w++;
		BufferedImage image = new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB);
		tick(spots.invertBox, true);
		spots.offPaint(image.getGraphics());
		int box = spots.box;
		// Index b lies at column b % 256 and row b / 256, e.g. b = 300 gives column 44, row 1,
		// drawn at XOFF + 44·box.
		assertEquals(Color.white.getRGB(), image.getRGB(spots.XOFF + (b % 256) * box, spots.YOFF + (b / 256) * box));
		assertEquals(Color.black.getRGB(), image.getRGB(spots.XOFF + (w % 256) * box, spots.YOFF + (w / 256) * box));
		// Inverting changes only the drawing, not the world.
		assertArrayEquals(world, spots.world);
	}

	@Test
	void rainFlipsRateCells() {
		tick(spots.rainBox, true);
		enter(spots.rainText, "4");
		click(spots.emptyButton);
		click(spots.evoButton);
		int flipped = black(); // the same cell may be drawn twice
		// With a rate of 4 on an all-white grid, four different cells give 4, and one cell drawn
		// twice turns white again and leaves 2.
		assertTrue(flipped == 4 || flipped == 2, "flipped " + flipped);
	}

	@Test
	void clickTogglesCellOnGridOnly() {
		int[] world = spots.world.clone();
		// A release at (5, 5), off the grid, must change no cell.
		spots.dispatchEvent(new MouseEvent(spots, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		assertArrayEquals(world, spots.world);
		// With box 2, the pixel XOFF + 21, YOFF + 41 lies inside cell (10, 20), one pixel past its
		// edge.
		spots.dispatchEvent(new MouseEvent(spots, MouseEvent.MOUSE_RELEASED, 0, 0, spots.XOFF + 10 * 2 + 1, spots.YOFF + 20 * 2 + 1, 1, false, MouseEvent.BUTTON1));
		assertEquals(1 - world[10 + 20 * 256], spots.getState(10, 20));
	}

	@Test
	void leavingFieldCommitsLikeEnter() {
		leave(spots.aleaText, "0.3");
		leave(spots.widthText, "128");
		leave(spots.heightText, "64");
		leave(spots.lambdaText, "0.5");
		leave(spots.R1Text, "9");
		leave(spots.R2Text, "4");
		leave(spots.rainText, "7");
		assertEquals(0.3, spots.alea);
		assertEquals(128, spots.width);
		assertEquals(64, spots.height);
		assertEquals(0.5, spots.lambda);
		assertEquals(9.0, spots.R1);
		assertEquals(4.0, spots.R2);
		assertEquals(7.0, spots.rainRate);
	}

	@Test
	void ratesAndDelayAreKeptInRange() {
		enter(spots.dodoText, "x");
		// A non-number leaves dodo at 10; out-of-range values are clamped, and the field then
		// shows the clamped value.
		assertEquals(10, spots.dodo);
		enter(spots.dodoText, "99999");
		assertEquals(20000, spots.dodo);
		assertEquals("20000", spots.dodoText.getText());
		enter(spots.dodoText, "-3");
		assertEquals(0, spots.dodo);
		enter(spots.aleaText, "7");
		assertEquals(1.0, spots.alea);
		enter(spots.aleaText, "-1");
		assertEquals(0.0, spots.alea);
		enter(spots.rainText, "2000000");
		assertEquals(1000000.0, spots.rainRate);
		enter(spots.rainText, "-2");
		assertEquals(0.0, spots.rainRate);
	}

	@Test
	void badSizesAreRefusedAndNonNumbersPutBack() {
		enter(spots.widthText, "901"); // narrower than 1 px
		// A refused size keeps the old value and rewrites the field.
		assertEquals(256, spots.width);
		assertEquals("256", spots.widthText.getText());
		enter(spots.heightText, "701");
		assertEquals(256, spots.height);
		assertEquals("256", spots.heightText.getText());
		enter(spots.heightText, "10");
		// Width 20 is refused even though height 10 was accepted.
		enter(spots.widthText, "20"); // 45 px wide
		assertEquals(256, spots.width);
		assertEquals("256", spots.widthText.getText());
		TextField[] fields = { spots.widthText, spots.heightText, spots.lambdaText, spots.R1Text, spots.R2Text, spots.aleaText, spots.rainText };
		// Each field shows its last committed value after "abc": height keeps the 10 entered
		// above, the others their start values.
		String[] shown = { "256", "10", "0.42", "12.0", "6.0", "0.1", "0.33" };
		for (int k = 0; k < fields.length; k++) {
			enter(fields[k], "abc");
			assertEquals(shown[k], fields[k].getText());
		}
		assertEquals(0.42, spots.lambda);
	}
}
