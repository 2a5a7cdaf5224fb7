/*
 * Approximates the integer square root of a non-negative long by table lookup and bit shifts, and
 * has a main that measures the worst relative error and the running time against Math.sqrt. A
 * static initializer fills a 256-entry table once, when the class loads. fastSqrt then picks a
 * branch by the argument's magnitude, shifts the argument down into a table index, and scales the
 * entry it reads by a matching shift. Arguments above the int range go to Math.sqrt instead. After
 * loading, the class holds no mutable state, and its private constructor prevents instances.
 */
package com.quaberen.math;

import com.quaberen.log.LoggedObject;

/**
 * A set of static methods to perform fast math operations with some desired precision. There is some irreducible
 * overhead involved in calls to <code>Math.sqrt</code>, so a faster table-based version is provided here.
 */

public final class FastMath extends LoggedObject {

    /** An array used to emulate the square root functionality in Math. */
    private static final int[] TABLE;

    static {
        final int table_size = 256;
        // The size of 256 matches the index range that every branch of fastSqrt produces, which is
        // 0 to 255.
        TABLE = new int[table_size];
        // Index 0 is never assigned, so it keeps the int array default of 0, and fastSqrt(0)
        // therefore returns 0.
        TABLE[1] = 16;
        TABLE[2] = 22;
        TABLE[3] = 27;
        TABLE[4] = 32;
        TABLE[5] = 35;
        TABLE[6] = 39;
        TABLE[7] = 42;
        TABLE[8] = 45;
        TABLE[9] = 48;
        TABLE[10] = 50;
        TABLE[11] = 53;
        TABLE[12] = 55;
        TABLE[13] = 57;
        TABLE[14] = 59;
        TABLE[15] = 61;
        TABLE[16] = 64;
        TABLE[17] = 65;
        TABLE[18] = 67;
        TABLE[19] = 69;
        TABLE[20] = 71;
        TABLE[21] = 73;
        TABLE[22] = 75;
        TABLE[23] = 76;
        TABLE[24] = 78;
        TABLE[25] = 80;
        TABLE[26] = 81;
        TABLE[27] = 83;
        TABLE[28] = 84;
        TABLE[29] = 86;
        TABLE[30] = 87;
        TABLE[31] = 89;
        TABLE[32] = 90;
        TABLE[33] = 91;
        TABLE[34] = 93;
        TABLE[35] = 94;
        TABLE[36] = 96;
        TABLE[37] = 97;
        TABLE[38] = 98;
        TABLE[39] = 99;
        TABLE[40] = 101;
        TABLE[41] = 102;
        TABLE[42] = 103;
        TABLE[43] = 104;
        TABLE[44] = 106;
        TABLE[45] = 107;
        TABLE[46] = 108;
        TABLE[47] = 109;
        TABLE[48] = 110;
        TABLE[49] = 112;
        TABLE[50] = 113;
        TABLE[51] = 114;
        TABLE[52] = 115;
        TABLE[53] = 116;
        TABLE[54] = 117;
        TABLE[55] = 118;
        TABLE[56] = 119;
        TABLE[57] = 120;
        TABLE[58] = 121;
        TABLE[59] = 122;
        TABLE[60] = 123;
        TABLE[61] = 124;
        TABLE[62] = 125;
        TABLE[63] = 126;
        TABLE[64] = 128;
        TABLE[65] = 128;
        TABLE[66] = 129;
        TABLE[67] = 130;
        TABLE[68] = 131;
        TABLE[69] = 132;
        TABLE[70] = 133;
        TABLE[71] = 134;
        TABLE[72] = 135;
        TABLE[73] = 136;
        TABLE[74] = 137;
        TABLE[75] = 138;
        TABLE[76] = 139;
        TABLE[77] = 140;
        TABLE[78] = 141;
        TABLE[79] = 142;
        TABLE[80] = 143;
        TABLE[81] = 144;
        TABLE[82] = 144;
        TABLE[83] = 145;
        TABLE[84] = 146;
        TABLE[85] = 147;
        TABLE[86] = 148;
        TABLE[87] = 149;
        TABLE[88] = 150;
        TABLE[89] = 150;
        TABLE[90] = 151;
        TABLE[91] = 152;
        TABLE[92] = 153;
        TABLE[93] = 154;
        TABLE[94] = 155;
        TABLE[95] = 155;
        TABLE[96] = 156;
        TABLE[97] = 157;
        TABLE[98] = 158;
        TABLE[99] = 159;
        TABLE[100] = 160;
        TABLE[101] = 160;
        TABLE[102] = 161;
        TABLE[103] = 162;
        TABLE[104] = 163;
        TABLE[105] = 163;
        TABLE[106] = 164;
        TABLE[107] = 165;
        TABLE[108] = 166;
        TABLE[109] = 167;
        TABLE[110] = 167;
        TABLE[111] = 168;
        TABLE[112] = 169;
        TABLE[113] = 170;
        TABLE[114] = 170;
        TABLE[115] = 171;
        TABLE[116] = 172;
        TABLE[117] = 173;
        TABLE[118] = 173;
        TABLE[119] = 174;
        TABLE[120] = 175;
        TABLE[121] = 176;
        TABLE[122] = 176;
        TABLE[123] = 177;
        TABLE[124] = 178;
        TABLE[125] = 178;
        TABLE[126] = 179;
        TABLE[127] = 180;
        TABLE[128] = 181;
        TABLE[129] = 181;
        TABLE[130] = 182;
        TABLE[131] = 183;
        TABLE[132] = 183;
        TABLE[133] = 184;
        TABLE[134] = 185;
        TABLE[135] = 185;
        TABLE[136] = 186;
        TABLE[137] = 187;
        TABLE[138] = 187;
        TABLE[139] = 188;
        TABLE[140] = 189;
        TABLE[141] = 189;
        TABLE[142] = 190;
        TABLE[143] = 191;
        TABLE[144] = 192;
        TABLE[145] = 192;
        TABLE[146] = 193;
        TABLE[147] = 193;
        TABLE[148] = 194;
        TABLE[149] = 195;
        TABLE[150] = 195;
        TABLE[151] = 196;
        TABLE[152] = 197;
        TABLE[153] = 197;
        TABLE[154] = 198;
        TABLE[155] = 199;
        TABLE[156] = 199;
        TABLE[157] = 200;
        TABLE[158] = 201;
        TABLE[159] = 201;
        TABLE[160] = 202;
        TABLE[161] = 203;
        TABLE[162] = 203;
        TABLE[163] = 204;
        TABLE[164] = 204;
        TABLE[165] = 205;
        TABLE[166] = 206;
        TABLE[167] = 206;
        TABLE[168] = 207;
        TABLE[169] = 208;
        TABLE[170] = 208;
        TABLE[171] = 209;
        TABLE[172] = 209;
        TABLE[173] = 210;
        TABLE[174] = 211;
        TABLE[175] = 211;
        TABLE[176] = 212;
        TABLE[177] = 212;
        TABLE[178] = 213;
        TABLE[179] = 214;
        TABLE[180] = 214;
        TABLE[181] = 215;
        TABLE[182] = 215;
        TABLE[183] = 216;
        TABLE[184] = 217;
        TABLE[185] = 217;
        TABLE[186] = 218;
        TABLE[187] = 218;
        TABLE[188] = 219;
        TABLE[189] = 219;
        TABLE[190] = 220;
        TABLE[191] = 221;
        TABLE[192] = 221;
        TABLE[193] = 222;
        TABLE[194] = 222;
        TABLE[195] = 223;
        TABLE[196] = 224;
        TABLE[197] = 224;
        TABLE[198] = 225;
        TABLE[199] = 225;
        TABLE[200] = 226;
        TABLE[201] = 226;
        TABLE[202] = 227;
        TABLE[203] = 227;
        TABLE[204] = 228;
        TABLE[205] = 229;
        TABLE[206] = 229;
        TABLE[207] = 230;
        TABLE[208] = 230;
        TABLE[209] = 231;
        TABLE[210] = 231;
        TABLE[211] = 232;
        TABLE[212] = 232;
        TABLE[213] = 233;
        TABLE[214] = 234;
        TABLE[215] = 234;
        TABLE[216] = 235;
        TABLE[217] = 235;
        TABLE[218] = 236;
        TABLE[219] = 236;
        TABLE[220] = 237;
        TABLE[221] = 237;
        TABLE[222] = 238;
        TABLE[223] = 238;
        TABLE[224] = 239;
        TABLE[225] = 240;
        TABLE[226] = 240;
        TABLE[227] = 241;
        TABLE[228] = 241;
        TABLE[229] = 242;
        TABLE[230] = 242;
        TABLE[231] = 243;
        TABLE[232] = 243;
        TABLE[233] = 244;
        TABLE[234] = 244;
        TABLE[235] = 245;
        TABLE[236] = 245;
        TABLE[237] = 246;
        TABLE[238] = 246;
        TABLE[239] = 247;
        TABLE[240] = 247;
        TABLE[241] = 248;
        TABLE[242] = 248;
        TABLE[243] = 249;
        TABLE[244] = 249;
        TABLE[245] = 250;
        TABLE[246] = 250;
        TABLE[247] = 251;
        TABLE[248] = 251;
        TABLE[249] = 252;
        TABLE[250] = 252;
        TABLE[251] = 253;
        TABLE[252] = 253;
        TABLE[253] = 254;
        TABLE[254] = 254;
        TABLE[255] = 255;
    }

