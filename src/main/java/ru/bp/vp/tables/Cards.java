/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package ru.bp.vp.tables;

public class Cards {
}
