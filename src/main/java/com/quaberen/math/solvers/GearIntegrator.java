package com.quaberen.math.solvers;

/**
 * A Gear predictor-corrector integrator for second-order differential equations, tracking the state and its first
 * four derivatives.
 */
public class GearIntegrator {

    /** The acceleration field. */
    private final IAcceleration accel;

    /**
     * Constructor.
     * 
     * @param field
     *            the acceleration field used to integrate (over invariant time steps)
     */
    public GearIntegrator(final IAcceleration field) {

        this.accel = field;
    }

    /**
     * Advances the state by one timestep.
     * 
     * @param state
     *            the initial state before the timestep, modified to be state after the timestep
     * @param delta
     *            the time step over which to advance
     */
    public void timestep(final StateVariable state, final double delta) {

        // Predict phase

        predict(state, delta);

        // The field is evaluated at the predicted state, so the acceleration it returns matches
        // the predicted position and velocity rather than the starting values.
        final double actual = this.accel.compute(state);

        // Correct phase

        correct(state, delta, actual);
    }

    /**
     * Predict phase.
     * 
     * @param state
     *            the state before integration, modified after the predict phase
     * @param delta
     *            the integration step
     */
    private static void predict(final StateVariable state, final double delta) {

        final double r0 = state.getState(0);
        final double r1 = state.getState(1);
        final double r2 = state.getState(2);
        final double r3 = state.getState(3);
        final double r4 = state.getState(4);

        // Each dtN equals delta^N / N!, which makes every predicted term a Taylor term. For delta
        // = 0.1, dt2 = 0.005 and dt3 is about 1.667e-4.
        final double dt1 = delta;
        final double dt2 = (dt1 * dt1) / 2.0;
        final double dt3 = (dt2 * dt1) / 3.0;
        final double dt4 = (dt3 * dt1) / 4.0;

        // Index 4 is not predicted because the expansion stops at the fourth derivative, which is
        // held constant until the correction.
        state.setState(0, r0 + r1 * dt1 + r2 * dt2 + r3 * dt3 + r4 * dt4);
        state.setState(1, r1 + r2 * dt1 + r3 * dt2 + r4 * dt3);
        state.setState(2, r2 + r3 * dt1 + r4 * dt2);
        state.setState(3, r3 + r4 * dt1);
    }

    /**
     * Correct phase.
     * 
     * @param state
     *            the state before correction, modified after the correction phase
     * @param delta
     *            the integration step
     * @param actual
     *            the actual (computed) acceleration
     */
    private static void correct(final StateVariable state, final double delta, final double actual) {

        // Each derivative moves by corr times its own step-dependent coefficient. A zero delta
        // makes coef3 and coef4 infinite.
        final double coef0 = (delta * delta * 19.0) / 240.0;
        final double coef1 = (delta * 3.0) / 8.0;
        final double coef3 = 3.0 / (2.0 * delta);
        final double coef4 = 1.0 / (delta * delta);

        // corr is the gap between the computed acceleration and the predicted one. It is zero when
        // the prediction was already exact.
        final double corr = actual - state.getState(2);

        state.setState(0, state.getState(0) + corr * coef0);
        state.setState(1, state.getState(1) + corr * coef1);
        // The acceleration takes the computed value outright, which is the same as a correction
        // coefficient of 1.
        state.setState(2, actual);
        state.setState(3, state.getState(3) + corr * coef3);
        state.setState(4, state.getState(4) + corr * coef4);
    }
}