    /**
     * Private constructor ensures uninstantiability.
     */

    private FastMath() {
        // Do nothing
    }

    /**
     * Compute the approximate square root of a long value. Replaces Math.sqrt with a faster table lookup (though less
     * accurate) scheme.
     * 
     * @param val
     *            The value to take the square root of.
     * @return The square root.
     */
    public static int fastSqrt(final long val) {

        // Each branch below assigns ret exactly once, which is why it can be final.
        final int ret;

        // Above 0x7FFFFFFF the value no longer fits in an int, so the table path is skipped and
        // Math.sqrt is truncated to int instead.
        if (val > 0x7FFFFFFF) {
            ret = (int) Math.sqrt(val);
        } else {
            // For val from 0 to 0x7FFFFFFF this cast leaves the value unchanged.
            final int intval = (int) val;
            // The nested comparisons against powers of two find the argument's magnitude. In each
            // branch the input is shifted right by an even count s, and the table entry is then
            // shifted by s/2 - 4, to the left when that is positive and to the right when it is
            // negative. For example, the branch for 0x40000000 and up uses >>24 and <<8.
            if (intval >= 0x10000) {
                if (intval >= 0x1000000) {
                    if (intval >= 0x10000000) {
                        // Only this branch yields indices of 64 to 127, because intval cannot
                        // exceed 0x7FFFFFFF. Every other branch at or above 0x100 yields indices
                        // of 64 to 255.
                        if (intval >= 0x40000000) {
                            // 31, 30, 29, 28
                            ret = TABLE[intval >> 24] << 8;
                        } else {
                            ret = TABLE[intval >> 22] << 7;
                        }
                        // 27, 26
                    } else if (intval >= 0x4000000) {
                        ret = TABLE[intval >> 20] << 6;
                    } else {
                        // 25, 24
                        ret = TABLE[intval >> 18] << 5;
                    }
                    // 23, 22
                } else if (intval >= 0x100000) {
                    if (intval >= 0x400000) {
                        // 21, 20
                        ret = TABLE[intval >> 16] << 4;
                    } else {
                        // 19, 18
                        ret = TABLE[intval >> 14] << 3;
                    }
                    // 17, 16
                } else if (intval >= 0x40000) {
                    // For example, intval 0x40000 (262144) gives index 262144 >> 12 = 64, and
                    // TABLE[64] << 2 = 128 << 2 = 512.
                    ret = TABLE[intval >> 12] << 2;
                } else {
                    // 15, 14
                    ret = TABLE[intval >> 10] << 1;
                }
                // 13, 12, 11, 10
            } else if (intval >= 0x100) {
                if (intval >= 0x1000) {
                    if (intval >= 0x4000) {
                        // Here s is 8, so s/2 - 4 is 0 and the entry is returned unscaled.
                        ret = TABLE[intval >> 8];
                    } else {
                        // 9, 8
                        ret = TABLE[intval >> 6] >> 1;
                    }
                    // 7, 6
                } else if (intval >= 0x400) {
                    // For example, intval 0x400 (1024) gives index 1024 >> 4 = 64, and TABLE[64]
                    // >> 2 = 128 >> 2 = 32.
                    ret = TABLE[intval >> 4] >> 2;
                } else {
                    // 5, 4
                    ret = TABLE[intval >> 2] >> 3;
                }
                // 3, 2, 1, 0
            } else {
                // There is an error case for negative values
                if (intval < 0) {
                    // A negative int fails every >= test above, so this innermost else is the only
                    // place where it can be rejected.
                    throw new IllegalArgumentException("Attemt to take the square root of " + intval);
                }
                // 1, 0
                ret = TABLE[intval] >> 4;
            }
        }

        // The single return relies on every branch, including the Math.sqrt fallback, having set
        // ret.
        return ret;
    }

