package app.recorder.ui;

/**
 * One file of a list: its name, path, shown size and shown date.
 */
public class Recording {
    public String name;
    public String path;
    /**
     * size and date are display strings that are already formatted, not numbers.
     */
    public String size;
    public String date;

    public Recording(String name, String path, String size, String date) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.date = date;
    }
}
