// Stand-in for the Octoshape P2P streaming client (not served).
package octoshape.osa2;

public class Problem {
    private final String message;
    private final boolean normal;

    public Problem(String message, boolean normal) {
        this.message = message;
        this.normal = normal;
    }

    public boolean isNormal() {
        return normal;
    }

    @Override
    public String toString() {
        return message;
    }
}
