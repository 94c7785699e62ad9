package company.coquettish.onelive.android.model;

/**
 * Holds only private fields, with no accessors or constructor.
 */
public class ListItemDispay {

    private int imgId;
    private String text;
}
