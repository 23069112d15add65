package hu.galneto.otpdirektru.communication.output;

public class OutputMessage {

    /**
     * Only ERROR makes isError in OutputAncestor return true.
     */
    public enum Severity {

        INFO, ERROR
    }

    private String message;

    private Severity type;

    /**
     * Konstruktor
     *
     * @param s
     * @param msg
     */
    public OutputMessage(Severity s, String msg) {

        setMessage(msg);
        setType(s);
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the type
     */
    public Severity getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(Severity type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Renders as severity, colon and text, e.g. "ERROR: text". A null severity throws
        // NullPointerException.
        return getType().toString() + ": " + getMessage();
    }
}
