/*
 * An empty abstract class with no fields or methods, so subclasses inherit nothing from it.
 */
package es.branobex.lingokids;

public abstract class AbstractBaseStub {
}
