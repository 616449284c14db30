/**
 * Computes the forward discrete Fourier transform of a length fixed at construction. Power-of-two
 * lengths go straight to the recursive radix-2 routine transform2. Other lengths use Bluestein's
 * chirp method, which pads to a power of two and calls transform2 three times, using the chirp and
 * its transform precomputed by the constructor.
 */
public class FFT {
	
	public int order;
	public int order2;
	public Complex[] bTwiddle;
	public Complex[] twiddle2;
	public Complex[] precomp;
	
	public FFT(int orderInit) {
		int i;
		order = orderInit;
		// Stops at order if it is a power of two, otherwise at the first power of two not below
		// 2*order-1, e.g. order 5 gives 16 because 8 is below 9.
		for (i=1; 
			 i != order && i < 2*order-1;
			 i *= 2) { }
		order2 = i;
		twiddle2 = new Complex[order2];
		double a = (2 * Math.PI) / order2;
		for (i=0; i < order2; i++)
			twiddle2[i] = Complex.exp(new Complex(0, - i * a));

		// order is not a power of two: precompute chirp factors for a Bluestein transform
		if (order2 != order) {
			bTwiddle = new Complex[order2];
			precomp = new Complex[order2];
			double aa = Math.PI / order;
			for (i=0; i<order2; i++)
				bTwiddle[i] = new Complex(0);
			for (i=-order; i < order; i++)
				bTwiddle[(i + order2) % order2] = Complex.exp(new Complex(0, i * i * aa));
			transform2(bTwiddle, precomp, order2);
		}
	}
	
	public void transform(Complex original[], Complex result[]) {
		if (order2 == order)
			transform2(original, result, order);
		else {
			Complex[] x = new Complex[order2];
			Complex[] y = new Complex[order2];
			for (int i=0; i < order2; i++)
				if (i < order)
					x[i] = Complex.mul(original[i], Complex.conj(bTwiddle[i]));
				else
					x[i] = new Complex(0);
			transform2(x, y, order2);
			for (int i=0; i < order2; i++)
				y[i] = Complex.conj(Complex.mul(y[i], precomp[i]));
			transform2(y, x, order2);
			// Conjugating before and after the second forward transform makes it an inverse, which
			// needs this 1/order2 scale.
			double a = 1.0 / order2;
			for (int i=0; i < order2; i++)
				x[i] = Complex.mul(Complex.mul(Complex.conj(x[i]), a), Complex.conj(bTwiddle[i]));
			for (int i=0; i < order; i++)
				result[i] = x[i];
		}
	}
	
	public void transform2(Complex original[], Complex result[], int size) {
		Complex e[],o[],oe[],oo[];
		Complex a,b;
		int i,tIndex,n2;
		
		if (size == 1) {
			result[0] = original[0];
		} else if (size == 2) {
			result[0] = Complex.add(original[0],original[1]);
			result[1] = Complex.sub(original[0],original[1]);
		} else {
			n2 = size / 2;
			// Twiddles are tabled for order2 points, so a subproblem of this size uses every
			// (order2/size)-th entry.
			tIndex = order2 / size;
			e = new Complex[n2];
			o = new Complex[n2];
			for (i=0; i < n2; i++) {
				e[i] = original[2*i];
				o[i] = original[2*i+1];
			}
			
			oe = new Complex[n2];
			oo = new Complex[n2];
			transform2(e,oe,n2);
			transform2(o,oo,n2);
			for (i=0; i < n2; i++) {
				a = oe[i];
				b = Complex.mul(twiddle2[i*tIndex],oo[i]);
				result[i] = Complex.add(a,b);
				result[i+n2] = Complex.sub(a,b);
			}
		}
	}
}
