package com.zalbetia.host;

import com.badlogic.gdx.math.Matrix4;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the matrix forms that libGDX computes in native code (not all of them exist
 * in the natives for Arm): plain Java for the multiply, inverse, determinant and projection that
 * cameras and stage hit tests use. Matrices are column-major, as in libGDX.
 */
@Implements(value = Matrix4.class, isInAndroidSdk = false)
public class ShadowMatrix4 {

    private static float at(float[] m, int row, int col) {
        return m[col * 4 + row];
    }

    @Implementation
    public static void mul(float[] mata, float[] matb) {
        float[] r = new float[16];
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 4; col++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) sum += at(mata, row, k) * at(matb, k, col);
                r[col * 4 + row] = sum;
            }
        System.arraycopy(r, 0, mata, 0, 16);
    }

    @Implementation
    public static void mulVec(float[] mat, float[] vec) {
        float x = vec[0], y = vec[1], z = vec[2];
        for (int row = 0; row < 3; row++)
            vec[row] = at(mat, row, 0) * x + at(mat, row, 1) * y + at(mat, row, 2) * z + at(mat, row, 3);
    }

    @Implementation
    public static void prj(float[] mat, float[] vec) {
        float x = vec[0], y = vec[1], z = vec[2];
        float w = at(mat, 3, 0) * x + at(mat, 3, 1) * y + at(mat, 3, 2) * z + at(mat, 3, 3);
        for (int row = 0; row < 3; row++)
            vec[row] = (at(mat, row, 0) * x + at(mat, row, 1) * y + at(mat, row, 2) * z + at(mat, row, 3)) / w;
    }

    @Implementation
    public static float det(float[] m) {
        float[] inv = adjugate(m);
        return m[0] * inv[0] + m[1] * inv[4] + m[2] * inv[8] + m[3] * inv[12];
    }

    @Implementation
    public static boolean inv(float[] m) {
        float[] inv = adjugate(m);
        float det = m[0] * inv[0] + m[1] * inv[4] + m[2] * inv[8] + m[3] * inv[12];
        if (det == 0) return false;
        for (int i = 0; i < 16; i++) m[i] = inv[i] / det;
        return true;
    }

    /** The adjugate by cofactors; a 4x4 inverse is it divided by the determinant. */
    private static float[] adjugate(float[] m) {
        float[] inv = new float[16];
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 4; col++) {
                float[] minor = new float[9];
                int n = 0;
                for (int r = 0; r < 4; r++)
                    for (int c = 0; c < 4; c++)
                        if (r != row && c != col) minor[n++] = m[c * 4 + r];
                float d = minor[0] * (minor[4] * minor[8] - minor[7] * minor[5])
                        - minor[3] * (minor[1] * minor[8] - minor[7] * minor[2])
                        + minor[6] * (minor[1] * minor[5] - minor[4] * minor[2]);
                // cofactor (row, col) goes to the transposed place (col, row)
                inv[row * 4 + col] = ((row + col) % 2 == 0 ? 1 : -1) * d;
            }
        return inv;
    }
}
