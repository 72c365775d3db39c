package com.norvatro.util.msi.install.impl;

import com.norvatro.util.EqualsHelper;
import com.norvatro.util.msi.install.ConditionEvaluator;

/**
 * DefaultConditionEvaluator can evaluate various conditions to determine a result
 * 
 */
public class DefaultConditionEvaluator implements ConditionEvaluator
{
    /**
     * Comparison operator for "not equal to"
     */
    private static final String NOT_EQUAL = "ValueNotEqualTo";
    
    /**
     * Comparison operator for "equals"
     */
    private static final String EQUAL = "ValueEqualTo";
    
    /**
     * Comparison operator for "greater equals"
     */
    private static final String GREATER_THAN_OR_EQUAL = "ValueGreaterThanOrEqualTo";

    /**
     * Comparison operator for "greater than"
     */
    private static final String GREATER_THAN = "ValueGreaterThan";
    
    /**
     * {@inheritDoc}
     */
    public boolean evaluate(String propertyValue, String compareOperator, String value)
    {
        // With no property value, only NotEqualTo yields true. Every other operator, including
        // unknown ones, yields false without throwing.
        if (propertyValue == null)
        {
            // A property without a value is always not equal to value
            return compareOperator.equals(NOT_EQUAL); 
        }
        
        // Operator names are compared case-sensitively.
        if (compareOperator.equals(NOT_EQUAL))
            return !EqualsHelper.equals(propertyValue, value);
        if (compareOperator.equals(EQUAL))
            return EqualsHelper.equals(propertyValue, value);
        if (compareOperator.equals(GREATER_THAN_OR_EQUAL))
        {
            // Both sides are parsed as decimal integers, so "10" is greater than "9". Non-numeric
            // text throws NumberFormatException.
            Integer pvi = new Integer(propertyValue);
            Integer vi = new Integer(value);
            
            return pvi.compareTo(vi) >= 0;
        }
        if (compareOperator.equals(GREATER_THAN))
        {
            Integer pvi = new Integer(propertyValue);
            Integer vi = new Integer(value);
            
            return pvi.compareTo(vi) > 0;
        }
        
        // Reached only when the property has a value.
        throw new UnsupportedOperationException(
                "InstallCondition's operator: " 
                    + compareOperator + " not supported.");
    }    
}
