package geometry;

import java.math.BigInteger;

// An address block: the 2^(bits - index) values that begin at start, index being the prefix length
// (bits is 32 for IPv4 and 128 for IPv6).
public class Segment implements Comparable<Segment> {
    private final BigInteger start;
    private final int bits;
    public final int index;
    public boolean active;

    /**
     * index must lie in 0..bits, and start must have its low bits - index bits at zero.
     */
    public Segment(BigInteger start, int index, int bits, boolean active) {
        this.start = start;
        this.index = index;
        this.bits = bits;
        this.active = active;
    }

    public BigInteger start() {
        return start;
    }

    public BigInteger end() {
        return start.add(BigInteger.ONE.shiftLeft(bits - index)).subtract(BigInteger.ONE);
    }

    // The two halves, lower first.
    public Segment[] split() {
        return new Segment[] {new Segment(start, index + 1, bits, active),
                new Segment(start.setBit(bits - index - 1), index + 1, bits, active)};
    }

    // Start ascending, then the smaller block first.
    @Override
    public int compareTo(Segment other) {
        int order = start.compareTo(other.start);
        // The indexes are swapped, so the larger index, the smaller block, sorts first.
        return order != 0 ? order : Integer.compare(other.index, index);
    }

    @Override
    public boolean equals(Object other) {
        // active and bits take no part, so a TreeSet keeps one block per start and size.
        return other instanceof Segment && compareTo((Segment) other) == 0;
    }

    @Override
    public int hashCode() {
        // This uses the same fields as compareTo and stays consistent with equals.
        return start.hashCode() * 31 + index;
    }
}
