package vn.lanvetra.hellolingo.models;

/**
 * One column of the profile chart: minutes chatted and the day label.
 */
public class ChartData {
    private int value;
    private String title;

    public ChartData() {
    }

    public ChartData(int value, String title) {
        this.value = value;
        this.title = title;
    }

    public int getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }
}
