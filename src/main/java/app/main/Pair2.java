/*
 * Immutable holder of two values, either of which may be null, created only through the static of
 * factory. equals and hashCode compare both components with null-safe checks, and because the
 * class is final the getClass test matches only other Pair2 instances.
 */
package app.main;

public final class Pair2<A, B> {
    private final A first;
    private final B second;

    private Pair2( A first, B second ) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair2<A, B> of( A a, B b ) {
        return new Pair2<A, B>( a, b );
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Example: for of("a", null), result becomes 31 + 97 = 128 after the first component and
        // 31 * 128 + 0 = 3968 after the second.
        result = prime * result + ((first == null) ? 0 : first.hashCode());
        result = prime * result + ((second == null) ? 0 : second.hashCode());
        return result;
    }

    @Override
    public boolean equals( Object obj ) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Pair2 other = (Pair2) obj;
        if (first == null) {
            if (other.first != null) {
                return false;
            }
        } else if (!first.equals(other.first)) {
            return false;
        }
        if (second == null) {
            if (other.second != null) {
                return false;
            }
        } else if (!second.equals(other.second)) {
            return false;
        }
        return true;
    }

}
