package base;

/**
 * The x range that RangeInputCanvas edits: it reads both ends when it resets its fields and
 * writes both once a confirmed entry has passed its checks.
 */
public interface RangeBounds {

    double getRangeMin();

    double getRangeMax();

    void setRangeMin(double rangeMin);

    void setRangeMax(double rangeMax);
}
