/*
 * Stateless class whose only member is an empty no-argument constructor.
 */
package app.listeners;

public class ReservedStubTwo {

    public ReservedStubTwo() {
    }
}