    /**
     * An entry point for seeing how fast the original <code>Math.sqrt</code> performs versus the new
     * <code>fastSqrt</code> method.
     * 
     * @param args
     *            Command line arguments (ignored).
     */
    public static void main(final String... args) {

        long end1, end2, start1, start2;

        // First, lets see just how much accuracy we lose...
        float maxerr = 0.0f;
        // The loop takes 100,000,000 samples, k = 0, 20, ..., 1999999980. k stays below
        // Integer.MAX_VALUE, so the increment cannot overflow.
        for (int k = 0; k < 2000000000; k = k + 20) {
            final int result1 = (int) Math.sqrt(k);
            // Passing the int k widens it to long, so every sample takes the table path rather
            // than the Math.sqrt fallback.
            final int result2 = fastSqrt(k);
            // The cast to double makes the division floating point, so a small difference is not
            // truncated to 0. At k = 0 both results are 0, so 0 / 0.0 gives NaN.
            final float err = (float) Math.abs((result1 - result2) / (double) result1);
            // A NaN err compares false here, so the k = 0 sample never changes maxerr.
            if (err > maxerr) {
                maxerr = err;
            }
        }
        // maxerr is a fraction, so it is multiplied by 100 to report it as a percentage.
        FastMath.LOG.info("Maximum error over 0-2000000000 is ", Float.toString(maxerr * 100.0f), "%");

        // Both timing loops sum their results into an int in the same way, so the two totals can
        // be compared with each other.
        int total1 = 0;
        // The timings are wall-clock milliseconds from System.currentTimeMillis. The Math.sqrt
        // loop always runs first, and both loops visit the same k sequence.
        start1 = System.currentTimeMillis();
        for (int k = 0; k < 2000000000; k = k + 20) {
            total1 += (int) Math.sqrt(k);
        }
        end1 = System.currentTimeMillis();
        FastMath.LOG.info("Math.sqrt time: ", Long.toString(end1 - start1));

        int total2 = 0;
        start2 = System.currentTimeMillis();
        // This loop runs the same 100,000,000 arguments as the Math.sqrt loop, so the two elapsed
        // times cover equal work.
        for (int k = 0; k < 2000000000; k = k + 20) {
            total2 += fastSqrt(k);
        }
        end2 = System.currentTimeMillis();
        FastMath.LOG.info("FastMath.fastSqrt time: ", Long.toString(end2 - start2));

        // Printing both totals makes the results of both timed loops part of the program's output.
        FastMath.LOG.info("Outcomes: ", Integer.toString(total1), " ", Integer.toString(total2));
    }
}
