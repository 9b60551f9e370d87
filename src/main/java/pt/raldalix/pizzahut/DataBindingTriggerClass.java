/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package pt.raldalix.pizzahut;

public class DataBindingTriggerClass {
}
