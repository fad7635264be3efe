package person;

/**
 * A row that only shows a message, e.g. that a list has no entries, at its section position.
 */
public class MessageListItem extends TaggedValue<String> {

    public MessageListItem(String message, int position) {
        super(message, position);
    }

    public String getMessage() {
        return getValue();
    }
}
