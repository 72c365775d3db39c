package com.norvatro.ricli.components.item.searchable;

/**
 * Search condition operators.
 */
public enum Operator {

    /**
     * Joins search conditions. SimpleSearchSettings defaults to OR.
     */
    AND, OR;

}
