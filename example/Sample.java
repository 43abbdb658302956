/**
 * The README's example: a small class for the Test program to write and read back.
 */
public class Sample {

	private int count = 3;
	private short level = 7;
	private double ratio = 0.5;
	private boolean on = true;
	private char letter = 'x';
	private long[] values = {1, 2, 3};
	private Sample partner;

	public Sample() {
		partner = new Sample(this);
	}

	private Sample(Sample partner) {
		this.partner = partner;
		count = 4;
	}
}
