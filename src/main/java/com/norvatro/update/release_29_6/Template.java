/*
 * Models a layout grid of three columns in which each part starts at a row and column and covers
 * colSpan columns to the right. fixCollisions sends parts whose starting cell is already taken to
 * free cells after the last occupied one, then calls clean. clean shifts each part upward over
 * empty rows. Both methods sort parts by row and then column first, so they work top to bottom and
 * left to right. The cell lookup reads the parts' current rows, which the earlier parts in that
 * order may already have changed.
 */
package com.norvatro.update.release_29_6;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class Template {
    int id;
    List<TemplatePart> parts = new LinkedList<TemplatePart>();

    Template(int id) {
        super();
        this.id = id;
    }

    /**
     * Returns the part that starts at this cell. Otherwise it steps left one column at a time and
     * returns a part whose span reaches this column, or null. For example, a part at column 0 with
     * colSpan 2 is found for column 1, since 0 + 2 > 1.
     */
    TemplatePart getPart(int row, int column) {
        for (TemplatePart part : parts) {
            if (part.row == row && part.column == column) {
                return part;
            }
        }

        if (column > 0) {
            TemplatePart part = getPart(row, column - 1);
            if (part != null && part.column + part.colSpan > column) {
                return part;
            }
        }

        return null;
    }

    void addPart(TemplatePart part) {
        this.parts.add(part);
    }

    /**
     * Linear search by id that returns the first match in list order, or null.
     */
    TemplatePart getPart(int id) {
        for (TemplatePart part : parts) {
            if (part.id == id) {
                return part;
            }
        }
        return null;
    }

    void clean() {
        // After sorting, parts higher up are already moved by the time a later part checks the
        // cells above it.
        Collections.sort(this.parts);

        for (TemplatePart part : parts) {
            boolean canMove = true;
            // Indexed by absolute column, so the size of 3 matches the three-column grid.
            int moveUp[] = new int[3];
            for (int column = part.column; column < part.column + part.colSpan; column++) {
                // Counts the empty cells directly above this column and stops at the first
                // occupied one. An occupied cell right above the part (count still 0) pins the
                // part where it is.
                for (int row = part.row - 1; row >= 0; row--) {
                    if (getPart(row, column) == null) {
                        moveUp[column]++;
                    } else {
                        // is this the first element above? Then stop moving it up
                        if (moveUp[column] == 0) {
                            // move this element up has collision already
                            canMove = false;
                        }
                        break;
                    }
                }

                if (!canMove) {
                    break;
                }
            }

            if (canMove && moveUp.length > 0) {
                // Moves up by the smallest count over the part's columns, so no column runs into a
                // part. Example: column 0 has 2 empty rows above, column 1 has 3, so the part
                // rises 2 rows.
                part.row -= min(moveUp, part);
            }
        }
    }

    /**
     * A part counts as a collision when its starting cell was already marked by an earlier part in
     * sort order. Only the starting cell is checked. Every other part marks all cells of its span.
     */
    void fixCollisions() {
        Collections.sort(this.parts);
        List<Position> positions = new ArrayList<Position>();
        List<TemplatePart> collisions = new LinkedList<TemplatePart>();
        for (TemplatePart part : parts) {
            Position pos = new Position(part.row, part.column);
            if (positions.contains(pos)) {
                collisions.add(part);
            } else {
                for (int i = part.column; i < part.column + part.colSpan; i++) {
                    positions.add(new Position(part.row, i));
                }
            }
        }

        Position pos;
        int row = 0;
        int col = 0;

        if (!positions.isEmpty()) {
            // Placement of collisions starts right after the last marked cell, which is the final
            // spanned column of the last non-colliding part, and wraps to the next row at column
            // 3.
            pos = positions.get(positions.size() - 1);
            row = pos.row;
            col = pos.column + 1;
            if (col >= 3) {
                row++;
                col = 0;
            }
        }

        for (TemplatePart part : collisions) {
            // A part that does not fit in the rest of the row starts the next row. Example: col 2
            // with colSpan 2 gives 4 > 3, so the part goes to row + 1, column 0.
            if (col + part.colSpan > 3) {
                row++;
                col = 0;
            }
            part.row = row;
            part.column = col;
            col += part.colSpan;
            if (col >= 3) {
                row++;
                col = 0;
            }
        }

        // Pulls the moved parts up into any gaps left above them.
        clean();
    }

    /**
     * Smallest of vals over the indices part.column through part.column + colSpan - 1.
     */
    private int min(int[] vals, TemplatePart part) {
        int min = Integer.MAX_VALUE;
        for (int i = part.column; i < part.column + part.colSpan; i++) {
            if (vals[i] < min) {
                min = vals[i];
            }
        }
        return min;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (TemplatePart part : this.parts) {
            sb.append(part).append("\n");
        }
        return sb.toString();
    }

    /**
     * compareTo orders by row, then column, and ignores id and colSpan, so two parts with the same
     * starting cell compare equal.
     */
    static class TemplatePart implements Comparable<TemplatePart> {
        int id;
        int row;
        int column;
        int colSpan;

        TemplatePart(int id, int row, int column, int colSpan) {
            super();
            this.id = id;
            this.row = row;
            this.column = column;
            this.colSpan = colSpan;
        }

        @Override
        public int compareTo(TemplatePart o) {
            if (row == o.row) {
                if (column == o.column) {
                    return 0;
                } else if (column > o.column) {
                    return 1;
                }
                return -1;
            } else if (row > o.row) {
                return 1;
            }
            return -1;
        }

        @Override
        public String toString() {
            return "[id=" + id + ", r=" + row + ", c=" + column + ", cs=" + colSpan + "]";
        }
    }

    /**
     * One grid cell. equals and hashCode both use row and column, which positions.contains in
     * fixCollisions depends on.
     */
    private static class Position {
        private int row;
        private int column;

        private Position(int row, int column) {
            super();
            this.row = row;
            this.column = column;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + column;
            result = prime * result + row;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            Position other = (Position) obj;
            if (column != other.column) {
                return false;
            }
            if (row != other.row) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return row + "x" + column;
        }
    }
}
