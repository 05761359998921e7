/*
 * One weighted sample: its index in adding order, its weight and its value.
 */
package unnamed;

public final class Sample {
    public int index;
    public int weight;
    public float value;
}
