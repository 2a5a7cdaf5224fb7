package com.quaberen.math.functions;

/**
 * A Bessel function of the first kind.
 */

public final class Bessel {

    /** Accuracy argument. */
    private static final double ACC = 40.0;

    /** Big number that triggers rescaling. */
    private static final double BIGNO = 1.0e10;

    /** Small number used for rescaling. */
    private static final double BIGNI = 1.0e-10;

    /**
     * Private constructor to ensure uninstantiability.
     */

    private Bessel() {

        // No action
    }

    /***************************************************************************
     * Evaluate approximate formulas to find Bessel function of rank 0, J0(x).
     * 
     * @param xOfJ
     *            Argument X of J
     * @return The value of J
     */
    private static double bessj0(final double xOfJ) {

        final double ans;

        final double z, y;
        final double ans1, ans2, temp;

        final double absx = Math.abs(xOfJ);
        // Below 8 a ratio of polynomials in x squared is used. J0 is even, so the sign of x does
        // not matter.
        if (absx < 8.0) {

            y = xOfJ * xOfJ;

            ans1 = 57568490574.0 + y
                    * (-13362590354.0 + y * (651619640.7 + y * (-11214424.18 + y * (77392.33017 + y * -184.9052456))));

            ans2 = 57568490411.0
                    + y * (1029532985.0 + y * (9494680.718 + y * (59272.64853 + y * (267.8532712 + y * 1.0))));

            ans = ans1 / ans2;

        } else {

            // Beyond 8 the form is evaluated in z = 8/|x|, which lies in (0, 1].
            z = 8.0 / absx;
            y = z * z;
            temp = absx - 0.785398164;

            ans1 = 1.0 + y
                    * (-0.001098628627 + y * (0.00002734510407 + y * (-0.2073370639e-5 + y * 0.2093887211e-6)));
            ans2 = -0.01562499995 + y
                    * (0.0001430488765 + y * (-0.6911147651e-5 + y * (0.7621095161e-6 + y * -0.934935152e-7)));
            ans = Math.sqrt(0.636619772 / absx) * (Math.cos(temp) * ans1 - z * Math.sin(temp) * ans2);
        }

        return ans;
    }

    /***************************************************************************
     * Evaluate approximate formulas to find Bessel function of rank 1, J1(x).
     * 
     * @param xOfJ
     *            Argument X of J
     * @return The value of J
     */
    private static double bessj1(final double xOfJ) {

        double ans;

        final double z, y;
        final double ans1, ans2, temp;

        final double absx = Math.abs(xOfJ);
        if (absx < 8.0) {

            y = xOfJ * xOfJ;

            // Multiplying by x itself, not |x|, carries the odd sign of J1 for small arguments.
            ans1 = xOfJ
                    * (72362614232.0 + y * (-7895059235.0 + y * (242396853.1 + y * (-2972611.439 + y * (15704.4826
                            + y * -30.16036606)))));
            ans2 = 144725228442.0
                    + y * (2300535178.0 + y * (18583304.74 + y * (99447.43394 + y * (376.9991397 + y * 1.0))));

            ans = ans1 / ans2;

        } else {

            z = 8.0 / absx;
            y = z * z;
            temp = absx - 2.356194491;
            ans1 = 1.0 + y * (0.00183105 + y * (-0.3516396496e-4 + y * (0.2457520174e-5 + y * -0.240337019e-6)));
            ans2 = 0.04687499995 + y
                    * (-0.2002690873e-3 + y * (0.8449199096e-5 + y * (-0.88228987e-6 + y * 0.105787412e-6)));
            ans = Math.sqrt(0.636619772 / absx) * (Math.cos(temp) * ans1 - z * Math.sin(temp) * ans2);
            // The large-argument form uses |x|, so the sign of J1 is restored here.
            if (xOfJ < 0.0) {
                ans = -ans;
            }
        }

        return ans;
    }

