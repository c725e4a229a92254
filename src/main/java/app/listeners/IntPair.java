/*
 * Mutable holder for two int values, set at construction and freely reassignable afterwards.
 */
package app.listeners;

public class IntPair {
    public int first, second;
    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
