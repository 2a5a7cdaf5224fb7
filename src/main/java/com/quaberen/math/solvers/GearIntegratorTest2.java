package com.quaberen.math.solvers;

/**
 * Tests the Gear integrator.
 */
public class GearIntegratorTest2 implements IAcceleration {

    /**
     * Constructs a new {@code GearIntegratorTest2}.
     */
    public GearIntegratorTest2() {

        super();
    }

    /**
     * Computes the acceleration (the second derivative) at a specified point. For this test, the acceleration is the
     * negative of the position, so the exact answer is sin t.
     * 
     * @param state
     *            the point at which to compute the derivative; the first derivative is the velocity, and the zeroth
     *            derivative is the position
     * @return the acceleration value
     */
    public double compute(final StateVariable state) {

        // This acceleration depends on the position, so the corrector does real work each step.
        return -state.getState(0);
    }

    /**
     * Runs the test.
     * 
     * @param args
     *            command-line arguments (ignored)
     */
    public static void main(final String... args) {

        final double maxT = 1000.0;

        // position: q(0) = 0.0, velocity: q'(0) = 1.0, acceleration: q''(0) = 0.0
        // sine function position: sin t, d/dt: cos t, d^2/dt^2: -sin t
        // zeroth derivative: position
        // first derivative: velocity
        // second derivative: acceleration

        final StateVariable state = new StateVariable();

        state.setState(0, 0.0);
        state.setState(1, 1.0);
        // For sin t, the second derivative at 0 is -sin 0 = 0, which matches compute at position
        // 0.
        state.setState(2, 0.0);
        // The third derivative of sin t is -cos t, which is -1 at 0. The fourth is sin t, which is
        // 0 at 0.
        state.setState(3, -1.0);
        state.setState(4, 0.0);

        final GearIntegratorTest2 test = new GearIntegratorTest2();
        final GearIntegrator integrator = new GearIntegrator(test);

        // Ten million steps of 0.0001 each.
        for (long step = Math.round(maxT / 0.0001); step > 0; --step) {
            integrator.timestep(state, 0.0001);
        }

        // The expected value is the closed form sin t evaluated at the end time.
        final double expected = Math.sin(maxT);
        final double actual = state.getState(0);

        System.out.println(new StringBuilder("Expected ").append(expected).append(", calculated ").append(actual).toString());
    }
}
