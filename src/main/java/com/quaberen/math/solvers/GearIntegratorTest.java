package com.quaberen.math.solvers;

/**
 * Tests the Gear integrator.
 */
public class GearIntegratorTest implements IAcceleration {

    /**
     * Constructs a new {@code GearIntegratorTest}.
     */
    public GearIntegratorTest() {

        super();
    }

    /**
     * Computes the acceleration (the second derivative) at a specified point. For this test, the acceleration is 8.0.
     * 
     * @param state
     *            the point at which to compute the derivative; the first derivative is the velocity, and the zeroth
     *            derivative is the position
     * @return the acceleration value
     */
    public double compute(final StateVariable state) {

        // With constant acceleration and zero higher derivatives, the predictor is an exact Taylor
        // step for a quadratic. corr is then zero every step, so any gap in the result comes from
        // floating-point accumulation.
        return 8.0;
    }

    /**
     * Runs the test.
     * 
     * @param args
     *            command-line arguments (ignored)
     */
    public static void main(final String... args) {

        final double maxT = 1000.0;

        // q(t) is a quadratic with q(0) = 6.0, q'(0) = -5.0, q''(0) = 8.0
        // - setting q''(t) = 8.0 yields q(t) = 4t^2 - 5t + 6

        final StateVariable state = new StateVariable();

        state.setState(0, 6.0);
        state.setState(1, -5.0);
        state.setState(2, 8.0);
        // The third and fourth derivatives of a quadratic are zero.
        state.setState(3, 0.0);
        state.setState(4, 0.0);

        final GearIntegratorTest test = new GearIntegratorTest();
        final GearIntegrator integrator = new GearIntegrator(test);

        // Ten million steps of 0.0001 each.
        for (long step = Math.round(maxT / 0.0001); step > 0; --step) {
            integrator.timestep(state, 0.0001);
        }

        // At maxT = 1000 this is 4,000,000 - 5,000 + 6 = 3,995,006.
        final double expected = 4.0 * maxT * maxT - 5.0 * maxT + 6.0;
        final double actual = state.getState(0);

        System.out.println(new StringBuilder("Expected ").append(expected).append(", calculated ").append(actual).toString());
    }
}
