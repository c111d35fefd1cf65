package com.fenvidex.testkit;

/** Sudoku grid checks on 81-character strings written row by row, '.' or '0' for an empty cell. */
public final class Grids {

    private Grids() {
    }

    /** Writes grid[row][column] row by row, 0 as '.'. */
    public static String text(int[][] grid) {
        StringBuilder text = new StringBuilder();
        for (int[] row : grid) {
            for (int value : row) {
                text.append(value == 0 ? '.' : (char) ('0' + value));
            }
        }
        return text.toString();
    }

    /** Every row, column and box holds the digits 1 to 9 once. */
    public static boolean isValidSolution(String grid) {
        // Wrong lengths fail here instead of throwing in charAt.
        if (grid.length() != 81) {
            return false;
        }
        for (int unit = 0; unit < 9; unit++) {
            int row = 0, column = 0, box = 0;
            for (int i = 0; i < 9; i++) {
                row |= bit(grid, unit * 9 + i);
                column |= bit(grid, i * 9 + unit);
                // Box unit runs in row-major order of boxes. For unit 4, i 5: row 3 + 1 = 4,
                // column 3 + 2 = 5, index 41.
                box |= bit(grid, (unit / 3 * 3 + i / 3) * 9 + unit % 3 * 3 + i % 3);
            }
            // 0x3fe is bits 1 to 9. A repeated digit leaves one bit clear, and an empty cell sets
            // bit 0, so either fails.
            if (row != 0x3fe || column != 0x3fe || box != 0x3fe) {
                return false;
            }
        }
        return true;
    }

    private static int bit(String grid, int index) {
        char c = grid.charAt(index);
        // '1' to '9' give bits 1 to 9. Anything else, '.' and '0' included, gives bit 0.
        return c >= '1' && c <= '9' ? 1 << (c - '0') : 1;
    }

    /** Each given equals the solution's digit in its cell. */
    public static boolean agrees(String givens, String solution) {
        for (int i = 0; i < 81; i++) {
            char c = givens.charAt(i);
            // Both strings must hold at least 81 characters, or charAt throws.
            if (c != '.' && c != '0' && c != solution.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /** The number of givens. */
    public static int count(String givens) {
        int count = 0;
        for (int i = 0; i < givens.length(); i++) {
            if (givens.charAt(i) >= '1' && givens.charAt(i) <= '9') {
                count++;
            }
        }
        return count;
    }
}
