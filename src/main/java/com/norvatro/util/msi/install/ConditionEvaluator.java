package com.norvatro.util.msi.install;

/**
 * ConditionEvaluator can evaluate various conditions to determine a result
 * 
 */
public interface ConditionEvaluator
{
    /**
     * Evaluates a condition.
     * <br/>
     * The condition is  the result of inspecting propertyValue and compare it with value.
     *  
     * @param propertyValue the value a property has 
     * @param compareType how the propertyValue and value should be compared
     * @param value the value to compare to the value of the property
     * 
     * @return the result of the evaluation of <code>propertyValue op value</code>
     */
    public boolean evaluate(String propertyValue, String compareType, String value);
}
