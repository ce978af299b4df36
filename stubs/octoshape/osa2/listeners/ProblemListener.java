// Stand-in for the Octoshape P2P streaming client (not served).
package octoshape.osa2.listeners;

import octoshape.osa2.Problem;

public interface ProblemListener {
    void gotProblem(Problem problem);
}
