/*
 * Checks FFT against the defining sum of the discrete Fourier transform: for seeded random complex
 * inputs of length 16 and 12, each output bin must match the direct O(n²) sum within 1e-9 in both
 * parts.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Random;
import org.junit.jupiter.api.Test;

class FFTTest {
	@Test
	void transformIsTheDiscreteFourierTransform() {
		Random rand = new Random(1);
		for (int n : new int[] { 16, 12 }) { // radix 2, then Bluestein
			Complex[] x = new Complex[n];
			for (int j = 0; j < n; j++) x[j] = new Complex(rand.nextDouble() - 0.5, rand.nextDouble() - 0.5);
			Complex[] result = new Complex[n];
			new FFT(n).transform(x, result);
			for (int k = 0; k < n; k++) {
				double re = 0, im = 0;
				for (int j = 0; j < n; j++) {
					// Angle of e^(-2πi·jk/n), so the two lines below add the complex product
					// x[j]·(cos a + i sin a).
					double a = -2 * Math.PI * j * k / n;
					re += x[j].re * Math.cos(a) - x[j].im * Math.sin(a);
					im += x[j].re * Math.sin(a) + x[j].im * Math.cos(a);
				}
				assertEquals(re, result[k].re, 1e-9, "n=" + n + " k=" + k);
				assertEquals(im, result[k].im, 1e-9, "n=" + n + " k=" + k);
			}
		}
	}
}