    /***************************************************************************
     * Evaluate approximate formulas to find Bessel function J(x) for arbitrary order.
     * 
     * @param order
     *            Order of J
     * @param xOfJ
     *            Argument X of J
     * @return The value of J
     */
    public static double besselj(final int order, final double xOfJ) {

        double ans;

        boolean jsum;
        final double absx, tox;
        double bjp, bjm, sum, bj;

        if (order == 0) {
            ans = bessj0(xOfJ);
        } else if (order == 1) {
            ans = bessj1(xOfJ);
        } else {
            absx = Math.abs(xOfJ);

            // Orders above 1 are zero at the origin. This check also keeps tox = 2/|x| finite.
            if (absx == 0.0) {
                ans = 0.0;
            } else {
                tox = 2.0 / absx;

                // The upward recurrence J(j+1) = (2j/x)J(j) - J(j-1) is used only when |x| exceeds
                // the order.
                if (absx > order) {
                    // Upward recurrence from J0 and J1
                    bjm = bessj0(absx);
                    bj = bessj1(absx);
                    for (int j = 1; j < order; ++j) {
                        bjp = j * tox * bj - bjm;
                        bjm = bj;
                        bj = bjp;
                    }
                    ans = bj;
                } else {
                    // Downward recurrence with renormalization
                    jsum = false;
                    // The start is an even index above the order. For order 2, sqrt(40 * 2)
                    // truncates to 8 and (2 + 8) / 2 = 5, so the start is 10.
                    final int temp = 2 * ((order + (int) Math.sqrt(ACC * order)) / 2);
                    bjp = 0.0;
                    sum = 0.0;
                    bj = 1.0;
                    ans = 0.0;
                    for (int j = temp; j > 0; --j) {
                        bjm = j * tox * bj - bjp;
                        bjp = bj;
                        bj = bjm;
                        // Values grow quickly on the way down. All four running values are scaled
                        // together, so the ratio ans / sum is unchanged.
                        if (Math.abs(bj) > BIGNO) {
                            bj *= BIGNI;
                            bjp *= BIGNI;
                            ans *= BIGNI;
                            sum *= BIGNI;
                        }
                        // jsum alternates, so only even-index values are added, ending with J0 at
                        // j = 1.
                        if (jsum) {
                            sum += bj;
                        }
                        jsum = !jsum;

                        if (j == order) {
                            // After the step at j, bjp holds the unnormalized J(j).
                            ans = bjp;
                        }
                    }
                    // This normalizes with J0 + 2(J2 + J4 + ...) = 1. The sum held J0 once, so
                    // doubling it and subtracting bj, which is J0, leaves J0 counted once.
                    sum = 2.0 * sum - bj;
                    ans = ans / sum;
                }

                // Odd orders are odd functions of x, and the work above used |x|.
                if (xOfJ < 0.0 && (order & 1) != 0) {
                    ans = -ans;
                }
            }
        }

        return ans;
    }

    /***************************************************************************
     * Convenience method to find (numerically) the derivative with respect to X of a Bessel function J(x) for arbitrary
     * order.
     * 
     * @param order
     *            Order of J
     * @param xOfJ
     *            Argument X of J
     * @return The derivative of J at X
     */
    public static double derivativebesselj(final int order, final double xOfJ) {

        final double slope;
        double left, right;

        final double distance = 0.0001;

        // From 0 up to half the step width, a forward difference from 0 is used so that no sample
        // point falls below zero. Elsewhere a central difference of width 0.0001 is taken.
        if (xOfJ >= 0.0 && xOfJ < 0.00005) {
            left = besselj(order, 0.0);
            right = besselj(order, distance);
            slope = (right - left) / distance;
        } else {
            left = besselj(order, xOfJ - distance / 2.0);
            right = besselj(order, xOfJ + distance / 2.0);
            slope = (right - left) / distance;
        }

        return slope;
    }
}
