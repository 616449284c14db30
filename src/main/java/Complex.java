/**
 * Holds a complex number as real and imaginary doubles. The static operations leave their
 * arguments unchanged and return new objects, so the same value can sit in several arrays.
 */
class Complex {
	double re,im;
	
	public Complex(double a,double b) { re = a; im = b; }
	public Complex(double a) { re = a; im = 0; }
	public Complex() { re = 0; im = 0; }
	public Complex copy() {
		return new Complex(re,im);
	}
	public static Complex mul(Complex p,Complex q) {
		return new Complex(p.re*q.re-p.im*q.im, p.re*q.im+p.im*q.re);
	}
	public static Complex mul(double a,Complex q) {
		return new Complex(a*q.re,a*q.im);
	}
	public static Complex mul(Complex q,double a) {
		return new Complex(a*q.re,a*q.im);
	}
	public static Complex add(Complex p,Complex q) {
		return new Complex(p.re+q.re,p.im+q.im);
	}
	public static Complex sub(Complex p,Complex q) {
		return new Complex(p.re-q.re,p.im-q.im);
	}
	public static double norm(Complex p) {
		return p.re * p.re + p.im * p.im;
	}
	public static Complex conj(Complex p) {
		return new Complex(p.re,-p.im);
	}
	/**
	 * Reciprocal as the conjugate over the squared magnitude, e.g. 3+4i gives 0.12-0.16i. A zero
	 * input gives non-finite parts.
	 */
	public static Complex inv(Complex p) {
		double s = norm(p);
		return new Complex(p.re/s,-p.im/s);
	}
	public static Complex div(Complex p,Complex q) {
		return mul(p,inv(q));
	}
	public static Complex div(Complex p,double a) {
		return new Complex(p.re/a,p.im/a);
	}
	public static Complex opp(Complex p) {
		return new Complex(-p.re,-p.im);
	}
	public static Complex r2c(double r) {
		return new Complex(r,0);
	}
	/**
	 * Euler form: e to the real part, times cos plus i sin of the imaginary part, so exp(0+πi) is
	 * about -1.
	 */
	public static Complex exp(Complex c) {
		double r = Math.exp(c.re);
		return new Complex(r*Math.cos(c.im),r*Math.sin(c.im));
	}
}
